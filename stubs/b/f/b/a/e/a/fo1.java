// Plain stand-in for the ads SDK's AsyncCallable.
package b.f.b.a.e.a;

public interface fo1<O> {
    cp1<O> a() throws Exception;
}
