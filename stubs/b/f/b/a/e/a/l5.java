// Plain stand-in for the ads SDK's wrapper of a native-ad-loaded listener; no ad loads, so it is never called.
package b.f.b.a.e.a;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class l5 {
    public final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener a;

    public l5(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
        a = listener;
    }
}
