// Stand-in for com.bumptech.glide.request.RequestOptions: the options of b.d.a.q.e_2.
package com.bumptech.glide.request;

public class RequestOptions extends b.d.a.q.e_2<RequestOptions> {
}
