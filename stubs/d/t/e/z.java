// Stand-in for androidx.recyclerview.widget.SortedList: an array kept sorted by its callback's compare.
package d.t.e;

import java.lang.reflect.Array;
import java.util.Comparator;

public class z<T> {
    /** Items in order, callback, size, item class. */
    public T[] a;
    public final b_2 f;
    public int h;
    public final Class<T> i;
    boolean adding;

    @SuppressWarnings("unchecked")
    public z(Class<T> klass, b_2 callback) {
        i = klass;
        f = callback;
        a = (T[]) Array.newInstance(klass, 10);
    }

    /** Refuses changes while addAll is running (e.g. from a callback it notifies). */
    public void e() {
        if (adding) {
            throw new IllegalStateException("Data cannot be mutated in the middle of a batch update operation such as addAll or replaceAll.");
        }
    }

    public T c(int index) {
        if (index < 0 || index >= h) {
            throw new IndexOutOfBoundsException("Asked to get item at " + index + " but size is " + h);
        }
        return a[index];
    }

    public int d(T item) {
        return b(item, a, 0, h, 2);
    }

    /** Adds the items in order; an item the callback calls the same as one present replaces it. */
    @SuppressWarnings("unchecked")
    public void a(Object[] items) {
        e();
        adding = true;
        try {
            for (Object item : items) {
                int index = b(item, a, 0, h, 1);
                if (index < h && f.e(a[index], item)) {
                    Object old = a[index];
                    a[index] = (T) item;
                    if (!f.d(old, item)) {
                        f.c(index, 1, f.f(old, item));
                    }
                    continue;
                }
                if (h == a.length) {
                    T[] grown = (T[]) Array.newInstance(i, a.length + 10);
                    System.arraycopy(a, 0, grown, 0, h);
                    a = grown;
                }
                System.arraycopy(a, index, a, index + 1, h - index);
                a[index] = (T) item;
                h++;
                f.b(index, 1);
            }
        } finally {
            adding = false;
        }
    }

    /**
     * Binary search between lo and hi. mode 1 gives the insertion place (the place of an item the
     * callback calls the same, if any); otherwise the item's index or -1.
     */
    public int b(Object item, Object[] data, int lo, int hi, int mode) {
        while (lo < hi) {
            int mid = (lo + hi) >>> 1;
            int cmp = f.compare(data[mid], item);
            if (cmp < 0) {
                lo = mid + 1;
            } else if (cmp > 0) {
                hi = mid;
            } else {
                for (int j = mid; j >= lo && f.compare(data[j], item) == 0; j--) {
                    if (f.e(data[j], item)) return j;
                }
                for (int j = mid + 1; j < hi && f.compare(data[j], item) == 0; j++) {
                    if (f.e(data[j], item)) return j;
                }
                return mode == 1 ? mid : -1;
            }
        }
        return mode == 1 ? lo : -1;
    }

    /**
     * Callback: compare orders items; a=removed, b=inserted, g=moved, c=changed (with payload),
     * d=same contents, e=same item, f=change payload.
     */
    public abstract static class b_2 implements Comparator<Object> {
        public abstract void a(int position, int count);

        public abstract void b(int position, int count);

        public abstract void g(int fromPosition, int toPosition);

        public void c(int position, int count, Object payload) {
        }

        public abstract boolean d(Object oldItem, Object newItem);

        public abstract boolean e(Object item1, Object item2);

        public Object f(Object oldItem, Object newItem) {
            return null;
        }
    }
}
