// Stand-in for android.support.v4.media.session.MediaSessionCompat: wraps android.media.session.MediaSession.
package android.support.v4.media.session;

import android.content.Context;
import android.content.Intent;
import android.media.session.MediaSession;
import android.support.v4.media.MediaMetadataCompat;

import java.util.ArrayList;

public class MediaSessionCompat {
    public final MediaSessionImpl mImpl;
    public final ArrayList<OnActiveChangeListener> mActiveListeners = new ArrayList<>();

    public MediaSessionCompat(Context context, String tag) {
        mImpl = new MediaSessionImpl(new MediaSession(context, tag));
    }

    /**
     * Only play, pause, stop, the two skips and media buttons reach the given callback; the
     * library also forwards the others, such as seekTo.
     */
    public void setCallback(Callback callback) {
        mImpl.session.setCallback(callback == null ? null : new MediaSession.Callback() {
            @Override
            public boolean onMediaButtonEvent(Intent mediaButtonIntent) {
                // as the library does: a button the app's callback leaves unhandled gets the framework's handling
                return callback.onMediaButtonEvent(mediaButtonIntent) || super.onMediaButtonEvent(mediaButtonIntent);
            }

            @Override
            public void onPause() {
                callback.onPause();
            }

            @Override
            public void onPlay() {
                callback.onPlay();
            }

            @Override
            public void onSkipToNext() {
                callback.onSkipToNext();
            }

            @Override
            public void onSkipToPrevious() {
                callback.onSkipToPrevious();
            }

            @Override
            public void onStop() {
                callback.onStop();
            }
        });
    }

    public static class MediaSessionImpl {
        final MediaSession session;

        MediaSessionImpl(MediaSession session) {
            this.session = session;
        }

        public void release() {
            session.release();
        }

        public void setActive(boolean active) {
            session.setActive(active);
        }

        /**
         * Gives the framework token, where the library's getSessionToken gives a
         * MediaSessionCompat.Token.
         */
        public MediaSession.Token getSessionToken() {
            return session.getSessionToken();
        }

        public void setPlaybackState(PlaybackStateCompat state) {
            session.setPlaybackState(state.state);
        }

        public void setMetadata(MediaMetadataCompat metadata) {
            session.setMetadata(metadata.metadata);
        }

        public void setFlags(int flags) {
            session.setFlags(flags);
        }
    }

    public static abstract class Callback {
        public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
            return false;
        }

        public void onPause() {
        }

        public void onPlay() {
        }

        public void onSkipToNext() {
        }

        public void onSkipToPrevious() {
        }

        public void onStop() {
        }
    }

    public interface OnActiveChangeListener {
        void onActiveChanged();
    }
}
