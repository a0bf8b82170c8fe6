/*
 * Shows a list of Track items as RecyclerView rows and gives each row a bottom-sheet menu of song
 * actions. Every row whose position is a multiple of 7 also fills a native ad view from
 * AdManager's shared list. The menu leads to the adapter's own methods, which toggle favorites,
 * reorder the saved play list through PlaybackHelper, rename or delete the file through
 * StorageAccess, share it, or open a cutter fragment. A file change updates state in a fixed
 * order: the in-memory library in MyApplication, the four SONG_PATH-keyed tables, the saved play
 * list, a shuffle refresh sent to SongService, then a message to MainActivity.mainHandler. Several
 * paths cast context to MainActivity or AppCompatActivity, so the adapter needs such an activity
 * as its context. Some actions are handed to an optional OnSongActionListener set by the owner.
 */
package app.song.adapter;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdManager;
import app.util.StringUtils;
import app.songdb.SongDatabaseHelper;
import app.songdb.SongStore;
import app.model.Track;
import app.media.files.PlaybackHelper;
import app.cutter.MusicUtils;
import app.ui.fragment.AddSongFragment;
import app.music.dialog.DetailDialog;
import app.util2.AdUtils;
import app.util2.PrefsUtils;
import app.util2.StorageAccess;
import app.media.util.MediaAdsHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import merged.AppHelpers;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import com.media.musicskin.applycation.MyApplication;
import com.media.musicskin.service.SongService;
import com.media.musicskin.ui.activity.MainActivity;
import com.media.musicskin.ui.view.WaveBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import media.musicskin.equalizer.musicplayer.R;

