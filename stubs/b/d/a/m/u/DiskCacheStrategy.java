// Stand-in for com.bumptech.glide.load.engine.DiskCacheStrategy under its real simple name in the obfuscated package.
package b.d.a.m.u;

public class DiskCacheStrategy extends k {
}
