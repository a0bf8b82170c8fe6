// Plain stand-in for the ads SDK's ListenableFutureTask: when run, calls the callable and takes the outcome of its future.
package b.f.b.a.e.a;

public class mp1<O> extends cp1<O> implements Runnable {
    private final fo1<O> callable;

    public mp1(fo1<O> callable) {
        this.callable = callable;
    }

    @Override
    public void run() {
        try {
            a(callable.a());
        } catch (Throwable t) {
            completeExceptionally(t);
        }
    }
}
