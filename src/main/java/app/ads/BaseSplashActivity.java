/*
 * Base for the splash screen: onCreate shows the splash layout and hands over to
 * SplashScreenActivity once the storage permission check passes, and runAdOrDelay decides how the
 * splash ends. On the first two launches it waits one second. Later launches start an interstitial
 * load and end on load, on failure or on a 10 second timeout, whichever comes first. Subclasses
 * put their next step in onAdFinished.
 */
package app.ads;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.media.musicskin.ui.activity.SplashScreenActivity;

import media.musicskin.equalizer.musicplayer.R;

import merged.AppHelpers;

public abstract class BaseSplashActivity extends AppCompatActivity {

    public InterstitialAd interstitialAd;
    /**
     * Set by whichever of the two listener callbacks or the timeout runs first, so onAdFinished
     * runs once on the ad path; the one second delay path does not use it.
     */
    public boolean adShown = false;
    public Handler handler = new Handler();

    // fallback when the interstitial does not report back in time
    public Runnable timeoutRunnable = () -> {
        if (!adShown) {
            adShown = true;
            onAdFinished();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        SplashScreenActivity activity = (SplashScreenActivity) this;
        // proceed runs right away only when the check returns true; otherwise the result arrives
        // later through handleCheckResult.
        if (AppHelpers.checkOrRequestStoragePermissions(activity, result -> activity.handleCheckResult(result))) {
            activity.proceed();
        }
    }

    public void runAdOrDelay() {
        int launchCount = getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE).getInt("launch_app_count", 1);
        // The count defaults to 1 and stops growing at 3: a stored 1 becomes 2 with a delay, 2
        // becomes 3 with a delay, and from then on every launch takes the ad path.
        if (launchCount < 3) {
            getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE).edit().putInt("launch_app_count", launchCount + 1).apply();
            handler.postDelayed(this::onAdFinished, 1000);
        } else {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.full_admob_id));
            interstitialAd.loadAd(new AdRequest(new AdRequest.Builder()));
            interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                    if (!adShown) {
                        adShown = true;
                        onAdFinished();

                        handler.removeCallbacks(timeoutRunnable);
                    }
                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    if (!adShown) {
                        adShown = true;
                        onAdFinished();

                        handler.removeCallbacks(timeoutRunnable);
                    }
                }
            });
            // Caps the wait at 10000 ms in case the SDK never calls back; the listener callbacks
            // remove it when they run first.
            handler.postDelayed(timeoutRunnable, 10000);
        }
    }


    public abstract void onAdFinished();

    @Override
    public void onDestroy() {
        // Drops the pending timeout and any delayed onAdFinished so neither fires after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
