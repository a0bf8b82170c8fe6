package app.dual.list;

import android.util.Log;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Queues add, remove, move and change requests until runPendingAnimations() runs them. Additions start at alpha 0,
 * and moved or changed views start offset back to their old position. Each run copies its moves,
 * changes and additions into a batch that stays listed until its AnimationStarter has started
 * every entry.
 */
public final class FadeMoveItemAnimator extends SimpleItemAnimator {

    /**
     * Requests recorded by animateAdd, animateRemove, animateMove and animateChange since the last
     * runPendingAnimations(), which empties them; endAnimation() and endAnimations() drain them early.
     */
    public final List<RecyclerView.ViewHolder> pendingRemovals = new ArrayList<RecyclerView.ViewHolder>();
    public final List<RecyclerView.ViewHolder> pendingAdds = new ArrayList<RecyclerView.ViewHolder>();
    public final List<MoveInfo> pendingMoves = new ArrayList<MoveInfo>();
    public final List<ChangeInfo> pendingChanges = new ArrayList<ChangeInfo>();
    /**
     * A batch stays listed from the moment runPendingAnimations() queues it until AnimationStarter.run() removes it,
     * so isRunning() stays true across any delay before the batch starts.
     */
    public final List<ArrayList<RecyclerView.ViewHolder>> additionsBatches = new ArrayList<ArrayList<RecyclerView.ViewHolder>>();
    public final List<ArrayList<MoveInfo>> movesBatches = new ArrayList<ArrayList<MoveInfo>>();
    public final List<ArrayList<ChangeInfo>> changesBatches = new ArrayList<ArrayList<ChangeInfo>>();
    /**
     * Holders whose animation has started; listeners or endAnimation() take them out again.
     */
    public final List<RecyclerView.ViewHolder> addAnimations = new ArrayList<RecyclerView.ViewHolder>();
    public final List<RecyclerView.ViewHolder> moveAnimations = new ArrayList<RecyclerView.ViewHolder>();
    public final List<RecyclerView.ViewHolder> removeAnimations = new ArrayList<RecyclerView.ViewHolder>();
    public final List<RecyclerView.ViewHolder> changeAnimations = new ArrayList<RecyclerView.ViewHolder>();

    /**
     * Calls dispatchAnimationsFinished() only once isRunning() reports no pending request, batch or running animation.
     */
    public static final void finishIfIdle(FadeMoveItemAnimator animator) {
        if (!animator.isRunning()) {
            animator.dispatchAnimationsFinished();
        }
    }

    /**
     * Walks backwards so removing an entry doesn't skip the next one. An entry is dropped only
     * when both holders are null, because clearChangeInfo clears one side per call and the other
     * side may still be animating. remove(change) matches by equals, not identity.
     */
    public final void removeChangeInfosFor(List<ChangeInfo> changeInfos, RecyclerView.ViewHolder item) {
        for (int ix = changeInfos.size() - 1; ix >= 0; ix--) {
            ChangeInfo change = changeInfos.get(ix);
            if (clearChangeInfo(change, item) && change.oldHolder == null && change.newHolder == null) {
                changeInfos.remove(change);
            }
        }
    }

