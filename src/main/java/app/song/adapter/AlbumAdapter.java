/*
 * Shows albums in a RecyclerView, with native ad rows placed at every seventh position. Ad rows
 * use a layout that extends the album row, so each row still shows the album at its own index.
 * Tapping a row opens that album's song list. The more button opens a bottom-sheet menu that
 * shuffles the album, plays it next, adds it to the queue, or, below Android 10, picks new album
 * art through the hosting AlbumsFragment. Menu actions copy the album's tracks into a new list
 * before handing them to MediaAdsHelper.
 */
package app.song.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdManager;
import app.model.Category;
import app.model.Track;
import app.ui.fragment.AlbumSongsFragment;
import app.ui.fragment.AlbumsFragment;
import app.util2.AdUtils;

import app.media.util.MediaAdsHelper;
import com.bumptech.glide.Glide;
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

public class AlbumAdapter extends RecyclerView.Adapter {
    // variables
    public Context context;
    /**
     * Album i is drawn at adapter position i; ads take no index of their own.
     */
    public List<Category> albums;
    /**
     * Shared native-ad list from AdManager, fetched once in the constructor; it may be empty, and
     * then ad rows show no ad content.
     */
    public List<UnifiedNativeAd> ads;
    /**
     * Time of the last accepted menu open, used to ignore repeat taps within 500 ms.
     */
    public long lastClickTime = 0;
    /**
     * Only changeAlbumArt reads this, and it must be an AlbumsFragment; while it is null, that
     * action only closes the dialog.
     */
    public AlbumAdapterListener listener = null; // needs set listener

    // ViewHolder for adapter album
    public class AlbumViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        // widgets
        public ImageView albumArt;
        public ImageView moreButton;
        public TextView titleView;
        public TextView contentView;

