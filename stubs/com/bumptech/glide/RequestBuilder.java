// Stand-in for com.bumptech.glide.RequestBuilder: the loader of b.d.a.h under its real names.
package com.bumptech.glide;

import android.content.Context;

public class RequestBuilder<T> extends b.d.a.RequestBuilder<T> {
    public RequestBuilder(Context context) {
        super(context);
    }

    @Override
    public RequestBuilder<T> apply(b.d.a.q.e_2<?> options) {
        a(options);
        return this;
    }
}
