// Stand-in for androidx.appcompat.app.AppCompatDialogFragment: a DialogFragment whose dialog is an AppCompatDialog.
package d.b.k;

import android.app.Dialog;
import android.os.Bundle;

public class r extends d.n.a.c_2 {
    @Override
    public Dialog G0(Bundle savedInstanceState) {
        return new q(p0(), Z);
    }
}
