// Stand-in for androidx.core.view.ViewPropertyAnimatorCompat: hands on to View.animate().
package d.i.p;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import java.lang.ref.WeakReference;

public final class u {
    // mView
    public final WeakReference<View> a;

    u(View view) {
        a = new WeakReference<>(view);
    }

    // alpha
    public u a(float value) {
        View view = a.get();
        if (view != null) {
            view.animate().alpha(value);
        }
        return this;
    }

    // cancel
    public void b() {
        View view = a.get();
        if (view != null) {
            view.animate().cancel();
        }
    }

    // setDuration
    public u c(long duration) {
        View view = a.get();
        if (view != null) {
            view.animate().setDuration(duration);
        }
        return this;
    }

    // setListener
    public u d(v listener) {
        View view = a.get();
        if (view != null) {
            e(view, listener);
        }
        return this;
    }

    // setListener on the view's animator
    public void e(final View view, final v listener) {
        if (listener == null) {
            view.animate().setListener(null);
            return;
        }
        view.animate().setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.a(view);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.b(view);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                listener.c(view);
            }
        });
    }

    // start
    public void g() {
        View view = a.get();
        if (view != null) {
            view.animate().start();
        }
    }

    // translationX
    public u h(float value) {
        View view = a.get();
        if (view != null) {
            view.animate().translationX(value);
        }
        return this;
    }

    // translationY
    public u i(float value) {
        View view = a.get();
        if (view != null) {
            view.animate().translationY(value);
        }
        return this;
    }
}
