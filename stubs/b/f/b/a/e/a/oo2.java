// Plain stand-in for the ads SDK's task that tells an initialisation listener the status.
package b.f.b.a.e.a;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class oo2 implements Runnable {
    private final mo2 manager;
    private final OnInitializationCompleteListener listener;

    public oo2(mo2 manager, OnInitializationCompleteListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onInitializationComplete(manager.a());
    }
}
