/*
 * Keeps the adapter's items in a plain ArrayList in insertion order. It implements the position
 * and lookup methods of SelectableAdapter against that list. Inserts always append, and each
 * insert or removal notifies the RecyclerView of a one-row change.
 */
package app.recyclerview.selection;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class ListSelectableAdapter<I, VH extends RecyclerView.ViewHolder> extends SelectableAdapter<I, VH> {
    public List<I> items = new ArrayList<>();

    @Override
    public int insertItem(I item, boolean selected) {
        // The item is marked selected before it is appended, so the bind for its new row already
        // sees it as selected.
        if (selected) selectedItems.add(item);
        items.add(item);
        // The new item is always last; if the list holds 3 items after the add, p is 2.
        int p = items.size() - 1;
        mObservable.notifyItemRangeInserted(p, 1);
        return p;
    }

    @Override
    public I removeItem(int position) {
        // ArrayList.remove shifts the later items down, which matches the single-row removal
        // reported next.
        I p = items.remove(position);
        mObservable.notifyItemRangeRemoved(position, 1);
        return p;
    }

    @Override
    public int indexOf(I item) {
        return items.indexOf(item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public I getItem(int index) {
        return items.get(index);
    }

}
