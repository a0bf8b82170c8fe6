// Plain stand-in for the ads SDK's UnifiedNativeAdView: a FrameLayout that holds the ad's asset views.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout {
    private View headline, callToAction, icon, starRating, advertiser;
    private MediaView mediaView;
    private UnifiedNativeAd nativeAd;

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getHeadlineView() {
        return headline;
    }

    public void setHeadlineView(View v) {
        headline = v;
    }

    public View getCallToActionView() {
        return callToAction;
    }

    public void setCallToActionView(View v) {
        callToAction = v;
    }

    public View getIconView() {
        return icon;
    }

    public void setIconView(View v) {
        icon = v;
    }

    public View getStarRatingView() {
        return starRating;
    }

    public void setStarRatingView(View v) {
        starRating = v;
    }

    public View getAdvertiserView() {
        return advertiser;
    }

    public void setAdvertiserView(View v) {
        advertiser = v;
    }

    public void setMediaView(MediaView v) {
        mediaView = v;
    }

    /**
     * Only keeps the ad; in the SDK this also registers the asset views for clicks and
     * impressions.
     */
    public void setNativeAd(UnifiedNativeAd ad) {
        nativeAd = ad;
    }
}
