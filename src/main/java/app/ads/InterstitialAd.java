/*
 * Thin wrapper over the SDK interstitial. showInterstitial installs a listener that forwards load,
 * close and failure to InterstitialListener and then starts a load; nothing here calls show on the
 * ad. After each close a new load is started so another ad can be ready.
 */
package app.ads;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd {

    public Context context;

    public com.google.android.gms.ads.InterstitialAd interstitialAd;

    public boolean enabled = true;

    public interface InterstitialListener {
        void onAdLoaded();

        void onAdClosed();

        void onAdFailed(int errorCode);
    }

    public InterstitialListener listener = null;
    public int showCount = 0;
    public long lastShownTime = 0;

    public InterstitialAd(Context context, String adUnitId) {
        this.context = context;
        interstitialAd = new com.google.android.gms.ads.InterstitialAd(context);
        interstitialAd.setAdUnitId(adUnitId);
    }

    public void showInterstitial() {
        // With enabled false, no listener is installed and nothing loads.
        if (!enabled) return;
        AdRequest adRequest = new AdRequest(new AdRequest.Builder());
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onAdClosed() {
                if (listener != null) {
                    listener.onAdClosed();
                }
                // The reload starts after the listener has been told, so the next ad is fetched
                // right after this one closes.
                interstitialAd.loadAd(new AdRequest(new AdRequest.Builder()));
            }

            @Override
            public void onAdFailedToLoad(LoadAdError errorCode) {
                if (listener != null) {
                    listener.onAdFailed(errorCode.getCode());
                }
            }
        });
        interstitialAd.loadAd(adRequest);
    }

}
