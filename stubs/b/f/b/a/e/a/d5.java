// Plain stand-in for the ads SDK's native ad implementation; no ad ever loads, so none is made.
package b.f.b.a.e.a;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public abstract class d5 extends UnifiedNativeAd {
    // the ad engine it stands on, and its icon
    public UnifiedNativeAd a;
    public c3 c;
}
