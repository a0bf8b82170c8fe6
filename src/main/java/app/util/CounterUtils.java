/*
 * Handles the positive button of a dialog: it closes the dialog, then opens the system details
 * screen for this app under the caller's request code.
 */
package app.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class CounterUtils {
    /**
     * Positive button of the "permissions needed" dialog: opens this app's settings screen so
     * the user can grant them there.
     */
    public static void launchAppSettings(Activity activity, int requestCode, DialogInterface dialog, int which) {
        dialog.cancel();
        // The package URI opens this app's own page, not a list.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, requestCode);
    }
}
