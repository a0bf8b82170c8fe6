// Stand-in for com.bumptech.glide.Priority (obfuscated name).
package b.d.a;

public class e_2 {
    public static final e_2 HIGH = new e_2();
}
