package app.ads;

import android.view.View;

import d.b.k.g;

public final class DismissClickListener implements View.OnClickListener {
    public final g dialog;

    public DismissClickListener(g dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
