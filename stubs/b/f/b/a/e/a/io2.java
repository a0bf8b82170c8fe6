// Plain stand-in for the ads SDK's AdRequest builder internals: d holds the test device ids.
package b.f.b.a.e.a;

import java.util.HashSet;
import java.util.Set;

public class io2 {
    public final Set<String> d = new HashSet<>();
}
