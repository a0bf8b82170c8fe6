/*
 * Shows the playback queue with the current track first and lets the user play, reorder, select,
 * remove or add tracks to a playlist. onViewCreated reads the stored queue into songs, builds the
 * Adapter, wires a drag helper to the list and schedules progress updates on handler. The Adapter
 * reads songs, selectMode and selectedCount directly, and each selection change ends with
 * updateSelectionUi or updateCounterColors so the header, counter and row icons stay in step.
 * Removals rewrite songs, save them as the playing list, reset the stored position to 0 and then
 * call listener.
 */
package app.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import androidx.recyclerview.widget.ItemTouchHelper;

import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdManager;
import app.media.files.PlaybackHelper;
import app.model.Track;
import app.permission.BasePermissionFragment;
import app.touch.ItemTouchListener;
import app.touch.SelectableItem;
import app.touch.SwipeFadeCallback;
import app.util2.PrefsUtils;

import app.media.util.MediaAdsHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import com.media.musicskin.service.SongService;
import com.media.musicskin.ui.activity.MainActivity;

import merged.AppHelpers;

import media.musicskin.equalizer.musicplayer.R;

import java.util.ArrayList;
import java.util.List;

public class PlayingQueueFragment extends BasePermissionFragment implements View.OnClickListener, SelectableItem {

    /**
     * Created in onViewCreated and read by the Adapter's drag handle, so it must be set before any
     * row receives a touch.
     */
    public ItemTouchHelper itemTouchHelper;
    /**
     * The queue in display order, with the playing track at index 0; each Track's checked flag is
     * the row's selection state.
     */
    public List<Track> songs = new ArrayList<>();
    public Adapter adapter;
    /**
     * While true, rows show check boxes, taps toggle selection and the select header and remove
     * bar are visible.
     */
    public boolean selectMode = false;
    /**
     * Number of songs whose checked flag is set; it is raised, lowered or reset by hand alongside
     * those flags rather than counted again.
     */
    public int selectedCount = 0;

    // views
    public View topMainLayout;
    public View topSelectLayout;
    public View removeLayout;
    public ImageView selectAllImage;
    public TextView songCountText;
    public ImageView playPauseImage;
    public ProgressBar progressBar;
    public RecyclerView recyclerView;
    public TextView removeButton;
    public TextView addToPlaylistButton;

    public Handler handler = new Handler();
    public Runnable hideRunnable;
    /**
     * Set when the user taps the row already at index 0, and cleared when another row is tapped;
     * both cases then send the now-play action.
     */
    public boolean pendingPlay = false;
    /**
     * Called after removeSongs has changed and saved the queue.
     */
    public Listener listener = null;

    public interface Listener {
        void onChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_playing_queue, parent, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Rotates the stored list so the current track comes first. With [A, B, C, D] and C
        // current, A and B go to list2, C and D go to list1, and songs becomes [C, D, A, B]. If no
        // path matches, pos stays -1, every item lands in list2 and the order is unchanged.
        // Selection flags are cleared only in the multi-track branch.
        List<Track> playingList = PlaybackHelper.loadPlayingList(hostActivity);
        if (playingList.size() != 0) {
            if (playingList.size() == 1) {
                songs.addAll(playingList);
            } else {
                Track currentSong = PlaybackHelper.loadCurrentSong(hostActivity);
                String pathPlaying = currentSong.path;
                List<Track> list1 = new ArrayList<>();
                List<Track> list2 = new ArrayList<>();
                int pos = -1;
                for (int i = 0; i < playingList.size(); i++) {
                    playingList.get(i).checked = false;
                    if (pathPlaying.equals(playingList.get(i).path)) {
                        pos = i;
                    }

                    // At i == pos the match has just been recorded, so the current track itself
                    // goes to list1.
                    if (i < pos || pos == -1) {
                        list2.add(playingList.get(i));
                    } else {
                        list1.add(playingList.get(i));
                    }
                }

                selectedCount = 0;
                songs.clear();
                songs.addAll(list1);
                songs.addAll(list2);
                list1.clear();
                list2.clear();
            }
        }

