/*
 * Copies three test songs into a temporary folder, starts the app over them and deletes the second
 * song of the Songs tab through its row menu and the confirmation dialog. It then checks that the
 * file is gone and that the first cached folder in MyApplication.folderList has dropped that
 * track.
 */
package com.media.musicskin.applycation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import androidx.recyclerview.widget.RecyclerView;
import app.model.Track;
import app.ui.fragment.SongsFragment;
import com.media.musicskin.ui.activity.MainActivity;
import device.AppHost;
import java.io.File;
import java.nio.file.Files;
import media.musicskin.equalizer.musicplayer.R;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The folders' song cache follows a delete the user confirms (the file delete path, up to Android 10). */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test public void aDeletedSongLeavesTheCache() throws Exception {
        // Set before the app starts, so every version check made during the run sees 29.
        AppHost.reportSdk(29);
        File music = tmp.newFolder("music");
        // The test deletes a file, so it works on copies and leaves the shared resources folder
        // whole for the other tests.
        for (File f : new File("src/test/resources/music").listFiles()) Files.copy(f.toPath(), new File(music, f.getName()).toPath());
        MainActivity main = AppHost.start(music);
        assertEquals(3, MyApplication.folderList.get(0).items.size());
        SongsFragment tab = AppHost.fragment(main, SongsFragment.class);
        Track song = tab.songs.get(1);
        RecyclerView rows = AppHost.find(tab.getView(), RecyclerView.class);
        // Child 1 is the row of tab.songs.get(1) only while the list starts at position 0,
        // unscrolled.
        rows.getChildAt(1).findViewById(R.id.btn_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.deleteOK).performClick();
        // Lets the delete and the cache update finish before anything is checked.
        AppHost.idle();
        assertFalse(new File(song.path).exists());
        assertEquals(2, MyApplication.folderList.get(0).items.size());
        // The size check alone would pass if the wrong track were dropped, so each remaining path
        // is compared with the deleted one.
        for (Track t : MyApplication.folderList.get(0).items) assertFalse(t.path.equals(song.path));
    }
}
