// Stand-in for androidx.core's R.dimen: the notification large-icon sizes, taken from the framework's.
package androidx.core;

public final class R {
    public static final class dimen {
        public static final int compat_notification_large_icon_max_height = android.R.dimen.notification_large_icon_height;
        public static final int compat_notification_large_icon_max_width = android.R.dimen.notification_large_icon_width;
    }
}
