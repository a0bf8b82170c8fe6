// Stand-in for androidx.recyclerview.widget.ItemTouchHelper: swipes and drags list rows through its callback (hooked to a list the way PlayingQueueFragment attaches it).
package d.t.e;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class l extends RecyclerView.ItemDecoration implements RecyclerView.o {
    /** Action states of r(holder, state). */
    static final int IDLE = 0, SWIPE = 1, DRAG = 2;

    public final d_2 m;
    public RecyclerView r;
    /** Swipe escape velocity and its cap, current dx and dy of the selected row, touch slop. */
    public float f, g, h, i;
    public int q;
    public VelocityTracker t;
    /** Rows sliding back into place (or out after a swipe). */
    public final List<f_2> p_2 = new ArrayList<>();
    /** The selected row's view and the id of the pointer moving it. */
    public View x;
    public int y = -1;
    public Object z;
    public e_2 A;
    public final RecyclerView.q B = new RecyclerView.q() {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            if (z instanceof GestureDetector) {
                ((GestureDetector) z).onTouchEvent(e);
            }
            int action = e.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                y = e.getPointerId(0);
                startX = e.getX();
                startY = e.getY();
                if (t != null) t.recycle();
                t = VelocityTracker.obtain();
            }
            if (t != null) t.addMovement(e);
            if (selected == null && action == MotionEvent.ACTION_MOVE && y != -1) {
                float dx = e.getX() - startX, dy = e.getY() - startY;
                View child = rv.findChildViewUnder(startX, startY);
                RecyclerView.ViewHolder holder = child == null ? null : rv.getChildViewHolder(child);
                if (holder != null && Math.abs(dx) > q && Math.abs(dx) > Math.abs(dy)
                        && (m.d(rv, holder) & 0xff00) != 0) {
                    h = i = 0;
                    r(holder, SWIPE);
                }
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                y = -1;
                r(null, IDLE);
            }
            return selected != null;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            if (t != null) t.addMovement(e);
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    if (selected != null) {
                        h = actionState == SWIPE ? e.getX() - startX : 0;
                        i = actionState == DRAG ? e.getY() - startY : 0;
                        if (actionState == DRAG) moveIfOver(rv);
                        rv.invalidate();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    y = -1;
                    r(null, IDLE);
                    break;
            }
        }
    };

    RecyclerView.ViewHolder selected;
    int actionState;
    float startX, startY;

    public l(d_2 callback) {
        m = callback;
    }

    /** Selects holder for a swipe (1) or drag (2); null lets the selected row go. */
    public void r(RecyclerView.ViewHolder holder, int state) {
        if (holder == selected && state == actionState) {
            return;
        }
        if (selected != null) {
            release(selected);
        }
        selected = holder;
        actionState = holder == null ? IDLE : state;
        x = holder == null ? null : holder.itemView;
        if (holder != null) {
            // a drag may start from a handle touched before the list saw the gesture
            h = i = 0;
            if (r != null && r.getParent() != null) r.getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (r != null) r.invalidate();
    }

    /** A row swiped past half its width (or flung) slides out and is reported swiped; others slide back. */
    void release(RecyclerView.ViewHolder holder) {
        int width = holder.itemView.getWidth();
        float velocity = 0;
        if (t != null) {
            t.computeCurrentVelocity(1000, g > 0 ? g : Float.MAX_VALUE);
            velocity = t.getXVelocity();
        }
        boolean swiped = actionState == SWIPE && width > 0
                && (Math.abs(h) > width / 2f || (f > 0 && Math.abs(velocity) > f && Math.signum(velocity) == Math.signum(h)));
        f_2 recover = new f_2(holder, actionState, h, i, swiped ? Math.signum(h) * width : 0);
        p_2.add(recover);
        recover.start();
    }

    void moveIfOver(RecyclerView rv) {
        View view = selected.itemView;
        View over = rv.findChildViewUnder(view.getLeft() + view.getWidth() / 2f - rv.getScrollX(), view.getTop() + i + view.getHeight() / 2f - rv.getScrollY());
        RecyclerView.ViewHolder target = over == null || over == view ? null : rv.getChildViewHolder(over);
        if (target != null && m.onMove(rv, selected, target)) {
            startY += over.getTop() - view.getTop();
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (f_2 recover : p_2) {
            m.f(c, parent, recover.e, recover.dx, recover.dy, recover.state, false);
        }
        if (selected != null) {
            m.f(c, parent, selected, h, i, actionState, true);
        }
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
        if (selected != null && selected.itemView == view) {
            r(null, IDLE);
        }
    }

    /** Callback: d=movement flags (drag << 16 | swipe << 8), f=draw the moved row, a=reset a row at rest. */
    public abstract static class d_2 {
        public int d(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
            // drag up/down, swipe left/right
            return (3 << 16) | (12 << 8) | 15;
        }

        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder holder, RecyclerView.ViewHolder target) {
            return false;
        }

        /** direction: 4 left, 8 right */
        public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
        }

        public void a(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
            holder.itemView.setTranslationX(0);
            holder.itemView.setTranslationY(0);
            holder.itemView.setTranslationZ(0);
        }

        public void f(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder holder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            holder.itemView.setTranslationX(dX);
            holder.itemView.setTranslationY(dY);
            holder.itemView.setTranslationZ(isCurrentlyActive && actionState == DRAG ? 8 * holder.itemView.getResources().getDisplayMetrics().density : 0);
        }
    }

    /** Gesture listener: a long press drags the row under it while b is set. */
    public class e_2 extends GestureDetector.SimpleOnGestureListener {
        public boolean b = true;

        @Override
        public void onLongPress(MotionEvent e) {
            View child = b && r != null ? r.findChildViewUnder(e.getX(), e.getY()) : null;
            RecyclerView.ViewHolder holder = child == null ? null : r.getChildViewHolder(child);
            if (holder != null && (m.d(r, holder) & 0xff0000) != 0) {
                startX = e.getX();
                startY = e.getY();
                r(holder, DRAG);
            }
        }
    }

    /** A row animating from where it was let go to rest (or out, after a swipe); e is its holder. */
    public class f_2 extends AnimatorListenerAdapter {
        public final RecyclerView.ViewHolder e;
        final int state;
        final float fromX, fromY, toX;
        float dx, dy;

        f_2(RecyclerView.ViewHolder holder, int state, float fromX, float fromY, float toX) {
            e = holder;
            this.state = state;
            this.fromX = dx = fromX;
            this.fromY = dy = fromY;
            this.toX = toX;
        }

        void start() {
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(200);
            animator.addUpdateListener(a -> {
                float p = a.getAnimatedFraction();
                dx = fromX + (toX - fromX) * p;
                dy = fromY * (1 - p);
                if (r != null) r.invalidate();
            });
            animator.addListener(this);
            animator.start();
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            p_2.remove(this);
            if (toX != 0) {
                m.onSwiped(e, toX > 0 ? 8 : 4);
            }
            m.a(r, e);
        }
    }
}
