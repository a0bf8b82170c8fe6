/*
 * Binds Track rows from the list-based selectable base adapter's items into SongViewHolder views
 * inflated from item_multi_selection, and uses SongClickListener for taps. It matches
 * MultiSelectionAdapter, except that items come straight from the items list and no item class is
 * passed to the base.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Track;
import app.recyclerview.selection.ListSelectableAdapter;

import media.musicskin.equalizer.musicplayer.R;

public class SongListAdapter extends ListSelectableAdapter {

    public final OnPositionClickListener listener;
    public Context context;

    public SongListAdapter(OnPositionClickListener listener1, Context context) {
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
        // Each element of items must be a Track, or this cast throws.
        SongViewHolder.bindSong(itemViewHolder, (Track) items.get(position), context);
        itemViewHolder.itemView.setOnClickListener(new SongClickListener(SongListAdapter.this, itemViewHolder));

    }
}
