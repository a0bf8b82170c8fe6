// Plain stand-in for the ads SDK's task that tells an initialisation listener the status.
package b.f.b.a.e.a;

import b.f.b.a.a.y.c_2;

public class oo2 implements Runnable {
    private final mo2 manager;
    private final c_2 listener;

    public oo2(mo2 manager, c_2 listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.a(manager.a());
    }
}
