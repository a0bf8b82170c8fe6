// Plain stand-in for the ads SDK's InterstitialAd: its load always fails, so it is never shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import b.f.b.a.e.a.rk2;

public class InterstitialAd {
    public String adUnitId;
    public AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String id) {
        adUnitId = id;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    // loadAd: the listener set by then hears later, on the main thread, that loading failed.
    public void loadAd(AdRequest request) {
        // No unit ID check here; the SDK throws IllegalStateException when it is unset.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) new rk2(listener).a();
        });
    }
}
