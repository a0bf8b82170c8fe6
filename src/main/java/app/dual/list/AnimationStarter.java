/*
 * Starts one batch that FadeMoveItemAnimator.runPendingAnimations() built from its pending
 * additions, changes or moves, either run at once or posted after a delay. run() picks a branch by
 * type, starts one property animation per entry, then empties the batch and drops it from the
 * owner's matching batch list. Each start puts the holder in the owner's running list for its kind
 * before calling start(), so the owner's isRunning() sees either the batch or the running entry.
 */
package app.dual.list;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.dual.list.FadeMoveItemAnimator.ChangeInfo;
import app.dual.list.FadeMoveItemAnimator.MoveInfo;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Starts one batch of pending animations: 0 = additions, 1 = changes, 2 = moves.
 */
public final class AnimationStarter implements Runnable {
    /**
     * type picks the branch, and items must be an ArrayList of the matching element: ViewHolder for 0,
     * ChangeInfo for 1, MoveInfo for 2.
     */
    public final int type;
    public final Object animator;
    public final Object items;

    @Override
    public final void run() {
        if (type != 0) {
            if (type != 1) {
                if (type != 2) {
                    // Any type other than 0, 1 or 2 ends here, because throwing null throws a
                    // NullPointerException.
                    throw null;
                } else {
                    Iterator moveIterator = ((ArrayList) this.items).iterator();

                    // After every entry has started, the batch is cleared and taken off the
                    // owner's list. From then on isRunning() counts the holders through the
                    // running-animation lists.
                    while (moveIterator.hasNext()) {
                        final MoveInfo item = (MoveInfo) moveIterator.next();
                        animateMoveImpl(item);
                    }

                    ((ArrayList) this.items).clear();
                    ((FadeMoveItemAnimator) this.animator).movesBatches.remove((ArrayList) this.items);
                }
            } else {
                // Each ChangeInfo can start up to two animations, one for each holder that is not
                // null.
                Iterator changeIterator = ((ArrayList) this.items).iterator();

                while (changeIterator.hasNext()) {
                    ChangeInfo change = (ChangeInfo) changeIterator.next();
                    animateChangeImpl(change);
                }

                ((ArrayList) this.items).clear();
                ((FadeMoveItemAnimator) this.animator).changesBatches.remove((ArrayList) this.items);
            }
        } else {
            // Holders arrive here at alpha 0, which animateAdd() set.
            Iterator addIterator = ((ArrayList) this.items).iterator();

            while (addIterator.hasNext()) {
                final RecyclerView.ViewHolder item = (RecyclerView.ViewHolder) addIterator.next();
                animateAddImpl(item);
            }

            ((ArrayList) this.items).clear();
            ((FadeMoveItemAnimator) this.animator).additionsBatches.remove((ArrayList) this.items);
        }
    }

    private void animateAddImpl(RecyclerView.ViewHolder holder) {
        FadeMoveItemAnimator owner = (FadeMoveItemAnimator) animator;
        ViewPropertyAnimatorCompat animate = ViewCompat.animate(holder.itemView);
        // The holder is listed before the start so isRunning() stays true until the listener removes it.
        owner.addAnimations.add(holder);
        // Fades from the alpha 0 that animateAdd() set up to full opacity over mAddDuration.
        animate.alpha(1f);
        animate.setDuration(owner.mAddDuration);
        FadeInAnimatorListener listener = new FadeInAnimatorListener(owner, holder, animate);
        // mView is read through get(), so the listener is attached only while the view is still
        // referenced; the animation starts either way.
        View view = animate.mView.get();
        if (view != null) {
            animate.setListenerInternal(view, listener);
        }
        animate.start();
    }

    private void animateMoveImpl(MoveInfo change) {
        FadeMoveItemAnimator owner = (FadeMoveItemAnimator) animator;
        RecyclerView.ViewHolder holder = change.holder;
        int fromX = change.fromX;
        int fromY = change.fromY;
        int toX = change.toX;
        int toY = change.toY;
        View view = holder.itemView;
        // The delta comes from the stored coordinates, matching the offset animateMove() applied to the
        // view.
        int deltaX = toX - fromX;
        int deltaY = toY - fromY;
        // Only an axis that moved gets a target. Example: fromX 100 and toX 160 give deltaX 60;
        // animateMove() left translationX at -60, and this animates it back to 0, so the view
        // slides right into place.
        if (deltaX != 0) {
            ViewCompat.animate(view).translationX(0f);
        }
        if (deltaY != 0) {
            ViewCompat.animate(view).translationY(0f);
        }
        ViewPropertyAnimatorCompat animate = ViewCompat.animate(view);

        // Added before start() so that isRunning() stays true while the move runs.
        owner.moveAnimations.add(holder);
        animate.setDuration(owner.mMoveDuration);
        // The listener is given both deltas and the animator along with the owner and holder.
        MoveAnimListener listener = new MoveAnimListener(owner, holder, deltaX, deltaY, animate);
        View animatedView = animate.mView.get();
        if (animatedView != null) {
            animate.setListenerInternal(animatedView, listener);
        }
        animate.start();
    }

    private void animateChangeImpl(ChangeInfo change) {
        FadeMoveItemAnimator owner = (FadeMoveItemAnimator) animator;
        ViewPropertyAnimatorCompat oldViewAnim;
        View newView;
        RecyclerView.ViewHolder oldHolder = change.oldHolder;
        // Either holder can be null once clearChangeInfo() has cleared it, and that half of the
        // change is then skipped.
        View oldView = oldHolder != null ? oldHolder.itemView : null;
        newView = change.newHolder != null ? change.newHolder.itemView : null;
        if (oldView != null) {
            oldViewAnim = ViewCompat.animate(oldView);
            oldViewAnim.setDuration(owner.mChangeDuration);
            owner.changeAnimations.add(change.oldHolder);
            // The old view slides the full distance and fades out. Example: fromX 0 and toX 40
            // take it to translationX 40 while its alpha goes to 0.
            oldViewAnim.translationX(change.toX - change.fromX);
            oldViewAnim.translationY(change.toY - change.fromY);
            oldViewAnim.alpha(0f);
            ChangeAnimListener oldListener = new ChangeAnimListener(owner, change, oldViewAnim);
            View animatedView = oldViewAnim.mView.get();
            if (animatedView != null) {
                oldViewAnim.setListenerInternal(animatedView, oldListener);
            }
            oldViewAnim.start();
        }
        if (newView != null) {
            // The same variable now holds the new view's animator. animateChange() left this view
            // at minus the delta with alpha 0, so it slides back to 0 and fades in.
            oldViewAnim = ViewCompat.animate(newView);
            owner.changeAnimations.add(change.newHolder);
            oldViewAnim.translationX(0f);
            oldViewAnim.translationY(0f);
            oldViewAnim.setDuration(owner.mChangeDuration);
            oldViewAnim.alpha(1f);
            ChangeViewAnimListener newListener = new ChangeViewAnimListener(owner, change, oldViewAnim, newView);
            View animatedView = oldViewAnim.mView.get();
            if (animatedView != null) {
                oldViewAnim.setListenerInternal(animatedView, newListener);
            }
            oldViewAnim.start();
        }
    }

    /**
     * The arguments are stored unchecked. An items value of the wrong type fails only when run()
     * casts it, with a ClassCastException.
     */
    public AnimationStarter(int type, Object animator, Object items) {
        super();
        this.type = type;
        this.animator = animator;
        this.items = items;
    }
}
