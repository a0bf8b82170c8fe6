// Stand-in for androidx.core R.dimen: the notification large-icon sizes, taken from the framework's.
package d.i;

public final class b_2 {
    public static final int compat_notification_large_icon_max_height = android.R.dimen.notification_large_icon_height;
    public static final int compat_notification_large_icon_max_width = android.R.dimen.notification_large_icon_width;
}
