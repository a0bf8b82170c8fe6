// Plain stand-in for the ads SDK's RequestConfiguration parcel.
package b.f.b.a.e.a;

import app.media.util.q;

public class i {
    public final q a;

    public i(q configuration) {
        a = configuration;
    }
}
