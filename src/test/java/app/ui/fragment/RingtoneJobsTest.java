package app.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.cutter.MusicUtils;
import app.music.dialog.MoreSkinDialog;
import app.ui.nowplaying.NowPlayingFragment;

import com.media.musicskin.service.SongService;
import com.media.musicskin.ui.activity.MainActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import device.AppHost;
import media.musicskin.equalizer.musicplayer.R;

@RunWith(RobolectricTestRunner.class)
public class RingtoneJobsTest {
    private static final File MUSIC = new File("src/test/resources/music");

    private static void writeSettings(Activity a, int mode) {
        shadowOf(a.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), a.getPackageName(), mode);
    }

    private static String ringtone(Activity a) {
        return Settings.System.getString(a.getContentResolver(), Settings.System.RINGTONE);
    }

    /** The media row's id and ringtone flag for that file. */
    private static long[] row(Activity a, String path) {
        try (Cursor c = a.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id", "is_ringtone"}, "_data=?", new String[]{path}, null)) {
            assertTrue(path, c.moveToFirst());
            return new long[]{c.getLong(0), c.getLong(1)};
        }
    }

    private static void sheet(RecyclerView list, int row, int button) {
        list.getChildAt(row).findViewById(R.id.btn_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        AppHost.idle();
    }

    /** The cutter stands open over the now-playing slot with the song's frames read and its title shown. */
    private static void assertCutterOn(MainActivity main, String title) {
        MusicUtils cutter = AppHost.fragment(main, MusicUtils.class);
        assertTrue(cutter.isAdded() && cutter.maxPos > 0);
        assertEquals(R.id.fragmentNowPlaying, cutter.getId());
        assertTrue(AppHost.texts(cutter.getView()).startsWith(title));
    }

    @Test
    public void songSheetSetsRingtoneOnlyAfterTheWriteSettingsGrantAndOpensTheCutter() {
        MainActivity main = AppHost.start(MUSIC);
        SongsFragment songs = AppHost.fragment(main, SongsFragment.class);
        RecyclerView list = AppHost.find(songs.getView(), RecyclerView.class);
        String path = songs.songs.get(1).path;
        writeSettings(main, AppOpsManager.MODE_ERRORED);
        sheet(list, 1, R.id.btn_set_ringtone);
        ShadowActivity.IntentForResult ask = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, ask.intent.getAction());
        assertEquals("package:" + main.getPackageName(), ask.intent.getDataString());
        assertNull(ringtone(main));
        assertEquals(0, row(main, path)[1]);

        writeSettings(main, AppOpsManager.MODE_ALLOWED);
        shadowOf(main).receiveResult(ask.intent, Activity.RESULT_OK, null);
        long[] r = row(main, path);
        assertEquals(1, r[1]);
        assertEquals("content://media/external/audio/media/" + r[0], ringtone(main));

        sheet(list, 1, R.id.btn_cut);
        assertCutterOn(main, "Night Drive");
    }
}
