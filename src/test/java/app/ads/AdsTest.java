/*
 * Starts the app on the test music folder and counts visible ad views on home, in the songs tab
 * and on the now-playing screen, expecting none anywhere; shownAds is the recursive counter used
 * at each step.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.recyclerview.widget.RecyclerView;
import app.ui.fragment.SongsFragment;
import com.media.musicskin.ui.activity.MainActivity;
import device.AppHost;
import java.io.File;
import media.musicskin.equalizer.musicplayer.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** With the ads stand-in (no ad ever loads) every ad slot stays empty and lists hold only songs. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Counts this view if it has the ad_view id and is shown, then adds the counts of all
     * descendants; isShown is false when any ancestor is hidden, so an ad view inside a hidden
     * slot counts as zero.
     */
    private static int shownAds(View v) {
        int n = v.getId() == R.id.ad_view && v.isShown() ? 1 : 0;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            n += shownAds(((ViewGroup) v).getChildAt(i));
        }
        return n;
    }

    @Test public void screensOpenWithTheirAdSlotsEmpty() {
        MainActivity main = AppHost.start(new File("src/test/resources/music"));
        View screen = main.getWindow().getDecorView();
        FrameLayout banner = main.findViewById(R.id.fl_ad_banner);
        assertFalse(banner.getChildAt(0).isShown());
        assertEquals("home and its tabs", 0, shownAds(screen));

        SongsFragment tab = AppHost.fragment(main, SongsFragment.class);
        RecyclerView songs = AppHost.find(tab.getView(), RecyclerView.class);
        // Three rows, one per song in the test folder, so no row is given to an ad alone.
        assertEquals(3, songs.getChildCount());
        assertEquals("row 0, the ad row, shows its song only", tab.songs.get(0).title + " | " + tab.songs.get(0).album,
                AppHost.texts(songs.getChildAt(0)));

        // Playing the third song brings up the mini bar; tapping it opens the now-playing
        // fragment, whose view is then searched.
        songs.getChildAt(2).performClick();
        AppHost.idle();
        main.findViewById(R.id.layoutPlayMiniBar).performClick();
        AppHost.idle();
        assertEquals("now playing", 0, shownAds(main.getFragmentManager().findFragmentById(R.id.fragmentNowPlaying).getView()));
    }
}
