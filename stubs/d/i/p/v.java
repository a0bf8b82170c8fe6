// Stand-in for androidx.core.view.ViewPropertyAnimatorListener.
package d.i.p;

import android.view.View;

public interface v {
    // onAnimationStart
    void a(View view);

    // onAnimationEnd
    void b(View view);

    // onAnimationCancel
    void c(View view);
}
