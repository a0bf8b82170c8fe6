// Stand-in for com.bumptech.glide.load.engine.DiskCacheStrategy.
package com.bumptech.glide.load.engine;

/**
 * Only ALL exists here; Glide also has NONE, DATA, RESOURCE and AUTOMATIC.
 */
public class DiskCacheStrategy {
    public static final DiskCacheStrategy ALL = new DiskCacheStrategy();
}
