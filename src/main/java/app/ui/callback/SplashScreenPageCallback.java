package app.ui.callback;

import app.media.util.c_2;

import com.media.musicskin.ui.activity.SplashScreenActivity;

/**
 * Listener used by SplashScreenActivity; moves the loading step on to 3.
 */
public class SplashScreenPageCallback extends c_2 {

    public final SplashScreenActivity activity;

    public SplashScreenPageCallback(SplashScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void r(int code) {
        // Any code moves loadingStep up to 3 only when it is lower. Repeat calls, or a step
        // already past 3, never rerun checkLoadingStep.
        if (activity.loadingStep < 3) {
            activity.loadingStep = 3;
            activity.checkLoadingStep();
        }
    }
}
