// Stand-in for androidx.appcompat.app.AlertDialog (obfuscated name): an android.app.AlertDialog.
package d.b.k;

import android.content.Context;

import androidx.appcompat.app.AlertController;

public class g extends androidx.appcompat.app.AlertDialog {
    public g(Context context) {
        super(context);
    }

    // AlertDialog.Builder
    public static class a {
        // P, the AlertParams
        public final AlertController.b_2 a = new AlertController.b_2();
        final Context context;

        public a(Context context) {
            this.context = context;
        }

        // create
        public g a() {
            g dialog = new g(context);
            a.a(dialog);
            return dialog;
        }
    }
}
