/*
 * The constructor fixes the dialog options and starts an ad request whose callback stores the ad
 * in nativeAd. The shown dialog routes its buttons to onExitAppClick or onYesClick, and both
 * dismiss the dialog before calling the ExitListener. Its checkbox goes to
 * onNeverShowCheckedChanged, which saves the choice in the default shared preferences.
 */
package app.ads;

import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.util2.AdUtils;

import b.f.b.a.e.a.fo2;
import b.f.b.a.e.a.io2;
import b.f.b.a.e.a.jm2;
import b.f.b.a.e.a.l5;
import b.f.b.a.e.a.ql2;
import b.f.b.a.e.a.vl2;
import b.f.b.a.e.a.xa;
import b.f.b.a.e.a.zk2;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import media.musicskin.equalizer.musicplayer.R;

import merged.AppHelpers;

/**
 * The exit dialog's state: it loads its own native ad, and ExitDialogController shows it (bottom
 * sheet or centered dialog) only once that ad has arrived.
 */
public class ExitDialog {
    public final AppCompatActivity activity;
    public final ExitListener callback;
    public final int layoutId;
    public final boolean showNeverShowOption;
    public final boolean bottomLayout;
    public UnifiedNativeAd nativeAd;

    // theme is not used: the dialog takes the activity's
    public ExitDialog(AppCompatActivity activity, String adUnitId, int theme, ExitListener callback, boolean showNeverShowOption, boolean bottomLayout, Object unused) {
        this.activity = activity;
        this.callback = callback;
        // The layout is fixed here, and no constructor argument changes it.
        this.layoutId = R.layout.lib_core_dialog_exit_app;
        this.showNeverShowOption = showNeverShowOption;
        this.bottomLayout = bottomLayout;
        try {
            jm2 loader = (jm2) new ql2(vl2.j.b_4, activity, adUnitId, new xa()).b(activity, false);
            // nativeAd stays null until this callback delivers an ad.
            loader.c8(new l5(ad -> nativeAd = ad));
            loader.m8().C2(zk2.a(activity, new fo2(new io2())), 1);
        } catch (RemoteException e) {
            // A failed request is only logged. The constructor still completes, and the request is
            // not tried again.
            AppHelpers.logError("Failed to load the exit ad.", e);
        }
    }

    public void populateNativeAdView(UnifiedNativeAd ad, UnifiedNativeAdView adView) {
        AdUtils.populateNativeAdView(ad, adView, false);
    }

    /**
     * Handles the bottom-sheet variant, while onYesClick does the same for the AlertDialog
     * variant. Both close the dialog before the listener runs.
     */
    public void onExitAppClick(BottomSheetDialog dialog, View view) {
        dialog.dismiss();
        callback.onExit();
    }

    public void onYesClick(AlertDialog dialog, View view) {
        dialog.dismiss();
        callback.onExit();
    }

    // ExitDialogController reads the same flag before showing the dialog.
    public void onNeverShowCheckedChanged(CompoundButton button, boolean checked) {
        // apply() writes the flag in the background. Unchecking stores false rather than removing
        // the key.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("never_show_exit_dialog", checked).apply();
    }
}
