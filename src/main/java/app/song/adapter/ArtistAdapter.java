/*
 * Binds a list of Series objects to RecyclerView rows showing artwork, a name, and album and song
 * counts, and treats every seventh row from position 0 as a native ad row. getItemViewType picks
 * the row type and onCreateViewHolder inflates the matching layout. onBindViewHolder fills the ad
 * first where one exists, then writes the series data into the same holder. Tapping a row opens
 * ArtistSongsFragment in the hosting MainActivity. Its more button opens a bottom sheet whose
 * shuffle, play-next and queue entries hand a copy of the series' tracks to MediaAdsHelper, and
 * mLastClickTime, shared by all rows, debounces that sheet.
 */
package app.song.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdManager;
import app.model.Series;
import app.model.Track;
import app.ui.fragment.ArtistSongsFragment;
import app.util2.AdUtils;

import app.media.util.MediaAdsHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import merged.AppHelpers;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.media.musicskin.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import media.musicskin.equalizer.musicplayer.R;

public class ArtistAdapter extends RecyclerView.Adapter {

    public Context context;

    /**
     * Row positions index this list directly, and getItemCount is its size; ad rows do not add
     * entries but show the series at their own position.
     */
    public List<Series> artists;

    /**
     * Time in milliseconds of the last accepted options tap; it is one value for the whole
     * adapter, so a tap on any row within 500 ms of it is ignored.
     */
    public long mLastClickTime = 0;

    /**
     * The same list object AdManager exposes as nativeAds, read at construction, so ads added to
     * it later are used on the next bind; when it is empty, ad rows get no ad content.
     */
    public List<UnifiedNativeAd> adItems;


    public ArtistAdapter(Context context, List<Series> artists) {
        this.context = context;
        this.artists = artists;
        this.adItems = AdManager.getInstance().nativeAds;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);

