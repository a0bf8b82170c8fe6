// Stand-in for a page indicator's settings: sizes in px (c radius, d cube space, e/f start and end padding,
// i spacing), s item count, with its animation type and orientation.
package b.h.c.c;

public class a {
    public int c;
    public int d;
    public int e;
    public int f;
    public int i;
    public int s;
    public b.h.b.d.a animationType = b.h.b.d.a.NONE;
    public b_2 orientation = b_2.HORIZONTAL;

    public b.h.b.d.a a() {
        return animationType;
    }

    public b_2 b() {
        return orientation;
    }
}
