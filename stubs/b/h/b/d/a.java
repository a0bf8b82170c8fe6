// Stand-in for a page indicator's animation type (PrefsUtils compares it with DROP).
package b.h.b.d;

public enum a {
    NONE, DROP
}
