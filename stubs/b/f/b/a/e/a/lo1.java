// Plain stand-in for the ads SDK's ExecutionError.
package b.f.b.a.e.a;

public class lo1 extends Error {
    public lo1(Error cause) {
        super(cause);
    }
}
