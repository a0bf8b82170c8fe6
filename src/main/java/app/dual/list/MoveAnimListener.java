/*
 * Handles one item's move animation for FadeMoveItemAnimator. When the animation starts, it zeroes
 * the translation only on the axes that moved. When it ends, it detaches itself, dispatches the
 * finish for the holder, removes the holder from moveAnimations and calls finishIfIdle.
 */
package app.dual.list;

import android.view.View;

import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class MoveAnimListener extends FadeMoveItemAnimator.EmptyAnimatorListener {
    public final FadeMoveItemAnimator adapter;
    public final RecyclerView.ViewHolder holder;
    /**
     * Offsets of the move in pixels; a zero value means that axis is left untouched at start.
     */
    public final int deltaX;
    public final int deltaY;
    public final ViewPropertyAnimatorCompat animator;

    @Override
    public void onAnimationStart(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        // Only an axis that moved is zeroed; with deltaX 0 and deltaY -40, only translationY is
        // set to 0 and any X translation stays.
        if (this.deltaX != 0) {
            view.setTranslationX(0f);
        }
        if (this.deltaY != 0) {
            view.setTranslationY(0f);
        }
    }

    @Override
    public void onAnimationEnd(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        // Cleared before dispatching, so a later animation on this view does not reach this
        // listener.
        animator.setListener(null);
        adapter.dispatchAnimationFinished(holder);
        // Removing the holder before finishIfIdle lets that check see this move as done.
        adapter.moveAnimations.remove(holder);
        FadeMoveItemAnimator.finishIfIdle(adapter);
    }

    @Override
    public void onAnimationCancel(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        if (this.adapter == null) {
            throw null;
        }
    }

    public MoveAnimListener(
            FadeMoveItemAnimator adapter,
            RecyclerView.ViewHolder holder,
            int deltaX,
            int deltaY,
            ViewPropertyAnimatorCompat animator
    ) {
        this.adapter = adapter;
        this.holder = holder;
        this.deltaX = deltaX;
        this.deltaY = deltaY;
        this.animator = animator;
    }
}
