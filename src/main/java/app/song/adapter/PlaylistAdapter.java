/*
 * Lists the user's playlists in a RecyclerView, each row showing cover art, the name and a track
 * count. Rows at positions divisible by seven use an ad layout that is also filled from a shared
 * native ad list. Tapping a row opens the playlist's song screen in the hosting MainActivity. The
 * row's more button opens a bottom sheet whose entries shuffle, queue, play next, rename or delete
 * the playlist. Rename and delete go through their own dialogs and, on success, post message 8 to
 * MainActivity's main handler. Every sheet action dismisses the bottom sheet before doing its
 * work.
 */
package app.song.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdManager;
import app.media.files.PlaybackHelper;
import app.model.Header;
import app.model.Track;
import app.ui.fragment.PlaylistSongFragment;
import app.util.StringUtils;
import app.util2.AdUtils;

import app.media.util.MediaAdsHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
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

public class PlaylistAdapter extends RecyclerView.Adapter {
    /**
     * Time in milliseconds of the last accepted tap on a more button; showOptionsDialog compares
     * against it to drop repeated taps.
     */
    public long lastClickTime = 0;
    public Context context;
    /**
     * Each Header is one playlist: its id is the name that is displayed and compared on rename,
     * and items holds its tracks, which may be null.
     */
    public List<Header> playlists;
    /**
     * The same list object AdManager holds at construction, not a copy, so ads added to it later
     * are used here.
     */
    public List<UnifiedNativeAd> nativeAds;

