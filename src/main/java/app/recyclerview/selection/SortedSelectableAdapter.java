/*
 * Holds items in an androidx SortedList ordered by SortedItemCallback and implements the
 * SelectableAdapter operations on it. insertItem and removeItem edit the SortedList's internal
 * array and size directly, then tell both the SortedList callback and the RecyclerView observers.
 * The Class constructor must be used, or items must be assigned, before any other call. Otherwise
 * each accessor throws UninitializedPropertyAccessException.
 */
package app.recyclerview.selection;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import app.recyclerview.sorting.SortedItemCallback;

import java.lang.reflect.Array;

import kotlin.jvm.internal.Intrinsics;

public abstract class SortedSelectableAdapter<I extends Comparable<? super I>,VH extends RecyclerView.ViewHolder> extends SelectableAdapter<I, VH> {
    /**
     * Stays null after the no-argument constructor until a subclass assigns it.
     */
    public SortedList<I> items;
    @SuppressWarnings("unused")
    public SortedSelectableAdapter() {
    }

    /**
     * klass lets the SortedList create typed backing arrays; insertItem reuses it through mTClass
     * when it grows the array.
     */
    public SortedSelectableAdapter(Class<I> klass) {
        super();
        Intrinsics.checkNotNullParameter(klass, "klass");
        items = new SortedList<>(klass, new SortedItemCallback<I>() {
        });
    }

    @Override
    public int indexOf(I item) {
        Intrinsics.checkNotNullParameter(item, "item");
        SortedList<I> items = this.items;
        if (items == null) {
            Intrinsics.throwUninitializedPropertyAccessException("items");
            throw null;
        }
        return items.indexOf(item);
    }

    @Override
    @SuppressWarnings("unchecked")
    public I getItem(int index) {
        SortedList<I> items = this.items;
        if (items == null) {
            Intrinsics.throwUninitializedPropertyAccessException("items");
            throw null;
        }
        I item = items.get(index);
        Intrinsics.checkNotNullExpressionValue(item, "items.get(index)");
        return item;
    }

    @Override
    public int getItemCount() {
        SortedList<I> items = this.items;
        if (items == null) {
            Intrinsics.throwUninitializedPropertyAccessException("items");
            throw null;
        }
        // mSize counts the live elements, not the length of mData, which can be longer.
        return items.mSize;
    }

    @Override
    public int insertItem(I item, boolean selected) {
        Intrinsics.checkNotNullParameter(item, "item");
        SortedList items = this.items;
        if (items == null) {
            Intrinsics.throwUninitializedPropertyAccessException("items");
            throw null;
        }
        // Refuses to insert while the SortedList is already in the middle of a mutation.
        items.throwIfInMutationOperation();
        // The search covers only the first mSize slots of mData and uses the callback's compare to
        // find where the item belongs.
        int index = items.findIndexOf(item, items.mData, 0, items.mSize, 1);
        // insert in sorted order, or replace an item the callback considers the same
        insert: {
            // A -1 result puts the item at the front.
            if (index == -1) {
                index = 0;
            } else if (index < items.mSize) {
                // If mCallback.areItemsTheSame matches the item already at index, that slot is overwritten and the size
                // does not change. areContentsTheSame decides whether onChanged is also called.
                Object existing = items.mData[index];
                if (items.mCallback.areItemsTheSame(existing, item)) {
                    if (items.mCallback.areContentsTheSame(existing, item)) {
                        items.mData[index] = item;
                        break insert;
                    }
                    items.mData[index] = item;
                    SortedList.Callback callback = items.mCallback;
                    callback.onChanged(index, 1, callback.getChangePayload(existing, item));
                    break insert;
                }
            }
            // An index equal to the size appends at the end; anything larger is rejected.
            int size = items.mSize;
            if (index > size) {
                throw new IndexOutOfBoundsException("cannot add item to " + index + " because size is " + items.mSize);
            }
            Object[] data = items.mData;
            if (size == data.length) {
                // A full array grows by 10 slots. With capacity 10, size 10 and index 4, a 20-slot
                // array gets old slots 0 to 3, then the item at 4, then old slots 4 to 9 at 5 to
                // 10.
                Object[] grown = (Object[]) Array.newInstance(items.mTClass, data.length + 10);
                System.arraycopy(items.mData, 0, grown, 0, index);
                grown[index] = item;
                System.arraycopy(items.mData, index, grown, index + 1, items.mSize - index);
                items.mData = grown;
            } else {
                // When there is spare room, the tail from index onward shifts right by one slot to
                // open the gap.
                System.arraycopy(data, index, data, index + 1, size - index);
                items.mData[index] = item;
            }
            // The size grows only after the element is placed, and only then are onInserted and the list
            // told about the insertion; a replaced slot is no new row.
            items.mSize++;
            items.mCallback.onInserted(index, 1);
            mObservable.notifyItemRangeInserted(index, 1);
        }
        // Selection is recorded for both new and replaced slots, and the returned index is the
        // item's slot in either case.
        if(selected) selectedItems.add(item);
        return index;
    }

    @Override
    @SuppressWarnings("unchecked")
    public I removeItem(int position) {
        SortedList items = this.items;
        if (items == null) {
            Intrinsics.throwUninitializedPropertyAccessException("items");
            throw null;
        }
        // Blocks a removal while another SortedList mutation is running.
        items.throwIfInMutationOperation();
        // get checks the position against the current size before anything moves.
        Object item = items.get(position);
        Object[] data = items.mData;
        // This shifts the tail left over the removed slot. With size 5 and position 1, slots 2 to
        // 4 move to 1 to 3, which is 5 - 1 - 1 = 3 elements.
        System.arraycopy(data, position + 1, data, position, items.mSize - position - 1);
        int last = --items.mSize;
        // The freed last slot is cleared so the array no longer holds the old tail element.
        items.mData[last] = null;
        items.mCallback.onRemoved(position, 1);
        mObservable.notifyItemRangeRemoved(position, 1);
        Intrinsics.checkNotNullExpressionValue(item, "items.removeItemAt(posit\u2026emRemoved(position)\n    }");
        return (I) item;
    }
}
