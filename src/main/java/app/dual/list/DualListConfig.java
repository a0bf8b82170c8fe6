/*
 * Plain settings holder for a dual list with a sorted left adapter and a list-based right adapter.
 * The constructor does not store its Class<I> argument, so every field starts null or 0 until it
 * is assigned.
 */
package app.dual.list;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.recyclerview.selection.ListSelectableAdapter;
import app.recyclerview.selection.SortedSelectableAdapter;

public final class DualListConfig<I extends Comparable<? super I>> {
    public Context context;
    public ViewGroup parentView;
    public SortedSelectableAdapter<I, ? extends RecyclerView.ViewHolder> leftAdapter;
    public ListSelectableAdapter<I, ? extends RecyclerView.ViewHolder> rightAdapter;

    public DualListCallback<I> callback;
    public float swipeThreshold;

    public DualListConfig (Class<I> clazz) {

    }
}
