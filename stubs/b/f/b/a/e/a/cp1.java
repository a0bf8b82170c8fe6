// Plain stand-in for the ads SDK's ListenableFuture, on java.util.concurrent.CompletableFuture.
package b.f.b.a.e.a;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

public class cp1<V> extends CompletableFuture<V> {
    // addListener: runs the listener on the executor once this is done
    public void b(Runnable listener, Executor executor) {
        whenCompleteAsync((v, t) -> listener.run(), executor);
    }

    // takes the outcome of another future when it is done
    void a(CompletableFuture<? extends V> from) {
        from.whenComplete((v, t) -> {
            if (t == null) complete(v); else completeExceptionally(t);
        });
    }
}
