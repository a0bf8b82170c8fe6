/*
 * Presses back on home with the rate counter set as if one exit had passed, then answers the rate
 * dialog in three ways. Every answer must close the dialog and finish the activity; the answers
 * differ only in the toast, the store intent and the stored opt-out flag.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import com.media.musicskin.ui.activity.MainActivity;
import device.AppHost;
import java.io.File;
import media.musicskin.equalizer.musicplayer.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Back on home at the second exit: the rate dialog, each answer closing the app. */
@RunWith(RobolectricTestRunner.class)
public class ExitFlowTest {
    /**
     * JUnit builds a new instance per test, so each test gets a freshly started activity and its
     * own preference handle.
     */
    private final MainActivity main = start();
    private final SharedPreferences rate = main.getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE);

    private static MainActivity start() {
        RateManager.instance = null; // a new process: the singleton would hold the last test's application
        return AppHost.start(new File("src/test/resources/music"));
    }

    /**
     * Steps shared by every test: the dialog must be up with the activity still alive, and the
     * tapped button must dismiss it and finish the activity.
     */
    private void answer(int button) {
        rate.edit().putInt("time_show_rate_dialog", 1).apply(); // one exit has gone by
        main.onBackPressed();
        AppHost.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(main.isFinishing());
        dialog.findViewById(button).performClick();
        AppHost.idle();
        assertFalse(dialog.isShowing());
        assertTrue(main.isFinishing());
    }

    /**
     * Three stars gets a thank-you toast and starts no activity.
     */
    @Test public void lowStarsThankAndClose() {
        answer(R.id.star_3);
        assertEquals(main.getString(R.string.lib_rate_thanks_for_your_rating), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * Four stars opens the app's own store page and writes false to the agree flag, so the dialog
     * is not offered again.
     */
    @Test public void highStarsOpenTheStorePage() {
        answer(R.id.star_4);
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + main.getPackageName(), store.getDataString());
        assertFalse("not asked again", rate.getBoolean("android_rate_is_agree_show_dialog", true));
    }

    @Test public void cancelCloses() {
        answer(R.id.btn_cancel);
        // Cancel closes the app with no toast and no store page.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
