// Plain stand-in for an ads SDK internal set up once at initialisation; b is the shared one.
package b.f.b.a.e.a;

import android.content.Context;

public class ra {
    public static ra b;

    // there is no ads service to set up
    public void a(Context context, String appId) {
    }
}
