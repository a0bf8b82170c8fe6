// Stand-in for com.bumptech.glide.load.engine.DiskCacheStrategy: the strategies of b.d.a.m.u.k.
package com.bumptech.glide.load.engine;

public class DiskCacheStrategy extends b.d.a.m.u.k {
    public static final b.d.a.m.u.k ALL = a_4;
}
