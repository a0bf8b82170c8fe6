// Stand-in for com.google.gson.internal.Excluder (only its DEFAULT instance g is passed on).
package b.f.d.c0;

public final class o {
    public static final o g = new o();
}
