/*
 * Click handler for MultiSelectionAdapter rows: shows the pressed state for 200 ms, then reports
 * the holder's position to the adapter's listener.
 */
package app.adapter;

import android.view.View;

public class SelectionClickListener implements View.OnClickListener {

    public final MultiSelectionAdapter adapter;
    public final SongViewHolder holder;

    public SelectionClickListener(MultiSelectionAdapter adapter, SongViewHolder holder) {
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
                // The position is read after the delay, so it can be RecyclerView.NO_POSITION (-1)
                // if the row was removed meanwhile.
                adapter.listener.onPositionClick(holder.getAdapterPosition());
            }
        }, 200);
    }

}
