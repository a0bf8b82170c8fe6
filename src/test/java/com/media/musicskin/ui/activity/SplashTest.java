package com.media.musicskin.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import com.karumi.dexter.Dexter;
import device.DeviceStandIns;
import merged.AppHelpers;

import java.io.File;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The launcher splash: storage prompt, the wait or the splash ad, the hand-over to MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before public void media() {
        DeviceStandIns.install(app, new File("src/test/resources/music"));
    }

    private SplashScreenActivity launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
    }

    /** The user's answer to the storage prompt, as the framework hands it to the asking fragment. */
    private void answer(SplashScreenActivity splash, int result) {
        // The prompt must already be open: the splash's first started activity is the permission
        // request.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(splash).getNextStartedActivity().getAction());
        // Grants only on a granted answer, so later permission checks agree with the reply.
        if (result == PackageManager.PERMISSION_GRANTED) shadowOf(app).grantPermissions(AppHelpers.STORAGE);
        Dexter prompt = (Dexter) splash.getFragmentManager().findFragmentByTag(Dexter.TAG);
        // Delivers the answer to the Dexter fragment with its own request code, as the framework
        // would.
        prompt.onRequestPermissionsResult(Dexter.REQUEST_CODE, AppHelpers.STORAGE, new int[]{result, result});
    }

    private static Intent idleAndNext(SplashScreenActivity splash, int millis) {
        // Advances the main looper clock, so delayed hand-overs posted by the splash run within
        // that time.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test public void grantedAtThePromptHandsOverAfterTheWait() {
        SplashScreenActivity splash = launch();
        answer(splash, PackageManager.PERMISSION_GRANTED);
        // Together with the next line, this places the hand-over after 500 ms and within 1500 ms
        // of the answer.
        assertNull("the first launch waits", idleAndNext(splash, 500));
        assertEquals(MainActivity.class.getName(), idleAndNext(splash, 1000).getComponent().getClassName());
    }

    @Test public void refusedAsksForSettingsAndGoesOnWhenGrantedThere() {
        SplashScreenActivity splash = launch();
        answer(splash, PackageManager.PERMISSION_DENIED);
        // After a refusal, the splash does not hand over even after 3 s and shows a dialog
        // instead.
        assertNull(idleAndNext(splash, 3000));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue("asks to go to settings", dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent settings = idleAndNext(splash, 0);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        shadowOf(app).grantPermissions(AppHelpers.STORAGE);
        // The settings screen returns RESULT_CANCELED, so the splash must check the permission
        // again itself rather than trust the result code.
        shadowOf(splash).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(MainActivity.class.getName(), idleAndNext(splash, 1500).getComponent().getClassName());
    }

    @Test public void thirdLaunchGoesOnWhenTheSplashAdFails() {
        // A stored launch count of 3 makes this the third launch, which takes the splash ad path.
        app.getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE).edit().putInt("launch_app_count", 3).apply();
        shadowOf(app).grantPermissions(AppHelpers.STORAGE);
        SplashScreenActivity splash = launch();
        // well before the 10 s timeout: the stand-in's failure callback ends the ad
        Intent next = idleAndNext(splash, 100);
        // The ad was created and marked shown, yet the hand-over still came within 100 ms.
        assertTrue(splash.interstitialAd != null && splash.adShown);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
