// Plain stand-in for the ads SDK's Splitter.
package b.f.b.a.e.a;

public class dm1 {
    public final gm1 b_4;

    private dm1(gm1 strategy) {
        b_4 = strategy;
    }

    // on(separator)
    public static dm1 a(vl1 separator) {
        return new dm1(new gm1(separator));
    }
}
