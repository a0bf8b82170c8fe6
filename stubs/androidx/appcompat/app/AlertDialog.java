// Stand-in for androidx.appcompat.app.AlertDialog: an android.app.AlertDialog.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;

public class AlertDialog extends android.app.AlertDialog {
    public AlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        final Context context;
        final AlertController.b_2 params = new AlertController.b_2();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int textId) {
            params.f = context.getText(textId);
            return this;
        }

        public Builder setMessage(int textId) {
            params.h = context.getText(textId);
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            params.i = context.getText(textId);
            params.j = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            params.k = context.getText(textId);
            params.l = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            params.m = cancelable;
            return this;
        }

        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(context);
            params.a(dialog);
            return dialog;
        }
    }
}
