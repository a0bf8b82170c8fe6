package app.song.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.database.Cursor;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import app.media.files.PlaybackHelper;
import app.model.Playlist;
import app.model.Track;
import app.ui.fragment.AddSongFragment;
import app.ui.fragment.AlbumsFragment;
import app.ui.fragment.MultiSelectFragment;
import app.ui.fragment.SongsFragment;

import com.media.musicskin.applycation.MyApplication;
import com.media.musicskin.service.SongService;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** Jobs of the song ⋮ sheet, rename, delete, album art, multi-select and SD-card access, driven as a user does. */
@RunWith(RobolectricTestRunner.class)
public class SongJobsTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    MainActivity main;
    SongsFragment songs;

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
        start(copyMusic(new File(tmp.getRoot(), "music")));
    }

    View row(int i) {
        RecyclerView list = songs.recyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.getChildAt(i);
    }

    /** Opens row i's ⋮ sheet and taps the button. */
    Dialog sheet(int i, int button) {
        songs.songAdapter.lastClickTime = 0;
        row(i).findViewById(R.id.btn_more).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(button).performClick();
        AppHost.idle();
        return sheet;
    }

    static List<String> paths(List<Track> list) {
        List<String> p = new ArrayList<>();
        for (Track t : list) p.add(t.path);
        return p;
    }

    void runService() {
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
            Robolectric.buildService(SongService.class, started).create().startCommand(0, 1);
        AppHost.idle();
    }

    @Test public void songSheetQueuesShowsDetailsAndShares() throws Exception {
        start();
        String a = songs.songs.get(0).path, b = songs.songs.get(1).path, c = songs.songs.get(2).path;
        sheet(0, R.id.btn_add_to_queue);
        sheet(1, R.id.btn_add_to_queue);
        sheet(2, R.id.btn_play_next);
        assertEquals(List.of(a, c, b), paths(PlaybackHelper.loadPlayingList(main)));

        sheet(1, R.id.btn_detail);
        String details = AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(details, details.contains(b) && details.contains(songs.songs.get(1).mimeType));

        sheet(1, R.id.btn_share);
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("media.musicskin.equalizer.musicplayer.FILE_PROVIDER", uri.getAuthority());
    }

    @Test @Config(sdk = 29) public void renameMovesFileAndMediaRowAndRefusesEmptyName() throws Exception {
        start();
        String old = songs.songs.get(1).path, renamed = new File(new File(old).getParent(), "Renamed.mp3").getPath();
        d.l.a.b_2 doc = (d.l.a.b_2) app.util2.StorageAccess.getDocumentFile(main, sdMusic, true);
        try { System.out.println("Q " + main.getContentResolver().query(doc.b, new String[]{"mime_type"}, null, null, null)); } catch (Exception e) { e.printStackTrace(System.out); }
        System.out.println("DOC " + doc.b + " perm=" + main.checkCallingOrSelfUriPermission(doc.b, 2) + " mime=" + d.b.k.t.b0(main, doc.b, "mime_type", null));
        sheet(1, R.id.btn_rename);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.edtRename);
        name.setText("  ");
        dialog.findViewById(R.id.tvRenameOk).performClick();
        assertEquals(main.getString(R.string.name_cannot_blank), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing() && new File(old).exists());

        name.setText("Renamed");
        dialog.findViewById(R.id.tvRenameOk).performClick();
        AppHost.idle();
        assertTrue(!new File(old).exists() && new File(renamed).exists());
        try (Cursor c = main.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_data"}, null, null, "_data")) {
            List<String> rows = new ArrayList<>();
            while (c.moveToNext()) rows.add(c.getString(0));
            assertTrue(rows.toString(), rows.contains(renamed) && !rows.contains(old));
        }
        assertTrue(paths(songs.songs).contains(renamed));
    }

    @Test public void deleteGoesThroughTheMediaStoreRequest() throws Exception {
        start();
        Track gone = songs.songs.get(1);
        sheet(0, R.id.btn_add_to_queue);
        sheet(1, R.id.btn_add_to_queue);
        sheet(1, R.id.btn_delete);
        // The user allows the system's request: it deletes the uris and returns RESULT_OK to the fragment.
        PendingIntent request = PendingIntent.getActivity(main, 0, new Intent(MediaStore.CREATE_DELETE_REQUEST_CALL),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        Uri uri = shadowOf(request).getSavedIntent().getClipData().getItemAt(0).getUri();
        assertEquals(1, main.getContentResolver().delete(uri, null, null));
        songs.onActivityResult(741, Activity.RESULT_OK, null);
        AppHost.idle();
        assertTrue(!new File(gone.path).exists());
        assertTrue(!paths(songs.songs).contains(gone.path) && songs.songs.size() == 2);
        assertEquals(1, PlaybackHelper.loadPlayingList(main).size());
        for (Playlist folder : MyApplication.folderList) assertTrue(!paths(folder.items).contains(gone.path));
    }

    static View layout(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.getChildAt(i);
    }

    @Test @Config(sdk = 29) public void multiSelectQueuesSharesAddsAndDeletes() throws Exception {
        start();
        List<String> all = paths(songs.songs);
        sheet(0, R.id.btn_add_to_queue);
        row(0).performLongClick();
        AppHost.idle();
        MultiSelectFragment multi = AppHost.fragment(main, MultiSelectFragment.class);
        RecyclerView left = multi.multiSelectView.getRecyclerLeft();
        layout(left, 1).performClick();
        AppHost.idle();
        layout(left, 1).performClick();
        AppHost.idle();
        assertEquals(main.getString(R.string.selected) + " (2)", multi.selectedCountText.getText().toString());
        String m = all.get(0), n = all.get(1), r = all.get(2);
        assertEquals(List.of(n, r), paths(multi.multiSelectView.getSelectedItems()));
        multiMenu(multi, R.id.add_to_queue);
        assertEquals(List.of(m, n, r), paths(PlaybackHelper.loadPlayingList(main)));
        multiMenu(multi, R.id.add_to_playlist);
        assertEquals(List.of(n, r), paths(AppHost.fragment(main, AddSongFragment.class).songs));
        main.onBackPressed();
        AppHost.idle();
        layout(multi.multiSelectView.getRecyclerRight(), 0).performClick();
        AppHost.idle();
        multiMenu(multi, R.id.add_to_play_next);
        assertEquals(List.of(m, r, n), paths(PlaybackHelper.loadPlayingList(main)));

        layout(left, 1).performClick();
        AppHost.idle();
        multi.shareButton.performClick();
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        AppHost.idle();

        row(0).performLongClick();
        AppHost.idle();
        multi = AppHost.fragment(main, MultiSelectFragment.class);
        left = multi.multiSelectView.getRecyclerLeft();
        layout(left, 1).performClick();
        AppHost.idle();
        layout(left, 1).performClick();
        AppHost.idle();
        multi.deleteButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.deleteOK).performClick();
        AppHost.idle();
        assertTrue(new File(m).exists() && !new File(n).exists() && !new File(r).exists());
        assertEquals(List.of(m), paths(songs.songs));
        assertEquals(List.of(m), paths(PlaybackHelper.loadPlayingList(main)));
    }

    void multiMenu(MultiSelectFragment multi, int item) {
        multi.addQueueButton.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        multi.onMenuItemClick(popup.getMenu().findItem(item));
        AppHost.idle();
    }

    @Test @Config(sdk = 28) public void changeAlbumArtMakesThePickedImageTheAlbumsArt() throws Exception {
        start();
        AlbumsFragment albums = AppHost.fragment(main, AlbumsFragment.class);
        layout(albums.albumsRecycler, 0).findViewById(R.id.imgMoreAlbumAdapter).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layoutChangeAlbumArt).performClick();
        File image = tmp.newFile("cover.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", image);
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        AppHost.idle();
        long album = albums.albums.get(0).id;
        try (Cursor c = main.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, new String[]{"album_art"}, "_id=" + album, null, null)) {
            assertTrue(c.moveToFirst() && c.getString(0) != null);
            assertTrue(c.getString(0), new File(c.getString(0)).length() > 0);
        }
    }

    /** The app may not write on the removable volume's folder (chmod; chattr where the test runs as root). */
    static void writable(File dir, boolean on) throws Exception {
        dir.setWritable(on, false);
        if (dir.canWrite() != on) new ProcessBuilder("chattr", on ? "-i" : "+i", dir.getPath()).start().waitFor();
    }

    File sdMusic;

    @After public void unlock() throws Exception {
        if (sdMusic != null) writable(sdMusic, true);
    }

    /** The system's documents provider of the removable volume (tree uris): it writes where the app may not. */
    public static class SdCardDocuments extends ContentProvider {
        static File root;

        static File file(Uri uri) {
            String id = DocumentsContract.getDocumentId(uri);
            return new File(root, id.substring(id.indexOf(':') + 1));
        }

        static Uri uri(Uri tree, File f) {
            return DocumentsContract.buildDocumentUriUsingTree(tree, "1234-5678:" + root.toPath().relativize(f.toPath()));
        }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            File f = file(uri);
            MatrixCursor c = new MatrixCursor(projection);
            for (File row : uri.getPath().endsWith("/children") ? f.listFiles() : new File[]{f})
                c.newRow().add(Document.COLUMN_DOCUMENT_ID, DocumentsContract.getDocumentId(uri(uri, row)))
                        .add(Document.COLUMN_DISPLAY_NAME, row.getName())
                        .add(Document.COLUMN_MIME_TYPE, row.isDirectory() ? Document.MIME_TYPE_DIR : "audio/mpeg")
                        .add(Document.COLUMN_FLAGS, Document.FLAG_SUPPORTS_WRITE | Document.FLAG_SUPPORTS_DELETE
                                | Document.FLAG_SUPPORTS_RENAME | Document.FLAG_DIR_SUPPORTS_CREATE);
            return c;
        }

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

    /** The device's second, removable volume: the app has a files folder on it too. */
    @Implements(className = "android.app.ContextImpl")
    public static class TwoVolumes extends ShadowContextImpl {
        @Implementation protected File[] getExternalFilesDirs(String type) {
            return new File[]{getExternalFilesDir(type), new File(SdCardDocuments.root, "Android/data/media.musicskin.equalizer.musicplayer/files/" + type)};
        }
    }

    @Test @Config(sdk = 29, shadows = TwoVolumes.class) public void sdCardGrantThenRenameAndDeleteThroughDocuments() throws Exception {
        File sd = tmp.newFolder("sd");
        sdMusic = copyMusic(new File(sd, "Music"));
        writable(sdMusic, false);
        StorageManager storage = RuntimeEnvironment.getApplication().getSystemService(StorageManager.class);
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
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(tree).addFlags(3));
        assertEquals(tree.toString(), main.getSharedPreferences("SHARE_PREFERENCES", 0).getString("SHARE_SD_CARD_URI_RESULT", null));

        sheet(1, R.id.btn_rename);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtRename)).setText("Renamed");
        dialog.findViewById(R.id.tvRenameOk).performClick();
        AppHost.idle();
        assertTrue(!new File(old).exists() && new File(sdMusic, "Renamed.mp3").exists());
        sheet(paths(songs.songs).indexOf(other), R.id.btn_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.deleteOK).performClick();
        AppHost.idle();
        assertTrue(!new File(other).exists() && !paths(songs.songs).contains(other));
    }
}
