// Stand-in for androidx.media.app.NotificationCompat.MediaStyle: an android.app.Notification.MediaStyle that
// takes its session token and compact actions from its fields when the builder picks it up.
package d.r.k;

import android.app.Notification;
import android.app.PendingIntent;
import android.media.session.MediaSession;

public class a extends Notification.MediaStyle {
    // mBuilder
    public d.i.h.f_2 a;
    // mActionsToShowInCompact
    public int[] b;
    // mToken
    public MediaSession.Token c;
    // mShowCancelButton and mCancelButtonIntent (used before Android 5 only)
    public boolean d_4;
    public PendingIntent e;

    @Override
    public void setBuilder(Notification.Builder builder) {
        super.setBuilder(builder);
        if (c != null) setMediaSession(c);
        if (b != null) setShowActionsInCompactView(b);
    }
}
