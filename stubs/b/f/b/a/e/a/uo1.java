// Plain stand-in for the ads SDK's listener that hands a done future's outcome to a to1 callback.
package b.f.b.a.e.a;

import app.support.CounterUtils;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class uo1<V> implements Runnable {
    private final Future<V> future;
    private final to1<? super V> callback;

    public uo1(Future<V> future, to1<? super V> callback) {
        this.future = future;
        this.callback = callback;
    }

    @Override
    public void run() {
        V result;
        try {
            result = CounterUtils.getUninterruptibly(future);
        } catch (ExecutionException e) {
            callback.b(e.getCause());
            return;
        } catch (RuntimeException | Error e) {
            callback.b(e);
            return;
        }
        callback.a(result);
    }
}
