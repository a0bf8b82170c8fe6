/*
 * Click handler for SongListAdapter rows: marks the view pressed, and 200 ms later clears it and
 * passes the holder's current adapter position to the adapter's listener.
 */
package app.adapter;

import android.view.View;

public class SongClickListener implements View.OnClickListener {
    public final SongListAdapter adapter;
    public final SongViewHolder holder;

    public SongClickListener(SongListAdapter adapter, SongViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(final View view) {
        view.setPressed(true);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setPressed(false);
                // This can be NO_POSITION (-1) if the row left the adapter during the delay.
                adapter.listener.onPositionClick(holder.getAdapterPosition());
            }
        }, 200);
    }

}
