/*
 * Drives the song list of a started MainActivity as a user would: the per-song ⋮ sheet (queue,
 * play next, details, share, rename, delete), album art change, multi-select actions, rename and
 * delete on a locked removable card through a documents provider, and the genre page. Each test
 * copies the test music into a fresh temporary folder, since the jobs rename and delete files.
 * start, row, tap and sheet are the shared steps, and queue reads back the saved playing list.
 * Results are checked on disk, in MediaStore rows, in the saved queue and in the intents the
 * activity starts.
 */
package app.song.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.media.files.PlaybackHelper;
import app.model.Playlist;
import app.model.Track;
import app.ui.fragment.AddSongFragment;
import app.ui.fragment.AlbumsFragment;
import app.ui.fragment.GenresFragment;
import app.ui.fragment.MultiSelectFragment;
import app.ui.fragment.SongListFragment;
import app.ui.fragment.SongsFragment;

import com.media.musicskin.applycation.MyApplication;
import com.media.musicskin.ui.activity.MainActivity;

import device.AppHost;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import media.musicskin.equalizer.musicplayer.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;

/** The song ⋮ sheet, rename, delete, album art, multi-select and SD-card jobs, driven as a user does. */
@RunWith(RobolectricTestRunner.class)
public class SongJobsTest {
    /**
     * Removed after each test; unlock first makes a locked card folder writable again so it can be
     * deleted.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    MainActivity main;
    SongsFragment songs;
    /**
     * Set only by the SD card test, so unlock knows which folder to restore.
     */
    File sdMusic;

    /**
     * Copies every test song into dir, creating it first; Files.copy throws if a file of that name
     * is already there, so dir must be new.
     */
    File copyMusic(File dir) throws Exception {
        dir.mkdirs();
        for (File f : new File("src/test/resources/music").listFiles())
            Files.copy(f.toPath(), new File(dir, f.getName()).toPath());
        return dir;
    }

    void start(File music) {
        main = AppHost.start(music);
        songs = AppHost.fragment(main, SongsFragment.class);
    }

    void start() throws Exception {
        start(copyMusic(tmp.newFolder("music")));
    }

    /**
     * Measures and lays out the list on 480 by 2000 pixels so the RecyclerView binds its rows;
     * 2000 is tall enough for every row here, and getChildAt indexes the laid-out rows.
     */
    static View row(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.getChildAt(i);
    }

    /**
     * Idling after the click runs whatever the click posted, such as showing a dialog or a
     * fragment.
     */
    static void tap(View v) {
        v.performClick();
        AppHost.idle();
    }

    /** Opens song row i's ⋮ sheet and taps the button. */
    void sheet(int i, int button) {
        // lastClickTime is set back to 0 before every tap on ⋮, so back-to-back sheet calls are
        // not measured against the previous tap.
        songs.songAdapter.lastClickTime = 0;
        row(songs.recyclerView, i).findViewById(R.id.btn_more).performClick();
        tap(ShadowDialog.getLatestDialog().findViewById(button));
    }

    static List<String> paths(List<Track> list) {
        List<String> p = new ArrayList<>();
        for (Track t : list) p.add(t.path);
        return p;
    }

    /**
     * Paths of the saved playing list, in queue order.
     */
    List<String> queue() { return paths(PlaybackHelper.loadPlayingList(main)); }

    /**
     * Sharing starts a chooser, so the share intent itself is read from the chooser's
     * EXTRA_INTENT.
     */
    Intent sent() {
        return shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test public void songSheetQueuesShowsDetailsAndShares() throws Exception {
        start();
        List<String> all = paths(songs.songs);
        sheet(0, R.id.btn_add_to_queue);
        sheet(1, R.id.btn_add_to_queue);
        sheet(2, R.id.btn_play_next);
        // Adding rows 0 and 1 gives [0, 1]; play next puts row 2 right behind the first entry,
        // giving [0, 2, 1].
        assertEquals(List.of(all.get(0), all.get(2), all.get(1)), queue());

        sheet(1, R.id.btn_detail);
        String details = AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(details, details.contains(all.get(1)) && details.contains(songs.songs.get(1).mimeType));

        sheet(1, R.id.btn_share);
        Intent send = sent();
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared uri comes from the app's FileProvider authority and ends in the song's file
        // name.
        assertEquals("media.musicskin.equalizer.musicplayer.FILE_PROVIDER", uri.getAuthority());
        assertEquals(new File(all.get(1)).getName(), uri.getLastPathSegment());
    }

    @Test public void renameMovesFileAndMediaRowAndRefusesEmptyName() throws Exception {
        AppHost.reportSdk(29);
        start();
        String old = songs.songs.get(1).path, renamed = new File(new File(old).getParent(), "Renamed.mp3").getPath();
        sheet(1, R.id.btn_rename);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.edtRename);
        // A name of only spaces counts as blank: a toast appears, the dialog stays open and the
        // file is untouched.
        name.setText("  ");
        tap(dialog.findViewById(R.id.tvRenameOk));
        assertEquals(main.getString(R.string.name_cannot_blank), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing() && new File(old).exists());

        name.setText("Renamed");
        tap(dialog.findViewById(R.id.tvRenameOk));
        // A valid name renames the file to Renamed.mp3 in the same folder, replaces its _data in
        // MediaStore and refreshes the song list.
        assertTrue(!new File(old).exists() && new File(renamed).exists());
        List<String> rows = new ArrayList<>();
        try (Cursor c = main.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_data"}, null, null, null)) {
            while (c.moveToNext()) rows.add(c.getString(0));
        }
        assertTrue(rows.toString(), rows.contains(renamed) && !rows.contains(old));
        assertTrue(paths(songs.songs).contains(renamed));
    }

