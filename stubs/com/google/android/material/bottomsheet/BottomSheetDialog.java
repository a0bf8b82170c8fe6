// Stand-in for com.google.android.material.bottomsheet.BottomSheetDialog: the bottom dialog of b.f.b.b.n.b_2.
package com.google.android.material.bottomsheet;

import android.content.Context;

public class BottomSheetDialog extends b.f.b.b.n.b_2 {
    public BottomSheetDialog(Context context, int theme) {
        super(context, theme);
    }
}
