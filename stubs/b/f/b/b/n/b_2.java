// Stand-in for com.google.android.material.bottomsheet.BottomSheetDialog (obfuscated name): an AppCompatDialog
// whose window sits at the bottom of the screen, full width.
package b.f.b.b.n;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

public class b_2 extends d.b.k.q {
    public b_2(Context context, int theme) {
        super(context, theme);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    @Override
    protected void onStart() {
        super.onStart();
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