    @Test public void deleteGoesThroughTheMediaStoreRequest() throws Exception {
        start();
        String gone = songs.songs.get(1).path;
        // Tapping row 2 plays that song, so the queue holds all three songs before one is deleted.
        tap(row(songs.recyclerView, 2));
        sheet(1, R.id.btn_delete);
        // The user allows the system's request: it deletes the uris and returns RESULT_OK to the fragment.
        PendingIntent request = PendingIntent.getActivity(main, 0, new Intent(MediaStore.CREATE_DELETE_REQUEST_CALL),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        // FLAG_NO_CREATE returns only a PendingIntent the app has already made for the
        // CREATE_DELETE_REQUEST_CALL intent; its saved ClipData holds the uri to delete.
        Uri uri = shadowOf(request).getSavedIntent().getClipData().getItemAt(0).getUri();
        assertEquals(1, main.getContentResolver().delete(uri, null, null));
        // 741 is the request code that the fragment's result handler answers.
        songs.onActivityResult(741, Activity.RESULT_OK, null);
        AppHost.idle();
        assertTrue(!new File(gone).exists() && !paths(songs.songs).contains(gone));
        // After the delete the queue drops to two, and the saved position still points at the
        // saved current song.
        assertEquals(2, queue().size());
        assertEquals(PlaybackHelper.loadCurrentSong(main).path, queue().get(PlaybackHelper.getSavedSongPosition(main)));
        // The deleted path must also be gone from every folder in MyApplication.folderList.
        for (Playlist folder : MyApplication.folderList) assertTrue(!paths(folder.items).contains(gone));
    }

    @Test public void deleteBeforeThePlayingSongKeepsThePlayingPosition() throws Exception {
        AppHost.reportSdk(29);
        start();
        String playing = songs.songs.get(2).path;
        tap(row(songs.recyclerView, 2));
        // Deleting row 0 while row 2 plays: the saved position must fall from 2 to 1 so it still
        // names the playing song.
        sheet(0, R.id.btn_delete);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.deleteOK));
        assertEquals(2, queue().size());
        assertEquals(playing, queue().get(PlaybackHelper.getSavedSongPosition(main)));
    }

    /**
     * Long-pressing a row opens multi-select, and each tapped index is a row of its left list.
     * Tapping index 1 twice picks two songs, since after the first pick the next song sits at
     * index 1, as the "(2)" count and the queue below show.
     */
    MultiSelectFragment longPressAndChoose(int... rows) {
        songs.recyclerView.getChildAt(0).performLongClick();
        AppHost.idle();
        MultiSelectFragment multi = AppHost.fragment(main, MultiSelectFragment.class);
        for (int i : rows) tap(row(multi.multiSelectView.getRecyclerLeft(), i));
        return multi;
    }

    /**
     * Opens the add popup, then calls its item listener with the chosen menu item instead of
     * tapping the item on screen.
     */
    void addMenu(MultiSelectFragment multi, int item) {
        multi.addQueueButton.performClick();
        shadowOf(ShadowPopupMenu.getLatestPopupMenu()).getOnMenuItemClickListener()
                .onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(item));
        AppHost.idle();
    }

    @Test public void multiSelectQueuesSharesAddsAndDeletes() throws Exception {
        AppHost.reportSdk(29);
        start();
        List<String> all = paths(songs.songs);
        String m = all.get(0), n = all.get(1), r = all.get(2);
        sheet(0, R.id.btn_add_to_queue);
        // Row 0 is already queued, so multi-select picks rows 1 and 2, and adding them to the
        // queue gives m, n, r.
        MultiSelectFragment multi = longPressAndChoose(1, 1);
        assertEquals(main.getString(R.string.selected) + " (2)", multi.selectedCountText.getText().toString());
        assertTrue(AppHost.texts(multi.getView()).contains("night_drive | Kai Moreno"));
        addMenu(multi, R.id.add_to_queue);
        assertEquals(List.of(m, n, r), queue());
        // Add to playlist opens AddSongFragment holding the two picks; back returns to
        // multi-select.
        addMenu(multi, R.id.add_to_playlist);
        assertEquals(List.of(n, r), paths(AppHost.fragment(main, AddSongFragment.class).songs));
        main.onBackPressed();
        // Tapping n in the right list unpicks it, leaving r; play next moves r behind m, giving m,
        // r, n.
        tap(row(multi.multiSelectView.getRecyclerRight(), 0));
        addMenu(multi, R.id.add_to_play_next);
        assertEquals(List.of(m, r, n), queue());

        // Picking n again makes two selections, so share sends both as ACTION_SEND_MULTIPLE.
        tap(row(multi.multiSelectView.getRecyclerLeft(), 1));
        tap(multi.shareButton);
        Intent send = sent();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        // A new multi-select deletes n and r after the confirm dialog; only m stays on disk, in
        // the list and in the queue.
        tap(longPressAndChoose(1, 1).deleteButton);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.deleteOK));
        assertTrue(new File(m).exists() && !new File(n).exists() && !new File(r).exists());
        assertEquals(List.of(m), paths(songs.songs));
        assertEquals(List.of(m), queue());
    }

    @Test public void changeAlbumArtMakesThePickedImageTheAlbumsArt() throws Exception {
        // The album's ⋮ sheet starts an ACTION_PICK; the result hands back a 40 by 30 PNG, and the
        // album's album_art column must then name a non-empty file.
        AppHost.reportSdk(28);
        start();
        AlbumsFragment albums = AppHost.fragment(main, AlbumsFragment.class);
        row(albums.albumsRecycler, 0).findViewById(R.id.imgMoreAlbumAdapter).performClick();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.layoutChangeAlbumArt));
        File image = tmp.newFile("cover.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", image);
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        AppHost.idle();
        try (Cursor c = main.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                new String[]{"album_art"}, "_id=" + albums.albums.get(0).id, null, null)) {
            assertTrue(c.moveToFirst() && c.getString(0) != null && new File(c.getString(0)).length() > 0);
        }
    }

    /** The app may not write on the card (chmod; chattr as root). */
    static void writable(File dir, boolean on) throws Exception {
        dir.setWritable(on, false);
        // When the process runs as root, mode bits do not stop writes and canWrite still reports
        // true, so the immutable attribute is set or cleared instead.
        if (dir.canWrite() != on) new ProcessBuilder("chattr", on ? "-i" : "+i", dir.getPath()).start().waitFor();
    }

    @After public void unlock() throws Exception {
        // The card folder is made writable again so TemporaryFolder can delete it.
        if (sdMusic != null) writable(sdMusic, true);
    }

    /** The device's removable volume holds an app files folder too. */
    @Implements(className = "android.app.ContextImpl")
    public static class TwoVolumes extends ShadowContextImpl {
        /**
         * The second entry lies under SdCardDocuments.root, which must be set before the app asks
         * for its folders.
         */
        @Implementation protected File[] getExternalFilesDirs(String type) {
            return new File[]{getExternalFilesDir(type), new File(SdCardDocuments.root, "Android/data/media.musicskin.equalizer.musicplayer/files/" + type)};
        }
    }

    /** The system's documents provider of the card: it writes where the app may not. */
    public static class SdCardDocuments extends ContentProvider {
        static File root;

        /**
         * A document id is the volume uuid, a colon, then the path relative to root; the tree's
         * own id 1234-5678: maps to root itself.
         */
        static File file(Uri uri) {
            String id = DocumentsContract.getDocumentId(uri);
            return new File(root, id.substring(id.indexOf(':') + 1));
        }

        static Uri uri(Uri tree, File f) {
            // The inverse of file: the uuid prefix plus f's path relative to root, placed under
            // the given tree.
            return DocumentsContract.buildDocumentUriUsingTree(tree, "1234-5678:" + root.toPath().relativize(f.toPath()));
        }

        /**
         * A uri ending in /children lists the folder's files; any other uri gives one row for its
         * own document. Every row allows write, delete, rename and create, so the app treats the
         * card as editable through this provider.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(projection);
            for (File f : uri.getPath().endsWith("/children") ? file(uri).listFiles() : new File[]{file(uri)})
                c.newRow().add(Document.COLUMN_DOCUMENT_ID, DocumentsContract.getDocumentId(uri(uri, f)))
                        .add(Document.COLUMN_DISPLAY_NAME, f.getName())
                        .add(Document.COLUMN_MIME_TYPE, f.isDirectory() ? Document.MIME_TYPE_DIR : "audio/mpeg")
                        .add(Document.COLUMN_FLAGS, Document.FLAG_SUPPORTS_WRITE | Document.FLAG_SUPPORTS_DELETE
                                | Document.FLAG_SUPPORTS_RENAME | Document.FLAG_DIR_SUPPORTS_CREATE);
            return c;
        }

        /**
         * DocumentsContract rename and delete calls reach the provider through call with these
         * method names. The parent folder is unlocked only for the step and locked again
         * afterwards. A successful rename returns the new document uri; a failed one returns an
         * empty bundle.
         */
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Uri uri = extras.getParcelable(DocumentsContract.EXTRA_URI);
            File f = file(uri), to = new File(f.getParentFile(), "" + extras.getString(Document.COLUMN_DISPLAY_NAME));
            Bundle out = new Bundle();
            try {
                writable(f.getParentFile(), true);
                if (method.equals("android:renameDocument") && f.renameTo(to)) out.putParcelable(DocumentsContract.EXTRA_URI, uri(uri, to));
                if (method.equals("android:deleteDocument")) f.delete();
                writable(f.getParentFile(), false);
            } catch (Exception e) {
                // writable may throw from the chattr process, so checked exceptions are rethrown
                // unchecked.
                throw new IllegalStateException(e);
            }
            return out;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test @Config(shadows = TwoVolumes.class) public void sdCardGrantThenRenameAndDeleteThroughDocuments() throws Exception {
        AppHost.reportSdk(29);
        File sd = tmp.newFolder("sd");
        sdMusic = copyMusic(new File(sd, "Music"));
        // The card's Music folder is locked, so direct writes fail and the rename and delete below
        // can only go through the documents provider.
        writable(sdMusic, false);
        StorageManager storage = RuntimeEnvironment.getApplication().getSystemService(StorageManager.class);
        // A removable volume whose uuid 1234-5678 matches the document ids; the provider is then
        // registered under the system's external-storage documents authority.
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("sd", sd, "SD card", Process.myUserHandle(), "mounted")
                .setIsRemovable(true).setFsUuid("1234-5678").build());
        SdCardDocuments.root = sd;
        Robolectric.setupContentProvider(SdCardDocuments.class, "com.android.externalstorage.documents");
        start(sdMusic);
        String old = songs.songs.get(1).path, other = songs.songs.get(2).path;

        // Rename asks for the volume's folder grant first; the user picks the card's root.
        sheet(1, R.id.btn_rename);
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.getAction());
        Uri tree = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "1234-5678:");
        // Flags 3 are the read and write grant flags together; the chosen tree uri is then saved
        // under SHARE_SD_CARD_URI_RESULT.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(tree).addFlags(3));
        assertEquals(tree.toString(), main.getSharedPreferences("SHARE_PREFERENCES", 0).getString("SHARE_SD_CARD_URI_RESULT", null));

        sheet(1, R.id.btn_rename);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtRename)).setText("Renamed");
        tap(dialog.findViewById(R.id.tvRenameOk));
        assertTrue(!new File(old).exists() && new File(sdMusic, "Renamed.mp3").exists());
        // The row index is looked up again, since the rename may have moved other in the list.
        sheet(paths(songs.songs).indexOf(other), R.id.btn_delete);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.deleteOK));
        assertTrue(!new File(other).exists() && !paths(songs.songs).contains(other));
    }

    /** Genres has no entry in the app; its page is the one container (22) the code opens. */
    @Test public void genrePageHandsItsSongsToMultiSelect() throws Exception {
        AppHost.reportSdk(29);
        start();
        // The genres page is opened directly into R.id.myLayout; tapping its first genre opens
        // that genre's song list, and a long press there hands the list's songs to multi-select.
        main.showFragment(new GenresFragment(), R.id.myLayout);
        AppHost.idle();
        tap(row(AppHost.fragment(main, GenresFragment.class).genresRecycler, 0));
        SongListFragment list = AppHost.fragment(main, SongListFragment.class);
        row(list.recyclerView, 0).performLongClick();
        AppHost.idle();
        assertEquals(22, list.songType);
        assertTrue(!list.songs.isEmpty() && paths(list.songs).equals(paths(AppHost.fragment(main, MultiSelectFragment.class).items)));
    }
}
