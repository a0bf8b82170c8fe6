/*
 * Resets the incoming item view once its change animation ends, then reports the finish to
 * FadeMoveItemAnimator. It follows the same steps as the old-holder listener, but for
 * changeInfo.newHolder. It resets the view passed to the constructor, not the view the callback
 * receives. onAnimationEnd clears the listener, restores alpha and translation, dispatches the
 * finish, removes newHolder from changeAnimations and calls finishIfIdle.
 */
package app.dual.list;

import android.view.View;

import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class ChangeViewAnimListener extends FadeMoveItemAnimator.EmptyAnimatorListener {
    public final FadeMoveItemAnimator adapter;
    public final FadeMoveItemAnimator.ChangeInfo changeInfo;
    public final ViewPropertyAnimatorCompat animator;
    /**
     * This stored view, not the callback's parameter, is the one whose alpha and translation are
     * reset.
     */
    public final View view;

    @Override
    public void onAnimationEnd(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        animator.setListener(null);
        this.view.setAlpha(1f);
        this.view.setTranslationX(0f);
        this.view.setTranslationY(0f);
        this.adapter.dispatchAnimationFinished(changeInfo.newHolder);
        RecyclerView.ViewHolder newHolder = changeInfo.newHolder;
        if (newHolder == null) {
            // A null newHolder throws here, after dispatchAnimationFinished has already been
            // called with it.
            Intrinsics.throwNpe();
            throw null;
        }
        this.adapter.changeAnimations.remove(newHolder);
        FadeMoveItemAnimator.finishIfIdle(this.adapter);
    }

    @Override
    public void onAnimationCancel(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        // Cancel leaves the view and changeAnimations as they are; the cleanup happens only in
        // onAnimationEnd.
        if (this.adapter == null) {
            throw null;
        }
    }

    public ChangeViewAnimListener(
            FadeMoveItemAnimator adapter,
            FadeMoveItemAnimator.ChangeInfo changeInfo,
            ViewPropertyAnimatorCompat animator,
            View view
    ) {
        this.adapter = adapter;
        this.changeInfo = changeInfo;
        this.animator = animator;
        this.view = view;
    }
}
