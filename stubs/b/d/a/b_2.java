// Stand-in for com.bumptech.glide.Glide (obfuscated name): with(...) gives a request manager on the context.
package b.d.a;

import android.content.Context;

public class b_2 {
    public static i with(Context context) {
        return new i(context);
    }

    public static i e(Context context) {
        return new i(context);
    }

    public static i f(android.app.Fragment fragment) {
        return new i(fragment.getActivity());
    }

    public static i g(Context activity) {
        return new i(activity);
    }
}
