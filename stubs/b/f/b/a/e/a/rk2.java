// Plain stand-in for the ads SDK's AdListener wrapper: tells the listener that loading failed.
package b.f.b.a.e.a;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public class rk2 {
    // ERROR_CODE_NO_FILL: there is no ad to give
    private static final int NO_FILL = 3;
    public final AdListener a;

    public rk2(AdListener listener) {
        a = listener;
    }

    public void a() {
        a.onAdFailedToLoad(NO_FILL);
        a.onAdFailedToLoad(new LoadAdError(NO_FILL));
    }
}