    public PlaylistAdapter(Context context, List<Header> playlists) {
        this.context = context;
        this.playlists = playlists;
        this.nativeAds = AdManager.getInstance().nativeAds;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds for both row types because onCreateViewHolder only creates
        // PlaylistViewHolder or its subclass AdViewHolder.
        PlaylistViewHolder viewHolder = (PlaylistViewHolder) holder;
        // Ads are filled only on ad rows and only when at least one ad is loaded; the index wraps,
        // e.g. with 3 ads the row at position 7 shows ad 7 % 3 = 1. An ad row still gets the
        // playlist at its position bound below, since AdViewHolder inherits the playlist views.
        if (getItemViewType(position) == 1 && !nativeAds.isEmpty()) {
            AdUtils.populateNativeAdView(nativeAds.get(position % nativeAds.size()), ((AdViewHolder) viewHolder).adView, false);
        }
        Header header = playlists.get(position);
        RequestBuilder<Drawable> requestBuilder;
        // Shared by every cover load in this row: images are cropped to fill, show the default
        // song icon until loaded, skip the memory cache and are cached on disk in all forms.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.ic_songs_default)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true)
                .priority(Priority.HIGH);
        List<Track> tracks = header.items;
        if (tracks != null && tracks.size() > 0) {
            // Four or more tracks show the 2x2 grid built from the first four tracks; one to three
            // tracks hide the grid and show only the first track's cover in the single image.
            if (tracks.size() >= 4) {
                viewHolder.listLayout.setVisibility(View.VISIBLE);
                Track track1 = tracks.get(0);
                Track track2 = tracks.get(1);
                Track track3 = tracks.get(2);
                Track track4 = tracks.get(3);

                // A dateAdded of 0 loads the cover by path through getEmbeddedArtwork. Any other value loads it
                // through getAlbumArtUri.
                if (track1.dateAdded == 0) {
                    Glide.with(context)
                            .load(MediaAdsHelper.getEmbeddedArtwork(track1.path))
                            .apply(options)
                            .into(viewHolder.cover1);
                } else {
                    Glide.with(context)
                            .load(MediaAdsHelper.getAlbumArtUri(track1.dateAdded))
                            .apply(options)
                            .into(viewHolder.cover1);
                }
                if (track2.dateAdded == 0) {
                    Glide.with(context)
                            .load(MediaAdsHelper.getEmbeddedArtwork(track2.path))
                            .apply(options)
                            .into(viewHolder.cover2);
                } else {
                    Glide.with(context)
                            .load(MediaAdsHelper.getAlbumArtUri(track2.dateAdded))
                            .apply(options)
                            .into(viewHolder.cover2);
                }

                if (track3.dateAdded == 0) {
                    Glide.with(context)
                            .load(MediaAdsHelper.getEmbeddedArtwork(track3.path))
                            .apply(options)
                            .into(viewHolder.cover3);
                } else {
                    Glide.with(context)
                            .load(MediaAdsHelper.getAlbumArtUri(track3.dateAdded))
                            .apply(options)
                            .into(viewHolder.cover3);
                }

                if (track4.dateAdded == 0) {
                    Glide.with(context)
                            .load(MediaAdsHelper.getEmbeddedArtwork(track4.path))
                            .apply(options)
                            .into(viewHolder.cover4);
                } else {
                    Glide.with(context)
                            .load(MediaAdsHelper.getAlbumArtUri(track4.dateAdded))
                            .apply(options)
                            .into(viewHolder.cover4);
                }

            } else {
                Track track = tracks.get(0);
                if (track.dateAdded == 0) {
                    requestBuilder = Glide.with(context)
                            .load(MediaAdsHelper.getEmbeddedArtwork(track.path))
                            .apply(options);
                } else {
                    requestBuilder = Glide.with(context)
                            .load(MediaAdsHelper.getAlbumArtUri(track.dateAdded))
                            .apply(options);
                }

                requestBuilder.into(viewHolder.cover);
                viewHolder.listLayout.setVisibility(View.GONE);
            }

        } else {
            // Null or empty playlists show the default playlist icon in the single image and hide
            // the grid.
            requestBuilder = Glide.with(context)
                    .load(R.drawable.ic_playlist_default);
            requestBuilder.into(viewHolder.cover);
            viewHolder.listLayout.setVisibility(View.GONE);
        }

        // The header id doubles as the playlist name shown to the user.
        viewHolder.titleText.setText(header.id);
        // Track count followed by the localized songs string, e.g. 12 tracks gives "12 " plus that
        // string; null items count as 0.
        viewHolder.subtitleText.setText((tracks == null ? 0 : tracks.size()) + " " + context.getString(R.string.songs));

        // Captures this row's header, so the sheet acts on the playlist bound at bind time.
        viewHolder.moreButton.setOnClickListener(v ->
                showOptionsDialog(header));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        PlaylistViewHolder viewHolder = null;
        // Type 1 comes from getItemViewType for positions 0, 7, 14 and so on.
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_playlist_ads, parent, false);
            viewHolder = new AdViewHolder(view);
        } else {
            viewHolder = new PlaylistViewHolder(inflater.inflate(R.layout.adapter_playlist, parent, false));
        }
        return viewHolder;
    }

    /**
     * Validates the new name in order: not blank after trimming, at most 100 characters, and not
     * equal to any existing playlist id. The duplicate check is exact and also covers the playlist
     * being renamed, so keeping the current name is refused. The rename is performed, the dialog
     * closed and the keyboard hidden only after every check passes.
     */
    public void renamePlaylist(EditText renameText, Header header, Dialog dialog, View view) {
        String playlistName = renameText.getText().toString().trim();
        if (renameText.getText() == null || playlistName.isEmpty()) {
            StringUtils.showToast(context,R.string.name_cannot_blank,context,Toast.LENGTH_SHORT);
            return;
        }

        if (playlistName.length() > 100) {
            StringUtils.showToast(context,R.string.file_name_too_long,context,Toast.LENGTH_SHORT);
            return;
        }
        for (int i  = 0; i < playlists.size(); i++){
            if(playlists.get(i).id.equals(playlistName)){
                StringUtils.showToast(context,R.string.playlist_exits,context,Toast.LENGTH_SHORT);
                return;
            }
        }

        MediaAdsHelper.renamePlaylist(context, header.id, playlistName);
        dialog.dismiss();
        PlaybackHelper.hideSoftInput(context, renameText);
        StringUtils.showToast(context,R.string.rename_playlist_succses,context,Toast.LENGTH_SHORT);

        // Message 8 is posted only when MainActivity has a handler; showDeleteDialog posts the
        // same message after a successful delete.
        Handler handler = MainActivity.mainHandler;
        if(handler != null){
            handler.sendEmptyMessage(8);
        }
    }

    public void shufflePlaylist(BottomSheetDialog dialog, Header playlist, View view) {
        dialog.dismiss();

        // The playlist's tracks are copied into a new ArrayList, so a null items list becomes an
        // empty list rather than a null argument.
        ArrayList<Track> songs = new ArrayList<>();
        songs.clear();
        if (playlist.items != null) songs.addAll(playlist.items);
        MediaAdsHelper.playShuffled(context, songs);
    }

    public void playPlaylistNext(BottomSheetDialog dialog, Header playlist, View view) {
        dialog.dismiss();

        // Same copy as in shufflePlaylist, handed to the play-next helper.
        ArrayList<Track> songs = new ArrayList<>();
        songs.clear();
        if (playlist.items != null) songs.addAll(playlist.items);
        MediaAdsHelper.addToPlayNext(context, songs);
    }

    public void addPlaylistToQueue(BottomSheetDialog dialog, Header playlist, View view) {
        dialog.dismiss();
        // Same copy again, handed to addToQueue.
        ArrayList<Track> tracks = new ArrayList<>();
        tracks.clear();
        if (playlist.items != null) tracks.addAll(playlist.items);
        MediaAdsHelper.addToQueue(context, tracks);
    }

    public void showRenameDialog(BottomSheetDialog dialog, Header header, View view) {
        // The bottom sheet closes before the rename dialog opens, so only one dialog is on screen.
        dialog.dismiss();
        if (header != null) {
            Dialog mDialog = new Dialog(this.context);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(R.layout.dialog_rename);
            // Touching outside does not close the dialog; its buttons do.
            mDialog.setCanceledOnTouchOutside(false);

            EditText renameText = mDialog.findViewById(R.id.edtRename);
            // The only input filter on the box is AdUtils.fileNameFilter.
            InputFilter[] filterArray = new InputFilter[1];
            filterArray[0] = AdUtils.fileNameFilter;
            renameText.setFilters(filterArray);

            // Prefilled with the current name and fully selected on focus, so typing replaces it.
            renameText.setText(header.id);
            renameText.setSelectAllOnFocus(true);

            TextView buttonOK = mDialog.findViewById(R.id.tvRenameOk);
            TextView butCancel = mDialog.findViewById(R.id.tvRenameCancel);

            butCancel.setOnClickListener(new CloseDialogOnClickListener(mDialog));
            // OK runs renamePlaylist, which leaves the dialog open when validation fails so the
            // user can correct the name.
            buttonOK.setOnClickListener(view1 ->
                    renamePlaylist(renameText, header, mDialog, view1));

            Window window = mDialog.getWindow();
            if (window != null) {
                // The transparent window background leaves only the layout's own background
                // visible.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                WindowManager.LayoutParams params = window.getAttributes();
                params.windowAnimations = R.style.PauseDialogAnimation;
            }
            mDialog.show();
        }
    }

    public void showDeleteDialog(BottomSheetDialog dialog, Header playlist, View view) {
        dialog.dismiss();
        if (playlist != null) {
            Dialog mDialog = new Dialog(context);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(R.layout.dialog_delete_question);
            mDialog.setCanceledOnTouchOutside(false);

            TextView tv = mDialog.findViewById(R.id.tvDeleteQuestion);
            tv.setText(context.getString(R.string.delete_playlist_question));

            TextView buttonCancel = mDialog.findViewById(R.id.deleteCancel);
            TextView buttonOK = mDialog.findViewById(R.id.deleteOK);
            buttonCancel.setOnClickListener(v -> mDialog.dismiss());
            // Dismisses first, then deletes by the playlist id.
            buttonOK.setOnClickListener(v -> {
                mDialog.dismiss();
                // The success toast and list refresh happen only when deletePlaylist returns true. Otherwise
                // an error toast is shown.
                if (MediaAdsHelper.deletePlaylist(context, playlist.getId())) {
                    StringUtils.showToast(context,R.string.delete_success,context,Toast.LENGTH_SHORT);
                    Handler handler = MainActivity.mainHandler;
                    if(handler != null){
                        handler.sendEmptyMessage(8);
                    }
                } else {
                    StringUtils.showToast(context,R.string.error,context,Toast.LENGTH_SHORT);
                }
            });

            Window window = mDialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.windowAnimations = R.style.PauseDialogAnimation;
            }
            mDialog.show();
        }
    }

    @Override
    public int getItemCount() {
        // One row per playlist; ad rows take positions inside this count rather than adding rows.
        return playlists.size();
    }

    @Override
    public int getItemViewType(int position) {
        // every seventh row is an ad row
        if (position % 7 == 0) {
            return 1;
        }
        return 0;
    }

    @SuppressLint("SetTextI18n")
    public final void showOptionsDialog(Header playlist) {
        // ignore taps that follow the previous one within 500 ms
        if (System.currentTimeMillis() - lastClickTime < 500L) {
            return;
        }
        // Updated before the null check, so even a call with a null playlist starts a new 500 ms
        // window; e.g. taps at 1000 and 1300 ms open one sheet, and a third at 1600 ms is accepted
        // because the ignored tap did not move the timestamp.
        lastClickTime = System.currentTimeMillis();

        if (playlist == null) return;

        View layout;
        LayoutInflater inflater = LayoutInflater.from(context);
        layout = inflater.inflate(R.layout.dialog_bottom_sheet_album, null);
        final BottomSheetDialog dialog = new BottomSheetDialog(context, R.style.dialogBottomSheet);
        dialog.setContentView(layout);

        // After setContentView the inflated layout sits inside the sheet's container; clearing
        // that parent's background leaves only the layout's own background visible.
        View parent = (View) layout.getParent();
        parent.setBackgroundColor(Color.TRANSPARENT);

        View layoutShuffle = dialog.findViewById(R.id.layoutShuffleDialogAlbum);
        View layoutPlayNext = dialog.findViewById(R.id.layoutPlayNextDialogAlbum);
        View layoutQueue = dialog.findViewById(R.id.layoutQueueDialogAlbum);
        View layoutRename = dialog.findViewById(R.id.layoutRenameDialogAlbum);
        View layoutDelete = dialog.findViewById(R.id.layoutDeleteDialogAlbum);

        View layoutChangeAlbumArt = dialog.findViewById(R.id.layoutChangeAlbumArt);

        // The album sheet layout is reused here, and its change-art entry is hidden for playlists.
        layoutChangeAlbumArt.setVisibility(View.GONE);

        layoutShuffle.setOnClickListener(view ->
                shufflePlaylist(dialog, playlist, view));

        layoutPlayNext.setOnClickListener(view ->
                playPlaylistNext(dialog, playlist, view));

        layoutQueue.setOnClickListener(view ->
                addPlaylistToQueue(dialog, playlist, view));

        layoutRename.setOnClickListener(view ->
                showRenameDialog(dialog, playlist, view));

        layoutDelete.setOnClickListener(view ->
                showDeleteDialog(dialog, playlist, view));

        dialog.show();
        AppHelpers.addActions(20);
    }

    /**
     * Holds one row's views; both the single cover and the four grid covers exist, and
     * onBindViewHolder toggles listLayout to choose between them.
     */
    public class PlaylistViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView cover;
        public ImageView moreButton;
        public TextView titleText;
        public TextView subtitleText;
        public View listLayout;
        public ImageView cover1, cover2, cover3, cover4;

        @Override
        public void onClick(View v) {
            // Position is read at tap time, so it reflects the row's current place in the adapter.
            int position = getAdapterPosition();
            Header playlist = playlists.get(position);
            // Requires the adapter's context to be a MainActivity, since the fragment is shown
            // through its showFragment into the myLayout container.
            MainActivity activity = (MainActivity) context;
            PlaylistSongFragment songFragment = new PlaylistSongFragment();
            Bundle bundle = new Bundle();
            // The playlist travels as a Parcelable under the KEY_BUNDLE_PLAYLIST key.
            bundle.putParcelable("KEY_BUNDLE_PLAYLIST", playlist);
            songFragment.setArguments(bundle);
            activity.showFragment(songFragment, R.id.myLayout);
            AppHelpers.addActions(20);
        }

        public PlaylistViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.imgPlaylistAdapter);
            moreButton = itemView.findViewById(R.id.imgMorePlaylistAdapter);
            titleText = itemView.findViewById(R.id.tvTitlePlaylistAdapter);
            subtitleText = itemView.findViewById(R.id.tvContentPlaylistAdapter);
            listLayout = itemView.findViewById(R.id.layout_list);
            cover1 = itemView.findViewById(R.id.img_1);
            cover2 = itemView.findViewById(R.id.img_2);
            cover3 = itemView.findViewById(R.id.img_3);
            cover4 = itemView.findViewById(R.id.img_4);
            // The whole row is the click target; the more button gets its own listener in
            // onBindViewHolder.
            itemView.setOnClickListener(this);
        }
    }

    /**
     * Ad row holder: it looks up the same playlist view ids in the ad layout, which binding then
     * fills, plus the ad_view that the native ad is drawn into.
     */
    public class AdViewHolder extends PlaylistViewHolder {
        public UnifiedNativeAdView adView;

        public AdViewHolder(View itemView) {
            super(itemView);
            adView = itemView.findViewById(R.id.ad_view);
        }
    }
}
