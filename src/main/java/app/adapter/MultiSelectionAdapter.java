/*
 * Shows Track items from a sorted selectable base adapter as rows inflated from
 * item_multi_selection, filled through SongViewHolder.bindSong. Taps go through
 * SelectionClickListener, which after a brief pressed flash passes the row's adapter position to
 * the OnPositionClickListener given here.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Track;
import app.recyclerview.selection.SortedSelectableAdapter;

import media.musicskin.equalizer.musicplayer.R;

public class MultiSelectionAdapter extends SortedSelectableAdapter {

    public final OnPositionClickListener listener;
    public Context context;

    public MultiSelectionAdapter(OnPositionClickListener listener1, Context context) {
        // The base is given Track.class, and getItem results are cast to Track when bound.
        super(Track.class);
        this.listener = listener1;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_multi_selection, parent, false);
        return new SongViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        SongViewHolder itemViewHolder = (SongViewHolder) holder;
        SongViewHolder.bindSong(itemViewHolder, (Track) getItem(position), context);
        // A new listener is attached on every bind, so a recycled view always reports through its
        // current holder.
        itemViewHolder.itemView.setOnClickListener(new SelectionClickListener(MultiSelectionAdapter.this, itemViewHolder));

    }
}
