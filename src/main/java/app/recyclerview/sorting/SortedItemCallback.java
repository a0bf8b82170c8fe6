/*
 * Sets the SortedList rules: items are ordered by compareTo, and both "same item" and "same
 * contents" come down to equals. Because the two tests agree, a match in
 * SortedSelectableAdapter.insertItem always takes the silent replace path, and onChanged is never
 * reached through this callback.
 */
package app.recyclerview.sorting;

import androidx.recyclerview.widget.SortedList;

import kotlin.jvm.internal.Intrinsics;

/**
 * Orders items by their natural compareTo. The position callbacks onInserted, onRemoved and onMoved do nothing here.
 */
public class SortedItemCallback<T extends Comparable<? super T>> extends SortedList.Callback {
    @Override
    public void onInserted(int position, int count) {
    }

    @Override
    public void onRemoved(int position, int count) {
    }

    @Override
    public void onMoved(int fromPosition, int toPosition) {
    }

    @Override
    public int compare(Object o1, Object o2) {
        Intrinsics.checkNotNullParameter(o1, "o1");
        Intrinsics.checkNotNullParameter(o2, "o2");
        // An element that is not a T fails this cast with ClassCastException.
        @SuppressWarnings("unchecked") int compareTo = ((T) o1).compareTo((T) o2);
        return compareTo;
    }

    @Override
    public boolean areContentsTheSame(Object oldItem, Object newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        // The cast to Comparable affects only the type; the result is plain equals, the same test
        // areItemsTheSame uses.
        @SuppressWarnings("unchecked") boolean equals = ((Comparable<Object>) oldItem).equals(newItem);
        return equals;
    }

    @Override
    public boolean areItemsTheSame(Object item1, Object item2) {
        Intrinsics.checkNotNullParameter(item1, "item1");
        Intrinsics.checkNotNullParameter(item2, "item2");
        // areEqual is equals with nulls allowed, so two items are the same item exactly when they
        // are equal.
        return Intrinsics.areEqual(item1, item2);
    }
}
