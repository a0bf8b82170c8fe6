// Plain stand-in for the ads SDK's UnifiedNativeAd; no ad ever loads, so none is made.
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {
    // advertiser
    public abstract String getAdvertiser();

    // call to action
    public abstract String getCallToAction();

    // headline
    public abstract String getHeadline();

    // star rating
    public abstract Double getStarRating();

    public abstract void destroy();

    // told of each native ad that loads
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
