package app.dual.list;

import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.b0;

import d.i.p.p;
import d.i.p.u;
import d.i.p.v;
import d.t.e.y;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Queues add, remove, move and change requests until j() runs them. Additions start at alpha 0,
 * and moved or changed views start offset back to their old position. Each run copies its moves,
 * changes and additions into a batch that stays listed until its AnimationStarter has started
 * every entry.
 */
public final class FadeMoveItemAnimator extends y {

    /**
     * Requests recorded by k, n, m and l since the last j(); j() empties them, and f() and g()
     * drain them early.
     */
    public final List<b0> pendingRemovals = new ArrayList<b0>();
    public final List<b0> pendingAdds = new ArrayList<b0>();
    public final List<MoveInfo> pendingMoves = new ArrayList<MoveInfo>();
    public final List<ChangeInfo> pendingChanges = new ArrayList<ChangeInfo>();
    /**
     * A batch stays listed from the moment j() queues it until AnimationStarter.run() removes it,
     * so h() stays true across any delay before the batch starts.
     */
    public final List<ArrayList<b0>> additionsBatches = new ArrayList<ArrayList<b0>>();
    public final List<ArrayList<MoveInfo>> movesBatches = new ArrayList<ArrayList<MoveInfo>>();
    public final List<ArrayList<ChangeInfo>> changesBatches = new ArrayList<ArrayList<ChangeInfo>>();
    /**
     * Holders whose animation has started; listeners or f() take them out again.
     */
    public final List<b0> addAnimations = new ArrayList<b0>();
    public final List<b0> moveAnimations = new ArrayList<b0>();
    public final List<b0> removeAnimations = new ArrayList<b0>();
    public final List<b0> changeAnimations = new ArrayList<b0>();

    /**
     * Calls e() only once h() reports no pending request, batch or running animation.
     */
    public static final void finishIfIdle(FadeMoveItemAnimator animator) {
        if (!animator.h()) {
            animator.e();
        }
    }

    /**
     * Walks backwards so removing an entry doesn't skip the next one. An entry is dropped only
     * when both holders are null, because clearChangeInfo clears one side per call and the other
     * side may still be animating. remove(change) matches by equals, not identity.
     */
    public final void removeChangeInfosFor(List<ChangeInfo> changeInfos, b0 item) {
        for (int ix = changeInfos.size() - 1; ix >= 0; ix--) {
            ChangeInfo change = changeInfos.get(ix);
            if (clearChangeInfo(change, item) && change.oldHolder == null && change.newHolder == null) {
                changeInfos.remove(change);
            }
        }
    }

