// Stand-in for android.support.v4.media.session.PlaybackStateCompat: wraps android.media.session.PlaybackState.
package android.support.v4.media.session;

import android.media.session.PlaybackState;
import android.os.Bundle;

import java.util.List;

public class PlaybackStateCompat {
    public static final int STATE_PAUSED = PlaybackState.STATE_PAUSED;
    public static final int STATE_PLAYING = PlaybackState.STATE_PLAYING;

    public final PlaybackState state;

    /**
     * errorCode and customActions are dropped, so the built framework state carries neither.
     */
    public PlaybackStateCompat(int state, long position, long bufferedPosition, float speed, long actions,
                               int errorCode, CharSequence errorMessage, long updateTime,
                               List<CustomAction> customActions, long activeItemId, Bundle extras) {
        this.state = new PlaybackState.Builder()
                .setState(state, position, speed, updateTime)
                .setBufferedPosition(bufferedPosition)
                .setActions(actions)
                .setErrorMessage(errorMessage)
                .setActiveQueueItemId(activeItemId)
                .setExtras(extras)
                .build();
    }

    public static final class CustomAction {
    }
}
