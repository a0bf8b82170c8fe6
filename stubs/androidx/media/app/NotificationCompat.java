// Stand-in for androidx.media.app.NotificationCompat, its MediaStyle only: an android.app.Notification.MediaStyle that
// takes its session token and compact actions from its fields when the builder picks it up.
package androidx.media.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.media.session.MediaSession;

public class NotificationCompat {
    /**
     * Unlike androidx, this extends the framework Notification.MediaStyle and takes a framework
     * MediaSession.Token.
     */
    public static class MediaStyle extends Notification.MediaStyle {
        public androidx.core.app.NotificationCompat.Builder mBuilder;
        public int[] mActionsToShowInCompact;
        public MediaSession.Token mToken;
        // used before Android 5 only
        public boolean mShowCancelButton;
        public PendingIntent mCancelButtonIntent;

        @Override
        public void setBuilder(Notification.Builder builder) {
            super.setBuilder(builder);
            if (mToken != null) setMediaSession(mToken);
            if (mActionsToShowInCompact != null) setShowActionsInCompactView(mActionsToShowInCompact);
        }
    }
}
