// Plain stand-in for the ads SDK's banner AdView: an empty FrameLayout whose load always fails.
package app.media.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import b.f.b.a.e.a.rk2;

public class h extends FrameLayout {
    public f_2 adSize;
    public String adUnitId;
    public c_2 listener;

    public h(Context context) {
        super(context);
    }

    public void setAdSize(f_2 size) {
        adSize = size;
    }

    public void setAdUnitId(String id) {
        adUnitId = id;
    }

    public void setAdListener(c_2 listener) {
        this.listener = listener;
    }

    // loadAd: there are no ad services, so the listener hears later, on the main thread, that loading failed.
    public void a(e_2 request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) new rk2(listener).a();
        });
    }
}
