// Plain stand-in for the ads SDK's AdListener wrapper: tells the listener that loading failed.
package b.f.b.a.e.a;

import app.media.util.c_2;
import app.media.util.m;

public class rk2 {
    // ERROR_CODE_NO_FILL: there is no ad to give
    private static final int NO_FILL = 3;
    public final c_2 a;

    public rk2(c_2 listener) {
        a = listener;
    }

    public void a() {
        a.r(NO_FILL);
        a.t(new m(NO_FILL));
    }
}
