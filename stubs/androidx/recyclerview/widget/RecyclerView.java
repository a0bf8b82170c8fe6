// Stand-in for androidx.recyclerview.widget.RecyclerView: a framework ViewGroup that binds every item through its adapter, lays the rows out as its layout manager says and scrolls with scrollTo.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike androidx, the list measures, positions and scrolls its items itself, and its layout
 * managers only carry orientation and span count.
 */
public class RecyclerView extends ViewGroup {
    /** Item touch listeners, the one that took the current gesture, child detach listeners. */
    public List<OnItemTouchListener> mOnItemTouchListeners = new ArrayList<>();
    public OnItemTouchListener mInterceptingOnItemTouchListener;
    public List<OnChildAttachStateChangeListener> mOnChildAttachStateListeners;

    final List<ViewHolder> holders = new ArrayList<>();
    final List<ItemDecoration> decorations = new ArrayList<>();
    final List<OnScrollListener> scrollListeners = new ArrayList<>();
    final State state = new State();
    Adapter adapter;
    LayoutManager layout;
    int contentSize, pendingPosition = -1, scrollState;
    float lastX, lastY;
    boolean laidOut;
    final int touchSlop;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        layout = layoutManager;
        requestLayout();
    }

    public void setAdapter(Adapter newAdapter) {
        if (adapter != null) {
            adapter.mObservable.unregisterObserver(this);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.mObservable.registerObserver(this);
        }
        dataChanged();
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
        requestLayout();
        invalidate();
    }

    public void removeItemDecoration(ItemDecoration decoration) {
        decorations.remove(decoration);
        requestLayout();
        invalidate();
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    /** Scrolls so that the item at position starts at the top (or left) edge. */
    public void scrollToPosition(int position) {
        if (!laidOut || position < 0 || position >= holders.size()) {
            pendingPosition = position;
            return;
        }
        View v = holders.get(position).itemView;
        scrollBounded(vertical() ? 0 : v.getLeft() - getScrollX(), vertical() ? v.getTop() - getScrollY() : 0);
    }

    public String exceptionLabel() {
        return " " + super.toString() + ", adapter:" + adapter + ", layout:" + layout + ", context:" + getContext();
    }

    /**
     * Returns null for a view it does not hold, whereas androidx throws IllegalArgumentException
     * for a view whose parent is another view.
     */
    public ViewHolder getChildViewHolder(View child) {
        for (ViewHolder holder : holders) {
            if (holder.itemView == child) {
                return holder;
            }
        }
        return null;
    }

    public View findChildViewUnder(float x, float y) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View v = getChildAt(i);
            float left = v.getLeft() + v.getTranslationX() - getScrollX();
            float top = v.getTop() + v.getTranslationY() - getScrollY();
            if (x >= left && x < left + v.getWidth() && y >= top && y < top + v.getHeight()) {
                return v;
            }
        }
        return null;
    }

    boolean vertical() {
        return layout == null || layout.orientation == LinearLayoutManager.VERTICAL;
    }

    // Adapter notifications.

    void dataChanged() {
        List<ViewHolder> old = new ArrayList<>(holders);
        holders.clear();
        removeAllViews();
        int count = adapter == null ? 0 : adapter.getItemCount();
        // Every item gets a bound holder and an attached child here, with no recycling or
        // off-screen removal as in androidx; the first old holder of the same view type is reused,
        // else a new one is created.
        for (int i = 0; i < count; i++) {
            int type = adapter.getItemViewType(i);
            ViewHolder holder = null;
            for (ViewHolder h : old) {
                if (h.viewType == type) {
                    holder = h;
                    break;
                }
            }
            if (holder != null) {
                old.remove(holder);
            } else {
                holder = create(type);
            }
            holders.add(holder);
            addView(holder.itemView);
            bind(holder, i);
        }
        for (ViewHolder h : old) {
            detached(h.itemView);
        }
        requestLayout();
    }

    void rangeChanged(int start, int count) {
        for (int i = start; i < start + count && i < holders.size(); i++) {
            int type = adapter.getItemViewType(i);
            ViewHolder holder = holders.get(i);
            if (holder.viewType != type) {
                removeViewAt(i);
                detached(holder.itemView);
                holder = create(type);
                holders.set(i, holder);
                addView(holder.itemView, i);
            }
            bind(holder, i);
        }
        requestLayout();
    }

    void rangeInserted(int start, int count) {
        for (int i = start; i < start + count; i++) {
            ViewHolder holder = create(adapter.getItemViewType(i));
            holders.add(i, holder);
            addView(holder.itemView, i);
            bind(holder, i);
        }
        renumber();
    }

    void rangeRemoved(int start, int count) {
        for (int i = 0; i < count && start < holders.size(); i++) {
            // A removed holder keeps its last position, so getAdapterPosition still reports it,
            // whereas androidx gives -1 for a removed item; no removal animation runs either.
            View v = holders.remove(start).itemView;
            removeViewAt(start);
            detached(v);
        }
        renumber();
    }

    void renumber() {
        for (int i = 0; i < holders.size(); i++) {
            holders.get(i).position = i;
        }
        requestLayout();
    }

    ViewHolder create(int type) {
        ViewHolder holder = adapter.onCreateViewHolder(this, type);
        holder.viewType = type;
        return holder;
    }

    @SuppressWarnings("unchecked")
    void bind(ViewHolder holder, int position) {
        holder.position = position;
        adapter.onBindViewHolder(holder, position);
    }

    void detached(View view) {
        if (mOnChildAttachStateListeners != null) {
            for (OnChildAttachStateChangeListener listener : new ArrayList<>(mOnChildAttachStateListeners)) {
                listener.onChildViewDetachedFromWindow(view);
            }
        }
    }

    // Measuring and layout: items go in spans columns (rows when horizontal); a grid starts a new
    // row every spans items, a staggered grid puts each item under the shortest column.

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        boolean vertical = vertical();
        int spans = layout == null ? 1 : layout.spans;
        int crossSpec = vertical ? widthSpec : heightSpec;
        int cross = MeasureSpec.getSize(crossSpec) - (vertical ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom());
        // Integer division drops the remainder, so 1000 px over 3 spans gives three 333 px cells
        // and 1 px unused; androidx's GridLayoutManager spreads such leftover pixels over the
        // spans.
        int cell = Math.max(0, cross) / spans;
        int crossMode = MeasureSpec.getMode(crossSpec) == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : spans > 1 ? MeasureSpec.EXACTLY : MeasureSpec.getMode(crossSpec);
        int[] ends = new int[spans];
        int rowStart = 0, crossUsed = 0;
        Rect offsets = new Rect(), one = new Rect();
        for (int i = 0; i < holders.size(); i++) {
            ViewHolder holder = holders.get(i);
            View v = holder.itemView;
            offsets.setEmpty();
            for (ItemDecoration decoration : decorations) {
                one.setEmpty();
                decoration.getItemOffsets(one, v, this, state);
                offsets.left += one.left;
                offsets.top += one.top;
                offsets.right += one.right;
                offsets.bottom += one.bottom;
            }
            MarginLayoutParams lp = (MarginLayoutParams) v.getLayoutParams();
            offsets.left += lp.leftMargin;
            offsets.top += lp.topMargin;
            offsets.right += lp.rightMargin;
            offsets.bottom += lp.bottomMargin;
            int crossOffsets = vertical ? offsets.left + offsets.right : offsets.top + offsets.bottom;
            int mainOffsets = vertical ? offsets.top + offsets.bottom : offsets.left + offsets.right;
            int crossChild = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(cell, crossMode), crossOffsets, vertical ? lp.width : lp.height);
            // The scroll axis is always measured UNSPECIFIED, so a match_parent size along it is
            // not filled to the list's size as androidx does for a scrolling list.
            int mainChild = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, vertical ? lp.height : lp.width);
            v.measure(vertical ? crossChild : mainChild, vertical ? mainChild : crossChild);
            int col = 0;
            if (layout instanceof StaggeredGridLayoutManager) {
                for (int c = 1; c < spans; c++) {
                    if (ends[c] < ends[col]) col = c;
                }
                rowStart = ends[col];
            } else {
                col = i % spans;
                if (col == 0) {
                    for (int end : ends) rowStart = Math.max(rowStart, end);
                }
            }
            holder.left = (vertical ? col * cell : rowStart) + offsets.left;
            holder.top = (vertical ? rowStart : col * cell) + offsets.top;
            ends[col] = rowStart + mainOffsets + (vertical ? v.getMeasuredHeight() : v.getMeasuredWidth());
            crossUsed = Math.max(crossUsed, col * cell + crossOffsets + (vertical ? v.getMeasuredWidth() : v.getMeasuredHeight()));
        }
        contentSize = 0;
        for (int end : ends) contentSize = Math.max(contentSize, end);
        int w = vertical ? crossUsed : contentSize;
        int h = vertical ? contentSize : crossUsed;
        setMeasuredDimension(resolveSize(w + getPaddingLeft() + getPaddingRight(), widthSpec),
                resolveSize(h + getPaddingTop() + getPaddingBottom(), heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (ViewHolder holder : holders) {
            View v = holder.itemView;
            int left = getPaddingLeft() + holder.left, top = getPaddingTop() + holder.top;
            v.layout(left, top, left + v.getMeasuredWidth(), top + v.getMeasuredHeight());
        }
        laidOut = true;
        scrollBounded(0, 0);
        if (pendingPosition >= 0) {
            int position = pendingPosition;
            pendingPosition = -1;
            scrollToPosition(position);
        }
    }

    int maxScroll() {
        int view = vertical() ? getHeight() - getPaddingTop() - getPaddingBottom() : getWidth() - getPaddingLeft() - getPaddingRight();
        return Math.max(0, contentSize - view);
    }

    void scrollBounded(int dx, int dy) {
        int max = maxScroll();
        // Scrolling moves this view's own scrollX or scrollY, clamped to 0..maxScroll; androidx
        // leaves both at 0 and offsets the children instead, so getScrollX and getScrollY read
        // differently.
        int x = vertical() ? 0 : Math.max(0, Math.min(max, getScrollX() + dx));
        int y = vertical() ? Math.max(0, Math.min(max, getScrollY() + dy)) : 0;
        int movedX = x - getScrollX(), movedY = y - getScrollY();
        scrollTo(x, y);
        // Listeners hear onScrolled only on real movement; androidx also calls it with 0, 0 when a
        // layout changes the visible range.
        if (movedX != 0 || movedY != 0) {
            for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
                listener.onScrolled(this, movedX, movedY);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (ItemDecoration decoration : decorations) {
            decoration.onDraw(canvas, this, state);
        }
    }

    // Touch: item touch listeners first, then dragging scrolls the list.

    boolean toItemListeners(MotionEvent e) {
        if (mInterceptingOnItemTouchListener != null) {
            mInterceptingOnItemTouchListener.onTouchEvent(this, e);
        } else {
            for (OnItemTouchListener listener : new ArrayList<>(mOnItemTouchListeners)) {
                if (listener.onInterceptTouchEvent(this, e)) {
                    mInterceptingOnItemTouchListener = listener;
                    break;
                }
            }
        }
        boolean taken = mInterceptingOnItemTouchListener != null;
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mInterceptingOnItemTouchListener = null;
        }
        return taken;
    }

    void setScrollState(int newState) {
        if (scrollState != newState) {
            scrollState = newState;
            for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
                listener.onScrollStateChanged(this, newState);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (toItemListeners(e)) {
            return true;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = e.getX();
                lastY = e.getY();
                setScrollState(0);
                break;
            case MotionEvent.ACTION_MOVE:
                float moved = vertical() ? e.getY() - lastY : e.getX() - lastX;
                if (Math.abs(moved) > touchSlop) {
                    lastX = e.getX();
                    lastY = e.getY();
                    setScrollState(1);
                }
                break;
        }
        return scrollState == 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (toItemListeners(e)) {
            return true;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = e.getX();
                lastY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Any move scrolls at once here, whereas androidx's onTouchEvent first waits for
                // the touch slop to be passed.
                setScrollState(1);
                scrollBounded((int) (lastX - e.getX()), (int) (lastY - e.getY()));
                lastX = e.getX();
                lastY = e.getY();
                break;
            // Lifting the finger only returns to idle (0); there is no fling or settling state (2)
            // as in androidx.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setScrollState(0);
                break;
        }
        return true;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    /** Tells the lists showing an adapter what changed. */
    public static class AdapterDataObservable extends android.database.Observable<RecyclerView> {
        public void notifyChanged() {
            for (RecyclerView rv : new ArrayList<>(mObservers)) rv.dataChanged();
        }

        public void notifyItemRangeChanged(int start, int count) {
            for (RecyclerView rv : new ArrayList<>(mObservers)) rv.rangeChanged(start, count);
        }

        public void notifyItemRangeInserted(int start, int count) {
            for (RecyclerView rv : new ArrayList<>(mObservers)) rv.rangeInserted(start, count);
        }

        public void notifyItemRangeRemoved(int start, int count) {
            for (RecyclerView rv : new ArrayList<>(mObservers)) rv.rangeRemoved(start, count);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        public final AdapterDataObservable mObservable = new AdapterDataObservable();

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public final void notifyDataSetChanged() {
            mObservable.notifyChanged();
        }

        public final void notifyItemChanged(int position) {
            mObservable.notifyItemRangeChanged(position, 1);
        }

        public final void notifyItemRemoved(int position) {
            mObservable.notifyItemRangeRemoved(position, 1);
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = -1, viewType, left, top;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }
    }

    public abstract static class LayoutManager {
        int orientation = LinearLayoutManager.VERTICAL, spans = 1;
    }

    public abstract static class ItemDecoration {
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }

        public void onDraw(Canvas c, RecyclerView parent, State state) {
        }
    }

    public static class State {
    }

    /** Child detach listener. */
    public interface OnChildAttachStateChangeListener {
        void onChildViewDetachedFromWindow(View view);
    }

    /** Item touch listener: may take a gesture over from the list. */
    public interface OnItemTouchListener {
        boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e);

        void onTouchEvent(RecyclerView rv, MotionEvent e);
    }

    /** Scroll listener: scroll state changed (0 idle, 1 dragging), scrolled by dx, dy. */
    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }
}
