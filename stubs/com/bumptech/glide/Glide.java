// Stand-in for com.bumptech.glide.Glide: the same request manager as b.d.a.b_2.
package com.bumptech.glide;

public class Glide extends b.d.a.b_2 {
}
