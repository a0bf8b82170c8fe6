/*
 * Sets up exit-time ads and rating state once, then decides on each exit request whether to show a
 * native-ad exit dialog. The constructor rewrites the global ad request configuration with the
 * configured maximum content rating, stores the native ad unit id, starts the cross-app list
 * download, configures the shared RateManager and records launch data. It then builds an
 * ExitDialog unless the config says the app was rated. showExitDialog later shows that dialog as a
 * bottom sheet or an alert, or calls the exit callback straight away.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.RemoteException;
import android.view.View;
import android.widget.CheckBox;

import android.preference.PreferenceManager;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import b.f.b.a.e.a.i;
import b.f.b.a.e.a.mo2;
import merged.AppHelpers;

import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.Date;
import java.util.List;

import media.musicskin.equalizer.musicplayer.R;

public class ExitDialogController {

    public static void preloadAds(Context ctx) {
        AppHelpers.preloadAds(ctx);
    }

    /**
     * Options gathered before the controller is built; rated suppresses the exit dialog entirely,
     * and useBottomLayout selects the bundled rate layout.
     */
    public static class ExitDialogConfig {

        public final AppCompatActivity activity;
        public String adUnitId;
        public boolean rated = false;
        public boolean enabled = true;
        public int theme = 0;
        public int appLayout = 0;
        public boolean useBottomLayout = false;
        /**
         * Applied to the global request configuration in the controller's constructor, replacing
         * the rating copied from the current configuration.
         */
        public String maxAdContentRating = "T";
        public boolean useNativeAd;
        public ExitListener callback;

        public ExitDialogConfig(AppCompatActivity activity, String adUnitId, ExitListener callback) {
            this.activity = activity;
            this.adUnitId = adUnitId;
            this.callback = callback;
        }
    }

    public final AppCompatActivity activity;
    public ExitDialog dialog;
    public final ExitListener callback;
    public final boolean hideExitDialog;
    public final boolean useDefaultLayout;

    public ExitDialogController(ExitDialogConfig data) {
        activity = data.activity;
        callback = data.callback;
        hideExitDialog = data.rated;
        useDefaultLayout = data.useBottomLayout;

        RequestConfiguration oldConfig = mo2.e().g;
        RequestConfiguration.Builder builder = new RequestConfiguration.Builder();
        int tagForChildDirectedTreatment = oldConfig.a;
        // Only -1, 0 and 1 are accepted when this tag is copied; any other value is logged and the
        // builder keeps the value it started with.
        if (tagForChildDirectedTreatment == -1 || tagForChildDirectedTreatment == 0 || tagForChildDirectedTreatment == 1) {
            builder.a = tagForChildDirectedTreatment;
        } else {
            AppHelpers.logError(new StringBuilder(68).append("Invalid value passed to setTagForChildDirectedTreatment: ").append(tagForChildDirectedTreatment).toString());
        }

        int tagForUnderAgeOfConsent = oldConfig.b;
        if (tagForUnderAgeOfConsent == -1 || tagForUnderAgeOfConsent == 0 || tagForUnderAgeOfConsent == 1) {
            builder.b = tagForUnderAgeOfConsent;
        } else {
            AppHelpers.logError(new StringBuilder(63).append("Invalid value passed to setTagForUnderAgeOfConsent: ").append(tagForUnderAgeOfConsent).toString());
        }
        builder.setMaxAdContentRating(oldConfig.c);
        List<String> currentDeviceIds = oldConfig.d_4;
        // The copied device id list replaces the builder's list; a null list leaves the builder's
        // list empty.
        builder.d_4.clear();
        if (currentDeviceIds != null) {
            builder.d_4.addAll(currentDeviceIds);
        }
        // Set after the copy so the config's rating takes effect over the one just copied from the
        // current configuration.
        builder.setMaxAdContentRating(data.maxAdContentRating);
        RequestConfiguration newConfig = new RequestConfiguration(builder.a, builder.b,
                builder.c, builder.d_4, null);
        mo2 mobileAds = mo2.e();
        // The stored configuration is swapped while holding mobileAds.b_4; when mobileAds.c is
        // non-null and either tag has changed, the new configuration is also passed to W5 wrapped
        // in i, and a RemoteException there is only logged.
        synchronized (mobileAds.b_4) {
            RequestConfiguration previousConfig = mobileAds.g;
            mobileAds.g = newConfig;
            if (mobileAds.c != null && (previousConfig.a != newConfig.a || previousConfig.b != newConfig.b)) {
                try {
                    mobileAds.c.W5(new i(newConfig));
                } catch (RemoteException e) {
                    AppHelpers.logError("Unable to set request configuration parcel.", e);
                }
            }
        }

        {

            // save ad native id for exit app bottom dialog
            data.activity.getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE).edit().putString("ad_native_id", data.adUnitId).apply();

            // Starts the download early, so a fresh list may already be cached when
            // CrossAppsDialog loads it.
            CrossAppsDialog.fetchCrossApps(activity);

            // Created lazily with double-checked locking; RateManager keeps only the application
            // context, so the shared instance does not hold on to this activity.
            if (RateManager.instance == null) {
                synchronized (RateManager.class) {
                    if (RateManager.instance == null) {
                        RateManager.instance = new RateManager(activity);
                    }
                }
            }
            RateManager manager = RateManager.instance;
            // These settings are reset on every controller construction and override the
            // constructor defaults; for example, maxPromptCount becomes 90 instead of 99.
            manager.launchCount = 0;
            manager.launchThreshold = 1;
            manager.maxPromptCount = 90;
            manager.rateShown = false;

            int rateLayout;
            if (useDefaultLayout) {
                rateLayout = R.layout.lib_core_dialog_rate_app;
            } else {
                rateLayout = data.appLayout;
            }
            // A layout of 0 means none was given, so dialogLayout keeps its earlier value, which
            // on first creation is the RateManager default.
            if (rateLayout != 0) {
                manager.dialogLayout = rateLayout;
            }

            manager.listener = callback;
            // The install date is written only while the stored value is still 0, so it records
            // the first run and is never moved later.
            if (manager.appContext.getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE).getLong("android_rate_install_date", 0) == 0) {
                SharedPreferences.Editor editor = manager.appContext.getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE).edit();
                editor.putLong("android_rate_install_date", new Date().getTime());
                editor.apply();
            }
            // Counts constructions, so a stored 4 becomes 5; this counter is separate from
            // launch_app_count, which BaseSplashActivity keeps in the same preferences file.
            int currentLaunchTimes = manager.appContext.getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE).getInt("android_rate_launch_times", 0) + 1;
            SharedPreferences.Editor editor = manager.appContext.getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE).edit();
            editor.putInt("android_rate_launch_times", currentLaunchTimes);
            editor.apply();
        }

        // When rated, dialog stays null and showExitDialog goes straight to the exit callback.
        if (hideExitDialog) return;

        dialog = new ExitDialog(activity, data.adUnitId, data.theme, () -> {
            if (callback != null) {
                callback.onExit();
            }
        }, data.enabled, data.useNativeAd, null);
    }

    /**
     * Returns true only when a dialog was shown; every other path calls an exit callback and
     * returns false. A stored never-show flag or a native ad that has not loaded yet both skip the
     * dialog.
     */
    public boolean showExitDialog() {
        boolean usingDialog = false;
        ExitDialog dialog = this.dialog;
        if (this.dialog != null && !hideExitDialog) {
            if (!PreferenceManager.getDefaultSharedPreferences(dialog.activity).getBoolean("never_show_exit_dialog", false) && dialog.nativeAd != null) {

                if (dialog.bottomLayout) {
                    // bottom layout
                    View root = dialog.activity.getLayoutInflater().inflate(R.layout.lib_core_dialog_exit_app_bottom, null);
                    BottomSheetDialog bottomDialog = new BottomSheetDialog(dialog.activity, 0);
                    bottomDialog.setContentView(root);
                    UnifiedNativeAdView adView = root.findViewById(R.id.ad_view);
                    dialog.populateNativeAdView(dialog.nativeAd, adView);
                    root.findViewById(R.id.btn_exit_app).setOnClickListener(v -> dialog.onExitAppClick(bottomDialog, v));
                    bottomDialog.show();

                } else {
                    // normal layout
                    AlertDialog.Builder builder = new AlertDialog.Builder(dialog.activity);
                    View root = View.inflate(dialog.activity, dialog.layoutId, null);
                    builder.P.mView = root;
                    builder.P.mViewLayoutResId = 0;
                    builder.P.mViewSpacingSpecified = false;
                    // Not cancelable, so back presses and outside taps do not dismiss it; only No
                    // dismisses it, and Yes goes to onYesClick.
                    builder.P.mCancelable = false;

                    UnifiedNativeAdView adView = root.findViewById(R.id.ad_view);
                    // The native ad is bound into the view before the dialog is created and shown.
                    dialog.populateNativeAdView(dialog.nativeAd, adView);

                    AlertDialog mExitAppDialog = builder.create();

                    root.findViewById(R.id.btn_no).setOnClickListener(new DismissClickListener(mExitAppDialog));
                    root.findViewById(R.id.btn_yes).setOnClickListener(v -> dialog.onYesClick(mExitAppDialog, v));

                    // The never-show checkbox is wired only when the option is enabled; otherwise
                    // it is hidden.
                    if (dialog.showNeverShowOption) {
                        CheckBox mNeverShowCheckBox = root.findViewById(R.id.cb_never_show);
                        mNeverShowCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> dialog.onNeverShowCheckedChanged(buttonView, isChecked));
                    } else {
                        root.findViewById(R.id.cb_never_show).setVisibility(View.GONE);
                    }
                    mExitAppDialog.show();
                }

            } else {
                dialog.callback.onExit();
                return false;
            }

            usingDialog = true;

        } else {
            if (callback != null) {
                callback.onExit();
            }
        }
        return usingDialog;
    }

}
