// Stand-in for androidx.recyclerview.widget.SortedList: an array kept sorted by its callback's compare.
package androidx.recyclerview.widget;

import java.lang.reflect.Array;
import java.util.Comparator;

public class SortedList<T> {
    /** Items in order, callback, size, item class. */
    public T[] mData;
    public final Callback mCallback;
    public int mSize;
    public final Class<T> mTClass;
    boolean adding;

    @SuppressWarnings("unchecked")
    public SortedList(Class<T> klass, Callback callback) {
        mTClass = klass;
        mCallback = callback;
        mData = (T[]) Array.newInstance(klass, 10);
    }

    /** Refuses changes while addAll is running (e.g. from a callback it notifies). */
    public void throwIfInMutationOperation() {
        if (adding) {
            throw new IllegalStateException("Data cannot be mutated in the middle of a batch update operation such as addAll or replaceAll.");
        }
    }

    public T get(int index) {
        if (index < 0 || index >= mSize) {
            throw new IndexOutOfBoundsException("Asked to get item at " + index + " but size is " + mSize);
        }
        return mData[index];
    }

    public int indexOf(T item) {
        return findIndexOf(item, mData, 0, mSize, 2);
    }

    /** Adds the items in order; an item the callback calls the same as one present replaces it. */
    @SuppressWarnings("unchecked")
    public void addAll(Object[] items) {
        throwIfInMutationOperation();
        adding = true;
        try {
            for (Object item : items) {
                int index = findIndexOf(item, mData, 0, mSize, 1);
                if (index < mSize && mCallback.areItemsTheSame(mData[index], item)) {
                    Object old = mData[index];
                    mData[index] = (T) item;
                    if (!mCallback.areContentsTheSame(old, item)) {
                        mCallback.onChanged(index, 1, mCallback.getChangePayload(old, item));
                    }
                    continue;
                }
                if (mSize == mData.length) {
                    T[] grown = (T[]) Array.newInstance(mTClass, mData.length + 10);
                    System.arraycopy(mData, 0, grown, 0, mSize);
                    mData = grown;
                }
                System.arraycopy(mData, index, mData, index + 1, mSize - index);
                mData[index] = (T) item;
                mSize++;
                mCallback.onInserted(index, 1);
            }
        } finally {
            adding = false;
        }
    }

    /**
     * Binary search between lo and hi. mode 1 gives the insertion place (the place of an item the
     * callback calls the same, if any); otherwise the item's index or -1.
     */
    public int findIndexOf(Object item, Object[] data, int lo, int hi, int mode) {
        while (lo < hi) {
            int mid = (lo + hi) >>> 1;
            int cmp = mCallback.compare(data[mid], item);
            if (cmp < 0) {
                lo = mid + 1;
            } else if (cmp > 0) {
                hi = mid;
            } else {
                for (int j = mid; j >= lo && mCallback.compare(data[j], item) == 0; j--) {
                    if (mCallback.areItemsTheSame(data[j], item)) return j;
                }
                for (int j = mid + 1; j < hi && mCallback.compare(data[j], item) == 0; j++) {
                    if (mCallback.areItemsTheSame(data[j], item)) return j;
                }
                return mode == 1 ? mid : -1;
            }
        }
        return mode == 1 ? lo : -1;
    }

    /**
     * Callback: compare orders items; the others hear of removed, inserted, moved and changed
     * items and tell whether two items have the same contents or are the same item.
     */
    public abstract static class Callback implements Comparator<Object> {
        public abstract void onRemoved(int position, int count);

        public abstract void onInserted(int position, int count);

        public abstract void onMoved(int fromPosition, int toPosition);

        public void onChanged(int position, int count, Object payload) {
        }

        public abstract boolean areContentsTheSame(Object oldItem, Object newItem);

        public abstract boolean areItemsTheSame(Object item1, Object item2);

        public Object getChangePayload(Object oldItem, Object newItem) {
            return null;
        }
    }
}
