// Stand-in for com.bumptech.glide.RequestManager: load(model) starts a request builder.
package b.d.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

public class i {
    final Context context;

    i(Context context) {
        this.context = context;
    }

    public com.bumptech.glide.RequestBuilder<Drawable> i() {
        return new com.bumptech.glide.RequestBuilder<>(context);
    }

    public com.bumptech.glide.RequestBuilder<Drawable> load(Object model) {
        com.bumptech.glide.RequestBuilder<Drawable> builder = i();
        builder.G = model;
        builder.J = true;
        return builder;
    }

    public com.bumptech.glide.RequestBuilder<Drawable> k(Bitmap bitmap) {
        return load(bitmap);
    }

    public com.bumptech.glide.RequestBuilder<Drawable> l(Uri uri) {
        return load(uri);
    }

    public com.bumptech.glide.RequestBuilder<Drawable> m(int resourceId) {
        return load(resourceId);
    }
}
