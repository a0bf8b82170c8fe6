// Stand-in for com.bumptech.glide.request.RequestOptions under its real simple name in the obfuscated package.
package b.d.a.q;

public class RequestOptions extends e_2<RequestOptions> {
}
