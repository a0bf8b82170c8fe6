// Stand-in for androidx.core.app.NotificationCompat.Builder: hands on to android.app.Notification.Builder.
package d.i.h;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class f_2 {
    // mContext
    public Context a;
    // content title and text
    public CharSequence d_4, e;
    // content intent
    public PendingIntent f;
    // large icon
    public Bitmap g;
    // show the time
    public boolean k = true;
    // style: applied by build() when it is an android.app.Notification.Style
    public Object n;
    // visibility
    public int s;
    // mNotification: icon and flags
    public Notification y = new Notification();
    final String channelId;
    final List<Notification.Action> actions = new ArrayList<>();

    public f_2(Context context, String channelId) {
        this.a = context;
        this.channelId = channelId;
    }

    // addAction
    public f_2 a(int icon, CharSequence title, PendingIntent intent) {
        actions.add(new Notification.Action.Builder(Icon.createWithResource(a, icon), title, intent).build());
        return this;
    }

    // build
    public Notification b() {
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26 && channelId != null
                ? new Notification.Builder(a, channelId) : new Notification.Builder(a);
        builder.setContentTitle(d_4).setContentText(e).setContentIntent(f).setLargeIcon(g)
                .setShowWhen(k).setWhen(y.when).setVisibility(s).setSmallIcon(y.icon);
        for (Notification.Action action : actions) {
            builder.addAction(action);
        }
        if (n instanceof Notification.Style) {
            builder.setStyle((Notification.Style) n);
        }
        Notification notification = builder.build();
        notification.flags |= y.flags;
        return notification;
    }

    // limitCharSequenceLength
    public static CharSequence d(CharSequence text) {
        if (text != null && text.length() > 5120) {
            return text.subSequence(0, 5120);
        }
        return text;
    }

    // setFlag
    public void e(int flag, boolean on) {
        if (on) {
            y.flags |= flag;
        } else {
            y.flags &= ~flag;
        }
    }

    // setStyle
    public f_2 f(Object style) {
        n = style;
        return this;
    }
}
