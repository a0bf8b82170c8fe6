package app.ads;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import androidx.appcompat.app.AppCompatActivity;

import app.media.util.c_2;
import app.media.util.e_2;
import app.media.util.l;
import app.media.util.m;
import merged.AppHelpers;

import com.media.musicskin.ui.activity.SplashScreenActivity;

import media.musicskin.equalizer.musicplayer.R;

public abstract class BaseSplashActivity extends AppCompatActivity {

    public l interstitialAd;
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
        if (AppHelpers.checkOrRequestStoragePermissions(activity, result -> activity.handleCheckResult(result))) {
            activity.proceed();
        }
    }

    public void runAdOrDelay() {
        int launchCount = getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE).getInt("launch_app_count", 1);
        if (launchCount < 3) {
            getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE).edit().putInt("launch_app_count", launchCount + 1).apply();
            handler.postDelayed(this::onAdFinished, 1000);
        } else {
            interstitialAd = new l(this);
            interstitialAd.d(getString(R.string.full_admob_id));
            interstitialAd.b(new e_2(new e_2.a()));
            interstitialAd.c(new c_2() {

                @Override
                public void D() {
                    if (!adShown) {
                        adShown = true;
                        onAdFinished();

                        handler.removeCallbacks(timeoutRunnable);
                    }
                }

                @Override
                public void t(m i) {
                    if (!adShown) {
                        adShown = true;
                        onAdFinished();

                        handler.removeCallbacks(timeoutRunnable);
                    }
                }
            });
            handler.postDelayed(timeoutRunnable, 10000);
        }
    }


    public abstract void onAdFinished();

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
