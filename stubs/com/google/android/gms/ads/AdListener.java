// Plain stand-in for the ads SDK's AdListener: no ad ever loads, so only the failure methods are ever called.
package com.google.android.gms.ads;

public class AdListener {
    // the ad loaded
    public void onAdLoaded() {
    }

    // loading failed, with the error
    public void onAdFailedToLoad(LoadAdError error) {
    }

    // the ad was closed
    public void onAdClosed() {
    }

    // loading failed, with the error code
    public void onAdFailedToLoad(int code) {
    }
}