    /**
     * Ends all work for one holder wherever it sits: pending lists, batches and running lists.
     * Translation and alpha are restored before each dispatchAnimationFinished(item), and dispatchAnimationsFinished() follows if nothing else
     * remains.
     */
    @Override
    public void endAnimation(RecyclerView.ViewHolder item) {
        View view = item.itemView;
        ViewCompat.animate(view).cancel();
        // Backward index loop, since matches are removed by index while iterating.
        for (int ix = pendingMoves.size() - 1; ix >= 0; ix--) {
            MoveInfo moveInfo = pendingMoves.get(ix);
            if (moveInfo.holder == item) {
                view.setTranslationY(0f);
                view.setTranslationX(0f);
                dispatchAnimationFinished(item);
                pendingMoves.remove(ix);
            }
        }
        removeChangeInfosFor(pendingChanges, item);
        if (pendingRemovals.remove(item)) {
            view.setAlpha(1f);
            dispatchAnimationFinished(item);
        }
        if (pendingAdds.remove(item)) {
            view.setAlpha(1f);
            dispatchAnimationFinished(item);
        }
        // Emptied batches are dropped so isRunning() can become false.
        for (int ix = changesBatches.size() - 1; ix >= 0; ix--) {
            ArrayList<ChangeInfo> changeInfos = changesBatches.get(ix);
            removeChangeInfosFor(changeInfos, item);
            if (changeInfos.isEmpty()) {
                changesBatches.remove(ix);
            }
        }
        // Only the first match in each batch is handled (break). Removing the batch at ix leaves
        // the outer loop intact because it moves to lower indices next.
        for (int ix = movesBatches.size() - 1; ix >= 0; ix--) {
            ArrayList<MoveInfo> moveInfos = movesBatches.get(ix);
            for (int jx = moveInfos.size() - 1; jx >= 0; jx--) {
                MoveInfo moveInfo = moveInfos.get(jx);
                if (moveInfo.holder == item) {
                    view.setTranslationY(0f);
                    view.setTranslationX(0f);
                    dispatchAnimationFinished(item);
                    moveInfos.remove(jx);
                    if (moveInfos.isEmpty()) {
                        movesBatches.remove(ix);
                    }
                    break;
                }
            }
        }
        for (int ix = additionsBatches.size() - 1; ix >= 0; ix--) {
            ArrayList<RecyclerView.ViewHolder> additions = additionsBatches.get(ix);
            if (additions.remove(item)) {
                view.setAlpha(1f);
                dispatchAnimationFinished(item);
                if (additions.isEmpty()) {
                    additionsBatches.remove(ix);
                }
            }
        }
        // Running animations are only taken off the lists here; the earlier ViewCompat.animate(view).cancel() call
        // acts on the view.
        removeAnimations.remove(item);
        addAnimations.remove(item);
        changeAnimations.remove(item);
        moveAnimations.remove(item);
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    /**
     * Ends everything at once. Pending requests are finished first; if isRunning() is then false, there
     * are no batches or running animations and the method returns without calling dispatchAnimationsFinished().
     */
    @Override
    public void endAnimations() {
        for (int ix = pendingMoves.size() - 1; ix >= 0; ix--) {
            MoveInfo item = pendingMoves.get(ix);
            View view = item.holder.itemView;
            view.setTranslationY(0f);
            view.setTranslationX(0f);
            dispatchAnimationFinished(item.holder);
            pendingMoves.remove(ix);
        }
        for (int ix = pendingRemovals.size() - 1; ix >= 0; ix--) {
            dispatchAnimationFinished(pendingRemovals.get(ix));
            pendingRemovals.remove(ix);
        }
        for (int ix = pendingAdds.size() - 1; ix >= 0; ix--) {
            RecyclerView.ViewHolder item = pendingAdds.get(ix);
            View view = item.itemView;
            view.setAlpha(1f);
            dispatchAnimationFinished(item);
            pendingAdds.remove(ix);
        }
        // endChangeAnimation clears holders but leaves entries, so the list is cleared afterwards.
        for (int ix = pendingChanges.size() - 1; ix >= 0; ix--) {
            endChangeAnimation(pendingChanges.get(ix));
        }
        pendingChanges.clear();
        if (!isRunning()) {
            return;
        }
        // Emptied batches are removed with remove(Object), which matches by equals.
        for (int ix = movesBatches.size() - 1; ix >= 0; ix--) {
            ArrayList<MoveInfo> moves = movesBatches.get(ix);
            for (int jx = moves.size() - 1; jx >= 0; jx--) {
                MoveInfo moveInfo = moves.get(jx);
                View view = moveInfo.holder.itemView;
                view.setTranslationY(0f);
                view.setTranslationX(0f);
                dispatchAnimationFinished(moveInfo.holder);
                moves.remove(jx);
                if (moves.isEmpty()) {
                    movesBatches.remove(moves);
                }
            }
        }
        for (int ix = additionsBatches.size() - 1; ix >= 0; ix--) {
            ArrayList<RecyclerView.ViewHolder> additions = additionsBatches.get(ix);
            for (int jx = additions.size() - 1; jx >= 0; jx--) {
                RecyclerView.ViewHolder item = additions.get(jx);
                View view = item.itemView;
                view.setAlpha(1f);
                dispatchAnimationFinished(item);
                additions.remove(jx);
                if (additions.isEmpty()) {
                    additionsBatches.remove(additions);
                }
            }
        }
        for (int ix = changesBatches.size() - 1; ix >= 0; ix--) {
            ArrayList<ChangeInfo> changes = changesBatches.get(ix);
            for (int jx = changes.size() - 1; jx >= 0; jx--) {
                ChangeInfo change = changes.get(jx);
                endChangeAnimation(change);
                if (changes.isEmpty()) {
                    changesBatches.remove(changes);
                }
            }
        }
        // Cancels the running lists after the batches are drained; dispatchAnimationsFinished() is then called once.
        cancelAnimations(removeAnimations);
        cancelAnimations(moveAnimations);
        cancelAnimations(addAnimations);
        cancelAnimations(changeAnimations);
        dispatchAnimationsFinished();
    }

    /**
     * Starts everything queued since the last run. Removals start at once. Moves and changes are
     * posted after mRemoveDuration when removals ran. Additions wait for the removal value plus the larger of
     * the move and change values.
     */
    @Override
    public void runPendingAnimations() {
        boolean removalsPending = !pendingRemovals.isEmpty();
        boolean movesPending = !pendingMoves.isEmpty();
        boolean changesPending = !pendingChanges.isEmpty();
        boolean additionsPending = !pendingAdds.isEmpty();
        // Nothing pending: no batch is created and nothing is posted.
        if (!removalsPending && !movesPending && !additionsPending && !changesPending) {
            return;
        }
        for (RecyclerView.ViewHolder holder : pendingRemovals) {
            final ViewPropertyAnimatorCompat animation = ViewCompat.animate(holder.itemView);
            removeAnimations.add(holder);
            animation.setDuration(mRemoveDuration);
            animation.alpha(0f);
            FadeOutAnimatorListener listener = new FadeOutAnimatorListener(this, holder, animation);
            // the listener is attached only while the animated view is still referenced
            View view = animation.mView.get();
            if (view != null) {
                animation.setListenerInternal(view, listener);
            }
            animation.start();
        }
        pendingRemovals.clear();
        if (movesPending) {
            // The batch is a copy because pendingMoves is cleared and refilled while a delayed
            // runnable still holds this batch.
            final ArrayList<MoveInfo> moves = new ArrayList<>();
            moves.addAll(pendingMoves);
            movesBatches.add(moves);
            pendingMoves.clear();
            final Runnable mover = new AnimationStarter(2, this, moves);
            if (removalsPending) {
                // The runnable is posted on the first moved view; the list is non-empty because
                // movesPending was true.
                ViewCompat.postOnAnimationDelayed(moves.get(0).holder.itemView, mover, mRemoveDuration);
            } else {
                mover.run();
            }
        }
        if (changesPending) {
            final ArrayList<ChangeInfo> changes = new ArrayList<>();
            changes.addAll(pendingChanges);
            changesBatches.add(changes);
            pendingChanges.clear();
            final Runnable changer = new AnimationStarter(1, this, changes);
            if (removalsPending) {
                RecyclerView.ViewHolder holder = changes.get(0).oldHolder;
                ViewCompat.postOnAnimationDelayed(holder.itemView, changer, mRemoveDuration);
            } else {
                changer.run();
            }
        }
        if (additionsPending) {
            final ArrayList<RecyclerView.ViewHolder> additions = new ArrayList<>();
            additions.addAll(pendingAdds);
            additionsBatches.add(additions);
            pendingAdds.clear();
            final Runnable adder = new AnimationStarter(0, this, additions);
            if (removalsPending || movesPending || changesPending) {
                // Example: removalDuration 120, moveDuration 250, changeDuration 0 gives a delay
                // of 120 + max(250, 0) = 370.
                long removalDuration = removalsPending ? mRemoveDuration : 0L;
                long moveDuration = movesPending ? mMoveDuration : 0L;
                long changeDuration = changesPending ? mChangeDuration : 0L;
                ViewCompat.postOnAnimationDelayed(additions.get(0).itemView, adder, removalDuration + Math.max(moveDuration, changeDuration));
            } else {
                adder.run();
            }
        }
    }

    /**
     * Animates a change event.
     *
     * @param oldHolder The ViewHolder before the change. Might be the same ViewHolder as {@code newHolder}.
     * @param newHolder The ViewHolder after the change. Might be the same ViewHolder as {@code oldHolder}.
     * @param fromLeft  The left position of {@code oldHolder} before the animation started.
     * @param fromTop   The top position of {@code oldHolder} before the animation started.
     * @param toLeft    The left position of {@code newHolder} before the animation ended.
     * @param toTop     The top position of {@code newHolder} before the animation ended.
     */
    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromLeft, int fromTop, int toLeft, int toTop) {
        // When both holders are the same, the change is handled as a plain move through animateMove().
        if (oldHolder == newHolder) {
            return animateMove(oldHolder, fromLeft, fromTop, toLeft, toTop);
        }
        View oldView = oldHolder.itemView;
        // Captured before resetHolderAnimation zeroes them. The delta subtracts the old
        // translation so the new view starts where the old one was drawn. Example: fromLeft 0,
        // toLeft 100, prevTranslationX 20 gives deltaX 80 and a new-view translationX of -80.
        float prevTranslationX = oldView.getTranslationX();
        float prevTranslationY = oldView.getTranslationY();
        float prevAlpha = oldView.getAlpha();
        resetHolderAnimation(oldHolder);
        int deltaX = (int) (((float) toLeft) - fromLeft - prevTranslationX);
        int deltaY = (int) (((float) toTop) - fromTop - prevTranslationY);
        // recover prev translation state after ending animation
        oldView.setTranslationX(prevTranslationX);
        oldView.setTranslationY(prevTranslationY);
        oldView.setAlpha(prevAlpha);
        resetHolderAnimation(newHolder);
        newHolder.itemView.setTranslationX(-deltaX);
        newHolder.itemView.setTranslationY(-deltaY);
        // The new view starts invisible at the old position.
        newHolder.itemView.setAlpha(0f);
        pendingChanges.add(new ChangeInfo(oldHolder, newHolder, fromLeft, fromTop, toLeft, toTop));
        return true;
    }

