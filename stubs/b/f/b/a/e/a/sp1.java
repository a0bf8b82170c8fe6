// Plain stand-in for the ads SDK's UncheckedExecutionException.
package b.f.b.a.e.a;

public class sp1 extends RuntimeException {
    public sp1(Throwable cause) {
        super(cause);
    }
}
