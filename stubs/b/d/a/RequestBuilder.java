// Stand-in for com.bumptech.glide.RequestBuilder under its real simple name in the obfuscated package.
package b.d.a;

import android.content.Context;
import android.widget.ImageView;

public class RequestBuilder<T> extends h {
    protected RequestBuilder(Context context) {
        super(context);
    }

    public RequestBuilder<T> apply(b.d.a.q.e_2<?> options) {
        a(options);
        return this;
    }

    public void into(ImageView view) {
        x(view);
    }
}