        RecyclerView.ViewHolder holder;
        // Type 1 comes from getItemViewType; the ad holder subclasses ArtistViewHolder, so
        // onBindViewHolder can cast every holder to ArtistViewHolder.
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.item_artist_ads, parent, false);
            holder = new AdArtistViewHolder(view);
        }
        else {
            holder = new ArtistViewHolder(inflater.inflate(R.layout.adapter_artist, parent, false));
        }

        return holder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ArtistViewHolder artistViewHolder = (ArtistViewHolder) holder;
        // Ads cycle by position: with three ads, row 0 gets ad 0, row 7 gets ad 1 and row 14 gets
        // ad 2 (14 % 3). The isEmpty check also keeps the modulo from dividing by zero.
        if (getItemViewType(position) == 1 && !adItems.isEmpty()) {
            UnifiedNativeAd nativeAd = this.adItems.get(position % this.adItems.size());
            AdArtistViewHolder adArtistViewHolder = (AdArtistViewHolder) artistViewHolder;
            AdUtils.populateNativeAdView(nativeAd, adArtistViewHolder.adView, false);

        }
        // Ad rows reach this step too, so an ad row also shows the series at its position.
        Series item = artists.get(position);

        // The memory cache is skipped while the disk cache keeps every variant, so each bind
        // reloads the image from disk or its source; the artist placeholder shows until it
        // arrives.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.ic_artists_default)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true);

        // The artwork is looked up by the series id through getAlbumArtUri.
        Glide.with(context)
                .load(MediaAdsHelper.getAlbumArtUri(item.id))
                .apply(options)
                .into(artistViewHolder.artistImage);

        artistViewHolder.titleView.setText(item.name);

        int songCount = item.items.size();
        // The album count comes from the series' position field. With position 3 and 12 items, the
        // subtitle reads 3, the localized albums word, a bar, 12 and the localized songs word.
        int numberOfAlbums = item.position;

        String description = numberOfAlbums + " "
                + context.getString(R.string.albums) + " | "
                + songCount + " "
                + context.getString(R.string.songs);
        artistViewHolder.subtitleView.setText(description);

        // Each bind replaces the listener, so a recycled row always opens the sheet for its
        // current series.
        artistViewHolder.moreButton.setOnClickListener(v -> {
            showArtistOptions(item);
        });
    }

    @Override
    public int getItemCount() {
        return artists.size();
    }

    // Every seventh row, starting with the first, is an ad row (type 1).
    @Override
    public int getItemViewType(int position) {
        int frequency = 7;
        return 0 ==  position % frequency ? 1 : 0;
    }

    /**
     * Holds the four views of a data row and handles taps on the whole row; ad rows reuse these
     * lookups through AdArtistViewHolder.
     */
    public class ArtistViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public ImageView artistImage;
        public ImageView moreButton;
        public TextView titleView;
        public TextView subtitleView;

        public ArtistViewHolder(View itemView) {
            super(itemView);

            artistImage = itemView.findViewById(R.id.imgArtistAdapter);
            moreButton = itemView.findViewById(R.id.imgMoreArtistAdapter);
            titleView = itemView.findViewById(R.id.tvTitleArtistAdapter);
            subtitleView = itemView.findViewById(R.id.tvContentArtistAdapter);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at tap time rather than captured at bind, so it follows the
            // changes the adapter has been notified of.
            int position = getAdapterPosition();

            Series artist = artists.get(position);

            // The cast requires the adapter's context to be a MainActivity; any other context
            // throws ClassCastException here.
            MainActivity mainActivity = (MainActivity) context;
            Fragment fragment = new ArtistSongsFragment();
            Bundle bundle = new Bundle();
            // The series travels as a Parcelable under KEY_BUNDLE_ARTIST in the new fragment's
            // arguments.
            bundle.putParcelable("KEY_BUNDLE_ARTIST", artist);
            fragment.setArguments(bundle);
            mainActivity.showFragment(fragment, R.id.myLayout);
            AppHelpers.addActions(20);
        }
    }

    /**
     * Ad row holder: it adds the native ad view from item_artist_ads to the base lookups, which
     * run against that same layout.
     */
    public class AdArtistViewHolder extends ArtistViewHolder {

        public UnifiedNativeAdView adView;

        public AdArtistViewHolder(View itemView) {
            super(itemView);

            adView = itemView.findViewById(R.id.ad_view);
        }
    }

    /**
     * Dismisses the sheet first, then passes playShuffled a new list holding the artist's tracks rather
     * than the artist's own list.
     */
    public void shuffleArtistSongs(BottomSheetDialog bottomSheetDialog, Series artist, View v) {
        bottomSheetDialog.dismiss();

        ArrayList<Track> tracks = new ArrayList<>();
        tracks.clear();
        tracks.addAll(artist.items);
        MediaAdsHelper.playShuffled(context, tracks);
    }

    /**
     * Follows the same dismiss-then-copy order as shuffleArtistSongs but sends the copy to
     * addToPlayNext, so changes the callee makes to that list do not reach artist.items.
     */
    public void playNextArtistSongs(BottomSheetDialog bottomSheetDialog, Series artist, View v) {
        bottomSheetDialog.dismiss();

        ArrayList<Track> tracks = new ArrayList<>();
        tracks.clear();
        tracks.addAll(artist.items);
        MediaAdsHelper.addToPlayNext(context, tracks);
    }

    /**
     * Closes the sheet, copies the series' tracks into a new list and appends them through
     * addToQueue.
     */
    public void queueArtistSongs(BottomSheetDialog bottomSheetDialog, Series artist, View v) {
        bottomSheetDialog.dismiss();

        ArrayList<Track> tracks = new ArrayList<>();
        tracks.clear();
        tracks.addAll(artist.items);
        MediaAdsHelper.addToQueue(context, tracks);
    }

    @SuppressLint("SetTextI18n")
    public final void showArtistOptions(Series artist) {
        long now = System.currentTimeMillis();
        // Debounce: a call within 500 ms of the last accepted one returns before any dialog is
        // built. For example, taps at 1000 and 1300 ms open only one sheet.
        if (now - mLastClickTime < 500) return;
        // The stamp is set before the null check, so even a null series starts a new 500 ms
        // window.
        mLastClickTime = System.currentTimeMillis();

        if (artist == null) return;

        @SuppressLint("InflateParams")
        View view1 = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_sheet_album, null);
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context, R.style.dialogBottomSheet);
        // setContentView must come first because it gives view1 the parent whose background is
        // then set to 0, a fully transparent colour, letting the layout's own background show.
        bottomSheetDialog.setContentView(view1);

        ((View) view1.getParent()).setBackgroundColor(0);

        // The sheet reuses the album dialog layout, and these lookups expect all six ids to exist
        // in it.
        View shuffle = bottomSheetDialog.findViewById(R.id.layoutShuffleDialogAlbum);
        View playNext = bottomSheetDialog.findViewById(R.id.layoutPlayNextDialogAlbum);
        View queue = bottomSheetDialog.findViewById(R.id.layoutQueueDialogAlbum);
        View rename = bottomSheetDialog.findViewById(R.id.layoutRenameDialogAlbum);
        View delete = bottomSheetDialog.findViewById(R.id.layoutDeleteDialogAlbum);
        View changeAlbumArt = bottomSheetDialog.findViewById(R.id.layoutChangeAlbumArt);
        
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.ic_albums_default)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true)
                .priority(Priority.HIGH);

        // Rename, delete and artwork change are hidden, leaving only the three playback actions.
        rename.setVisibility(View.GONE);
        delete.setVisibility(View.GONE);
        changeAlbumArt.setVisibility(View.GONE);

        // Each action captures this sheet and series, so it dismisses the right dialog and acts on
        // the series that was tapped.
        shuffle.setOnClickListener(v -> shuffleArtistSongs(bottomSheetDialog ,artist, v));
        playNext.setOnClickListener(v -> playNextArtistSongs(bottomSheetDialog ,artist, v));
        queue.setOnClickListener(v -> queueArtistSongs(bottomSheetDialog ,artist, v));
        bottomSheetDialog.show();
        AppHelpers.addActions(20);
    }

}
