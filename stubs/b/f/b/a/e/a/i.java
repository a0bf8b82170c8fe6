// Plain stand-in for the ads SDK's RequestConfiguration parcel.
package b.f.b.a.e.a;

import com.google.android.gms.ads.RequestConfiguration;

public class i {
    public final RequestConfiguration a;

    public i(RequestConfiguration configuration) {
        a = configuration;
    }
}
