// Stand-in for an R8-merged holder of static helpers (d.x.x in the built app; no single real class):
// permission checks and requests (over Dexter), the rate dialog's preference, the store page, logging
// (tag "x", as before) and argument checks, and the interstitial-ad hooks (ads never show here:
// addActions only counts, onAdDialogShown and preloadAds do nothing).
package merged;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import app.ads.InterstitialAd;
import app.permission.PermissionErrorToastListener;
import app.permission.PermissionGrantedCallback;
import app.permission.PermissionsListener;

import com.karumi.dexter.Dexter;

public class AppHelpers {
    public static final String[] STORAGE = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    public static final int STORAGE_REQUEST = 1;
    private static final String TAG = "x";

    public static InterstitialAd interstitialAd;
    public static int actions;

    // true when every permission is granted
    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    // true when already granted; else asks the user, and the callback gets requestCode once all are granted
    public static boolean checkOrRequestPermissions(int requestCode, Activity activity, PermissionGrantedCallback callback,
                                                    boolean finishOnRefusal, String... permissions) {
        if (hasPermissions(activity, permissions)) {
            return true;
        }
        Dexter.check(activity, permissions, new PermissionsListener(callback, requestCode, activity, finishOnRefusal),
                new PermissionErrorToastListener(activity));
        return false;
    }

    // the storage permissions the app needs to start
    public static boolean checkOrRequestStoragePermissions(Activity activity, PermissionGrantedCallback callback) {
        return checkOrRequestPermissions(STORAGE_REQUEST, activity, callback, true, STORAGE);
    }

    // opens the store page of a package
    public static void openStorePage(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    // whether the rate dialog may be shown again
    public static void setAgreeShowDialog(Context context, boolean agree) {
        context.getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE).edit()
                .putBoolean("android_rate_is_agree_show_dialog", agree).apply();
    }

    public static void checkNotNull(Object value, String name) {
        if (value == null) throw new NullPointerException("null " + name);
    }

    public static void logError(String message, Throwable error) {
        Log.e(TAG, message, error);
    }

    public static void logWarning(String message, Throwable error) {
        Log.w(TAG, message, error);
    }

    public static void logError(String message) {
        Log.e(TAG, message);
    }

    public static void addActions(int count) {
        actions += count;
    }

    public static void onAdDialogShown() {
    }

    public static void preloadAds(Context context) {
    }
}
