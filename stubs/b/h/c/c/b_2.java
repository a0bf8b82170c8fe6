// Stand-in for a page indicator's orientation.
package b.h.c.c;

public enum b_2 {
    HORIZONTAL
}
