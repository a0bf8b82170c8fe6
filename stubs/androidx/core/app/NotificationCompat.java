// Stand-in for androidx.core.app.NotificationCompat, its Builder only: hands on to android.app.Notification.Builder.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class NotificationCompat {
    public static class Builder {
        public Context mContext;
        public CharSequence mContentTitle, mContentText;
        public PendingIntent mContentIntent;
        public Bitmap mLargeIcon;
        public boolean mShowWhen = true;
        // applied by build() when it is an android.app.Notification.Style
        public Object mStyle;
        public int mVisibility;
        // icon and flags
        public Notification mNotification = new Notification();
        final String channelId;
        final List<Notification.Action> actions = new ArrayList<>();

        public Builder(Context context, String channelId) {
            this.mContext = context;
            this.channelId = channelId;
        }

        public Builder addAction(int icon, CharSequence title, PendingIntent intent) {
            actions.add(new Notification.Action.Builder(Icon.createWithResource(mContext, icon), title, intent).build());
            return this;
        }

        public Notification build() {
            Notification.Builder builder = Build.VERSION.SDK_INT >= 26 && channelId != null
                    ? new Notification.Builder(mContext, channelId) : new Notification.Builder(mContext);
            builder.setContentTitle(mContentTitle).setContentText(mContentText).setContentIntent(mContentIntent).setLargeIcon(mLargeIcon)
                    .setShowWhen(mShowWhen).setWhen(mNotification.when).setVisibility(mVisibility).setSmallIcon(mNotification.icon);
            for (Notification.Action action : actions) {
                builder.addAction(action);
            }
            // A NotificationCompat style that is not a Notification.Style is dropped here, whereas
            // the library builds it into a framework style.
            if (mStyle instanceof Notification.Style) {
                builder.setStyle((Notification.Style) mStyle);
            }
            Notification notification = builder.build();
            notification.flags |= mNotification.flags;
            return notification;
        }

        public static CharSequence limitCharSequenceLength(CharSequence text) {
            if (text != null && text.length() > 5120) {
                return text.subSequence(0, 5120);
            }
            return text;
        }

        public void setFlag(int flag, boolean on) {
            if (on) {
                mNotification.flags |= flag;
            } else {
                mNotification.flags &= ~flag;
            }
        }

        public Builder setStyle(Object style) {
            mStyle = style;
            return this;
        }
    }
}