    /**
     * Ends all work for one holder wherever it sits: pending lists, batches and running lists.
     * Translation and alpha are restored before each d(item), and e() follows if nothing else
     * remains.
     */
    @Override
    public void f(b0 item) {
        View view = item.b_4;
        p.a(view).b();
        // Backward index loop, since matches are removed by index while iterating.
        for (int ix = pendingMoves.size() - 1; ix >= 0; ix--) {
            MoveInfo moveInfo = pendingMoves.get(ix);
            if (moveInfo.holder == item) {
                view.setTranslationY(0f);
                view.setTranslationX(0f);
                d(item);
                pendingMoves.remove(ix);
            }
        }
        removeChangeInfosFor(pendingChanges, item);
        if (pendingRemovals.remove(item)) {
            view.setAlpha(1f);
            d(item);
        }
        if (pendingAdds.remove(item)) {
            view.setAlpha(1f);
            d(item);
        }
        // Emptied batches are dropped so h() can become false.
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
                    d(item);
                    moveInfos.remove(jx);
                    if (moveInfos.isEmpty()) {
                        movesBatches.remove(ix);
                    }
                    break;
                }
            }
        }
        for (int ix = additionsBatches.size() - 1; ix >= 0; ix--) {
            ArrayList<b0> additions = additionsBatches.get(ix);
            if (additions.remove(item)) {
                view.setAlpha(1f);
                d(item);
                if (additions.isEmpty()) {
                    additionsBatches.remove(ix);
                }
            }
        }
        // Running animations are only taken off the lists here; the earlier p.a(view).b() call
        // acts on the view.
        removeAnimations.remove(item);
        addAnimations.remove(item);
        changeAnimations.remove(item);
        moveAnimations.remove(item);
        if (!h()) {
            e();
        }
    }

    /**
     * Ends everything at once. Pending requests are finished first; if h() is then false, there
     * are no batches or running animations and the method returns without calling e().
     */
    @Override
    public void g() {
        for (int ix = pendingMoves.size() - 1; ix >= 0; ix--) {
            MoveInfo item = pendingMoves.get(ix);
            View view = item.holder.b_4;
            view.setTranslationY(0f);
            view.setTranslationX(0f);
            d(item.holder);
            pendingMoves.remove(ix);
        }
        for (int ix = pendingRemovals.size() - 1; ix >= 0; ix--) {
            d(pendingRemovals.get(ix));
            pendingRemovals.remove(ix);
        }
        for (int ix = pendingAdds.size() - 1; ix >= 0; ix--) {
            b0 item = pendingAdds.get(ix);
            View view = item.b_4;
            view.setAlpha(1f);
            d(item);
            pendingAdds.remove(ix);
        }
        // endChangeAnimation clears holders but leaves entries, so the list is cleared afterwards.
        for (int ix = pendingChanges.size() - 1; ix >= 0; ix--) {
            endChangeAnimation(pendingChanges.get(ix));
        }
        pendingChanges.clear();
        if (!h()) {
            return;
        }
        // Emptied batches are removed with remove(Object), which matches by equals.
        for (int ix = movesBatches.size() - 1; ix >= 0; ix--) {
            ArrayList<MoveInfo> moves = movesBatches.get(ix);
            for (int jx = moves.size() - 1; jx >= 0; jx--) {
                MoveInfo moveInfo = moves.get(jx);
                View view = moveInfo.holder.b_4;
                view.setTranslationY(0f);
                view.setTranslationX(0f);
                d(moveInfo.holder);
                moves.remove(jx);
                if (moves.isEmpty()) {
                    movesBatches.remove(moves);
                }
            }
        }
        for (int ix = additionsBatches.size() - 1; ix >= 0; ix--) {
            ArrayList<b0> additions = additionsBatches.get(ix);
            for (int jx = additions.size() - 1; jx >= 0; jx--) {
                b0 item = additions.get(jx);
                View view = item.b_4;
                view.setAlpha(1f);
                d(item);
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
        // Cancels the running lists after the batches are drained; e() is then called once.
        cancelAnimations(removeAnimations);
        cancelAnimations(moveAnimations);
        cancelAnimations(addAnimations);
        cancelAnimations(changeAnimations);
        e();
    }

    /**
     * Starts everything queued since the last run. Removals start at once. Moves and changes are
     * posted after d_4 when removals ran. Additions wait for the removal value plus the larger of
     * the move and change values.
     */
    @Override
    public void j() {
        boolean removalsPending = !pendingRemovals.isEmpty();
        boolean movesPending = !pendingMoves.isEmpty();
        boolean changesPending = !pendingChanges.isEmpty();
        boolean additionsPending = !pendingAdds.isEmpty();
        // Nothing pending: no batch is created and nothing is posted.
        if (!removalsPending && !movesPending && !additionsPending && !changesPending) {
            return;
        }
        for (b0 holder : pendingRemovals) {
            final u animation = p.a(holder.b_4);
            removeAnimations.add(holder);
            animation.c(d_4);
            animation.a(0f);
            FadeOutAnimatorListener listener = new FadeOutAnimatorListener(this, holder, animation);
            // the listener is attached only while the animated view is still referenced
            View view = animation.a.get();
            if (view != null) {
                animation.e(view, listener);
            }
            animation.g();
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
                p.M(moves.get(0).holder.b_4, mover, d_4);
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
                b0 holder = changes.get(0).oldHolder;
                p.M(holder.b_4, changer, d_4);
            } else {
                changer.run();
            }
        }
        if (additionsPending) {
            final ArrayList<b0> additions = new ArrayList<>();
            additions.addAll(pendingAdds);
            additionsBatches.add(additions);
            pendingAdds.clear();
            final Runnable adder = new AnimationStarter(0, this, additions);
            if (removalsPending || movesPending || changesPending) {
                // Example: removalDuration 120, moveDuration 250, changeDuration 0 gives a delay
                // of 120 + max(250, 0) = 370.
                long removalDuration = removalsPending ? d_4 : 0L;
                long moveDuration = movesPending ? e : 0L;
                long changeDuration = changesPending ? f_3 : 0L;
                p.M(additions.get(0).b_4, adder, removalDuration + Math.max(moveDuration, changeDuration));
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
    public boolean l(RecyclerView.b0 oldHolder, RecyclerView.b0 newHolder, int fromLeft, int fromTop, int toLeft, int toTop) {
        // When both holders are the same, the change is handled as a plain move through m().
        if (oldHolder == newHolder) {
            return m(oldHolder, fromLeft, fromTop, toLeft, toTop);
        }
        View oldView = oldHolder.b_4;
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
        newHolder.b_4.setTranslationX(-deltaX);
        newHolder.b_4.setTranslationY(-deltaY);
        // The new view starts invisible at the old position.
        newHolder.b_4.setAlpha(0f);
        pendingChanges.add(new ChangeInfo(oldHolder, newHolder, fromLeft, fromTop, toLeft, toTop));
        return true;
    }

    @Override
    public boolean h() {
        return !pendingAdds.isEmpty() || !pendingChanges.isEmpty() || !pendingMoves.isEmpty() || !pendingRemovals.isEmpty() || !moveAnimations.isEmpty() || !removeAnimations.isEmpty() || !addAnimations.isEmpty() || !changeAnimations.isEmpty() || !movesBatches.isEmpty() || !additionsBatches.isEmpty() || !changesBatches.isEmpty();
    }

    @Override
    public boolean c(b0 viewHolder, List<? extends Object> payloads) {
        // Returns true whenever payloads is non-empty; only empty payloads reach super.c.
        return !payloads.isEmpty() || super.c(viewHolder, (List) payloads);
    }

    /**
     * Called when an item is added to the adapter.
     * The implementor can decide whether the item should animate in/out or not at this point.
     *
     * @param holder The item that is added to the adapter.
     * @return true if you have an animation for this addition.
     */
    @Override
    public boolean k(RecyclerView.b0 holder) {
        Log.d(">>>", holder.toString());
        // The reset runs f(holder) first, so any earlier work on this holder is ended before alpha
        // is set to 0 and it is queued again.
        resetHolderAnimation(holder);
        holder.b_4.setAlpha(0f);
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
    public boolean n(RecyclerView.b0 holder) {
        // The reset runs f(holder) first, so the holder isn't left in another queue.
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
    public boolean m(RecyclerView.b0 holder, int fromX, int fromY, int toX, int toY) {
        View view = holder.b_4;
        // Adds the current translation so a move interrupted midway starts from where the view is
        // drawn. Example: fromX 50 with translationX -10 becomes 40.
        fromX += (int) view.getTranslationX();
        fromY += (int) view.getTranslationY();
        resetHolderAnimation(holder);
        int deltaX = toX - fromX;
        int deltaY = toY - fromY;
        // With no distance, d(holder) is called at once, nothing is queued, and false is returned.
        if (deltaX == 0 && deltaY == 0) {
            d(holder);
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
    public final boolean clearChangeInfo(ChangeInfo change, b0 item) {
        if (change.newHolder == item) {
            change.newHolder = null;
        } else if (change.oldHolder == item) {
            change.oldHolder = null;
        } else {
            return false;
        }
        View view = item.b_4;
        view.setAlpha(1f);
        view.setTranslationX(0f);
        view.setTranslationY(0f);
        d(item);
        return true;
    }

    /**
     * Puts alpha, scale and translation back to rest and clears the interpolator of the view's
     * current animation. f(holder) then takes the holder out of every queue, so each request
     * starts from a clean state.
     */
    public final void resetHolderAnimation(RecyclerView.b0 holder) {
        View view = holder.b_4;
        view.setAlpha(1f);
        view.setScaleY(1f);
        view.setScaleX(1f);
        view.setTranslationY(0f);
        view.setTranslationX(0f);
        u animation = p.a(view);
        View animatedView = animation.a.get();
        if (animatedView != null) {
            animatedView.animate().setInterpolator(null);
        }
        f(holder);
    }

    /**
     * Backward walk; the holders stay in the list.
     */
    public final void cancelAnimations(List<? extends b0> views) {
        for (int ix = views.size() - 1; ix >= 0; ix--) {
            p.a(views.get(ix).b_4).b();
        }
    }

    /**
     * One change request. Each holder is set to null as its side finishes. equals and hashCode
     * compare all fields, so list removal by object matches any equal entry.
     */
    public static final class ChangeInfo {
        public b0 oldHolder;
        public b0 newHolder;
        public int fromX;
        public int fromY;
        public int toX;
        public int toY;

        public ChangeInfo(b0 oldHolder, b0 newHolder, int fromX, int fromY, int toX, int toY) {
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
            result = result * 31 + this.toY;
            return result;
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
     * One move request. fromX and fromY already include the translation the view had when m()
     * recorded it.
     */
    public static final class MoveInfo {
        public b0 holder;
        public int fromX;
        public int fromY;
        public int toX;
        public int toY;

        public MoveInfo(b0 holder, int fromX, int fromY, int toX, int toY) {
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
            b0 holder = this.holder;
            int result = ((holder != null ? holder.hashCode() : 0) * 31 + this.fromX) * 31 + this.fromY;
            result = result * 31 + this.toX;
            result = result * 31 + this.toY;
            return result;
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
    public static class EmptyAnimatorListener implements v {

        @Override
        public void a(View view) {
        }

        @Override
        public void b(View view) {
        }

        @Override
        public void c(View view) {
        }
    }
}
