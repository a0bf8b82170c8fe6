// Plain stand-in for the ads SDK's list future: the results of all futures in order, once all are done.
package b.f.b.a.e.a;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

public class wo1<V> extends cp1<List<V>> {
    // allMustSucceed: one failure fails the list; otherwise a failed future gives null
    public wo1(boolean allMustSucceed, pm1<? extends cp1<? extends V>> futures, Executor executor) {
        CompletableFuture.allOf(futures.toArray(new CompletableFuture<?>[0])).whenCompleteAsync((unused, failure) -> {
            if (failure != null && allMustSucceed) {
                completeExceptionally(failure.getCause() != null ? failure.getCause() : failure);
                return;
            }
            List<V> results = new ArrayList<>();
            for (cp1<? extends V> f : futures) results.add(f.isCompletedExceptionally() ? null : f.join());
            complete(results);
        }, executor != null ? executor : mo1.INSTANCE);
    }
}
