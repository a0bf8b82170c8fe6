// Stand-in for androidx.core.content.ContextCompat (obfuscated name).
package d.i.i;

import android.content.Context;

public class a {
    // getColor
    public static int b(Context context, int id) {
        return context.getColor(id);
    }
}
