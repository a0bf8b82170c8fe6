// Plain stand-in for the ads SDK's MobileAds manager: initialising completes with no mediation adapters.
package b.f.b.a.e.a;

import android.content.Context;

import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.List;

public class mo2 {
    private static mo2 instance;

    public final Object b_4 = new Object();
    // listeners waiting for initialisation, initialising, initialised
    public final List<OnInitializationCompleteListener> a_4 = new ArrayList<>();
    public boolean d_4;
    public boolean e;
    public cn2 c;
    public RequestConfiguration g = new RequestConfiguration(-1, -1, null, new ArrayList<>(), null);
    public no2 h;

    public static synchronized mo2 e() {
        if (instance == null) instance = new mo2();
        return instance;
    }

    // the initialisation status
    public no2 a() {
        synchronized (b_4) {
            if (h == null) h = new no2(this);
            return h;
        }
    }

    // the version of the ads service: there is none
    public String b() {
        return "";
    }

    // connects to the settings manager
    public void d(Context context) {
        if (c == null) c = new cn2();
    }

    // Told by the settings manager that initialisation is over; tells the waiting listeners.
    public class a implements Runnable {
        public a(no2 status) {
        }

        @Override
        public void run() {
            List<OnInitializationCompleteListener> listeners;
            synchronized (b_4) {
                d_4 = false;
                e = true;
                listeners = new ArrayList<>(a_4);
                a_4.clear();
            }
            for (OnInitializationCompleteListener listener : listeners) listener.onInitializationComplete(a());
        }
    }
}
