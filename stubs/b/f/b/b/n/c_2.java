// Stand-in for com.google.android.material.bottomsheet.BottomSheetDialogFragment: its dialog is a bottom sheet.
package b.f.b.b.n;

import android.app.Dialog;
import android.os.Bundle;

public class c_2 extends d.b.k.r {
    @Override
    public Dialog G0(Bundle savedInstanceState) {
        return new b_2(p0(), Z);
    }
}
