// Stand-in for kotlin.reflect.KClass.
package f.l;

public interface b_2<T> {
}
