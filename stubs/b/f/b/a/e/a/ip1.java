// Plain stand-in for the ads SDK's TimeoutFuture: takes the outcome of a, or fails when j, its timer, runs out first.
package b.f.b.a.e.a;

import java.util.concurrent.ScheduledFuture;

public class ip1<V> extends cp1<V> {
    public final cp1<V> a;
    public ScheduledFuture<?> j;

    public ip1(cp1<V> delegate) {
        a = delegate;
    }
}