        view.findViewById(R.id.btn_hide).setOnClickListener(this);
        view.findViewById(R.id.btn_more).setOnClickListener(this);
        view.findViewById(R.id.btn_select).setOnClickListener(this);

        view.findViewById(R.id.img_play).setOnClickListener(this);
        view.findViewById(R.id.btn_next).setOnClickListener(this);
        view.findViewById(R.id.btn_previous).setOnClickListener(this);

        view.findViewById(R.id.tv_deselect).setOnClickListener(this);

        removeButton = view.findViewById(R.id.tv_remove);
        removeButton.setOnClickListener(this);
        addToPlaylistButton = view.findViewById(R.id.tv_add_playlist);
        addToPlaylistButton.setOnClickListener(this);

        topMainLayout = view.findViewById(R.id.layout_top_main);
        topSelectLayout = view.findViewById(R.id.layout_top_select);
        removeLayout = view.findViewById(R.id.layout_remove);
        selectAllImage = view.findViewById(R.id.img_selected);
        songCountText = view.findViewById(R.id.tv_num_song);
        playPauseImage = view.findViewById(R.id.img_play);
        progressBar = view.findViewById(R.id.progressBar);

        adapter = new Adapter(this);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(hostActivity));
        recyclerView.setAdapter(adapter);

        // The callback receives the adapter, which implements ItemTouchListener, so it can report
        // drag and swipe results.
        SwipeFadeCallback callback = new SwipeFadeCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        // attach the touch helper to the list
        RecyclerView previousRecyclerView = itemTouchHelper.mRecyclerView;
        if (previousRecyclerView != recyclerView) {
            // Detach branch: removes every hook the helper holds on its former list and drops its
            // animation, velocity and gesture state before it is moved to another list.
            if (previousRecyclerView != null) {
                previousRecyclerView.removeItemDecoration(itemTouchHelper);
                RecyclerView attachedRecyclerView = itemTouchHelper.mRecyclerView;
                RecyclerView.OnItemTouchListener touchListener = itemTouchHelper.mOnItemTouchListener;
                attachedRecyclerView.mOnItemTouchListeners.remove(touchListener);
                if (attachedRecyclerView.mInterceptingOnItemTouchListener == touchListener) {
                    attachedRecyclerView.mInterceptingOnItemTouchListener = null;
                }
                List<RecyclerView.OnChildAttachStateChangeListener> attachStateListeners = itemTouchHelper.mRecyclerView.mOnChildAttachStateListeners;
                if (attachStateListeners != null) {
                    attachStateListeners.remove(itemTouchHelper);
                }
                for (int i = itemTouchHelper.mRecoverAnimations.size() - 1; i >= 0; i--) {
                    ItemTouchHelper.RecoverAnimation recoverAnimation = itemTouchHelper.mRecoverAnimations.get(0);
                    itemTouchHelper.mCallback.clearView(itemTouchHelper.mRecyclerView, recoverAnimation.mViewHolder);
                }
                itemTouchHelper.mRecoverAnimations.clear();
                itemTouchHelper.mOverdrawChild = null;
                itemTouchHelper.mOverdrawChildPosition = -1;
                VelocityTracker velocityTracker = itemTouchHelper.mVelocityTracker;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    itemTouchHelper.mVelocityTracker = null;
                }
                ItemTouchHelper.ItemTouchHelperGestureListener gestureListener = itemTouchHelper.mItemTouchHelperGestureListener;
                if (gestureListener != null) {
                    gestureListener.mShouldReactToLongPress = false;
                    itemTouchHelper.mItemTouchHelperGestureListener = null;
                }
                if (itemTouchHelper.mGestureDetector != null) {
                    itemTouchHelper.mGestureDetector = null;
                }
            }
            // Must be assigned before the next lines, which read the context, resources and
            // listener lists from mRecyclerView.
            itemTouchHelper.mRecyclerView = recyclerView;
            if (recyclerView != null) {
                Resources resources = recyclerView.getResources();
                itemTouchHelper.mSwipeEscapeVelocity = resources.getDimension(androidx.recyclerview.R.dimen.item_touch_helper_swipe_escape_velocity);
                itemTouchHelper.mMaxSwipeVelocity = resources.getDimension(androidx.recyclerview.R.dimen.item_touch_helper_swipe_escape_max_velocity);
                itemTouchHelper.mSlop = ViewConfiguration.get(itemTouchHelper.mRecyclerView.getContext()).getScaledTouchSlop();
                itemTouchHelper.mRecyclerView.addItemDecoration(itemTouchHelper);
                RecyclerView targetRecyclerView = itemTouchHelper.mRecyclerView;
                RecyclerView.OnItemTouchListener targetTouchListener = itemTouchHelper.mOnItemTouchListener;
                targetRecyclerView.mOnItemTouchListeners.add(targetTouchListener);
                RecyclerView ownerRecyclerView = itemTouchHelper.mRecyclerView;
                if (ownerRecyclerView.mOnChildAttachStateListeners == null) {
                    ownerRecyclerView.mOnChildAttachStateListeners = new ArrayList<>();
                }
                ownerRecyclerView.mOnChildAttachStateListeners.add(itemTouchHelper);
                itemTouchHelper.mItemTouchHelperGestureListener = itemTouchHelper.new ItemTouchHelperGestureListener();
                itemTouchHelper.mGestureDetector = new GestureDetectorCompat(itemTouchHelper.mRecyclerView.getContext(), itemTouchHelper.mItemTouchHelperGestureListener);
            }
        }

        // The first progress update runs after 100 ms. onDestroyView cancels it.
        hideRunnable = new NowPlayingProgressUpdater(this);
        // onDestroyView nulls handler, so a recreated view needs a new one before it can post.
        if (handler == null) handler = new Handler();
        handler.postDelayed(hideRunnable, 100);

        // Sets the play or pause icon from the service's shared playing flag once the view is
        // built.
        updatePlayButton();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_hide:
                handleBack();
                break;

            case R.id.btn_more:
                // The bottom sheet applies its actions to the whole queue: add all to a playlist,
                // enter select mode, or remove everything except the current track.
                View contentView = LayoutInflater.from(hostActivity).inflate(R.layout.dialog_playing_queue, null);
                BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(hostActivity, R.style.dialogBottomSheet);
                bottomSheetDialog.setContentView(contentView);
                ((View) contentView.getParent()).setBackgroundColor(Color.TRANSPARENT);

                View addPlaylistButton = bottomSheetDialog.findViewById(R.id.btn_add_playlist);
                View selectButton = bottomSheetDialog.findViewById(R.id.btn_select_song);
                View removeAllButton = bottomSheetDialog.findViewById(R.id.btn_remove_all);

                addPlaylistButton.setOnClickListener(v -> {
                    addToPlaylist(true);
                    bottomSheetDialog.dismiss();
                });
                selectButton.setOnClickListener(v -> {
                    selectMode = true;
                    updateSelectionUi();
                    bottomSheetDialog.dismiss();
                });
                removeAllButton.setOnClickListener(v -> {
                    removeSongs(true);
                    bottomSheetDialog.dismiss();
                });

                bottomSheetDialog.show();
                AppHelpers.addActions(20);
                break;

            case R.id.tv_deselect:
                selectMode = false;
                updateSelectionUi();
                break;

            case R.id.btn_select:
                // Works as a toggle. If some songs are unselected, all become checked; once every
                // song is checked, all are cleared. The count is set to songs.size() or 0 to
                // match.
                if (selectedCount < songs.size()) {
                    selectedCount = songs.size();
                    for (int i = 0; i < songs.size(); i++) {
                        songs.get(i).checked = true;
                    }
                    selectAllImage.setImageResource(R.drawable.ic_selected);
                } else {
                    selectedCount = 0;
                    for (int i = 0; i < songs.size(); i++) {
                        songs.get(i).checked = false;
                    }
                    selectAllImage.setImageResource(R.drawable.ic_deselected);
                }
                updateCounterColors();
                songCountText.setText(getString(R.string.songs) + " (" + selectedCount + ")");
                // Redraws every row so the check icons follow the flags just changed.
                adapter.mObservable.notifyChanged();
                break;

            case R.id.img_play:
                PlaybackHelper.sendTogglePlayPauseAction(hostActivity);
                break;

            case R.id.btn_next:
                PlaybackHelper.sendNextSongAction(hostActivity);
                break;

            case R.id.btn_previous:
                PlaybackHelper.sendPreviousSongAction(hostActivity);
                break;

            case R.id.tv_remove:
                removeSongs(false);
                break;

            case R.id.tv_add_playlist:
                addToPlaylist(false);
                break;
        }
    }

    /**
     * Binds songs to song rows and routes row taps, long presses and drag-handle touches back into
     * the fragment's selection and playback state.
     */
    public class Adapter extends RecyclerView.Adapter implements ItemTouchListener {

        public SelectableItem fragment;
        /**
         * Taken from the shared ad manager when the adapter is built.
         */
        public List<UnifiedNativeAd> nativeAds;

        public Adapter(SelectableItem fragment) {
            nativeAds = AdManager.getInstance().nativeAds;
            this.fragment = fragment;
        }

        /**
         * On a touch-down on the handle, puts the row into the helper's drag state (2) with a new
         * velocity tracker and zeroed offsets. It logs an error if the callback's movement flags
         * have no drag bits (mask 0xff0000) or if the row is not a child of the helper's list. It
         * returns false in every case, so the touch is not consumed.
         */
        public boolean startDragOnTouch(SongViewHolder holder, View view, MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                ItemTouchHelper touchHelper = ((PlayingQueueFragment) fragment).itemTouchHelper;
                String message;
                if ((touchHelper.mCallback.getAbsoluteMovementFlags(touchHelper.mRecyclerView, holder) & 0xff0000) == 0) {
                    message = "Start drag has been called but dragging is not enabled";
                } else {
                    if (holder.itemView.getParent() == touchHelper.mRecyclerView) {
                        VelocityTracker velocityTracker = touchHelper.mVelocityTracker;
                        if (velocityTracker != null) {
                            velocityTracker.recycle();
                        }
                        touchHelper.mVelocityTracker = VelocityTracker.obtain();
                        touchHelper.mDy = 0.0F;
                        touchHelper.mDx = 0.0F;
                        touchHelper.select(holder, 2);
                        return false;
                    }
                    message = "Start drag has been called with a view holder which is not a child of the RecyclerView which is controlled by this ItemTouchHelper.";
                }
                Log.e("ItemTouchHelper", message);
            }
            return false;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            SongViewHolder viewHolder;
            LayoutInflater inflater = LayoutInflater.from(hostActivity);

            // Type 1 inflates the ad row layout inside an AdViewHolder, which extends
            // SongViewHolder so binding can still cast to it; every other type gets a queue row.
            if (viewType == 1) {
                View adView = LayoutInflater.from(hostActivity).inflate(R.layout.item_list_playing_ads, parent, false);
                viewHolder = new AdViewHolder(adView);
            } else {
                viewHolder = new SongViewHolder(inflater.inflate(R.layout.adapter_list_playing_queue, parent, false));
            }
            return viewHolder;
        }

        @Override
        @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Every holder is cast to SongViewHolder, which also covers AdViewHolder.
            SongViewHolder viewHolder = (SongViewHolder) holder;
            Track currentSong = songs.get(position);

            RequestOptions requestOptions = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.ic_songs_default)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(true);
            // A dateAdded of 0 makes Glide load the artwork embedded in the file at its path; any
            // other value is used to build an album art URI. Memory caching is skipped while disk
            // caching is kept.
            if (currentSong.dateAdded == 0) {
                Glide.with(hostActivity)
                        .load(MediaAdsHelper.getEmbeddedArtwork(songs.get(position).path))
                        .apply(requestOptions)
                        .into(viewHolder.imageSong);
            } else {
                Glide.with(hostActivity)
                        .load(MediaAdsHelper.getAlbumArtUri(songs.get(position).dateAdded))
                        .apply(requestOptions)
                        .into(viewHolder.imageSong);
            }
            viewHolder.titleText.setText(songs.get(position).title);
            viewHolder.contentText.setText(currentSong.album);

            // Row 0 is the playing track: it shows the now-playing and up-next labels and has no
            // drag handle. Handles are also hidden in select mode.
            viewHolder.nowPlayingText.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            viewHolder.upNextText.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            viewHolder.moveButton.setVisibility((position != 0 && !selectMode) ? View.VISIBLE : View.GONE);
            viewHolder.selectedButton.setVisibility(selectMode ? View.VISIBLE : View.GONE);
            viewHolder.selectedIcon.setImageResource(currentSong.checked ? R.drawable.ic_selected : R.drawable.ic_deselected);

            // The click handler captures this bind's Track, so rebinding is needed after songs
            // changes; callers do this with notifyChanged or notifyItemChanged.
            viewHolder.moveButton.setOnTouchListener((view, event) -> startDragOnTouch(viewHolder, view, event));
            viewHolder.songLayout.setOnClickListener(view -> onItemClick(currentSong, viewHolder, view));
            viewHolder.songLayout.setOnLongClickListener(view -> onItemLongClick(viewHolder, view));
        }

        /**
         * Outside select mode, tapping another row saves it as the current song, finds its index
         * by path in the stored playing list and saves that index as the song position. With
         * shuffle on, the service is asked to rebuild its shuffled list. Tapping row 0 only sets
         * pendingPlay. Both cases then send the now-play action.
         */
        public void onItemClick(Track selectedTrack, SongViewHolder viewHolder, View view) {
            if (!selectMode) {
                if (viewHolder.getAdapterPosition() != 0) {
                    PlaybackHelper.saveCurrentSong(hostActivity, selectedTrack);
                    pendingPlay = false;

                    List<Track> playingList = PlaybackHelper.loadPlayingList(hostActivity);
                    if (playingList != null && playingList.size() > 0) {
                        for (int i = 0; i < playingList.size(); i++) {
                            if (playingList.get(i).path.equals(selectedTrack.path)) {
                                PrefsUtils.setSongPosition(hostActivity, i);
                                break;
                            }
                        }
                    }

                    if (PlaybackHelper.isShuffleEnabled(hostActivity)) {
                        Intent intent = new Intent(hostActivity, SongService.class);
                        hostActivity.startService(intent.setAction("ACTION_REFRESH_LIST_SHUFFLE"));
                    }
                } else {
                    pendingPlay = true;
                }
                PlaybackHelper.sendNowPlayAction(hostActivity);
            } else {
                // In select mode a tap flips this track's flag, redraws only its row and moves the
                // count by one. The select-all icon shows selected only when the count equals
                // songs.size().
                boolean checked = !selectedTrack.checked;
                selectedTrack.checked = checked;
                adapter.notifyItemChanged(viewHolder.getAdapterPosition());

                if (checked) {
                    selectedCount++;
                } else {
                    selectedCount--;
                }

                selectAllImage.setImageResource(selectedCount == songs.size() ? R.drawable.ic_selected : R.drawable.ic_deselected);
                songCountText.setText(getString(R.string.songs) + " (" + selectedCount + ")");
                updateCounterColors();
            }
        }

        /**
         * The first long press enters select mode with the pressed row as the only checked song.
         * Later long presses do nothing, but still return true so no click follows.
         */
        public boolean onItemLongClick(SongViewHolder viewHolder, View view) {
            if (!selectMode) {
                selectMode = true;
                songs.get(viewHolder.getAdapterPosition()).checked = true;
                selectedCount = 1;
                updateSelectionUi();
            }
            return true;
        }

        @Override
        public int getItemViewType(int position) {
            // Every position reports type 0, so onCreateViewHolder builds queue rows here.
            return 0;
        }

        @Override
        public int getItemCount() {
            return songs.size();
        }

        public class SongViewHolder extends RecyclerView.ViewHolder {

            public ImageView imageSong;
            public ImageView selectedIcon;
            public TextView titleText;
            public TextView contentText;
            public TextView nowPlayingText;
            public TextView upNextText;

            public View songLayout;
            public View moveButton;
            public View selectedButton;

            public SongViewHolder(View v) {
                super(v);
                imageSong = v.findViewById(R.id.imgSongAdapter);
                selectedIcon = v.findViewById(R.id.img_selected);
                titleText = v.findViewById(R.id.tvTitleSongAdapter);
                contentText = v.findViewById(R.id.tvContentSongAdapter);

                nowPlayingText = v.findViewById(R.id.tv_now_playing);
                upNextText = v.findViewById(R.id.tv_up_next);
                songLayout = v.findViewById(R.id.layout_song);
                moveButton = v.findViewById(R.id.btn_move);
                selectedButton = v.findViewById(R.id.btn_selected);
            }
        }

        /**
         * Adds the native ad view found in the ad row layout to the ordinary row fields.
         */
        public class AdViewHolder extends SongViewHolder {

            public UnifiedNativeAdView adView;

            public AdViewHolder(View v) {
                super(v);
                adView = v.findViewById(R.id.ad_view);
            }
        }
    }

    /**
     * With addAll, the whole queue is passed on; otherwise only the checked songs. A non-empty
     * list opens AddSongFragment in the now-playing container, and an empty one shows a toast
     * instead.
     */
    public final void addToPlaylist(boolean addAll) {
        List<Track> selectedSongs = new ArrayList<>();
        if (addAll) {
            selectedSongs.clear();
            selectedSongs.addAll(songs);
        } else {
            for (int i = 0; i < songs.size(); i++) {
                if (songs.get(i).checked) {
                    selectedSongs.add(songs.get(i));
                }
            }
        }
        if (selectedSongs.size() > 0) {
            ((MainActivity) hostActivity).showNowPlayingFragment(AddSongFragment.newInstance(selectedSongs));
            AppHelpers.addActions(20);
        } else {
            Toast.makeText(hostActivity, getString(R.string.no_song_selected), Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressLint("SetTextI18n")
    public final void removeSongs(boolean removeAll) {
        if (!removeAll) {
            if (selectedCount == 0) {
                return;
            }
            if (selectedCount == 1 && (songs.size() > 0) && songs.get(0).checked) {
                Toast.makeText(hostActivity, getString(R.string.cannot_remove_curent_playing_song), Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            if (songs.size() == 1) {
                Toast.makeText(hostActivity, getString(R.string.cannot_remove_curent_playing_song), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // removeAll keeps only the current song as loaded from storage. Otherwise it keeps the
        // current song, matched by path, plus every unchecked song. For example, from [C, D, A, B]
        // with C current and D, A checked, the result is [C, B].
        if (removeAll) {
            songs.clear();
            Track currentSong = PlaybackHelper.loadCurrentSong(hostActivity);
            songs.add(currentSong);
        } else {
            List<Track> list = new ArrayList<>();
            Track currentSong = PlaybackHelper.loadCurrentSong(hostActivity);
            for (int i = 0; i < songs.size(); i++) {
                if (currentSong.path.equals(songs.get(i).path) || !songs.get(i).checked) {
                    list.add(songs.get(i));
                }
            }
            songs.clear();
            songs.addAll(list);
            list.clear();
        }

        // The current song may have been checked and kept, so its flag is cleared before
        // redrawing.
        if (songs.size() > 0) {
            songs.get(0).checked = false;
        }
        adapter.mObservable.notifyChanged();
        selectedCount = 0;
        // The saved list starts with the row shown first, so the stored position is reset to 0 to
        // point at it.
        PlaybackHelper.savePlayingList(hostActivity, songs);

        PrefsUtils.setSongPosition(hostActivity, 0);

        updateCounterColors();
        songCountText.setText(getString(R.string.songs) + " (" + selectedCount + ")");
        selectAllImage.setImageResource(R.drawable.ic_deselected);
        if (listener != null) {
            listener.onChanged();
        }

        // With shuffle on, the service is asked to rebuild its shuffled order from the list just
        // saved.
        if (PlaybackHelper.isShuffleEnabled(hostActivity)) {
            Intent intent = new Intent(hostActivity, SongService.class);
            hostActivity.startService(intent.setAction("ACTION_REFRESH_LIST_SHUFFLE"));
        }

        // Always leaves select mode, and updateSelectionUi then clears any flags still set.
        selectMode = false;
        updateSelectionUi();
    }

    @SuppressLint("SetTextI18n")
    public final void updateSelectionUi() {
        topMainLayout.setVisibility(selectMode ? View.GONE : View.VISIBLE);
        topSelectLayout.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        removeLayout.setVisibility(selectMode ? View.VISIBLE : View.GONE);

        if (selectMode) {
            selectAllImage.setImageResource(selectedCount == songs.size() ? R.drawable.ic_selected : R.drawable.ic_deselected);
            updateCounterColors();
        } else {
            selectedCount = 0;
            for (int i = 0; i < songs.size(); i++) {
                songs.get(i).checked = false;
            }
        }

        songCountText.setText(getString(R.string.songs) + " (" + selectedCount + ")");
        adapter.mObservable.notifyChanged();
    }

    /**
     * Both buttons are black only while something is selected. Remove is also greyed when row 0 is
     * the only selection, the same case removeSongs rejects.
     */
    public final void updateCounterColors() {
        boolean removeEnabled = selectedCount != 0;
        boolean addToPlaylistEnabled = selectedCount != 0;

        if (selectedCount == 1 && (songs.size() > 0) && songs.get(0).checked) {
            removeEnabled = false;
        }
        removeButton.setTextColor(ContextCompat.getColor(hostActivity, removeEnabled ? R.color.colorBlack : R.color.colorGrey));
        addToPlaylistButton.setTextColor(ContextCompat.getColor(hostActivity, addToPlaylistEnabled ? R.color.colorBlack : R.color.colorGrey));
    }

    public final void updatePlayButton() {
        playPauseImage.setImageResource(SongService.isPlaying ? R.drawable.ic_pause : R.drawable.ic_play);
    }

    /**
     * Back first leaves select mode. Otherwise it removes the fragment in the now-playing
     * container, but only when that fragment is a PlayingQueueFragment that is still added.
     */
    public void handleBack() {
        if (selectMode) {
            selectMode = false;
            updateSelectionUi();
        } else {
            MainActivity activity = (MainActivity) hostActivity;
            Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentNowPlaying);
            if (fragment != null && fragment.isAdded()) {
                if (fragment instanceof PlayingQueueFragment) {
                    activity.removeFragment(fragment);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Cancels the pending progress update so it cannot touch views after they are destroyed.
        if (handler != null) {
            if (hideRunnable != null) {
                handler.removeCallbacks(hideRunnable);
                handler = null;
            }
        }
        super.onDestroyView();
    }
}
