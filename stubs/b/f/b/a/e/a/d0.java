// Plain stand-in for the ads SDK's feature flags: each flag has its default value, as no flags are fetched.
package b.f.b.a.e.a;

import android.content.Context;
import android.view.WindowManager;

public class d0<T> {
    // initialisation available
    public static final d0<Boolean> M2 = new d0<>(true);
    // native template type signal
    public static final d0<Boolean> A3 = new d0<>(false);
    // limit on SDK versions, and its lift
    public static final d0<Boolean> A1 = new d0<>(false);
    public static final d0<Boolean> B1 = new d0<>(false);
    // look for a ScrollView ancestor rather than an AdapterView
    public static final d0<Boolean> j4 = new d0<>(true);
    // package exclusion: decided by n4 alone, its value, the excluded package list
    public static final d0<Boolean> k4 = new d0<>(false);
    public static final d0<Boolean> n4 = new d0<>(false);
    public static final d0<String> l4 = new d0<>("");
    // flags of overlay windows
    public static final d0<Integer> m4 = new d0<>(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

    public final T value;

    public d0(T value) {
        this.value = value;
    }

    // loads the flags: there is nothing to load
    public static void a(Context context) {
    }
}
