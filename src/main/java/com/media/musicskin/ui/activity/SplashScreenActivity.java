/*
 * Drives the launcher through a small step counter. proceed sets step 1 and starts a native ad
 * request. Whichever comes first, the ad arriving or the request failing, sets step 3 and calls
 * checkLoadingStep, which starts the splash ad or delay; onAdFinished then opens MainActivity.
 */
package com.media.musicskin.ui.activity;

import android.content.Intent;
import android.os.RemoteException;

import app.ads.BaseSplashActivity;
import app.ui.callback.SplashScreenPageCallback;

import b.f.b.a.e.a.fo2;
import b.f.b.a.e.a.io2;
import b.f.b.a.e.a.jm2;
import b.f.b.a.e.a.l5;
import b.f.b.a.e.a.ql2;
import b.f.b.a.e.a.rk2;
import b.f.b.a.e.a.vl2;
import b.f.b.a.e.a.xa;
import b.f.b.a.e.a.zk2;

import media.musicskin.equalizer.musicplayer.R;

import merged.AppHelpers;

/**
 * Launcher. Once storage permission is granted it preloads ads (step 1); when that request has
 * ended (step 3) the splash ad or delay runs and MainActivity takes over.
 */
public class SplashScreenActivity extends BaseSplashActivity {

    /**
     * Only 0, 1 and 3 are set here, and nothing moves on until it reaches 3.
     */
    public int loadingStep = 0;

    // storage permission granted after asking
    public void handleCheckResult(int requestCode) {
        proceed();
    }

    // Storage is granted: the home screen's native ads are preloaded; the first one in, or the
    // request failing (SplashScreenPageCallback), moves on to step 3.
    public void proceed() {
        loadingStep = 1;
        try {
            jm2 loader = (jm2) new ql2(vl2.j.b_4, this, getString(R.string.native_admob_id), new xa()).b(this, false);
            loader.c8(new l5(ad -> {
                MainActivity.registerAdListener(ad);
                // Keeps a second ad or a later failure from running the splash flow twice.
                if (loadingStep < 3) {
                    loadingStep = 3;
                    checkLoadingStep();
                }
            }));
            loader.h7(new rk2(new SplashScreenPageCallback(this)));
            loader.m8().C2(zk2.a(this, new fo2(new io2())), 3);
        } catch (RemoteException e) {
            AppHelpers.logError("Failed to load ads.", e);
        }
    }

    public void checkLoadingStep() {
        if (loadingStep == 3) {
            runAdOrDelay();
        }
    }

    // back from the app's settings screen (request 1000): checks storage again as onCreate does
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the check passes at once, proceed runs here; otherwise handleCheckResult is the
        // callback.
        if (requestCode == 1000 && AppHelpers.checkOrRequestStoragePermissions(this, this::handleCheckResult)) {
            proceed();
        }
    }

    @Override
    public void onAdFinished() {
        startActivity(new Intent(this, MainActivity.class));
        // finish takes the splash off the back stack.
        finish();
    }
}
