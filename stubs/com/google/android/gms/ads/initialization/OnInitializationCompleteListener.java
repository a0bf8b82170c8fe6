// Plain stand-in for the ads SDK's OnInitializationCompleteListener.
package com.google.android.gms.ads.initialization;

import b.f.b.a.e.a.no2;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(no2 status);
}
