/*
 * Creates playlists through MediaAdsHelper, adds one song row through SongStore, then reads the
 * playlists back and renames one. loadPlaylists must return them in creation order, each with its
 * songs and with the playlist name as its id.
 */
package app.media.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import app.model.Header;
import app.model.Track;
import app.songdb.SongStore;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlaylistStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Writes a three-byte file so the row's path exists, then inserts it into TABLE_PLAYLIST with
     * the playlist name as the eleventh Track argument, which is what ties the song to that
     * playlist here; the store is opened and closed around the single insert.
     */
    private void addSong(String playlist, String title) throws Exception {
        File file = new File(context.getFilesDir(), title + ".mp3");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        SongStore store = new SongStore(context);
        store.open();
        store.insertSongToTable(context, "TABLE_PLAYLIST",
                new Track(7, title, "Artist", "Album", file.getPath(), 0, 0, 1000, 0, "3", playlist, 0, false));
        store.close();
    }

    @Test public void createdPlaylistIsReadBackWithItsSongsAndRenamed() throws Exception {
        assertEquals("PLAYLIST_CREATE_SUCCESS", MediaAdsHelper.createPlaylist(context, "Road trip"));
        assertEquals("PLAYLIST_CREATE_SUCCESS", MediaAdsHelper.createPlaylist(context, "Quiet"));
        // A second create with the same name is refused and adds no third playlist, as the size
        // check below shows.
        assertEquals("PLAYLIST_EXISTS", MediaAdsHelper.createPlaylist(context, "Road trip"));
        addSong("Road trip", "River road");

        List<Header> playlists = MediaAdsHelper.loadPlaylists(context);
        assertEquals(2, playlists.size());
        assertEquals("Road trip", playlists.get(0).id);
        assertEquals(1, playlists.get(0).items.size());
        assertEquals("River road", playlists.get(0).items.get(0).title);
        assertEquals("Quiet", playlists.get(1).id);
        assertEquals(0, playlists.get(1).items.size());

        // Renaming keeps the playlist's place in the list and carries its song over to the new
        // name.
        MediaAdsHelper.renamePlaylist(context, "Road trip", "Long drive");
        playlists = MediaAdsHelper.loadPlaylists(context);
        assertEquals(2, playlists.size());
        assertEquals("Long drive", playlists.get(0).id);
        assertEquals("River road", playlists.get(0).items.get(0).title);
    }
}
