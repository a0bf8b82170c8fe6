// Stand-in for androidx.core.view.ViewPropertyAnimatorCompat: hands on to View.animate().
package androidx.core.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import java.lang.ref.WeakReference;

public final class ViewPropertyAnimatorCompat {
    public final WeakReference<View> mView;

    ViewPropertyAnimatorCompat(View view) {
        mView = new WeakReference<>(view);
    }

    public ViewPropertyAnimatorCompat alpha(float value) {
        View view = mView.get();
        if (view != null) {
            view.animate().alpha(value);
        }
        return this;
    }

    public void cancel() {
        View view = mView.get();
        if (view != null) {
            view.animate().cancel();
        }
    }

    public ViewPropertyAnimatorCompat setDuration(long duration) {
        View view = mView.get();
        if (view != null) {
            view.animate().setDuration(duration);
        }
        return this;
    }

    public ViewPropertyAnimatorCompat setListener(ViewPropertyAnimatorListener listener) {
        View view = mView.get();
        if (view != null) {
            setListenerInternal(view, listener);
        }
        return this;
    }

    // setListener on the view's animator
    public void setListenerInternal(final View view, final ViewPropertyAnimatorListener listener) {
        if (listener == null) {
            view.animate().setListener(null);
            return;
        }
        view.animate().setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.onAnimationStart(view);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onAnimationEnd(view);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                listener.onAnimationCancel(view);
            }
        });
    }

    public void start() {
        View view = mView.get();
        if (view != null) {
            view.animate().start();
        }
    }

    public ViewPropertyAnimatorCompat translationX(float value) {
        View view = mView.get();
        if (view != null) {
            view.animate().translationX(value);
        }
        return this;
    }

    public ViewPropertyAnimatorCompat translationY(float value) {
        View view = mView.get();
        if (view != null) {
            view.animate().translationY(value);
        }
        return this;
    }
}
