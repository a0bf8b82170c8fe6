// Plain stand-in for the ads SDK's TimeoutFuture task: run when the future is done or its time is up.
package b.f.b.a.e.a;

import java.util.concurrent.TimeoutException;

public class kp1<V> implements Runnable {
    private final ip1<V> future;

    public kp1(ip1<V> future) {
        this.future = future;
    }

    @Override
    public void run() {
        if (future.isDone()) return;
        if (future.a.isDone()) {
            future.a(future.a);
        } else {
            future.completeExceptionally(new TimeoutException("Timed out"));
            future.a.cancel(true);
        }
        if (future.j != null) future.j.cancel(false);
    }
}
