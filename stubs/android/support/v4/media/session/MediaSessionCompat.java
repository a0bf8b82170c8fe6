// Stand-in for android.support.v4.media.session.MediaSessionCompat: wraps android.media.session.MediaSession.
package android.support.v4.media.session;

import android.content.Context;
import android.content.Intent;
import android.media.session.MediaSession;
import android.support.v4.media.MediaMetadataCompat;

import java.util.ArrayList;

public class MediaSessionCompat {
    // mImpl
    public final Impl a_4;
    // mActiveListeners
    public final ArrayList<h> b_4 = new ArrayList<>();

    public MediaSessionCompat(Context context, String tag) {
        a_4 = new Impl(new MediaSession(context, tag));
    }

    // setCallback
    public void c(a callback) {
        a_4.session.setCallback(callback == null ? null : new MediaSession.Callback() {
            @Override
            public boolean onMediaButtonEvent(Intent mediaButtonIntent) {
                // as the library does: a button the app's callback leaves unhandled gets the framework's handling
                return callback.b(mediaButtonIntent) || super.onMediaButtonEvent(mediaButtonIntent);
            }

            @Override
            public void onPause() {
                callback.c();
            }

            @Override
            public void onPlay() {
                callback.d();
            }

            @Override
            public void onSkipToNext() {
                callback.e();
            }

            @Override
            public void onSkipToPrevious() {
                callback.f();
            }

            @Override
            public void onStop() {
                callback.g();
            }
        });
    }

    public static class Impl {
        final MediaSession session;

        Impl(MediaSession session) {
            this.session = session;
        }

        // release
        public void a() {
            session.release();
        }

        // setActive
        public void b(boolean active) {
            session.setActive(active);
        }

        // getSessionToken
        public MediaSession.Token c() {
            return session.getSessionToken();
        }

        // setPlaybackState
        public void e(PlaybackStateCompat state) {
            session.setPlaybackState(state.state);
        }

        // setMetadata
        public void g(MediaMetadataCompat metadata) {
            session.setMetadata(metadata.metadata);
        }

        // setFlags
        public void j(int flags) {
            session.setFlags(flags);
        }
    }

    // Callback: b = onMediaButtonEvent, c = onPause, d = onPlay, e = onSkipToNext, f = onSkipToPrevious, g = onStop
    public static abstract class a {
        public boolean b(Intent mediaButtonEvent) {
            return false;
        }

        public void c() {
        }

        public void d() {
        }

        public void e() {
        }

        public void f() {
        }

        public void g() {
        }
    }

    // OnActiveChangeListener
    public interface h {
        void a();
    }
}
