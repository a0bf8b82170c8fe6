// Plain stand-in for the ads SDK's LoadAdError: a carries the error code.
package app.media.util;

public class m {
    public final int a;

    public m(int code) {
        a = code;
    }
}
