/*
 * Dismisses the dialog given at construction whenever the view it listens to is clicked.
 */
package app.song.adapter;

import android.app.Dialog;
import android.view.View;

/**
 * OnClickListener that dismisses a dialog.
 */
public final class DismissDialogOnClickListener implements View.OnClickListener {

    public final Dialog dialog;

    public DismissDialogOnClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
