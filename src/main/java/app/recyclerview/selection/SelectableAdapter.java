/*
 * Base RecyclerView adapter that tracks a set of selected items and hides their rows when bound.
 * Subclasses supply storage through indexOf, getItem, insertItem and removeItem. onBindViewHolder
 * uses getItem to decide the row's visibility.
 */
package app.recyclerview.selection;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

public abstract class SelectableAdapter<I, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * LinkedHashSet ignores duplicates and keeps the order in which items were selected.
     */
    public final Set<I> selectedItems = new LinkedHashSet<>();

    public abstract int indexOf(I item);

    public abstract I getItem(int i);

    @Override
    public void onBindViewHolder(VH holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        View view = holder.itemView;
        Intrinsics.checkNotNullExpressionValue(view, "holder.itemView");
        // Selected rows become INVISIBLE rather than GONE, so they keep their space in the layout.
        view.setVisibility(selectedItems.contains(getItem(position)) ? View.INVISIBLE : View.VISIBLE);
    }

    public abstract int insertItem(I item, boolean selected);

    public abstract I removeItem(int position);
}
