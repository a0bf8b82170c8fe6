// Plain stand-in for the ads SDK's ImmutableList.
package b.f.b.a.e.a;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps null elements, unlike ImmutableList.copyOf, which throws NullPointerException.
 */
public class pm1<E> extends AbstractList<E> {
    private final List<E> items;

    private pm1(List<E> items) {
        this.items = items;
    }

    // copyOf
    public static <E> pm1<E> u(Iterable<? extends E> source) {
        List<E> items = new ArrayList<>();
        for (E e : source) items.add(e);
        return new pm1<>(items);
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }
}
