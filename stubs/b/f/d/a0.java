// Stand-in for com.google.gson.TypeAdapterFactory (only named as a list element type).
package b.f.d;

public interface a0 {
}