public class SongListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type constants; getItemViewType returns TYPE_ADS for positions 0, 7, 14 and so on, and
     * TYPE_NORMAL for all others.
     */
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_ADS = 1;
    public Context context;
    public List<Track> songs;
    /**
     * The same list object that AdManager holds when the constructor runs, not a copy; it is
     * indexed modulo its size on each bind of an ad row.
     */
    public List<UnifiedNativeAd> ads;
    /**
     * Switches behavior: 10 hides the more button and turns taps into selection callbacks, 23
     * shows remove-from-playlist in place of add-to-playlist, 24 hides set-ringtone, and 3 makes a
     * favorite toggle close the sheet.
     */
    public int mode;
    /**
     * Every call site checks this for null, so without a listener those actions do nothing.
     */
    public OnSongActionListener listener = null;
    /**
     * Time of the last menu opening that showSongMenu accepted, used to ignore quick repeat taps.
     */
    public long lastClickTime = 0;

    /**
     * The songs list is held as passed, and a tap in normal mode saves this same list as the play
     * list.
     */
    public SongListAdapter(Context context, List<Track> songs, int mode) {
        this.context = context;
        this.songs = songs;
        this.mode = mode;
        ads = AdManager.getInstance().nativeAds;
    }

    /**
     * Binds one row; ad rows get the ad first and then the same song data as normal rows, so rows
     * and songs stay one to one.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final SongViewHolder holder = (SongViewHolder) viewHolder;
        int type = getItemViewType(position);
        // Picks an ad by wrapping the row position, e.g. with 3 ads the row at position 7 uses
        // ads.get(7 % 3) = ads.get(1); with no ads the ad view is left unfilled.
        if (type == TYPE_ADS && !ads.isEmpty()) {
            AdUtils.populateNativeAdView(ads.get(position % ads.size()), ((AdViewHolder) holder).adView, false);
        }

        // The song is read for every row, ad rows included, which is why getItemCount is simply
        // songs.size().
        final Track song = songs.get(position);

        // Art is cached on disk only; skipMemoryCache(true) makes each bind read from the disk
        // cache or the source rather than memory.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.ic_songs_default)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true);

        // A dateAdded of 0 loads the art by the song path through getEmbeddedArtwork. Any other value loads it
        // through MediaAdsHelper.getAlbumArtUri(dateAdded).
        final long GET_IMAGE_BY_URI = 0;
        if (song.dateAdded == GET_IMAGE_BY_URI) {
            Glide.with(context)
                    .load(MediaAdsHelper.getEmbeddedArtwork(song.path))
                    .apply(options)
                    .into(holder.albumArt);
        } else {
            Glide.with(context)
                    .load(MediaAdsHelper.getAlbumArtUri(song.dateAdded))
                    .apply(options)
                    .into(holder.albumArt);
        }

        holder.titleView.setText(song.title);
        holder.subtitleView.setText(song.album);

        // The current song is reloaded on every bind and matched by path, so the indicator follows
        // whatever PlaybackHelper last saved; the wave bar shows SongService.isPlaying as it is at
        // bind time.
        Track s = PlaybackHelper.loadCurrentSong(context);
        if (s != null && s.path.equals(song.path)) {
            holder.playingIndicator.setVisibility(View.VISIBLE);
            holder.waveBar.setPlaying(SongService.isPlaying);
        } else {
            holder.playingIndicator.setVisibility(View.GONE);
        }

        holder.moreButton.setVisibility(mode == 10 ? View.GONE : View.VISIBLE);
        holder.checkBox.setChecked(song.checked);
        // The position captured here at bind time is the songIndex later passed to the listener's
        // remove and ringtone callbacks.
        holder.moreButton.setOnClickListener(v -> showSongMenu(song, position));
    }

    /**
     * Ad rows inflate item_song_ads into an AdViewHolder, which is still a SongViewHolder, so
     * onBindViewHolder can cast every holder the same way.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_ADS) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_song_ads, viewGroup, false);
            holder = new AdViewHolder(v);
        } else {
            View v = inflater.inflate(R.layout.adapter_list_song, viewGroup, false);
            holder = new SongViewHolder(v);
        }

        return holder;
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    /**
     * Only the position decides the type, so positions 0, 7 and 14 of a 15-song list are ad rows
     * that still show songs 0, 7 and 14.
     */
    @Override
    public int getItemViewType(int position) {
        if (position % 7 == 0) {
            return TYPE_ADS;
        }
        return TYPE_NORMAL;
    }

    /**
     * Refuses to delete the song that is saved as current, matched by path, and shows a toast
     * instead.
     */
    public final void deleteSong(final Track song) {
        if (song == null) {
            return;
        }

        Track currentSong = PlaybackHelper.loadCurrentSong(context);
        if (currentSong != null) {
            if (currentSong.path.equals(song.path)) {
                StringUtils.showToast(context, R.string.cannot_delete_current_song, context, Toast.LENGTH_SHORT);
                return;
            }
        }

        // Above Android Q the adapter does no file work itself and hands deletion to the listener.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            if (listener != null) {
                listener.onDeleteSong(song);
            }
            return;
        }

        // Folder access is asked for the file's parent directory before any dialog is shown.
        final File audioFile = new File(song.path);
        // A result of 2 from requestFolderAccess stops the flow here. context must be an AppCompatActivity
        // for this cast.
        if (StorageAccess.requestFolderAccess(null, (AppCompatActivity) context, audioFile.getParentFile()) == 2) {
            return;
        }

        // The confirm dialog cannot be closed by touching outside it; only Cancel or OK close it,
        // and OK runs confirmDeleteSong.
        final Dialog dl = new Dialog(context);
        dl.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dl.setContentView(R.layout.dialog_delete_question);
        dl.setCanceledOnTouchOutside(false);
        TextView tvDeleteCancel = dl.findViewById(R.id.deleteCancel);
        TextView tvDeleteOK = dl.findViewById(R.id.deleteOK);
        tvDeleteCancel.setOnClickListener(new CancelDialogOnClickListener(dl));
        tvDeleteOK.setOnClickListener(v -> confirmDeleteSong(dl, audioFile, song, v));
        Window window = dl.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dl.show();
    }

    /**
     * Dismisses the dialog first, then on a successful delete updates the library, the tables and
     * the play list, and shows one toast for either outcome.
     */
    public void confirmDeleteSong(Dialog dl, File audioFile, Track song, View v){
        int message;
        dl.dismiss();

        if (StorageAccess.deleteFile(context, audioFile)) {
            message = R.string.delete_successfully;
            // The in-memory library is updated before the tables so any screen refreshed by the
            // later handler message sees the song gone.
            MyApplication.removeSong(song);

            //remove song from recently, favorite, playlist and ringtone tables which use its path
            SongDatabaseHelper helper = new SongDatabaseHelper(context);
            SQLiteDatabase db = helper.getWritableDatabase();

            if (song != null) {
                db.delete("TABLE_RECENTLY", "SONG_PATH=?", new String[]{song.path});
                db.delete("TABLE_FAVORITE", "SONG_PATH=?", new String[]{song.path});
                db.delete("TABLE_PLAYLIST", "SONG_PATH=?", new String[]{song.path});
                db.delete("TABLE_RINGTONE", "SONG_PATH=?", new String[]{song.path});
            }

            if (db != null) { db.close(); }

            //check if song exist in current play list and update play list
            List<Track> playList = PlaybackHelper.loadPlayingList(context);
            if (playList != null && playList.size() > 0) {
                for (int i = 0; i < playList.size(); i++) {
                    if (playList.get(i).path.equals(song.path)) {
                        // Only the first entry with this path is removed; the list is saved before
                        // keepPositionAfterRemoval gets the removed index, and the shuffle order
                        // is refreshed after that.
                        playList.remove(i);
                        PlaybackHelper.savePlayingList(context, playList);

                        PlaybackHelper.keepPositionAfterRemoval(context, i);

                        if (PlaybackHelper.isShuffleEnabled(context)) {
                            Intent intent = new Intent(context, SongService.class);
                            intent.setAction("ACTION_REFRESH_LIST_SHUFFLE");
                            context.startService(intent);
                        }
                        break;
                    }
                }
            }

            if (MainActivity.mainHandler != null) {
                // Message 10 is sent only after the tables and play list are updated, and only on
                // success.
                MainActivity.mainHandler.sendEmptyMessage(10);
            }
        } else {
            message = R.string.delete_fail;
        }
        StringUtils.showToast(context, message, context, Toast.LENGTH_SHORT);
    }

    /**
     * Validates the trimmed name, builds the new path in the same folder, renames, and then
     * rewrites every stored copy of the old path; each branch ends in exactly one toast.
     */
    public void renameSongFile(EditText etRename, Track song, Dialog dl, File audioFile, View v){
        String newNameText = etRename.getText().toString().trim();
        Toast toast;

        if (etRename.getText() != null && !newNameText.isEmpty()) {
            // The limit counts only the typed name, not the extension added later, so a
            // 100-character name plus ".mp3" is accepted.
            if (newNameText.length() > 100) {
                String info = context.getString(R.string.file_name_too_long);
                toast = Toast.makeText(context, info, Toast.LENGTH_SHORT);

            } else {
                // The extension is kept from the old path. "/music/a.mp3" renamed to "b" becomes
                // "/music/b.mp3". A file name without a dot keeps no extension.
                String ext = song.path.lastIndexOf(".") > song.path.lastIndexOf(File.separator) ? song.path.substring(song.path.lastIndexOf(".")) : "";
                String newPath = new File(song.path).getParent() + File.separator + newNameText + ext;
                File newNameFile = new File(newPath);

                // If the target exists, the dialog stays open with a "file name exists" toast, so
                // the user can try another name; the dialog is dismissed only when a rename is
                // attempted.
                if (!newNameFile.exists()) {
                    dl.dismiss();

                    if (StorageAccess.renameFile(context, audioFile, newNameFile)) {
                        // The new Track copies every field but the title and path, and is created
                        // with checked set to false.
                        Track newSong = new Track(song.id, newNameText, song.artist, song.album,
                                newPath, song.dateAdded, song.size, song.duration, song.dateModified,
                                song.mimeType, song.thumbnail, song.position, false);

                        MyApplication.replaceSong(song, newSong);

                        //update stored tables
                        SongDatabaseHelper helper = new SongDatabaseHelper(context);
                        SQLiteDatabase db = helper.getWritableDatabase();

                        ContentValues cv = new ContentValues();
                        cv.put("SONG_TITLE", newSong.title);
                        cv.put("SONG_PATH", newSong.path);
                        // Rows are matched on the old path and both the title and path columns are
                        // replaced, in each of the four tables.
                        db.update("TABLE_RECENTLY", cv, "SONG_PATH=?", new String[]{song.path});
                        db.update("TABLE_FAVORITE", cv, "SONG_PATH=?", new String[]{song.path});
                        db.update("TABLE_PLAYLIST", cv, "SONG_PATH=?", new String[]{song.path});
                        db.update("TABLE_RINGTONE", cv, "SONG_PATH=?", new String[]{song.path});

                        if (db != null) { db.close(); }

                        // MediaStore is updated with both the old and new Track after the local
                        // tables are closed.
                        MediaAdsHelper.updateMediaStoreSong(context, song, newSong);

                        //update playsong list
                        List<Track> playList = PlaybackHelper.loadPlayingList(context);
                        if (playList != null && playList.size() > 0) {
                            for (int i = 0; i < playList.size(); i++) {
                                if (playList.get(i).path.equals(song.path)) {
                                    // The entry is replaced in place, so list length and order
                                    // stay the same and the saved position still points at the
                                    // same song.
                                    playList.set(i, newSong);
                                    PlaybackHelper.savePlayingList(context, playList);

                                    if (PlaybackHelper.isShuffleEnabled(context)) {
                                        Intent intent = new Intent(context, SongService.class);
                                        intent.setAction("ACTION_REFRESH_LIST_SHUFFLE");
                                        context.startService(intent);
                                    }
                                    break;
                                }
                            }
                        }

                        if (MainActivity.mainHandler != null) {
                            MainActivity.mainHandler.sendEmptyMessage(10);
                        }

                        String info = context.getString(R.string.toast_file_renamed);
                        toast = Toast.makeText(context, info, Toast.LENGTH_SHORT);

                    } else {
                        String info = context.getString(R.string.toast_file_not_renamed);
                        toast = Toast.makeText(context, info, Toast.LENGTH_SHORT);
                    }
                } else {
                    String info = context.getString(R.string.file_name_exits);
                    toast = Toast.makeText(context, info, Toast.LENGTH_SHORT);
                }
            }

        } else {
            String info = context.getString(R.string.name_cannot_blank);
            toast = Toast.makeText(context, info, Toast.LENGTH_SHORT);
        }
        // Every branch above assigns toast, so it is never null here.
        toast.show();
    }

    // favorite manage
    public void toggleFavorite(Track song, ImageView img_like, BottomSheetDialog dialog, View v){
        // The store stays open for the whole toggle and is closed after the icon is updated;
        // isExist is read once and decides both the action and the icon.
        SongStore musicLibrary = new SongStore(context);
        musicLibrary.open();

        boolean isExist = musicLibrary.isFavorite(song);
        if (!isExist) {
            if (context != null && song != null) {
                if (musicLibrary.isFavorite(song)) {
                    StringUtils.showToast(context, R.string.song_available_favorite, context, Toast.LENGTH_SHORT);
                } else {
                    // The passed Track is changed in place: its position is set to the current
                    // time before the row is inserted.
                    song.position = System.currentTimeMillis();
                    musicLibrary.insertSongToTable(context, "TABLE_FAVORITE", song);
                    StringUtils.showToast(context, R.string.added_favorites, context, Toast.LENGTH_SHORT);

                    if (MainActivity.mainHandler != null) {
                        MainActivity.mainHandler.sendEmptyMessage(7);
                    }
                }
            }

        } else {
            if ((context != null) && (song != null)) {
                if (musicLibrary.isFavorite(song)) {
                    // Removal goes through the store's open database by path, so every favorite
                    // row with that path is deleted.
                    SQLiteDatabase db = musicLibrary.database;
                    db.delete("TABLE_FAVORITE", "SONG_PATH=?", new String[]{song.path});

                    StringUtils.showToast(context, R.string.removed_from_favorite, context, Toast.LENGTH_SHORT);

                    if (MainActivity.mainHandler != null) {
                        MainActivity.mainHandler.sendEmptyMessage(7);
                    }
                } else {
                    StringUtils.showToast(context, R.string.error, context, Toast.LENGTH_SHORT);
                }
            }
        }

        // The icon shows the new state from the earlier snapshot: a song that was a favorite
        // (isExist true) now shows ic_like_normal.
        img_like.setImageResource(isExist ? R.drawable.ic_like_normal : R.drawable.ic_like_press);
        musicLibrary.close();

        // Only in mode 3 does the sheet close after a toggle; in other modes it stays open showing
        // the new icon.
        if (mode == 3) {
            dialog.dismiss();
        }
    }

    // play next song
    public void addToPlayNext(BottomSheetDialog dialog, Track song, View v){
        // Moves or inserts the song right after the current one in the saved play list; the sheet
        // is closed before any check, so a refused action still closes it.
        dialog.dismiss();

        if (context == null || song == null) { return; }

        int info;
        Track currentSong = PlaybackHelper.loadCurrentSong(context);
        // The playing song cannot be queued after itself; this returns before the play list is
        // loaded or saved.
        if (currentSong != null && song.path.equals(currentSong.path)) {
            info = R.string.song_is_playing;
            StringUtils.showToast(context, info, context, Toast.LENGTH_SHORT);
            return;
        }

        boolean isEmpty = (currentSong == null);
        List<Track> playList = PlaybackHelper.loadPlayingList(context);
        int position = PlaybackHelper.getSavedSongPosition(context);
        boolean isShuffling = PlaybackHelper.isShuffleEnabled(context);
        // Worked case: list [A,B,C,D], position 2 (C playing), moving B; B is removed at index 1 <
        // 2 so position becomes 1, the list is [A,C,D], then B goes after C giving [A,C,B,D].
        if (playList.size() > 0) {
            // remove this song from playlist
            for (int i = 0; i < playList.size(); i++) {
                if (song.path.equals(playList.get(i).path)) {
                    playList.remove(i);

                    // re-correct current position
                    if (i < position) {
                        position = position - 1;
                        PrefsUtils.setSongPosition(context, position);
                    }

                    break;
                }
            }

            // insert right after the current song
            for (int i = 0; i < playList.size(); i++) {
                // Matching is by path, and only the first match of the current song gets the new
                // song after it.
                if (currentSong != null && currentSong.path.equals(playList.get(i).path)) {
                    playList.add(i + 1, song);
                    break;
                }
            }

            if (isShuffling) {
                Intent intent = new Intent(context, SongService.class);
                intent.setAction("ACTION_REFRESH_LIST_SHUFFLE");
                context.startService(intent);
            }

        } else {
            // With an empty list the song becomes both the only entry and the current song at
            // position 0, and the service is told to reload its player.
            playList.add(song);
            PlaybackHelper.saveCurrentSong(context, song);
            PrefsUtils.setSongPosition(context, 0);

            if (isShuffling) {
                Intent intent = new Intent(context, SongService.class);
                intent.setAction("ACTION_REFRESH_LIST_SHUFFLE");
                context.startService(intent);
            }

            Intent intent = new Intent(context, SongService.class);
            intent.setAction("ACTION_REFRESH_MEDIA_PLAYER");
            context.startService(intent);
        }

        // Saved in both branches; message 1 goes out only when there was no current song before
        // this call.
        PlaybackHelper.savePlayingList(context, playList);
        if ((MainActivity.mainHandler != null) && isEmpty) {
            MainActivity.mainHandler.sendEmptyMessage(1);
        }

        info = R.string.add_song_to_playnext_sucsess;
        StringUtils.showToast(context, info, context, Toast.LENGTH_SHORT);
    }

    //add song to queue
    public void addToQueue(BottomSheetDialog dialog, Track song, View v){
        // Appends the song to the end of the saved play list unless it is already there; the sheet
        // is closed before the null checks.
        dialog.dismiss();

        if (context == null || song == null) { return; }

        Track currentSong = PlaybackHelper.loadCurrentSong(context);
        List<Track> currentPlayList = PlaybackHelper.loadPlayingList(context);
        int info;

        boolean isEmpty = true;
        // When there is no current song or the list is empty, the song is appended, the list's
        // first entry becomes current at position 0, and the player is reloaded.
        if ((currentSong == null) || (currentPlayList.size() <= 0)) {
            currentPlayList.add(song);
            PlaybackHelper.saveCurrentSong(context, currentPlayList.get(0));
            PrefsUtils.setSongPosition(context, 0);

            Intent intent = new Intent(context, SongService.class);
            intent.setAction("ACTION_REFRESH_MEDIA_PLAYER");
            context.startService(intent);

        } else {
            boolean isAlreadyInQueue = false;
            // Duplicates are found by path; a duplicate gets a toast and returns before anything
            // is saved.
            for (Track track : currentPlayList) {
                if (track.path.equals(song.path)) {
                    isAlreadyInQueue = true;
                    break;
                }
            }

            if (isAlreadyInQueue) {
                info = R.string.song_was_in_queue;
                StringUtils.showToast(context, info, context, Toast.LENGTH_SHORT);
                return;

            } else {
                isEmpty = false;
                currentPlayList.add(song);
            }
        }

        PlaybackHelper.savePlayingList(context, currentPlayList);

        if (PlaybackHelper.isShuffleEnabled(context)) {
            Intent intent = new Intent(context, SongService.class);
            intent.setAction("ACTION_REFRESH_LIST_SHUFFLE");
            context.startService(intent);
        }

        // isEmpty stays true only on the start-a-new-list branch, so message 1 is sent only when
        // this call started playback state.
        if ((MainActivity.mainHandler != null) && isEmpty) {
            MainActivity.mainHandler.sendEmptyMessage(1);
        }

        info = R.string.add_song_to_queue_sucsess;
        StringUtils.showToast(context, info, context, Toast.LENGTH_SHORT);
    }

    // rename
    public void showRenameDialog(BottomSheetDialog dialog, Track song, View v){
        // Uses the same guards as deleteSong: no null song, not the current song, and folder
        // access not stopped with result 2, all checked before the dialog is built.
        dialog.dismiss();

        if (song == null) { return; }
        Track currentSong = PlaybackHelper.loadCurrentSong(context);
        if (currentSong != null && currentSong.path.equals(song.path)) {
            StringUtils.showToast(context, R.string.cannot_rename_current_song, context, Toast.LENGTH_SHORT);
            return;
        }

        final File audioFile = new File(song.path);
        if (StorageAccess.requestFolderAccess(null, (AppCompatActivity) context, audioFile.getParentFile()) == 2) {
            return;
        }

        final Dialog dl = new Dialog(context);
        dl.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dl.setContentView(R.layout.dialog_rename);
        dl.setCanceledOnTouchOutside(false);

        EditText etRename = dl.findViewById(R.id.edtRename);
        // The filter limits what may be typed; the title is prefilled and fully selected on focus
        // so typing replaces it.
        etRename.setFilters(new InputFilter[]{AdUtils.fileNameFilter});

        etRename.setText(song.title);
        etRename.setSelectAllOnFocus(true);

        TextView tvRenameOK = dl.findViewById(R.id.tvRenameOk);
        TextView tvRenameCancel = dl.findViewById(R.id.tvRenameCancel);
        tvRenameCancel.setOnClickListener(new DismissDialogOnClickListener(dl));
        // The OK button passes the dialog along so renameSongFile can decide whether to dismiss
        // it.
        tvRenameOK.setOnClickListener(v1 -> renameSongFile(etRename, song, dl, audioFile, v1));
        Window window = dl.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dl.show();
    }

    /**
     * Row holder for song rows; it handles its own taps and long presses and reads from the
     * adapter's songs, mode and listener.
     */
    public class SongViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public ImageView albumArt;
        public TextView titleView;
        public TextView subtitleView;
        public WaveBar waveBar;
        public View playingIndicator;
        public View moreButton;
        public CheckBox checkBox;

        public SongViewHolder(View itemView) {
            super(itemView);

            albumArt = itemView.findViewById(R.id.imgSongAdapter);
            moreButton = itemView.findViewById(R.id.btn_more);
            waveBar = itemView.findViewById(R.id.waveBar);
            checkBox = itemView.findViewById(R.id.checkboxSong);
            titleView = itemView.findViewById(R.id.tvTitleSongAdapter);
            subtitleView = itemView.findViewById(R.id.tvContentSongAdapter);
            playingIndicator = itemView.findViewById(R.id.viewWaveBar);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A negative adapter position means the row is no longer bound to data, so the tap is
            // dropped.
            int position = getAdapterPosition();
            if (position < 0) {
                return;
            }

            Track song = songs.get(position);

            // normal mode: play the selected song
            if (mode != 10) {
                // The current song, the whole visible list and the position are saved before the
                // shuffle refresh and the play action, so the service reads the new state.
                PlaybackHelper.saveCurrentSong(context, song);
                // save all songs as the current play list
                PlaybackHelper.savePlayingList(context, songs);
                // save position
                PrefsUtils.setSongPosition(context, position);

                //refresh shuffle list after the play list is saved
                if (PlaybackHelper.isShuffleEnabled(context)) {
                    Intent intent = new Intent(context, SongService.class);
                    intent.setAction("ACTION_REFRESH_LIST_SHUFFLE");
                    context.startService(intent);
                }

                PlaybackHelper.sendNowPlayAction(context);
                return;
            }

            // selection mode: notify the listener
            if (listener != null) {
                // In mode 10 a tap only reports the song and its current adapter position to the
                // listener.
                listener.onItemSelected(song, position);
            }
        }

        /**
         * Always returns true, so the long press is consumed and does not also count as a tap.
         */
        @Override
        public boolean onLongClick(View v) {
            // long press does nothing on API 30 and above
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                return true;
            }

            int position = getAdapterPosition();
            if (position < 0) {
                return true;
            }
            Track song = songs.get(position);
            final File audioFile = new File(song.path);
            // A folder-access result of 2 ends the long press before the listener is called.
            if (StorageAccess.requestFolderAccess(null, (AppCompatActivity) context, audioFile.getParentFile())
                    == 2) {
                return true;
            }
            if (listener != null) { listener.onItemLongPressed(song, position); }

            return true;
        }
    }

    /**
     * Ad row holder; it inherits the song views so bind code can treat it as a SongViewHolder, and
     * adds the native ad view.
     */
    public class AdViewHolder extends SongViewHolder{

        public UnifiedNativeAdView adView;

        public AdViewHolder(View itemView) {
            super(itemView);

            adView = itemView.findViewById(R.id.ad_view);
        }
    }

    /**
     * Opens the ringtone cutter for the given audio file.
     */
    public final void openRingtoneEditor(final String path, final long id) {
        // Playing audio is toggled to pause before the cutter opens; on success the new file is
        // registered with MyApplication and messages 13 and 14 are sent, and on error a toast is
        // shown.
        if (SongService.isPlaying) {
            PlaybackHelper.sendTogglePlayPauseAction(context);
        }
        AppHelpers.addActions(20);

        ((MainActivity) context).showFragment(
            MusicUtils.newInstance(id,  path,  new MusicUtils.PlayerResultCallback() {
                @Override
                public void onSuccess(String fileName) {
                    MyApplication.addRingtone(context, fileName);
                    if (MainActivity.mainHandler != null) {
                        MainActivity.mainHandler.sendEmptyMessage(13);
                        MainActivity.mainHandler.sendEmptyMessage(14);
                    }
                }

                @Override
                public void onError() {
                    StringUtils.showToast(context, R.string.error, context, Toast.LENGTH_SHORT);
                }
            }), R.id.fragmentNowPlaying
        );
    }

    /**
     * more info, delete/edit for selected song
     */
    public final void showSongMenu(final Track song, final int songIndex) {
        // Openings less than 500 ms after the last accepted one are ignored, e.g. with
        // lastClickTime 1000 a tap at 1300 is dropped and a tap at 1600 is accepted.
        long cur = System.currentTimeMillis();
        if (cur - lastClickTime < 500){
            return;
        }else {
            lastClickTime = cur;
        }

        if (song == null) {
            return;
        }

        View dialogBottomSheet = LayoutInflater.from(context)
                .inflate(R.layout.dialog_bottom_sheet_song, null);
        final BottomSheetDialog dialog = new BottomSheetDialog(
                context, R.style.dialogBottomSheet);
        dialog.setContentView(dialogBottomSheet);
        View layoutBottom = (View) dialogBottomSheet.getParent();

        layoutBottom.setBackgroundColor(Color.TRANSPARENT);
        View btn_like = dialog.findViewById(R.id.btn_like);
        View btn_detail = dialog.findViewById(R.id.btn_detail);
        View btn_delete = dialog.findViewById(R.id.btn_delete);
        View btn_playlist_remove = dialog.findViewById(R.id.btn_remove_playlist);
        View btn_play_next = dialog.findViewById(R.id.btn_play_next);
        View btn_queue = dialog.findViewById(R.id.btn_add_to_queue);
        View btn_playlist_add = dialog.findViewById(R.id.btn_add_playlist);
        View btn_set_ringtone = dialog.findViewById(R.id.btn_set_ringtone);
        View btn_rename = dialog.findViewById(R.id.btn_rename);
        View btn_cut = dialog.findViewById(R.id.btn_cut);
        View btn_share = dialog.findViewById(R.id.btn_share);
        ImageView img_like = dialog.findViewById(R.id.img_like);

        // Playlist add and remove are mutually exclusive by mode, so exactly one of them is
        // visible.
        btn_playlist_remove.setVisibility(mode == 23 ? View.VISIBLE : View.GONE);
        btn_playlist_add.setVisibility(mode == 23 ? View.GONE : View.VISIBLE);
        btn_set_ringtone.setVisibility(mode == 24 ? View.GONE : View.VISIBLE);

        // Rename is offered only up to Android Q; the current-song check below can hide it on
        // older versions too.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            btn_rename.setVisibility(View.GONE);
        } else {
            btn_rename.setVisibility(View.VISIBLE);
        }

        try {
            // A path with no dot gives lastIndexOf -1 and substring(-1) throws, which the catch
            // turns into a hidden cut button; ".MP3" is lowercased and shows it.
            String extension = song.path.substring(song.path.lastIndexOf(".")).trim().toLowerCase();
            btn_cut.setVisibility(extension.equals(".mp3") ? View.VISIBLE : View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
            btn_cut.setVisibility(View.GONE);
        }

        //do not allow delete/rename current song
        Track currentSong = PlaybackHelper.loadCurrentSong(context);
        if (currentSong != null) {
            if (currentSong.path.equals(song.path)) {
                btn_delete.setVisibility(View.GONE);
                btn_rename.setVisibility(View.GONE);
            }
        }

        // The liked state is read by counting TABLE_FAVORITE rows with this path, and the database
        // is closed before any listener is set.
        SongDatabaseHelper helper = new SongDatabaseHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();

        Cursor cursor = db.query("TABLE_FAVORITE",
                new String[]{"SONG_PATH"}, "SONG_PATH=?",
                new String[]{song.path}, null, null, null);

        boolean isLiked = false;
        if (cursor != null) {
            int itemCount = cursor.getCount();
            isLiked = itemCount > 0;
            cursor.close();
        }

        img_like.setImageResource(isLiked ? R.drawable.ic_like_press : R.drawable.ic_like_normal);
        if (db != null) { db.close(); }

        //favorite
        btn_like.setOnClickListener(v -> toggleFavorite(song, img_like, dialog, v));

        //more detail
        btn_detail.setOnClickListener(v -> {
            dialog.dismiss();

            try {
                // The cast to MainActivity and the dialog show are inside the try, so any
                // exception from them is printed and the detail dialog is skipped.
                FragmentManager fragmentManager = ((MainActivity) context).getSupportFragmentManager();
                DetailDialog dl = DetailDialog.newInstance(song);
                dl.show(fragmentManager, DetailDialog.class.getSimpleName());

            }catch (Exception e){
                e.printStackTrace();
            }
        });

        //remove from playlist
        btn_playlist_remove.setOnClickListener(v -> {
            dialog.dismiss();

            if (listener != null) {
                listener.onRemoveFromPlaylist(song, songIndex);
            }

        });

        //play next
        btn_play_next.setOnClickListener(v -> addToPlayNext(dialog, song, v));

        //add to queue
        btn_queue.setOnClickListener(v -> addToQueue(dialog, song, v));

        //add to playlist
        btn_playlist_add.setOnClickListener(v -> {
            dialog.dismiss();

            // AddSongFragment gets a new one-song list rather than the adapter's songs field,
            // which this local variable shadows.
            ArrayList<Track> songs = new ArrayList<>();
            songs.add(song);
            AddSongFragment addFragment = AddSongFragment.newInstance(songs);
            ((MainActivity) context).showNowPlayingFragment(addFragment);
            AppHelpers.addActions(20);
        });

        btn_set_ringtone.setOnClickListener(v -> {
            dialog.dismiss();

            if (listener != null) {
                listener.onSetRingtone(song, songIndex);
            }
        });

        //rename
        btn_rename.setOnClickListener(v -> showRenameDialog(dialog, song, v));

        //delete
        btn_delete.setOnClickListener(v -> {
            dialog.dismiss();

            deleteSong(song);
        });

        //share
        btn_share.setOnClickListener(v -> shareSong(dialog, song, v));

        //cut mp3 file
        btn_cut.setOnClickListener(v -> cutSong(song, dialog, v));

        dialog.show();
        AppHelpers.addActions(20);
    }

    /**
     * cut song
     */
    public void cutSong(Track song, BottomSheetDialog dialog, View v){
        // The path is read before the sheet is dismissed and is passed with the song id to the
        // cutter.
        String songPath = song.path;
        dialog.dismiss();
        openRingtoneEditor(songPath, song.id);
    }

    /**
     * share song
     */
    public void shareSong(BottomSheetDialog dialog, Track song, View v){
        dialog.dismiss();

        // The file is shared through a Uri built by PlaybackHelper.getUriForFile, not through its
        // raw path.
        Uri result = PlaybackHelper.getUriForFile(context, new File(song.path));
        AdUtils.shareAudio(context, result);
    }

    /**
     * Callbacks for actions the adapter hands to its owner; songIndex is the bind-time position
     * for menu actions and the adapter position for taps and long presses.
     */
    public interface OnSongActionListener {
        void onDeleteSong(Track song);
        void onItemSelected(Track song, int songIndex);
        void onItemLongPressed(Track song, int songIndex);
        void onSetRingtone(Track song, int songIndex);
        void onRemoveFromPlaylist(Track song, int songIndex);
    }
}
