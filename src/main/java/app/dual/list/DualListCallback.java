/*
 * Host contract for a dual list: both RecyclerViews, the selected items, and select or unselect
 * notices with an int.
 */
package app.dual.list;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public interface DualListCallback<I extends Comparable<? super I>> {

    RecyclerView getRecyclerLeft();
    RecyclerView getRecyclerRight();

    List<I> getSelectedItems();

    void onItemSelected(int from);

    void onItemUnselected(int from);
}
