/*
 * One instance serves each add animation and holds its FadeMoveItemAnimator, holder and view
 * animator. When the animation ends, the listener detaches, reports the holder, removes it from
 * addAnimations and lets finishIfIdle close the batch. A cancel does nothing here.
 */
package app.dual.list;

import android.view.View;

import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * AnimationStarter attaches this listener to addition animations.
 */
public final class FadeInAnimatorListener extends FadeMoveItemAnimator.EmptyAnimatorListener {
    public final FadeMoveItemAnimator owner;
    public final RecyclerView.ViewHolder holder;
    public final ViewPropertyAnimatorCompat animator;

    @Override
    public void onAnimationStart(View view) {
        view.setAlpha(1f);
    }

    @Override
    public void onAnimationEnd(View view) {
        // The holder leaves addAnimations and dispatchAnimationsFinished() follows once isRunning() is false.
        this.animator.setListener(null);
        this.owner.dispatchAnimationFinished(this.holder);
        this.owner.addAnimations.remove(this.holder);
        FadeMoveItemAnimator.finishIfIdle(this.owner);
    }

    @Override
    public void onAnimationCancel(View view) {
    }

    public FadeInAnimatorListener(
            FadeMoveItemAnimator animator,
            RecyclerView.ViewHolder holder,
            ViewPropertyAnimatorCompat animatorCompat) {
        super();
        this.owner = animator;
        this.holder = holder;
        this.animator = animatorCompat;
    }
}
