/*
 * Sets up the media side of a Robolectric test. install registers a MediaStoreProvider under the
 * "media" authority, has it scan the music folder, then gives ShadowMediaMetadataRetriever each
 * scanned file's tags, keyed by the file's path. It also installs a ShadowMediaPlayer info
 * provider that queries the provider again on every lookup, so a player given a row's path or
 * content uri gets that row's duration. Call install before the code under test touches
 * MediaPlayer or the retriever, because both shadows keep this in static state.
 */
package device;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import device.media.MediaStoreProvider;

/**
 * The host's part for the start and the tests: registers the media database stand-in over a music
 * folder, and tells Robolectric's MediaPlayer and MediaMetadataRetriever what each file holds.
 */
public final class DeviceStandIns {
    /**
     * Parallel to COLUMNS: the tag named COLUMNS[i] fills retriever key KEYS[i], so index 4 sends
     * a file's "duration" tag to METADATA_KEY_DURATION.
     */
    private static final int[] KEYS = {MediaMetadataRetriever.METADATA_KEY_TITLE, MediaMetadataRetriever.METADATA_KEY_ARTIST,
            MediaMetadataRetriever.METADATA_KEY_ALBUM, MediaMetadataRetriever.METADATA_KEY_GENRE,
            MediaMetadataRetriever.METADATA_KEY_DURATION};
    private static final String[] COLUMNS = {"title", "artist", "album", "genre", "duration"};

    public static MediaStoreProvider install(Context context, File musicDir) {
        MediaStoreProvider media = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        media.scan(musicDir);
        try (Cursor c = media.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_data"}, null, null, null)) {
            while (c.moveToNext()) {
                ContentValues tags = MediaStoreProvider.readTags(new File(c.getString(0)));
                for (int i = 0; i < KEYS.length; i++)
                    if (tags.containsKey(COLUMNS[i]))
                        ShadowMediaMetadataRetriever.addMetadata(c.getString(0), KEYS[i], tags.getAsString(COLUMNS[i]));
            }
        }
        // MediaPlayer plays a row's file, by path or by content uri, for the duration read from it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            // Rows without a positive duration never match, so such a file gets no media info.
            try (Cursor c = media.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{"_id", "_data", "duration"}, "duration > 0", null, null)) {
                while (c.moveToNext()) {
                    if (source.equals(DataSource.toDataSource(c.getString(1))) || source.equals(DataSource.toDataSource(
                            context, ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, c.getLong(0)))))
                        return new ShadowMediaPlayer.MediaInfo(c.getInt(2), 0);
                }
            }
            return null;
        });
        return media;
    }
}
