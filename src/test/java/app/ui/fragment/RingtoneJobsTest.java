/*
 * Checks the app's ringtone features under Robolectric by clicking through real screens. It sets a
 * song as the phone ringtone from the song sheet and from the now-playing menu, opens the cutter,
 * and cuts songs picked from the library or from a downloads documents provider registered here.
 * It also deletes a saved ringtone through a MediaStore delete request. Results are read from the
 * MediaStore row, the system ringtone setting, toasts, fragment fields and the app database.
 */
package app.ui.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.Process;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.cutter.MusicUtils;
import app.music.dialog.MoreSkinDialog;
import app.music.paths.MusicPaths;
import app.songdb.SongDatabaseHelper;
import app.ui.nowplaying.NowPlayingFragment;

import com.media.musicskin.applycation.MyApplication;
import com.media.musicskin.service.SongService;
import com.media.musicskin.ui.activity.MainActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import device.AppHost;
import media.musicskin.equalizer.musicplayer.R;

@RunWith(RobolectricTestRunner.class)
public class RingtoneJobsTest {
    /**
     * A fresh folder per test, used by the delete test so the deletion only touches copies.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private static final File MUSIC = new File("src/test/resources/music");

    /**
     * Sets this app's WRITE_SETTINGS app-op mode on the shadow AppOpsManager. Tests use
     * MODE_ERRORED to withhold the grant and MODE_ALLOWED to give it.
     */
    private static void writeSettings(Activity a, int mode) {
        shadowOf(a.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), a.getPackageName(), mode);
    }

    /** Whether the file's media row carries the ringtone flag and is the phone's default ringtone. */
    private static void assertRingtone(Activity a, String path, boolean set) {
        try (Cursor c = a.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id", "is_ringtone"}, "_data=?", new String[]{path}, null)) {
            assertTrue(path, c.moveToFirst());
            assertEquals(set ? 1 : 0, c.getInt(1));
            assertEquals(set ? "content://media/external/audio/media/" + c.getLong(0) : null,
                    Settings.System.getString(a.getContentResolver(), Settings.System.RINGTONE));
        }
    }

    private static void sheet(RecyclerView list, int row, int button) {
        // No layout pass happens here, so the list must already have its children.
        list.getChildAt(row).findViewById(R.id.btn_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        AppHost.idle();
    }

    /** The cutter stands open over the now-playing slot with the song's frames read and its title shown. */
    private static MusicUtils assertCutterOn(MainActivity main, String title) {
        MusicUtils cutter = AppHost.fragment(main, MusicUtils.class);
        // maxPos above zero shows the song's frames were read. An id equal to fragmentNowPlaying
        // proves the cutter sits in that container.
        assertTrue(cutter.isAdded() && cutter.maxPos > 0);
        assertEquals(R.id.fragmentNowPlaying, cutter.getId());
        assertTrue(AppHost.texts(cutter.getView()).startsWith(title));
        return cutter;
    }

    @Test
    public void songSheetSetsRingtoneOnlyAfterTheWriteSettingsGrantAndOpensTheCutter() {
        MainActivity main = AppHost.start(MUSIC);
        SongsFragment songs = AppHost.fragment(main, SongsFragment.class);
        RecyclerView list = AppHost.find(songs.getView(), RecyclerView.class);
        String path = songs.songs.get(1).path;
        // With the grant withheld, the set-ringtone button asks for the settings screen for this
        // package and changes nothing.
        writeSettings(main, AppOpsManager.MODE_ERRORED);
        sheet(list, 1, R.id.btn_set_ringtone);
        ShadowActivity.IntentForResult ask = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, ask.intent.getAction());
        assertEquals("package:" + main.getPackageName(), ask.intent.getDataString());
        assertRingtone(main, path, false);

        writeSettings(main, AppOpsManager.MODE_ALLOWED);
        // Delivering RESULT_OK for that same request runs the app's result handler, which now
        // finds the grant and sets the ringtone.
        shadowOf(main).receiveResult(ask.intent, Activity.RESULT_OK, null);
        assertRingtone(main, path, true);
        sheet(list, 1, R.id.btn_cut);
        assertCutterOn(main, "Night Drive");
    }

    @Test
    public void nowPlayingMenuSetsThePlayingSongAsRingtoneAndOpensTheCutter() {
        MainActivity main = AppHost.start(MUSIC);
        SongsFragment songs = AppHost.fragment(main, SongsFragment.class);
        AppHost.find(songs.getView(), RecyclerView.class).getChildAt(2).performClick();
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Running the start command makes song 2 the playing song, so the now-playing screen has a
        // current track to act on.
        Robolectric.buildService(SongService.class, start).create().startCommand(0, 1);
        main.findViewById(R.id.layoutPlayMiniBar).performClick();
        AppHost.idle();
        NowPlayingFragment nowPlaying = AppHost.fragment(main, NowPlayingFragment.class);
        for (int button : new int[]{R.id.btn_set_ringtone, R.id.btn_cut}) {
            // The menu dialog is opened afresh for each of the two buttons.
            nowPlaying.getView().findViewById(R.id.btn_more).performClick();
            AppHost.idle();
            AppHost.fragment(main, MoreSkinDialog.class).getView().findViewById(button).performClick();
            AppHost.idle();
        }
        assertRingtone(main, songs.songs.get(2).path, true);
        assertCutterOn(main, "River Road");
    }

    @Test
    public void ringtoneMakerCutsAPickedSongListsTheCutAndSetsIt() {
        MainActivity main = AppHost.start(MUSIC);
        main.findViewById(R.id.btn_ringtone).performClick();
        AppHost.idle();
        RingtoneFragment maker = AppHost.fragment(main, RingtoneFragment.class);
        // The maker's empty view is visible because no ringtones exist yet.
        assertEquals(View.VISIBLE, maker.emptyView.getVisibility());
        maker.getView().findViewById(R.id.fabRingtone).performClick();
        AppHost.idle();
        PickSongFragment pick = AppHost.fragment(main, PickSongFragment.class);
        pick.getView().findViewById(R.id.imgSearchPickSong).performClick();
        // "RIVER" differs in case from the title yet leaves exactly one row, so the search ignores
        // case.
        pick.searchInput.setText("RIVER");
        AppHost.idle();
        assertEquals(1, pick.songList.getChildCount());
        pick.songList.getChildAt(0).performClick();
        AppHost.idle();
        MusicUtils cutter = assertCutterOn(main, "River Road");

        // The host's retriever reads the new file as the device's would: its length is the selection's.
        String out = new File(MusicPaths.ringtoneDir, "River Road.mp3").getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(out, MediaMetadataRetriever.METADATA_KEY_DURATION,
                String.valueOf(cutter.posToMs(cutter.endPos) - cutter.posToMs(cutter.startPos)));
        main.findViewById(R.id.cutterSave).performClick();
        AppHost.idle();
        // Saving closes the pick screen and lists exactly one ringtone, at the new file's path.
        assertNull(AppHost.fragment(main, PickSongFragment.class));
        assertEquals(1, maker.songs.size());
        assertEquals(out, maker.songs.get(0).path);
        sheet(maker.recyclerView, 0, R.id.btn_set_ringtone);
        assertRingtone(main, out, true);
    }

    /** The system's downloads documents: one song, its name, its bytes, and the type it is known by. */
    public static class Downloads extends ContentProvider {
        /**
         * Static so the test can change the reported type between picks without reaching the
         * provider instance.
         */
        static String type;

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            if (projection == null) c.addRow(new Object[]{"River Road.mp3"});
            return c;
        }

        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(new File(MUSIC, "river_road.mp3"), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return type; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** A song picked from Downloads is copied into the cache and cut, whether its id is a number or not and its type known or not. */
    @Test
    public void ringtoneMakerCutsASongPickedFromDownloads() {
        String authority = "com.android.providers.downloads.documents";
        ProviderInfo info = new ProviderInfo();
        info.authority = authority;
        info.packageName = "com.android.providers.downloads";
        info.name = Downloads.class.getName();
        // The provider is created and registered under the authority, with the documents-provider
        // filter, before the app starts, so document uris with that authority resolve to it.
        Robolectric.buildContentProvider(Downloads.class).create(info);
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addOrUpdateProvider(info);
        pm.addIntentFilterForProvider(new ComponentName(info.packageName, info.name), new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        MainActivity main = AppHost.start(MUSIC);
        File documents = new File(main.getCacheDir(), "documents");
        // Each entry holds a document id, the type getType will report, and the file name expected
        // under cache/documents. The first uses a prefixed id with audio/mpeg and takes the
        // provider's display name. The second uses a bare numeric id with no type, and its file is
        // named 31.
        String[][] picks = {{"msf:31", "audio/mpeg", "River Road.mp3"}, {"31", null, "31"}};
        for (String[] pick : picks) {
            Downloads.type = pick[1];
            main.findViewById(R.id.btn_ringtone).performClick();
            AppHost.idle();
            AppHost.fragment(main, RingtoneFragment.class).getView().findViewById(R.id.fabRingtone).performClick();
            AppHost.idle();
            AppHost.fragment(main, PickSongFragment.class).getView().findViewById(R.id.imgFolderPickSong).performClick();
            Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
            shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(DocumentsContract.buildDocumentUri(authority, pick[0])));
            AppHost.idle();
            // Equal lengths show the whole source was copied into the cache file.
            assertEquals(new File(MUSIC, "river_road.mp3").length(), new File(documents, pick[2]).length());
            // The cutter's title is the file name without .mp3, so 31 stays 31.
            assertCutterOn(main, pick[2].replace(".mp3", ""));
            // Going back closes the cutter before the next pick starts from the ringtone button.
            main.onBackPressed();
            AppHost.idle();
        }
    }

    @Test
    public void ringtoneListDeleteAsksMediaStoreAndDropsTheRowOnlyWhenAllowed() throws Exception {
        File music = tmp.newFolder("music");
        for (File f : MUSIC.listFiles()) Files.copy(f.toPath(), new File(music, f.getName()).toPath());
        MainActivity main = AppHost.start(music);
        String path = new File(music, "river_road.mp3").getAbsolutePath();
        // Registering the copied file as a ringtone gives the maker list exactly one row to
        // delete.
        MyApplication.addRingtone(main, path);
        main.findViewById(R.id.btn_ringtone).performClick();
        AppHost.idle();
        RingtoneFragment maker = AppHost.fragment(main, RingtoneFragment.class);
        sheet(maker.recyclerView, 0, R.id.btn_delete);
        // FLAG_NO_CREATE retrieves the PendingIntent the app already made for that action rather
        // than creating one. Its saved intent's clip data carries the uri the app asked to delete.
        PendingIntent request = PendingIntent.getActivity(main, 0, new Intent(MediaStore.CREATE_DELETE_REQUEST_CALL),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        Uri uri = shadowOf(request).getSavedIntent().getClipData().getItemAt(0).getUri();
        // A cancelled result must show delete_fail and keep the row.
        maker.onActivityResult(741, Activity.RESULT_CANCELED, null);
        AppHost.idle();
        assertEquals(main.getString(R.string.delete_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(path, maker.songs.get(0).path);

        // The user allows: the consent screen deletes the uri and returns RESULT_OK.
        assertEquals(1, main.getContentResolver().delete(uri, null, null));
        maker.onActivityResult(741, Activity.RESULT_OK, null);
        AppHost.idle();
        assertEquals(main.getString(R.string.delete_successfully), ShadowToast.getTextOfLatestToast());
        assertTrue(maker.songs.isEmpty());
        try (Cursor c = new SongDatabaseHelper(main).getReadableDatabase().rawQuery("SELECT * FROM TABLE_RINGTONE", null)) {
            assertEquals(0, c.getCount());
        }
    }
}
