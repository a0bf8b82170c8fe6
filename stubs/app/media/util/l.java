// Plain stand-in for the ads SDK's InterstitialAd: its load always fails, so it is never shown.
package app.media.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import b.f.b.a.e.a.rk2;

public class l {
    public String adUnitId;
    public c_2 listener;

    public l(Context context) {
    }

    // setAdUnitId
    public void d(String id) {
        adUnitId = id;
    }

    // setAdListener
    public void c(c_2 listener) {
        this.listener = listener;
    }

    // loadAd: the listener set by then hears later, on the main thread, that loading failed.
    public void b(e_2 request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) new rk2(listener).a();
        });
    }
}
