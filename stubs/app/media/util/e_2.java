// Plain stand-in for the ads SDK's AdRequest and its builder a; no request is ever sent.
package app.media.util;

public class e_2 {
    public e_2(a builder) {
    }

    public static class a {
    }
}
