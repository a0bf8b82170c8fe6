// Stand-in for com.bumptech.glide.Priority under its real simple name in the obfuscated package.
package b.d.a;

public class Priority extends e_2 {
}
