// Stand-in for com.bumptech.glide.Priority: the priorities of b.d.a.e_2.
package com.bumptech.glide;

public class Priority extends b.d.a.e_2 {
}
