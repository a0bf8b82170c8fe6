package app.ui.callback;

import com.google.android.gms.ads.AdListener;
import com.media.musicskin.ui.activity.MainActivity;

/**
 * Listener used by MainActivity.
 */
public class MainActivityPageCallback extends AdListener {

    public final MainActivity activity;

    /**
     * onAdFailedToLoad ignores every code it receives, whatever its value.
     */
    public MainActivityPageCallback(MainActivity activity) {
        this.activity = activity;
    }

    // nothing to do here
    @Override
    public void onAdFailedToLoad(int code) {
    }
}
