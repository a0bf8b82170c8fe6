// Plain stand-in for the ads SDK's wrapper of a native-ad-loaded listener; no ad loads, so it is never called.
package b.f.b.a.e.a;

import b.f.b.a.a.v.k;

public class l5 {
    public final k.a a;

    public l5(k.a listener) {
        a = listener;
    }
}
