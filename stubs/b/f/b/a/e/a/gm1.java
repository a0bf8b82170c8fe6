// Plain stand-in for the ads SDK's Splitter strategy: split where the matcher matches.
package b.f.b.a.e.a;

public class gm1 {
    public final vl1 a;

    public gm1(vl1 separator) {
        a = separator;
    }
}
