package app.recyclerview.selection;

import androidx.recyclerview.widget.RecyclerView;

import app.recyclerview.sorting.SortedItemCallback;

import d.t.e.z;
import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.Array;

/**
 * items stays null after the no-argument constructor. Every accessor then fails its null check, so
 * items must be assigned before use.
 */
public abstract class SortedSelectableAdapter<I extends Comparable<? super I>,VH extends RecyclerView.ViewHolder> extends SelectableAdapter<I, VH> {
    public z<I> items;
    @SuppressWarnings("unused")
    public SortedSelectableAdapter() {
    }

    public SortedSelectableAdapter(Class<I> klass) {
        super();
        Intrinsics.checkNotNullParameter(klass, "klass");
        items = new z<>(klass, new SortedItemCallback<I>() {
        });
    }

    @Override
    public int indexOf(I item) {
        Intrinsics.checkNotNullParameter(item, "item");
        z<I> items = this.items;
        if (items == null) {
            Intrinsics.throwUninitializedPropertyAccessException("items");
            throw null;
        }
        return items.d(item);
    }

    @Override
    @SuppressWarnings("unchecked")
    public I getItem(int index) {
        z<I> items = this.items;
        if (items == null) {
            Intrinsics.throwUninitializedPropertyAccessException("items");
            throw null;
        }
        I item = (I) items.c(index);
        Intrinsics.checkNotNullExpressionValue(item, "items.get(index)");
        return item;
    }

    @Override
    public int getItemCount() {
        z<I> items = this.items;
        if (items == null) {
            Intrinsics.throwUninitializedPropertyAccessException("items");
            throw null;
        }
        return items.h;
    }

    @Override
    public int insertItem(I item, boolean selected) {
        Intrinsics.checkNotNullParameter(item, "item");
        z items = this.items;
        if (items == null) {
            Intrinsics.throwUninitializedPropertyAccessException("items");
            throw null;
        }
        items.e();
        // Binary search over the first h slots. A result of -1 is treated as inserting at the
        // front.
        int index = items.b(item, items.a, 0, items.h, 1);
        // insert in sorted order, or replace an item the callback considers the same
        insert: {
            if (index == -1) {
                index = 0;
            } else if (index < items.h) {
                // If f.e matches the item already at index, that slot is overwritten and the size
                // does not change. f.d decides whether f.c is also called.
                Object existing = items.a[index];
                if (items.f.e(existing, item)) {
                    if (items.f.d(existing, item)) {
                        items.a[index] = item;
                        break insert;
                    }
                    items.a[index] = item;
                    z.b_2 callback = items.f;
                    callback.c(index, 1, callback.f(existing, item));
                    break insert;
                }
            }
            int size = items.h;
            // An index past the current size is rejected before any copying.
            if (index > size) {
                throw new IndexOutOfBoundsException("cannot add item to " + index + " because size is " + items.h);
            }
            Object[] data = items.a;
            if (size == data.length) {
                // A full array grows by 10 slots, for example from 20 to 30. The halves on either
                // side of the new slot are copied in one pass.
                Object[] grown = (Object[]) Array.newInstance(items.i, data.length + 10);
                System.arraycopy(items.a, 0, grown, 0, index);
                grown[index] = item;
                System.arraycopy(items.a, index, grown, index + 1, items.h - index);
                items.a = grown;
            } else {
                System.arraycopy(data, index, data, index + 1, size - index);
                items.a[index] = item;
            }
            // The size grows only after the element is placed, and only then are f.b and the list
            // told about the insertion; a replaced slot is no new row.
            items.h++;
            items.f.b(index, 1);
            a_4.d(index, 1);
        }
        if(selected) selectedItems.add(item);
        return index;
    }

    @Override
    @SuppressWarnings("unchecked")
    public I removeItem(int position) {
        z items = this.items;
        if (items == null) {
            Intrinsics.throwUninitializedPropertyAccessException("items");
            throw null;
        }
        items.e();
        Object item = items.c(position);
        Object[] data = items.a;
        // Shifts the tail left by one. For example, size 5 and position 1 copies 3 elements.
        System.arraycopy(data, position + 1, data, position, items.h - position - 1);
        int last = --items.h;
        // The freed last slot is cleared, so the array does not keep the moved reference.
        items.a[last] = null;
        items.f.a(position, 1);
        a_4.e(position, 1);
        Intrinsics.checkNotNullExpressionValue(item, "items.removeItemAt(posit\u2026emRemoved(position)\n    }");
        return (I) item;
    }
}
