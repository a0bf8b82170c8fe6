// Plain stand-in for the ads SDK's AdLoader.Builder internals: builds the loader jm2.
package b.f.b.a.e.a;

import android.content.Context;

public class ql2 {
    public ql2(kl2 client, Context context, String adUnitId, xa adapterCreator) {
    }

    public Object b(Context context, boolean unused) {
        return new jm2();
    }
}
