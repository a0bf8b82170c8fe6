// Plain stand-in for the ads SDK's view utilities.
package b.f.b.a.a.z.b;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class f1 {
    // whether the view's window may show over the lock screen
    public static boolean J(View v) {
        ViewGroup.LayoutParams p = v.getRootView().getLayoutParams();
        return p instanceof WindowManager.LayoutParams
                && (((WindowManager.LayoutParams) p).flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0;
    }

    public static DisplayMetrics c(WindowManager wm) {
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }
}
