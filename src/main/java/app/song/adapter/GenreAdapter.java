/*
 * Shows a list of Shelf genres as rows with artwork from the first track, a title and a randomly
 * coloured strip, with no ad rows. A tap opens SongListFragment for the genre in the hosting
 * MainActivity. A long press builds a bottom sheet on the spot, and its shuffle, play-next and
 * queue entries copy the genre's tracks into a new list and hand it to MediaAdsHelper. A null
 * track list counts as empty. Unlike the option sheets in the artist and folder adapters, the long
 * press has no debounce.
 */
package app.song.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Shelf;
import app.model.Track;
import app.ui.fragment.SongListFragment;

import app.media.util.MediaAdsHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.media.musicskin.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import media.musicskin.equalizer.musicplayer.R;

public class GenreAdapter extends RecyclerView.Adapter {

    public Context context;

    /**
     * Each row shows the Shelf at the same index, and getItemCount is the size of this list.
     */
    public List<Shelf> genres;

    public GenreAdapter(Context context, List<Shelf> genres) {
        this.context = context;
        this.genres = genres;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // There is a single row type, so every holder is a GenreViewHolder and the cast in
        // onBindViewHolder holds.
        return new GenreViewHolder(inflater.inflate(R.layout.adapter_genres, parent, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GenreViewHolder genreViewHolder = (GenreViewHolder) holder;
        Shelf item = genres.get(position);

        // The memory cache is skipped and the request gets high priority, while the disk cache
        // keeps all variants.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.ic_songs_default)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true)
                .priority(Priority.HIGH);

        // Only the first track supplies the artwork. A null or empty list, like a null first
        // track, gets the default drawable, so a recycled row never keeps another genre's image.
        if (item.items != null && item.items.size() > 0) {
            Track t = item.items.get(0);
            if (t != null) {
                // A track with dateAdded 0 is loaded through getEmbeddedArtwork of its path; otherwise through
                // getAlbumArtUri of dateAdded.
                RequestBuilder<Drawable> requestBuilder = t.dateAdded == 0 ? Glide.with(context).load(MediaAdsHelper.getEmbeddedArtwork(t.path)) :
                        Glide.with(context).load(MediaAdsHelper.getAlbumArtUri(t.dateAdded));

                // Only this branch applies the options and their placeholder; the fallback
                // branches load the default drawable without them.
                requestBuilder.apply(options).into(genreViewHolder.genreImage);
            } else {
                Glide.with(context)
                        .load(R.drawable.ic_songs_default)
                        .into(genreViewHolder.genreImage);
            }
        } else {
            Glide.with(context)
                    .load(R.drawable.ic_songs_default)
                    .into(genreViewHolder.genreImage);
        }

        // Six colour resources, indexed by the random pick below.
        int[] colorArray = new int[]{
                R.color.colorGenres1, R.color.colorGenres2, R.color.colorGenres3,
                R.color.colorGenres4, R.color.colorGenres5, R.color.colorGenres6
        };
        // nextInt(6) returns 0 to 5, matching the six entries. A fresh pick on every bind means a
        // row's strip colour can change when it scrolls back into view.
        int intRandomColor = new Random().nextInt(6);
        intRandomColor = (intRandomColor >= 6) ? 0 : intRandomColor;
        int color = colorArray[intRandomColor];

        // ContextCompat turns the resource id into a colour value before it is applied.
        genreViewHolder.colorView.setBackgroundColor(ContextCompat.getColor(context, color));

        genreViewHolder.titleView.setText(item.name);
    }

    @Override
    public int getItemCount() {
        return genres.size();
    }

    /**
     * Handles a tap, which opens the genre's songs, and a long press, which opens the playback
     * sheet.
     */
    public class GenreViewHolder extends  RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public ImageView genreImage;
        public TextView titleView;
        public View colorView;

        public GenreViewHolder(View itemView) {
            super(itemView);

            genreImage = itemView.findViewById(R.id.imgGenresAdapter);
            titleView = itemView.findViewById(R.id.tvTitleGenresAdapter);
            colorView = itemView.findViewById(R.id.viewGenresAdapter);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read when the tap happens, not captured at bind time.
            int position = getAdapterPosition();

            Shelf genre = genres.get(position);

            // The adapter's context must be a MainActivity; otherwise this cast throws.
            MainActivity mainActivity = (MainActivity) context;
            Fragment fragment = new SongListFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("KEY_BUNDLE_GENRES", genre);
            // The genre goes under KEY_BUNDLE_GENRES and the value 22 under SONG_TYPE in the
            // fragment's arguments.
            bundle.putInt("SONG_TYPE", 22);
            fragment.setArguments(bundle);
            mainActivity.showFragment(fragment, R.id.myLayout);
        }

        @Override
        public boolean onLongClick(View v) {
            int position = getAdapterPosition();
            Shelf genre = genres.get(position);
            // A null entry consumes the long press without opening a sheet.
            if (genre == null) return true;

            @SuppressLint("InflateParams")
            View view1 = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_sheet_album, null);
            BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context, R.style.dialogBottomSheet);
            // setContentView supplies view1's parent, whose background is next set to 0, which is
            // fully transparent.
            bottomSheetDialog.setContentView(view1);

            ((View) view1.getParent()).setBackgroundColor(0);

            // Uses the same album sheet layout as the artist and folder adapters, and these six
            // ids are expected to be present.
            View shuffle = bottomSheetDialog.findViewById(R.id.layoutShuffleDialogAlbum);
            View playNext = bottomSheetDialog.findViewById(R.id.layoutPlayNextDialogAlbum);
            View queue = bottomSheetDialog.findViewById(R.id.layoutQueueDialogAlbum);
            View rename = bottomSheetDialog.findViewById(R.id.layoutRenameDialogAlbum);
            View delete = bottomSheetDialog.findViewById(R.id.layoutDeleteDialogAlbum);
            View changeAlbumArt = bottomSheetDialog.findViewById(R.id.layoutChangeAlbumArt);


            // Hiding these leaves only the three playback actions.
            rename.setVisibility(View.GONE);
            delete.setVisibility(View.GONE);
            changeAlbumArt.setVisibility(View.GONE);

            // Each lambda captures this sheet and genre, so the chosen action closes its own
            // dialog.
            shuffle.setOnClickListener(view -> shuffleGenreSongs(bottomSheetDialog ,genre, view));
            playNext.setOnClickListener(view -> playNextGenreSongs(bottomSheetDialog ,genre, view));
            queue.setOnClickListener(view -> queueGenreSongs(bottomSheetDialog ,genre, view));

            bottomSheetDialog.show();
            // Returning true marks the long press as handled, so no click fires for the same
            // gesture.
            return true;
        }
    }

    /**
     * Dismisses the sheet, then gives playShuffled a fresh list holding the genre's tracks.
     */
    public void shuffleGenreSongs(BottomSheetDialog bottomSheetDialog, Shelf genre, View v) {
        bottomSheetDialog.dismiss();

        ArrayList<Track> tracks = new ArrayList<>();
        tracks.clear();
        // A null genre list gives playShuffled an empty list rather than failing in addAll.
        if (genre.items != null) tracks.addAll(genre.items);
        MediaAdsHelper.playShuffled(context, tracks);
    }

    /**
     * Dismisses the sheet, then copies the genre's tracks into a new list for addToPlayNext, with
     * a null list counting as none.
     */
    public void playNextGenreSongs(BottomSheetDialog bottomSheetDialog, Shelf genre, View v) {
        bottomSheetDialog.dismiss();

        ArrayList<Track> tracks = new ArrayList<>();
        tracks.clear();
        if (genre.items != null) tracks.addAll(genre.items);
        MediaAdsHelper.addToPlayNext(context, tracks);
    }

    /**
     * Works like the two actions above but ends in addToQueue.
     */
    public void queueGenreSongs(BottomSheetDialog bottomSheetDialog, Shelf genre, View v) {
        bottomSheetDialog.dismiss();

        ArrayList<Track> tracks = new ArrayList<>();
        tracks.clear();
        if (genre.items != null) tracks.addAll(genre.items);
        MediaAdsHelper.addToQueue(context, tracks);
    }

}