        public AlbumViewHolder(View view) {
            super(view);

            albumArt = (ImageView) view.findViewById(R.id.imgAlbumAdapter);
            moreButton = view.findViewById(R.id.imgMoreAlbumAdapter);
            titleView = (TextView) view.findViewById(R.id.tvTitleAlbumAdapter);
            contentView = (TextView) view.findViewById(R.id.tvContentAlbumAdapter);

            // handle when click on each item
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position indexes albums directly, so tapping an ad row opens the album at that
            // index.
            int currentPos = getAdapterPosition();
            // Get current album
            Category album =
                    albums.get(currentPos);
            AlbumSongsFragment albumSongsFragment =
                    AlbumSongsFragment.newInstance(album);
            // Launch album detail fragment
            ((MainActivity) context)
                    .showFragment(albumSongsFragment, R.id.myLayout);
            AppHelpers.addActions(20);
        }
    }

    /**
     * Extends the album holder, so the ad layout must also hold the album view ids that
     * onBindViewHolder writes into.
     */
    public class AdViewHolder extends AlbumViewHolder {
        // variables
        public UnifiedNativeAdView adView;

        public AdViewHolder(View view) {
            super(view);

            adView = (UnifiedNativeAdView) view.findViewById(R.id.ad_view);
        }
    }

    // interface
    public interface AlbumAdapterListener {

    }

    // constructor
    public AlbumAdapter(Context context, List<Category> albums) {
        this.context = context;
        this.albums = albums;
        this.ads = AdManager.getInstance().nativeAds;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AlbumViewHolder viewHolder = (AlbumViewHolder) holder;

        // Picks ads cyclically. With 3 ads, position 7 uses ad 7 % 3 = 1.
        if (getItemViewType(position) == 1
                && !ads.isEmpty()) {
            AdUtils.populateNativeAdView(
                    ads.get(position % ads.size()), ((AdViewHolder)viewHolder).adView, true);
        }

        // Every row, ad rows included, is bound to the album at the same index.
        final Category album =
                albums.get(position);

        // Skipping the memory cache while caching on disk means art is decoded again from the disk
        // cache on each bind.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.ic_albums_default)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true);

        Glide.with(context)
                .load(MediaAdsHelper.getAlbumArtUri(album.id))
                .apply(options)
                .into(viewHolder.albumArt);

        viewHolder.titleView.setText(album.title);
        // The count is the number of tracks in album.items, followed by the localized "songs"
        // label.
        viewHolder.contentView.setText(album.items.size() +
                " " + context.getString(R.string.songs));

        // Click on more button
        viewHolder.moreButton.setOnClickListener(v -> showAlbumMenu(album));

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType 1 holds a native ad, viewType 0 a regular album

        RecyclerView.ViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(context);

        // Ad holders come only from viewType 1; onBindViewHolder casts to AdViewHolder only when
        // getItemViewType also returns 1.
        if (viewType == 1) {
            View adView = LayoutInflater.from(context)
                    .inflate(R.layout.item_album_ads, parent, false);
            viewHolder = new AdViewHolder(adView);
        } else {
            viewHolder =
                    new AlbumViewHolder(
                            inflater.inflate(R.layout.adapter_album, parent, false));
        }

        return viewHolder;
    }

    /**
     * Shuffles a copy of the album's tracks, so album.items keeps its order, then closes the menu.
     */
    public void shuffleAlbum(Category album, BottomSheetDialog dialog, View v) {

        // copy the album's songs
        ArrayList<Track> songs = new ArrayList<>();
        songs.clear();
        // playShuffled receives a new list, so changes to it leave album.items untouched.
        songs.addAll(album.items);

        MediaAdsHelper.playShuffled(context, songs);

        dialog.dismiss();
    }

    // Add selected album to PlayNext
    public void playAlbumNext(BottomSheetDialog dialog,
                                      Category album, View v) {
        // The dialog closes before the tracks are queued to play next.
        dialog.dismiss();

        ArrayList<Track> songs = new ArrayList<>();
        songs.clear();
        songs.addAll(album.items);

        MediaAdsHelper.addToPlayNext(context, songs);

    }

    public void addAlbumToQueue(BottomSheetDialog dialog, Category album, View view) {
        dialog.dismiss();

        ArrayList<Track> songs = new ArrayList<>();
        songs.clear();
        songs.addAll(album.items);

        MediaAdsHelper.addToQueue(context, songs);
    }

    // change album art on Android 9 or lower
    public void changeAlbumArt(BottomSheetDialog dialogAlbum,
                                       final Category album, View view) {
        dialogAlbum.dismiss();

        // The album id is stored on the fragment before the image picker starts, so the result,
        // which arrives under request code 743, can be tied to that album.
        if (listener != null) {
            AlbumsFragment albumsFragment = (AlbumsFragment) listener;

            // save current album id
            albumsFragment.selectedAlbumId = album.id;

            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

            albumsFragment.startActivityForResult(intent, 743);
        }
    }

    @Override
    public int getItemCount() {
        // return album count
        return albums.size();
    }

    @Override
    public int getItemViewType(int position) {
        // an ad on every 7th position, but never on the last item
        if (position % 7 == 0 &&
                position < albums.size() - 1) {
            return 1;
        } else {
            return 0;
        }
    }

    // show Bottom Sheet Menu for each album
    @SuppressLint("SetTextI18n")
    public final void showAlbumMenu(final Category album) {
        // prevent multiple click
        if ((System.currentTimeMillis() - lastClickTime) < 500) {
            return;
        }
        lastClickTime = System.currentTimeMillis();

        if (album == null) {
            return;
        }

        // Inflate view
        View dialogView = LayoutInflater.from(context)
                .inflate(R.layout.dialog_bottom_sheet_album, null);

        // init dialog
        final BottomSheetDialog dialog
                = new BottomSheetDialog(context,
                R.style.dialogBottomSheet);
        dialog.setContentView(dialogView);

        ((View)dialogView.getParent()).setBackgroundColor(Color.TRANSPARENT);

        // Get button
        View shuffleSongs =
                dialog.findViewById(R.id.layoutShuffleDialogAlbum);
        View playSongsNext =
                dialog.findViewById(R.id.layoutPlayNextDialogAlbum);
        View addSongsToQueue =
                dialog.findViewById(R.id.layoutQueueDialogAlbum);
        View rename =
                dialog.findViewById(R.id.layoutRenameDialogAlbum);
        View delete =
                dialog.findViewById(R.id.layoutDeleteDialogAlbum);
        View changeAlbumArt =
                dialog.findViewById(R.id.layoutChangeAlbumArt);

        // no rename or delete for now
        rename.setVisibility(View.GONE);
        delete.setVisibility(View.GONE);

        // no modify on Android 10 or higher
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            changeAlbumArt.setVisibility(View.GONE);
        } else {
            changeAlbumArt.setVisibility(View.VISIBLE);
        }

        // Shuffle all songs inside album
        shuffleSongs.setOnClickListener(v -> shuffleAlbum(album, dialog, v));

        // Put songs in album to PlayNext
        playSongsNext
                .setOnClickListener(v -> playAlbumNext(dialog, album, v));

        // Put songs in album to AddToQueue
        addSongsToQueue.setOnClickListener(v ->
                addAlbumToQueue(dialog, album, v));

        // change album art on Android under 10
        changeAlbumArt.setOnClickListener(v ->
                changeAlbumArt(dialog, album, v));

        // show dialog
        dialog.show();

        AppHelpers.addActions(20);
    }
}