    @Override
    public boolean isRunning() {
        return !pendingAdds.isEmpty() || !pendingChanges.isEmpty() || !pendingMoves.isEmpty() || !pendingRemovals.isEmpty() || !moveAnimations.isEmpty() || !removeAnimations.isEmpty() || !addAnimations.isEmpty() || !changeAnimations.isEmpty() || !movesBatches.isEmpty() || !additionsBatches.isEmpty() || !changesBatches.isEmpty();
    }

    @Override
    public boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder viewHolder, List<? extends Object> payloads) {
        // Returns true whenever payloads is non-empty; only empty payloads reach super.canReuseUpdatedViewHolder.
        return !payloads.isEmpty() || super.canReuseUpdatedViewHolder(viewHolder, payloads);
    }

    /**
     * Called when an item is added to the adapter.
     * The implementor can decide whether the item should animate in/out or not at this point.
     *
     * @param holder The item that is added to the adapter.
     * @return true if you have an animation for this addition.
     */
    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        Log.d(">>>", holder.toString());
        // The reset runs endAnimation(holder) first, so any earlier work on this holder is ended before alpha
        // is set to 0 and it is queued again.
        resetHolderAnimation(holder);
        holder.itemView.setAlpha(0f);
        pendingAdds.add(holder);
        return true;
    }

    /**
     * Called when an item is removed from the adapter.
     * The implementor can decide whether the item should animate in/out or not at this point.
     *
     * @param holder The item that is being removed.
     * @return true if you have an animation for this removal.
     */
    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        // The reset runs endAnimation(holder) first, so the holder isn't left in another queue.
        resetHolderAnimation(holder);
        pendingRemovals.add(holder);
        return true;
    }

    /**
     * Called when an item changes its position in the RecyclerView.
     *
     * @param holder The item for which the View is animating to a new position.
     * @param fromX  The X position of the item before the animation.
     * @param fromY  The Y position of the item before the animation.
     * @param toX    The X position of the item after the animation.
     * @param toY    The Y position of the item after the animation.
     * @return true if a new property animation is set on the View.
     */
    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        View view = holder.itemView;
        // Adds the current translation so a move interrupted midway starts from where the view is
        // drawn. Example: fromX 50 with translationX -10 becomes 40.
        fromX += (int) view.getTranslationX();
        fromY += (int) view.getTranslationY();
        resetHolderAnimation(holder);
        int deltaX = toX - fromX;
        int deltaY = toY - fromY;
        // With no distance, dispatchAnimationFinished(holder) is called at once, nothing is queued, and false is returned.
        if (deltaX == 0 && deltaY == 0) {
            dispatchAnimationFinished(holder);
            return false;
        }
        if (deltaX != 0) {
            // Offsets the view back to its old spot. Example: fromX 40, toX 100 gives deltaX 60
            // and translationX -60.
            view.setTranslationX(-deltaX);
        }
        if (deltaY != 0) {
            view.setTranslationY(-deltaY);
        }
        pendingMoves.add(new MoveInfo(holder, fromX, fromY, toX, toY));
        return true;
    }

    /**
     * Clears whichever holders remain; the entry itself stays in its list for the caller to
     * remove.
     */
    public final void endChangeAnimation(ChangeInfo change) {
        if (change.oldHolder != null) {
            clearChangeInfo(change, change.oldHolder);
        }
        if (change.newHolder != null) {
            clearChangeInfo(change, change.newHolder);
        }
    }

    /**
     * Returns false if the item is neither holder. newHolder is checked first, so when both fields
     * hold the same item only newHolder is cleared per call.
     */
    public final boolean clearChangeInfo(ChangeInfo change, RecyclerView.ViewHolder item) {
        if (change.newHolder == item) {
            change.newHolder = null;
        } else if (change.oldHolder == item) {
            change.oldHolder = null;
        } else {
            return false;
        }
        View view = item.itemView;
        view.setAlpha(1f);
        view.setTranslationX(0f);
        view.setTranslationY(0f);
        dispatchAnimationFinished(item);
        return true;
    }

    /**
     * Puts alpha, scale and translation back to rest and clears the interpolator of the view's
     * current animation. endAnimation(holder) then takes the holder out of every queue, so each request
     * starts from a clean state.
     */
    public final void resetHolderAnimation(RecyclerView.ViewHolder holder) {
        View view = holder.itemView;
        view.setAlpha(1f);
        view.setScaleY(1f);
        view.setScaleX(1f);
        view.setTranslationY(0f);
        view.setTranslationX(0f);
        ViewPropertyAnimatorCompat animation = ViewCompat.animate(view);
        View animatedView = animation.mView.get();
        if (animatedView != null) {
            animatedView.animate().setInterpolator(null);
        }
        endAnimation(holder);
    }

    /**
     * Backward walk; the holders stay in the list.
     */
    public final void cancelAnimations(List<? extends RecyclerView.ViewHolder> views) {
        for (int ix = views.size() - 1; ix >= 0; ix--) {
            ViewCompat.animate(views.get(ix).itemView).cancel();
        }
    }

    /**
     * One change request. Each holder is set to null as its side finishes. equals and hashCode
     * compare all fields, so list removal by object matches any equal entry.
     */
    public static final class ChangeInfo {
        public RecyclerView.ViewHolder oldHolder;
        public RecyclerView.ViewHolder newHolder;
        public int fromX;
        public int fromY;
        public int toX;
        public int toY;

        public ChangeInfo(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromX, int fromY, int toX, int toY) {
            this.oldHolder = oldHolder;
            this.newHolder = newHolder;
            this.fromX = fromX;
            this.fromY = fromY;
            this.toX = toX;
            this.toY = toY;
        }

        @Override
        public final String toString() {
            return "ChangeInfo(oldHolder=" + this.oldHolder + ", newHolder=" + this.newHolder + ", fromX=" + this.fromX + ", fromY=" + this.fromY + ", toX=" + this.toX + ", toY=" + this.toY + ")";
        }

        @Override
        public final int hashCode() {
            int result = this.oldHolder != null ? this.oldHolder.hashCode() : 0;
            result = result * 31 + (this.newHolder != null ? this.newHolder.hashCode() : 0);
            result = result * 31 + this.fromX;
            result = result * 31 + this.fromY;
            result = result * 31 + this.toX;
            return result * 31 + this.toY;
        }

        @Override
        public final boolean equals(Object other) {
            if (this != other) {
                if (other instanceof ChangeInfo) {
                    ChangeInfo that = (ChangeInfo) other;
                    return Objects.equals(this.oldHolder, that.oldHolder) && Objects.equals(this.newHolder, that.newHolder) && this.fromX == that.fromX && this.fromY == that.fromY && this.toX == that.toX && this.toY == that.toY;
                } else {
                    return false;
                }
            } else {
                return true;
            }
        }
    }

    /**
     * One move request. fromX and fromY already include the translation the view had when animateMove()
     * recorded it.
     */
    public static final class MoveInfo {
        public RecyclerView.ViewHolder holder;
        public int fromX;
        public int fromY;
        public int toX;
        public int toY;

        public MoveInfo(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
            this.holder = holder;
            this.fromX = fromX;
            this.fromY = fromY;
            this.toX = toX;
            this.toY = toY;
        }

        @Override
        public final String toString() {
            return "MoveInfo(holder=" + this.holder + ", fromX=" + this.fromX + ", fromY=" + this.fromY + ", toX=" + this.toX + ", toY=" + this.toY + ")";
        }

        @Override
        public final int hashCode() {
            RecyclerView.ViewHolder holder = this.holder;
            int result = ((holder != null ? holder.hashCode() : 0) * 31 + this.fromX) * 31 + this.fromY;
            result = result * 31 + this.toX;
            return result * 31 + this.toY;
        }

        @Override
        public final boolean equals(Object other) {
            if (this != other) {
                if (other instanceof MoveInfo) {
                    MoveInfo that = (MoveInfo) other;
                    return Objects.equals(this.holder, that.holder) && this.fromX == that.fromX && this.fromY == that.fromY && this.toX == that.toX && this.toY == that.toY;
                } else {
                    return false;
                }
            } else {
                return true;
            }
        }
    }

    /**
     * Listener base that does nothing; subclasses override the callbacks they need.
     */
    public static class EmptyAnimatorListener implements ViewPropertyAnimatorListener {

        @Override
        public void onAnimationStart(View view) {
        }

        @Override
        public void onAnimationEnd(View view) {
        }

        @Override
        public void onAnimationCancel(View view) {
        }
    }
}
