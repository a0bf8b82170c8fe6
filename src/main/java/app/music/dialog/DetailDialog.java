/*
 * Shows a track's fields in a centred dialog. newInstance stores the Track, onCreateView inflates
 * the layout, and onViewCreated removes the title, clears the window background, fills four
 * labelled rows from the track and closes on the OK view.
 */
package app.music.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;

import app.model.Track;
import media.musicskin.equalizer.musicplayer.R;

public class DetailDialog extends DialogFragment {

    /**
     * Assigned only in onViewCreated, so it is null until the view exists.
     */
    public Context context;
    public Track track;

    /**
     * The track is kept only in a field, so it must be set before onViewCreated runs, which dereferences
     * it without a null check.
     */
    public static DetailDialog newInstance(Track track) {
        DetailDialog dialog = new DetailDialog();

        dialog.track = track;

        return dialog;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.detail_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Dialog dialog = this.mDialog;

        // mDialog may be null, so the title removal and the transparent background are applied only
        // when it exists.
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            if (dialog.getWindow() != null) {
                // A ColorDrawable of 0 is fully transparent, so only the inflated layout's own
                // background is drawn.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            }
        }

        // The context is read here rather than in newInstance, because a fragment has no context
        // until it is attached.
        context = getContext();

        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvArtist = view.findViewById(R.id.tv_artist);
        TextView tvPath = view.findViewById(R.id.tv_path);
        TextView tvSize = view.findViewById(R.id.tv_size);
        TextView tvOke = view.findViewById(R.id.tv_oke);

        // Each row is the localized label, then ": ", then a track field; string concatenation
        // turns a null field into the text "null" instead of failing.
        tvTitle.setText(context.getString(R.string.title) + ": " + track.title);
        tvArtist.setText(context.getString(R.string.artists) + ": " + track.album);
        tvPath.setText(context.getString(R.string.path) + ": " + track.path);
        tvSize.setText(context.getString(R.string.size) + ": " + track.mimeType);

        // OK only closes the dialog and returns nothing to the host.
        tvOke.setOnClickListener(v -> dismiss());
    }
}
