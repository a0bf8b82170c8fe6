// Plain stand-in for the ads SDK's AdRequest internals.
package b.f.b.a.e.a;

import java.util.HashSet;
import java.util.Set;

public class fo2 {
    public final Set<String> testDevices;

    public fo2(io2 builder) {
        testDevices = new HashSet<>(builder.d);
    }
}
