package app.ads;

import android.content.Context;

import app.media.util.c_2;
import app.media.util.e_2;
import app.media.util.l;
import app.media.util.m;

public class InterstitialAd {

    public Context context;

    public l interstitialAd;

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
        interstitialAd = new l(context);
        interstitialAd.d(adUnitId);
    }

    public void showInterstitial() {
        if (!enabled) return;
        e_2 adRequest = new e_2(new e_2.a());
        interstitialAd.c(new c_2() {

            @Override
            public void D() {
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void q() {
                if (listener != null) {
                    listener.onAdClosed();
                }
                interstitialAd.b(new e_2(new e_2.a()));
            }

            @Override
            public void t(m errorCode) {
                if (listener != null) {
                    listener.onAdFailed(errorCode.a);
                }
            }
        });
        interstitialAd.b(adRequest);
    }

}
