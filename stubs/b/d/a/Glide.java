// Stand-in for com.bumptech.glide.Glide under its real simple name in the obfuscated package.
package b.d.a;

public class Glide extends b_2 {
}
