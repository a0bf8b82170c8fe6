// Stand-in for kotlin.jvm.internal.ClassBasedDeclarationContainer.
package f.j.b;

public interface b_2 {
    // getJClass
    Class<?> a();
}
