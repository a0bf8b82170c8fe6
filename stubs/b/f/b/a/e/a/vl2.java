// Plain stand-in for the ads SDK's client singleton: j.b_4 the AdLoader client, j.a the units, j.f the flags.
package b.f.b.a.e.a;

import android.content.Context;

public class vl2 {
    public static final vl2 j = new vl2();

    public final kl2 b_4 = new kl2();
    public final Units a = new Units();
    public final Flags f = new Flags();

    public static class Units {
        // pixels to dips
        public int g(Context context, int pixels) {
            return Math.round(pixels / context.getResources().getDisplayMetrics().density);
        }
    }

    public static class Flags {
        public <T> T a(d0<T> flag) {
            return flag.value;
        }
    }
}
