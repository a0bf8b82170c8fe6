// Plain stand-in for the ads SDK's CharMatcher matching one char.
package b.f.b.a.e.a;

public class vl1 {
    private final char c;

    public vl1(char c) {
        this.c = c;
    }

    public boolean a(char ch) {
        return ch == c;
    }
}
