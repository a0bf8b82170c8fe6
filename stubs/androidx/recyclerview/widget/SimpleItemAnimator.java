// Stand-in for androidx.recyclerview.widget.SimpleItemAnimator: the animation hooks a list item animator fills in.
package androidx.recyclerview.widget;

import java.util.List;

public abstract class SimpleItemAnimator {
    /** Add, remove, move and change durations in ms. */
    public long mAddDuration = 120;
    public long mRemoveDuration = 120;
    public long mMoveDuration = 250;
    public long mChangeDuration = 250;

    /** a change gets a fresh holder unless the subclass can animate the same one */
    public boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder holder, List<? extends Object> payloads) {
        return false;
    }

    // The stand-in RecyclerView keeps no holder waiting on its animator, so the finish reports
    // have no one to tell.
    public final void dispatchAnimationFinished(RecyclerView.ViewHolder holder) {
    }

    public final void dispatchAnimationsFinished() {
    }

    public abstract void endAnimation(RecyclerView.ViewHolder holder);

    public abstract void endAnimations();

    public abstract boolean isRunning();

    public abstract void runPendingAnimations();

    public abstract boolean animateAdd(RecyclerView.ViewHolder holder);

    public abstract boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromX, int fromY, int toX, int toY);

    public abstract boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY);

    public abstract boolean animateRemove(RecyclerView.ViewHolder holder);
}
