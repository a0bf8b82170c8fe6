// Plain stand-in for the ads SDK's native ad image: b_4 is its drawable.
package b.f.b.a.e.a;

import android.graphics.drawable.Drawable;

public class c3 {
    public Drawable b_4;
}
