// Plain stand-in for the ads SDK's FutureCallback.
package b.f.b.a.e.a;

public interface to1<V> {
    void a(V result);

    void b(Throwable t);
}
