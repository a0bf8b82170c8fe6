// Stand-in for the multi-select list library's two-list view: the items list fills the width, the chosen
// items show in a sidebar at the right; choosing moves an item from the left list to the sidebar and back.
package b.a.a.a;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dual.list.DualListCallback;
import app.recyclerview.selection.ListSelectableAdapter;
import app.recyclerview.selection.SortedSelectableAdapter;

import java.util.ArrayList;
import java.util.List;

public class b_2<I extends Comparable<? super I>> extends LinearLayout implements DualListCallback<I> {
    private final RecyclerView left;
    private final RecyclerView right;
    private SortedSelectableAdapter<I, ?> leftAdapter;
    private ListSelectableAdapter<I, ?> rightAdapter;

    public b_2(Context context, ViewGroup parent) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        left = new RecyclerView(context);
        left.setLayoutManager(new LinearLayoutManager(context));
        addView(left, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        right = new RecyclerView(context);
        right.setLayoutManager(new LinearLayoutManager(context));
        addView(right, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setSidebarWidthDp(float widthDp) {
        right.getLayoutParams().width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widthDp,
                getResources().getDisplayMetrics());
        right.requestLayout();
    }

    public void setLeftAdapter(SortedSelectableAdapter<I, ?> adapter) {
        leftAdapter = adapter;
        left.setAdapter(adapter);
    }

    public void setRightAdapter(ListSelectableAdapter<I, ?> adapter) {
        rightAdapter = adapter;
        right.setAdapter(adapter);
    }

    @Override
    public RecyclerView getRecyclerLeft() {
        return left;
    }

    @Override
    public RecyclerView getRecyclerRight() {
        return right;
    }

    @Override
    public List<I> getSelectedItems() {
        return new ArrayList<>(rightAdapter.items);
    }

    @Override
    public void onItemSelected(int from) {
        rightAdapter.insertItem(leftAdapter.removeItem(from), false);
    }

    @Override
    public void onItemUnselected(int from) {
        leftAdapter.insertItem(rightAdapter.removeItem(from), false);
    }
}
