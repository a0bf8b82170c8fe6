/*
 * Shows a list of Playlist entries as folder rows with a name, a song count and an icon, and marks
 * every seventh row from position 0 as a native ad row filled from AdManager's ad list. The row
 * type decides the layout in onCreateViewHolder, and onBindViewHolder fills any ad and then the
 * folder data on the same holder. A row tap works only once listener is set, and it pushes a
 * FolderSongFragment onto the tab fragment's own back stack. The more button opens a bottom sheet
 * whose actions pass a copy of the folder's tracks to MediaAdsHelper, and mLastClickTime debounces
 * that sheet across all rows.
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
import android.widget.Toast;
import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdManager;
import app.model.Playlist;
import app.model.Track;
import app.ui.fragment.FolderSongFragment;
import app.ui.fragment.FolderTabFragment;
import app.util2.AdUtils;

import app.media.util.MediaAdsHelper;
import merged.AppHelpers;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

import media.musicskin.equalizer.musicplayer.R;

public class FolderAdapter extends RecyclerView.Adapter {

    public Context context;
    /**
     * Row positions index this list directly; ad rows add no entries but overlay the folder at the
     * same position.
     */
    public List<Playlist> folders;
    /**
     * Time in milliseconds of the last accepted options tap, shared by all rows.
     */
    public long mLastClickTime = 0;
    /**
     * Null until the owner assigns it, and while null a row tap does nothing. The click handler
     * casts it to FolderTabFragment.
     */
    public FolderListener listener = null;
    /**
     * Refers to AdManager's nativeAds list as read at construction, so later changes to that list
     * reach new binds.
     */
    public List<UnifiedNativeAd> adItems;

    public FolderAdapter(Context context, List<Playlist> folders) {
        this.context = context;
        this.folders = folders;
        this.adItems = AdManager.getInstance().nativeAds;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);

        RecyclerView.ViewHolder holder;
        // The ad holder extends FolderViewHolder, so holders from both branches can be cast to
        // FolderViewHolder when bound.
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.item_folder_ads, parent, false);
            holder = new AdFolderViewHolder(view);
        }
        else {
            holder = new FolderViewHolder(inflater.inflate(R.layout.adapter_folder, parent, false));
        }

        return holder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FolderViewHolder folderViewHolder = (FolderViewHolder) holder;
        // The ad choice wraps by position: with two ads, rows 0, 7 and 14 get ads 0, 1 and 0. The
        // isEmpty check keeps the modulo from dividing by zero and leaves ad rows unfilled when
        // there are no ads.
        if (getItemViewType(position) == 1 && !adItems.isEmpty()) {
            UnifiedNativeAd nativeAd = this.adItems.get(position % this.adItems.size());
            AdFolderViewHolder adFolderViewHolder = (AdFolderViewHolder) folderViewHolder;
            AdUtils.populateNativeAdView(nativeAd, adFolderViewHolder.adView, false);

        }
        // Ad rows also continue here and show the folder at their own position.
        Playlist item = folders.get(position);

        // The playlist's id is the text shown as the folder title.
        folderViewHolder.titleView.setText(item.id);

        // The subtitle is the track count plus the localized word; for example, 8 tracks give 8
        // followed by the songs string.
        String description = item.items.size() + " " + context.getString(R.string.songs);
        folderViewHolder.subtitleView.setText(description);

        // Rebinding replaces the listener, so a recycled row opens the options for its current
        // folder.
        folderViewHolder.moreButton.setOnClickListener(v -> {
            showFolderOptions(item);
        });

        // enabled picks the icon, the SD-card folder drawable when true and the device folder
        // drawable when false; setting it on every bind keeps a recycled row from showing an old
        // icon.
        folderViewHolder.folderImage.setImageResource(item.enabled ? R.drawable.ic_folder_sd
                : R.drawable.ic_folder_device);

    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    // Every seventh row, starting with the first, is an ad row (type 1).
    @Override
    public int getItemViewType(int position) {
        int frequency = 7;
        return 0 ==  position % frequency ? 1 : 0;
    }

    public class FolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public ImageView folderImage;
        public ImageView moreButton;
        public TextView titleView;
        public TextView subtitleView;

        public FolderViewHolder(View itemView) {
            super(itemView);

            folderImage = itemView.findViewById(R.id.imgFolderAdapter);
            moreButton = itemView.findViewById(R.id.imgMoreFolderAdapter);
            titleView = itemView.findViewById(R.id.tvTitleFolderAdapter);
            subtitleView = itemView.findViewById(R.id.tvContentFolderAdapter);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at tap time, so the index reflects adapter changes already
            // notified.
            int position = getAdapterPosition();

            Playlist playlist = folders.get(position);

            if (listener != null) {
                // Any listener that is not a FolderTabFragment throws ClassCastException here.
                FolderTabFragment folderTabFragment = (FolderTabFragment) listener;
                // A null list entry shows a short error toast through the tab fragment's
                // hostActivity instead of opening anything.
                if (playlist == null) {
                    Toast.makeText(folderTabFragment.hostActivity, folderTabFragment.getString(R.string.error),
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Open the folder's songs on top of the folder tab
                    FolderSongFragment fragment = new FolderSongFragment();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("KEY_BUNDLE_FOLDER", playlist);
                    fragment.setArguments(bundle);
                    // The new fragment gets the tab fragment as its listener, linking the song
                    // list back to the tab.
                    fragment.listener = folderTabFragment;
                    String name = FolderSongFragment.class.getName();
                    // The transaction is built on the fragment manager returned by the tab
                    // fragment's F(), targeting R.id.fragmentFolder, with the class name passed to
                    // addToBackStack.
                    FragmentManager fragmentManager = folderTabFragment.F();
                    FragmentTransaction transaction = new BackStackRecord(fragmentManager);
                    // add stacks the fragment over whatever R.id.fragmentFolder already holds
                    // rather than replacing it.
                    transaction.add(R.id.fragmentFolder, fragment);
                    // Being on the back stack lets Back pop the song list and return to the folder
                    // list.
                    transaction.addToBackStack(name);
                    // commit is asynchronous, so the fragment is attached on a later pass of the
                    // main thread, not before onClick returns.
                    transaction.commit();
                    AppHelpers.addActions(20);
                }
            }
        }
    }

    /**
     * Declares no methods; the adapter only checks the listener for null and casts it to
     * FolderTabFragment.
     */
    public interface FolderListener {
    }

    /**
     * Ad row holder: the inherited lookups run against item_folder_ads, and adView is the view the
     * native ad fills.
     */
    public class AdFolderViewHolder extends FolderViewHolder {

        public UnifiedNativeAdView adView;

        public AdFolderViewHolder(View itemView) {
            super(itemView);

            adView = itemView.findViewById(R.id.ad_view);
        }
    }

    /**
     * The sheet closes before playShuffled receives a new list copied from the folder's tracks.
     */
    public void shuffleFolderSongs(BottomSheetDialog bottomSheetDialog, Playlist playlist, View v) {
        bottomSheetDialog.dismiss();
        ArrayList<Track> tracks = new ArrayList<>();
        tracks.clear();
        tracks.addAll(playlist.items);
        MediaAdsHelper.playShuffled(context, tracks);
    }

    /**
     * Dismisses the sheet first, then copies the folder's tracks into a new list for
     * addToPlayNext, so changes the callee makes to that list leave playlist.items as they are.
     */
    public void playNextFolderSongs(BottomSheetDialog bottomSheetDialog, Playlist playlist, View v) {
        bottomSheetDialog.dismiss();
        ArrayList<Track> tracks = new ArrayList<>();
        tracks.clear();
        tracks.addAll(playlist.items);
        MediaAdsHelper.addToPlayNext(context, tracks);
    }

    /**
     * Uses the same order as the other actions: close the sheet, copy the tracks, then append them
     * through addToQueue.
     */
    public void queueFolderSongs(BottomSheetDialog bottomSheetDialog, Playlist playlist, View v) {
        bottomSheetDialog.dismiss();
        ArrayList<Track> tracks = new ArrayList<>();
        tracks.clear();
        tracks.addAll(playlist.items);
        MediaAdsHelper.addToQueue(context, tracks);
    }

    @SuppressLint("SetTextI18n")
    public final void showFolderOptions(Playlist playlist) {
        long now = System.currentTimeMillis();
        // A tap less than 500 ms after the last accepted one returns early; for example, a second
        // tap at 1400 ms after one at 1000 ms opens nothing.
        if (now - mLastClickTime < 500) return;
        // The stamp is set before the null check, so a call with a null playlist still blocks
        // calls for the next 500 ms.
        mLastClickTime = System.currentTimeMillis();

        if (playlist == null) return;

        @SuppressLint("InflateParams")
        View view1 = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_sheet_album, null);
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context, R.style.dialogBottomSheet);
        // setContentView gives view1 its container, whose background is then set to 0, a fully
        // transparent colour.
        bottomSheetDialog.setContentView(view1);

        ((View) view1.getParent()).setBackgroundColor(0);

        // The album sheet layout is reused, and the lookups below expect all six ids to exist
        // there.
        View shuffle = bottomSheetDialog.findViewById(R.id.layoutShuffleDialogAlbum);
        View playNext = bottomSheetDialog.findViewById(R.id.layoutPlayNextDialogAlbum);
        View queue = bottomSheetDialog.findViewById(R.id.layoutQueueDialogAlbum);
        View rename = bottomSheetDialog.findViewById(R.id.layoutRenameDialogAlbum);
        View delete = bottomSheetDialog.findViewById(R.id.layoutDeleteDialogAlbum);
        View changeAlbumArt = bottomSheetDialog.findViewById(R.id.layoutChangeAlbumArt);


        // Only shuffle, play next and queue stay visible for folders.
        rename.setVisibility(View.GONE);
        delete.setVisibility(View.GONE);
        changeAlbumArt.setVisibility(View.GONE);

        // The lambdas capture this dialog and playlist, so each action closes the sheet it belongs
        // to.
        shuffle.setOnClickListener(v -> shuffleFolderSongs(bottomSheetDialog ,playlist, v));
        playNext.setOnClickListener(v -> playNextFolderSongs(bottomSheetDialog ,playlist, v));
        queue.setOnClickListener(v -> queueFolderSongs(bottomSheetDialog ,playlist, v));
        bottomSheetDialog.show();
        AppHelpers.addActions(20);
    }
}
