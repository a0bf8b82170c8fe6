/*
 * One instance is made per remove animation, with its FadeMoveItemAnimator, holder and view
 * animator. The end callback clears the listener, restores alpha, reports the holder and drops it
 * from removeAnimations. It then calls finishIfIdle, so the batch-finished dispatch follows once
 * nothing else is running.
 */
package app.dual.list;

import android.view.View;

import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

/**
 * Ends a remove (fade-out) animation. Alpha is restored to 1 before the holder is reported finished, so a
 * reused view is fully visible.
 */
public final class FadeOutAnimatorListener extends FadeMoveItemAnimator.EmptyAnimatorListener {
    public final FadeMoveItemAnimator adapter;
    public final RecyclerView.ViewHolder holder;
    public final ViewPropertyAnimatorCompat animator;

    @Override
    public void onAnimationEnd(View view) {
        // Throws at once on a null view, before any bookkeeping changes.
        Intrinsics.checkNotNullParameter(view, "view");
        animator.setListener(null);
        view.setAlpha(1f);
        adapter.dispatchAnimationFinished(holder);
        adapter.removeAnimations.remove(holder);
        FadeMoveItemAnimator.finishIfIdle(adapter);
    }

    @Override
    public void onAnimationCancel(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        if (this.adapter == null) {
            throw null;
        }
    }

    public FadeOutAnimatorListener(
            FadeMoveItemAnimator adapter,
            RecyclerView.ViewHolder holder,
            ViewPropertyAnimatorCompat animator
    ) {
        this.adapter = adapter;
        this.holder = holder;
        this.animator = animator;
    }
}
