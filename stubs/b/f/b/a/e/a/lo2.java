// Plain stand-in for the ads SDK's wrapped callback handed to the settings manager; nothing calls it back here.
package b.f.b.a.e.a;

import android.content.Context;

public class lo2 {
    public lo2(mo2 manager, Context context) {
    }
}
