// Stand-in for androidx.appcompat.app.AlertController: only its AlertParams (b_2) are used.
package androidx.appcompat.app;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

public class AlertController {
    // AlertParams, applied to an android.app.AlertDialog
    public static class b_2 {
        // title, message, positive and negative buttons
        public CharSequence f, h, i, k;
        public DialogInterface.OnClickListener j, l;
        // cancelable
        public boolean m = true;
        // view layout id, view, view spacing
        public int s;
        public View t;
        public boolean u;

        public void a(android.app.AlertDialog dialog) {
            if (f != null) {
                dialog.setTitle(f);
            }
            if (h != null) {
                dialog.setMessage(h);
            }
            if (i != null) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, i, j);
            }
            if (k != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, k, l);
            }
            if (t != null) {
                dialog.setView(t);
            } else if (s != 0) {
                dialog.setView(LayoutInflater.from(dialog.getContext()).inflate(s, null));
            }
            dialog.setCancelable(m);
        }
    }
}
