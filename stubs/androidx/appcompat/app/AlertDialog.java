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
        // P, the AlertParams
        public final AlertController.AlertParams P = new AlertController.AlertParams();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int textId) {
            P.mTitle = context.getText(textId);
            return this;
        }

        public Builder setMessage(int textId) {
            P.mMessage = context.getText(textId);
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            P.mPositiveButtonText = context.getText(textId);
            P.mPositiveButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            P.mNegativeButtonText = context.getText(textId);
            P.mNegativeButtonListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            P.mCancelable = cancelable;
            return this;
        }

        /**
         * Unlike the library's create, a cancelable dialog is not also made cancelable on touch
         * outside, and no cancel, dismiss or key listeners are set.
         */
        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(context);
            P.apply(dialog);
            return dialog;
        }
    }
}
