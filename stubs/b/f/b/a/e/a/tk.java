// Plain stand-in for the ads SDK's main-thread handler holder.
package b.f.b.a.e.a;

import android.os.Handler;
import android.os.Looper;

public class tk {
    public static final Handler b_4 = new Handler(Looper.getMainLooper());
}
