package app.song.adapter;

import android.app.Dialog;
import android.view.View;

/**
 * OnClickListener that closes a dialog by dismissing it.
 */
public final class CloseDialogOnClickListener implements View.OnClickListener {

    public final Dialog dialog;

    public CloseDialogOnClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // The view argument is unused, and any click dismisses. Dismissing an already closed
        // dialog does nothing.
        dialog.dismiss();
    }
}
