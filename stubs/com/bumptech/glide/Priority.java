// Stand-in for com.bumptech.glide.Priority.
package com.bumptech.glide;

/**
 * Unlike Glide's enum, only HIGH exists here.
 */
public class Priority {
    public static final Priority HIGH = new Priority();
}
