// Plain stand-in for the ads SDK's already finished futures: xo1 succeeded, xo1.a failed; c holds null.
package b.f.b.a.e.a;

public class xo1<V> extends cp1<V> {
    public static final xo1<Object> c = new xo1<>(null);

    public xo1(V value) {
        complete(value);
    }

    public static class a<V> extends cp1<V> {
        public a(Throwable t) {
            completeExceptionally(t);
        }
    }
}
