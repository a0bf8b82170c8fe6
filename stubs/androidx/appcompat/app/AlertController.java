// Stand-in for androidx.appcompat.app.AlertController: only its AlertParams are used.
package androidx.appcompat.app;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

public class AlertController {
    // AlertParams, applied to an android.app.AlertDialog
    public static class AlertParams {
        // title, message, positive and negative buttons
        public CharSequence mTitle, mMessage, mPositiveButtonText, mNegativeButtonText;
        public DialogInterface.OnClickListener mPositiveButtonListener, mNegativeButtonListener;
        // cancelable
        public boolean mCancelable = true;
        // view layout id, view, view spacing
        public int mViewLayoutResId;
        public View mView;
        /**
         * Never read by apply, so spacing asked for through it has no effect in this stub.
         */
        public boolean mViewSpacingSpecified;

        public void apply(android.app.AlertDialog dialog) {
            if (mTitle != null) {
                dialog.setTitle(mTitle);
            }
            if (mMessage != null) {
                dialog.setMessage(mMessage);
            }
            if (mPositiveButtonText != null) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, mPositiveButtonText, mPositiveButtonListener);
            }
            if (mNegativeButtonText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, mNegativeButtonText, mNegativeButtonListener);
            }
            if (mView != null) {
                dialog.setView(mView);
            } else if (mViewLayoutResId != 0) {
                dialog.setView(LayoutInflater.from(dialog.getContext()).inflate(mViewLayoutResId, null));
            }
            dialog.setCancelable(mCancelable);
        }
    }
}
