// Stand-in for androidx.core.view.ViewCompat: hands on to View.
package d.i.p;

import android.view.View;

public class p {
    // animate
    public static u a(View view) {
        return new u(view);
    }

    // postOnAnimationDelayed
    public static void M(View view, Runnable action, long delayMillis) {
        view.postOnAnimationDelayed(action, delayMillis);
    }

    // getLayoutDirection
    public static int q(View view) {
        return view.getLayoutDirection();
    }

    // getPaddingEnd
    public static int u(View view) {
        return view.getPaddingEnd();
    }
}
