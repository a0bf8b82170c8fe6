/*
 * Holds shared rate-prompt settings in a lazily created singleton that keeps the application
 * context, and checks whether a number of days has passed since a timestamp.
 */
package app.ads;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.Date;

import media.musicskin.equalizer.musicplayer.R;

public final class RateManager {

    @SuppressLint("StaticFieldLeak")
    public static RateManager instance;
    public final Context appContext;

    public int launchCount;
    public int launchThreshold;
    public int maxPromptCount;
    public boolean rateShown;
    public int dialogLayout;
    public ExitListener listener;

    public RateManager(Context context) {
        this.launchCount = 0;
        this.launchThreshold = 1;
        this.maxPromptCount = 99;
        this.rateShown = false;

        appContext = context.getApplicationContext();
        dialogLayout = R.layout.lib_core_dialog_rate;
    }

    public static boolean isIntervalElapsed(long millis, int interval) {
        Date now = new Date();
        // 24L makes the product a long, since 30 days is 2,592,000,000 ms, beyond int range; 3
        // days gives 259,200,000.
        return now.getTime() - millis >= interval * 24L * 60 * 60 * 1000;
    }
}
