// Stand-in for com.google.android.material.bottomsheet.BottomSheetDialog under its real simple name in the obfuscated package.
package b.f.b.b.n;

import android.content.Context;

public class BottomSheetDialog extends b_2 {
    public BottomSheetDialog(Context context, int theme) {
        super(context, theme);
    }
}
