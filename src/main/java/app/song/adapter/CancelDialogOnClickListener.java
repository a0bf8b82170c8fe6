/*
 * Closes the given dialog on any click on the view it is set on, whatever the view.
 */
package app.song.adapter;

import android.app.Dialog;
import android.view.View;

/**
 * OnClickListener that dismisses a dialog.
 */
public final class CancelDialogOnClickListener implements View.OnClickListener {

    public final Dialog dialog;

    public CancelDialogOnClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
