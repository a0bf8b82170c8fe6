// Stand-in for androidx.recyclerview.widget.ItemTouchHelper: swipes and drags list rows through its callback (hooked to a list the way PlayingQueueFragment attaches it).
package androidx.recyclerview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ItemTouchHelper extends RecyclerView.ItemDecoration implements RecyclerView.OnChildAttachStateChangeListener {
    /** Action states of select(holder, state). */
    static final int IDLE = 0, SWIPE = 1, DRAG = 2;

    public final Callback mCallback;
    public RecyclerView mRecyclerView;
    /** Swipe escape velocity and its cap, current dx and dy of the selected row, touch slop. */
    public float mSwipeEscapeVelocity, mMaxSwipeVelocity, mDx, mDy;
    public int mSlop;
    public VelocityTracker mVelocityTracker;
    /** Rows sliding back into place (or out after a swipe). */
    public final List<RecoverAnimation> mRecoverAnimations = new ArrayList<>();
    /** The selected row's view (drawn over the others) and its child position. */
    public View mOverdrawChild;
    public int mOverdrawChildPosition = -1;
    public Object mGestureDetector;
    public ItemTouchHelperGestureListener mItemTouchHelperGestureListener;
    public final RecyclerView.OnItemTouchListener mOnItemTouchListener = new RecyclerView.OnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            if (mGestureDetector instanceof GestureDetector) {
                ((GestureDetector) mGestureDetector).onTouchEvent(e);
            }
            int action = e.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                activePointerId = e.getPointerId(0);
                startX = e.getX();
                startY = e.getY();
                if (mVelocityTracker != null) mVelocityTracker.recycle();
                mVelocityTracker = VelocityTracker.obtain();
            }
            if (mVelocityTracker != null) mVelocityTracker.addMovement(e);
            if (selected == null && action == MotionEvent.ACTION_MOVE && activePointerId != -1) {
                float dx = e.getX() - startX, dy = e.getY() - startY;
                View child = rv.findChildViewUnder(startX, startY);
                RecyclerView.ViewHolder holder = child == null ? null : rv.getChildViewHolder(child);
                // Any swipe flag starts a swipe in either direction here, whereas androidx starts
                // one only when the flag for the direction moved is set.
                if (holder != null && Math.abs(dx) > mSlop && Math.abs(dx) > Math.abs(dy)
                        && (mCallback.getAbsoluteMovementFlags(rv, holder) & 0xff00) != 0) {
                    mDx = mDy = 0;
                    select(holder, SWIPE);
                }
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                activePointerId = -1;
                select(null, IDLE);
            }
            return selected != null;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            if (mVelocityTracker != null) mVelocityTracker.addMovement(e);
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    if (selected != null) {
                        mDx = actionState == SWIPE ? e.getX() - startX : 0;
                        mDy = actionState == DRAG ? e.getY() - startY : 0;
                        if (actionState == DRAG) moveIfOver(rv);
                        rv.invalidate();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    activePointerId = -1;
                    select(null, IDLE);
                    break;
            }
        }
    };

    RecyclerView.ViewHolder selected;
    int actionState;
    /** The id of the pointer that went down on the list, -1 when none is down. */
    int activePointerId = -1;
    float startX, startY;

    public ItemTouchHelper(Callback callback) {
        mCallback = callback;
    }

    /** Selects holder for a swipe (1) or drag (2); null lets the selected row go. */
    public void select(RecyclerView.ViewHolder holder, int state) {
        if (holder == selected && state == actionState) {
            return;
        }
        if (selected != null) {
            release(selected);
        }
        selected = holder;
        actionState = holder == null ? IDLE : state;
        mOverdrawChild = holder == null ? null : holder.itemView;
        if (holder != null) {
            // a drag may start from a handle touched before the list saw the gesture
            mDx = mDy = 0;
            if (mRecyclerView != null && mRecyclerView.getParent() != null) mRecyclerView.getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (mRecyclerView != null) mRecyclerView.invalidate();
    }

    /** A row swiped past half its width (or flung) slides out and is reported swiped; others slide back. */
    void release(RecyclerView.ViewHolder holder) {
        int width = holder.itemView.getWidth();
        float velocity = 0;
        if (mVelocityTracker != null) {
            mVelocityTracker.computeCurrentVelocity(1000, mMaxSwipeVelocity > 0 ? mMaxSwipeVelocity : Float.MAX_VALUE);
            velocity = mVelocityTracker.getXVelocity();
        }
        boolean swiped = actionState == SWIPE && width > 0
                && (Math.abs(mDx) > width / 2f || (mSwipeEscapeVelocity > 0 && Math.abs(velocity) > mSwipeEscapeVelocity && Math.signum(velocity) == Math.signum(mDx)));
        RecoverAnimation recover = new RecoverAnimation(holder, actionState, mDx, mDy, swiped ? Math.signum(mDx) * width : 0);
        mRecoverAnimations.add(recover);
        recover.start();
    }

    void moveIfOver(RecyclerView rv) {
        View view = selected.itemView;
        // The target is the row under the dragged row's centre; androidx picks among overlapping
        // rows past the callback's move threshold and calls onMoved after onMove returns true.
        View over = rv.findChildViewUnder(view.getLeft() + view.getWidth() / 2f - rv.getScrollX(), view.getTop() + mDy + view.getHeight() / 2f - rv.getScrollY());
        RecyclerView.ViewHolder target = over == null || over == view ? null : rv.getChildViewHolder(over);
        if (target != null && mCallback.onMove(rv, selected, target)) {
            startY += over.getTop() - view.getTop();
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (RecoverAnimation recover : mRecoverAnimations) {
            mCallback.onChildDraw(c, parent, recover.mViewHolder, recover.dx, recover.dy, recover.state, false);
        }
        if (selected != null) {
            mCallback.onChildDraw(c, parent, selected, mDx, mDy, actionState, true);
        }
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
        // This only deselects the row; androidx also ends any recover animation of a detached row.
        if (selected != null && selected.itemView == view) {
            select(null, IDLE);
        }
    }

    /** Callback: movement flags (drag << 16 | swipe << 8), drawing the moved row, resetting a row at rest. */
    public abstract static class Callback {
        /**
         * Returns a fixed value whatever the row, whereas androidx derives it from the abstract
         * getMovementFlags, turning start and end into left and right.
         */
        public int getAbsoluteMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
            // drag up/down, swipe left/right
            return (3 << 16) | (12 << 8) | 15;
        }

        /**
         * Returns false here; in androidx onMove, like onSwiped, is abstract.
         */
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder holder, RecyclerView.ViewHolder target) {
            return false;
        }

        /** direction: 4 left, 8 right */
        public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
        }

        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
            holder.itemView.setTranslationX(0);
            holder.itemView.setTranslationY(0);
            holder.itemView.setTranslationZ(0);
        }

        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder holder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            holder.itemView.setTranslationX(dX);
            holder.itemView.setTranslationY(dY);
            // Only an active drag is lifted, by 8 dp of translationZ; androidx raises any active
            // row's elevation above its siblings', and its clearView restores the old elevation.
            holder.itemView.setTranslationZ(isCurrentlyActive && actionState == DRAG ? 8 * holder.itemView.getResources().getDisplayMetrics().density : 0);
        }
    }

    /** Gesture listener: a long press drags the row under it while mShouldReactToLongPress is set. */
    public class ItemTouchHelperGestureListener extends GestureDetector.SimpleOnGestureListener {
        public boolean mShouldReactToLongPress = true;

        @Override
        public void onLongPress(MotionEvent e) {
            View child = mShouldReactToLongPress && mRecyclerView != null ? mRecyclerView.findChildViewUnder(e.getX(), e.getY()) : null;
            RecyclerView.ViewHolder holder = child == null ? null : mRecyclerView.getChildViewHolder(child);
            if (holder != null && (mCallback.getAbsoluteMovementFlags(mRecyclerView, holder) & 0xff0000) != 0) {
                startX = e.getX();
                startY = e.getY();
                select(holder, DRAG);
            }
        }
    }

    /** A row animating from where it was let go to rest (or out, after a swipe). */
    public class RecoverAnimation extends AnimatorListenerAdapter {
        public final RecyclerView.ViewHolder mViewHolder;
        final int state;
        final float fromX, fromY, toX;
        float dx, dy;

        RecoverAnimation(RecyclerView.ViewHolder holder, int state, float fromX, float fromY, float toX) {
            mViewHolder = holder;
            this.state = state;
            this.fromX = dx = fromX;
            this.fromY = dy = fromY;
            this.toX = toX;
        }

        void start() {
            // Every release takes a fixed 200 ms here, whereas androidx takes the duration from
            // the callback's getAnimationDuration.
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(200);
            animator.addUpdateListener(a -> {
                float p = a.getAnimatedFraction();
                dx = fromX + (toX - fromX) * p;
                dy = fromY * (1 - p);
                if (mRecyclerView != null) mRecyclerView.invalidate();
            });
            animator.addListener(this);
            animator.start();
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            mRecoverAnimations.remove(this);
            if (toX != 0) {
                mCallback.onSwiped(mViewHolder, toX > 0 ? 8 : 4);
            }
            mCallback.clearView(mRecyclerView, mViewHolder);
        }
    }
}
