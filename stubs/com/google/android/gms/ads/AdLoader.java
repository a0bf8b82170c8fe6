// Plain stand-in for the ads SDK's AdLoader: holds the context and the loader built by jm2.
package com.google.android.gms.ads;

import android.content.Context;

import b.f.b.a.e.a.jm2;

/**
 * Has no loadAd, unlike the SDK's AdLoader.
 */
public class AdLoader {
    public final Context a;
    public final jm2 b_4;

    public AdLoader(Context context, jm2 loader) {
        a = context;
        b_4 = loader;
    }
}
