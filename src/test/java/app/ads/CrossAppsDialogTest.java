/*
 * Opens the dialog behind home's ad button and checks its grid of promoted apps: an app the
 * package manager reports as installed is left out, and each remaining cell opens its store page
 * or web address.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.GridView;
import com.media.musicskin.ui.activity.MainActivity;
import device.AppHost;
import java.io.File;
import media.musicskin.equalizer.musicplayer.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Home's ad button: the promotion list (its fetch fails here, so the bundled one) without installed apps. */
@RunWith(RobolectricTestRunner.class)
public class CrossAppsDialogTest {
    @Test public void showsTheBundledAppsNotInstalledAndOpensTheirPages() {
        MainActivity main = AppHost.start(new File("src/test/resources/music"));
        // Marks com.example.radio as installed; the expected grid text below holds no entry for
        // it.
        PackageInfo radio = new PackageInfo();
        radio.packageName = "com.example.radio";
        shadowOf(main.getPackageManager()).installPackage(radio);

        main.findViewById(R.id.btn_ad).performClick();
        AppHost.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        GridView grid = dialog.findViewById(R.id.grid_view);
        // A GridView creates its child views only on layout, so the grid is measured and laid out
        // on a 480 by 800 area before its text and children are read.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        assertEquals("Video Player | Our website", AppHost.texts(grid));

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals("market://details?id=com.example.videoplayer", shadowOf(main).getNextStartedActivity().getDataString());
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://example.com/", web.getDataString());
    }
}
