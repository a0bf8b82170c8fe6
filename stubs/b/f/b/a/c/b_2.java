// Plain stand-in for the ads SDK's ObjectWrapper: wraps a value in a Binder.
package b.f.b.a.c;

public class b_2<T> extends a.a_2 {
    public final T a;

    public b_2(T value) {
        a = value;
    }
}
