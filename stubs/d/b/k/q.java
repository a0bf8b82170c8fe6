// Stand-in for androidx.appcompat.app.AppCompatDialog: an android.app.Dialog.
package d.b.k;

import android.app.Dialog;
import android.content.Context;

public class q extends Dialog {
    public q(Context context, int theme) {
        super(context, theme);
    }
}
