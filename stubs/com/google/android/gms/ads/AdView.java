// Plain stand-in for the ads SDK's banner AdView: an empty FrameLayout whose load always fails.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import b.f.b.a.e.a.rk2;

public class AdView extends FrameLayout {
    public AdSize adSize;
    public String adUnitId;
    public AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize size) {
        adSize = size;
    }

    public void setAdUnitId(String id) {
        adUnitId = id;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    // loadAd: there are no ad services, so the listener hears later, on the main thread, that loading failed.
    public void loadAd(AdRequest request) {
        // No ad size or unit ID check here; the SDK throws IllegalStateException when either is
        // unset.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) new rk2(listener).a();
        });
    }
}
