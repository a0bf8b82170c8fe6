// Plain stand-in for the ads SDK's AdSize.
package app.media.util;

import android.content.Context;

public class f_2 {
    public final int width;
    public final int height;

    public f_2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    // Adaptive banner size for a width in dp: a 320x50 banner scaled to the width, 50 to 90 dp high.
    public static f_2 a(Context context, int widthDp) {
        return new f_2(widthDp, Math.max(50, Math.min(90, widthDp * 50 / 320)));
    }
}
