/*
 * Robolectric tests of MainActivity's back handling: Settings over Home, the same after a save and
 * recreate, a folder's song list inside the folders tab, and Back on Home itself. back calls
 * onBackPressed and then AppHost.idle, so fragment transactions commit before anything is checked.
 * Each test starts the app with AppHost.start over the shared music folder, which is only read
 * here.
 */
package com.media.musicskin.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import app.ui.fragment.FolderSongFragment;
import app.ui.fragment.FolderTabFragment;
import app.ui.fragment.HomeFragment;
import app.ui.fragment.SettingsFragment;
import app.util2.PrefsUtils;
import device.AppHost;
import java.io.File;
import media.musicskin.equalizer.musicplayer.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

/** Back on the main screen: a page over home, the folders tab's song list, home itself. */
@RunWith(RobolectricTestRunner.class)
public class BackTest {
    private static final File MUSIC = new File("src/test/resources/music");
    private MainActivity main;

    private void back() {
        main.onBackPressed();
        AppHost.idle();
    }

    @Test public void settingsOpenOverHomeBoundAndBackReturnsHome() {
        main = AppHost.start(MUSIC);
        main.findViewById(R.id.btn_setting).performClick();
        AppHost.idle();
        SettingsFragment settings = (SettingsFragment) main.getFragmentManager().findFragmentById(R.id.myLayout);
        assertEquals("1.0.8", ((TextView) settings.getView().findViewById(R.id.tvVersion)).getText().toString());
        // The count text is built the same way the page builds it, from the stored recent count
        // plus the "songs" string.
        assertEquals(PrefsUtils.getRecentSongCount(main) + " " + main.getString(R.string.songs),
                ((TextView) settings.getView().findViewById(R.id.tvNumSongOfRecently)).getText().toString());
        back();
        assertTrue(main.getFragmentManager().findFragmentById(R.id.myLayout) instanceof HomeFragment);
        assertFalse(main.isFinishing());
    }

    @Test public void aRecreatedMainActivityKeepsTheOpenPageAndBackStillReturnsHome() {
        main = AppHost.start(MUSIC);
        main.findViewById(R.id.btn_setting).performClick();
        AppHost.idle();
        Bundle saved = new Bundle();
        ShadowInstrumentation.getInstrumentation().callActivityOnSaveInstanceState(main, saved);
        // Rebuilds MainActivity from the saved bundle, as the system does after a restart, and the
        // restored state must reopen Settings.
        main = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup(saved).get();
        AppHost.idle();
        assertTrue(main.getFragmentManager().findFragmentById(R.id.myLayout) instanceof SettingsFragment);
        back();
        assertTrue(main.getFragmentManager().findFragmentById(R.id.myLayout) instanceof HomeFragment);
        // Returning home after the restore leaves one entry on the back stack.
        assertEquals(1, main.getFragmentManager().getBackStackEntryCount());
    }

    @Test public void backFromAFolderSongListReturnsToTheFolders() {
        AppHost.reportSdk(29);
        main = AppHost.start(MUSIC);
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(6);
        AppHost.idle();
        FolderTabFragment folders = AppHost.fragment(main, FolderTabFragment.class);
        // The first folder row opens its song list in the tab's child container.
        folders.recyclerView.getChildAt(0).performClick();
        AppHost.idle();
        assertTrue(folders.getChildFragmentManager().findFragmentById(R.id.fragmentFolder) instanceof FolderSongFragment);
        back();
        // Back removes the child song list and shows the folder list again instead of leaving the
        // activity.
        assertNull(folders.getChildFragmentManager().findFragmentById(R.id.fragmentFolder));
        assertTrue(folders.recyclerView.isShown());
        assertFalse(main.isFinishing());
    }

    @Test public void backFromHomeRunsTheExitFlow() {
        main = AppHost.start(MUSIC);
        // first exit: no rate dialog yet, and with no native ad the exit dialog is skipped
        back();
        // No dialog of any kind is shown before the activity finishes.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(main.isFinishing());
    }
}
