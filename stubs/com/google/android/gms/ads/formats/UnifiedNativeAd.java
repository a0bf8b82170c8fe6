// Plain stand-in for the ads SDK's UnifiedNativeAd under its real name; its members are on b.f.b.a.a.v.k.
package com.google.android.gms.ads.formats;

import b.f.b.a.a.v.k;

public abstract class UnifiedNativeAd extends k {
}
