/*
 * Resets the outgoing item view once its change animation ends, then reports the finish to
 * FadeMoveItemAnimator. onAnimationEnd clears the animator's listener and puts alpha back to 1 and
 * both translations back to 0. It then dispatches the finish for changeInfo.oldHolder, drops that
 * holder from changeAnimations and calls finishIfIdle.
 */
package app.dual.list;

import android.view.View;

import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class ChangeAnimListener extends FadeMoveItemAnimator.EmptyAnimatorListener {
    public final FadeMoveItemAnimator adapter;
    public final FadeMoveItemAnimator.ChangeInfo changeInfo;
    public final ViewPropertyAnimatorCompat animator;

    @Override
    public void onAnimationEnd(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        // Detaching the listener first keeps later animations on the same view from calling this
        // end handler again.
        animator.setListener(null);
        view.setAlpha(1f);
        view.setTranslationX(0f);
        view.setTranslationY(0f);
        this.adapter.dispatchAnimationFinished(changeInfo.oldHolder);
        RecyclerView.ViewHolder oldHolder = changeInfo.oldHolder;
        if (oldHolder == null) {
            // A null oldHolder throws NullPointerException here, after the dispatch above but
            // before changeAnimations is touched.
            Intrinsics.throwNpe();
            throw null;
        }
        this.adapter.changeAnimations.remove(oldHolder);
        FadeMoveItemAnimator.finishIfIdle(this.adapter);
    }

    @Override
    public void onAnimationCancel(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        // Cancel restores nothing; only onAnimationEnd resets the view and updates
        // changeAnimations.
        if (this.adapter == null) {
            throw null;
        }
    }

    public ChangeAnimListener(
            FadeMoveItemAnimator adapter,
            FadeMoveItemAnimator.ChangeInfo changeInfo,
            ViewPropertyAnimatorCompat animator
    ) {
        this.adapter = adapter;
        this.changeInfo = changeInfo;
        this.animator = animator;
    }
}
