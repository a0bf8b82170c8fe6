// Stand-in for android.support.v4.media.MediaMetadataCompat: wraps android.media.MediaMetadata.
package android.support.v4.media;

import android.graphics.Bitmap;
import android.media.MediaMetadata;

public class MediaMetadataCompat {
    public static final String METADATA_KEY_ALBUM_ART = MediaMetadata.METADATA_KEY_ALBUM_ART;
    public static final String METADATA_KEY_ARTIST = MediaMetadata.METADATA_KEY_ARTIST;
    public static final String METADATA_KEY_TITLE = MediaMetadata.METADATA_KEY_TITLE;

    /**
     * The wrapped framework metadata is a public field here; the library keeps it private and
     * hands it out through getMediaMetadata.
     */
    public final MediaMetadata metadata;

    MediaMetadataCompat(MediaMetadata metadata) {
        this.metadata = metadata;
    }

    public static class Builder {
        private final MediaMetadata.Builder builder = new MediaMetadata.Builder();

        public MediaMetadataCompat build() {
            return new MediaMetadataCompat(builder.build());
        }

        public Builder putBitmap(String key, Bitmap value) {
            builder.putBitmap(key, value);
            return this;
        }

        public Builder putString(String key, String value) {
            builder.putString(key, value);
            return this;
        }
    }
}
