package app.dual.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import d.i.p.u;

/**
 * AnimationStarter attaches this listener to addition animations.
 */
public final class RemoveAnimatorListener extends FadeMoveItemAnimator.EmptyAnimatorListener {
    public final FadeMoveItemAnimator owner;
    public final RecyclerView.ViewHolder holder;
    public final u animator;

    @Override
    public void a(View view) {
        view.setAlpha(1f);
    }

    @Override
    public void b(View view) {
        // The holder leaves addAnimations and dispatchAnimationsFinished() follows once isRunning() is false.
        this.animator.d(null);
        this.owner.dispatchAnimationFinished(this.holder);
        this.owner.addAnimations.remove(this.holder);
        FadeMoveItemAnimator.finishIfIdle(this.owner);
    }

    @Override
    public void c(View view) {
    }

    public RemoveAnimatorListener(
            FadeMoveItemAnimator animator,
            RecyclerView.ViewHolder holder,
            u animatorCompat) {
        super();
        this.owner = animator;
        this.holder = holder;
        this.animator = animatorCompat;
    }
}
