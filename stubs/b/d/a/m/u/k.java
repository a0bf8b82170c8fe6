// Stand-in for com.bumptech.glide.load.engine.DiskCacheStrategy (obfuscated name; a_4 = ALL).
package b.d.a.m.u;

public class k {
    public static final k a_4 = new k();
}
