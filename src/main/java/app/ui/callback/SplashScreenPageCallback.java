/*
 * When an ad fails to load, this moves the splash activity's loadingStep up to 3 and calls
 * checkLoadingStep again, but only while the step is below 3, so a later step is never moved back
 * or run twice.
 */
package app.ui.callback;

import com.google.android.gms.ads.AdListener;
import com.media.musicskin.ui.activity.SplashScreenActivity;

/**
 * Listener used by SplashScreenActivity; moves the loading step on to 3.
 */
public class SplashScreenPageCallback extends AdListener {

    public final SplashScreenActivity activity;

    public SplashScreenPageCallback(SplashScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(int code) {
        if (activity.loadingStep < 3) {
            activity.loadingStep = 3;
            activity.checkLoadingStep();
        }
    }
}
