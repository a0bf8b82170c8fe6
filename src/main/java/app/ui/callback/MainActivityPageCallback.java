package app.ui.callback;

import app.media.util.c_2;

import com.media.musicskin.ui.activity.MainActivity;

/**
 * Listener used by MainActivity.
 */
public class MainActivityPageCallback extends c_2 {

    public final MainActivity activity;

    /**
     * r ignores every code it receives, whatever its value.
     */
    public MainActivityPageCallback(MainActivity activity) {
        this.activity = activity;
    }

    // nothing to do here
    @Override
    public void r(int code) {
    }
}
