// Plain stand-in for the ads SDK's ad request parcel factory: the request goes on as it is.
package b.f.b.a.e.a;

import android.content.Context;

public class zk2 {
    public static fo2 a(Context context, fo2 request) {
        return request;
    }
}
