/*
 * Shows the tracks of one media container, chosen by an int type from the fragment arguments, in a
 * collapsing-header list with artwork loaded through Glide. onCreate takes the container's items
 * list as songs, and onViewCreated hands that same list to the adapter, so in-place changes to
 * songs show up after a notify call. Adapter callbacks set a ringtone, delete a song, remove a
 * playlist entry or open multi-select. The ringtone and delete actions finish in onActivityResult,
 * reading the track kept in ringtoneSong or songToDelete before the round trip. The inner
 * SongLoadTask reloads the container off the main thread and refills songs in place.
 */
package app.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.files.PlaybackHelper;
import app.media.util.MediaAdsHelper;
import app.model.Category;
import app.model.Header;
import app.model.Playlist;
import app.model.Series;
import app.model.Shelf;
import app.model.Track;
import app.permission.BasePermissionFragment;
import app.song.adapter.SongListAdapter;
import app.songdb.SongDatabaseHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.media.musicskin.applycation.MyApplication;
import com.media.musicskin.service.SongService;
import com.media.musicskin.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import media.musicskin.equalizer.musicplayer.R;

import merged.AppHelpers;

/**
 * Acts as the adapter's action listener, so every row action from SongListAdapter lands in the
 * callbacks below, with the position the adapter reports.
 */
public class SongListFragment
        extends BasePermissionFragment
        implements SongListAdapter.OnSongActionListener {

    /**
     * Types 20 to 24 select album, artist, genre, playlist and folder, in that order; any other
     * value, including the 0 that getInt returns for a missing key, shows an empty list with no
     * title or artwork.
     */
    public int songType;
    /**
     * Of the five container fields, onCreate sets at most the one that matches songType; the rest
     * stay null, and later code checks songType before it touches one.
     */
    public Category album;
    public Series artist;
    public Playlist folder;
    public Header playlist;
    public Shelf genre;
    /**
     * Starts as an empty list, so the adapter gets a non-null list when the bundle holds no usable
     * container. onCreate may then set it to the container's own items list, so removals here also
     * change that container's list.
     */
    public List<Track> songs = new ArrayList<>();

    /**
     * View references are filled in onViewCreated, so the helpers that draw artwork or update the
     * list need that call to have run first.
     */
    public Toolbar toolbar;
    public CollapsingToolbarLayout collapsingLayout;
    public ImageView bigImage, smallImage, hideButton, moreButton;
    public FloatingActionButton fab;
    public RecyclerView recyclerView;

    public SongListAdapter adapter;
    /**
     * Holds the path of the song that PlaybackHelper reports as current when the view is created,
     * or stays empty when there is none.
     */
    public String lastPath = "";
    public View progressView;

    // Constants
    private static final int REQUEST_ENABLE_RINGTONE_PERMISSION = 473;
    /**
     * Along with the ringtone code above, lets onActivityResult tell the write-settings round trip
     * apart from the system delete confirmation.
     */
    private static final int REQUEST_DELETE_ITEM = 741;

    //region [Lifecycle]
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates without attaching to the container, which the fragment manager does;
        // onViewCreated looks up its views by ids from this layout.
        return inflater.inflate(R.layout.fragment_song_by_type, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With mArguments null or a type outside 20-24, songType stays 0 and songs stays empty. The
        // title and artwork switch in onViewCreated then does nothing.
        if (mArguments != null) {
            // Reads the type first, because the type decides which parcelable key holds the
            // container.
            songType = mArguments.getInt("SONG_TYPE");
            switch (songType) {
                case 20:
                    album = this.mArguments.getParcelable("KEY_BUNDLE_ALBUM");
                    if (album != null) {
                        // Shares the container's list rather than copying it, so the adapter, the
                        // container and SongLoadTask's clear and addAll all act on one list.
                        songs = album.items;
                    } else {
                        // A missing container returns early and leaves songs as the empty starting
                        // list; since the switch is the last step, nothing else is skipped.
                        return;
                    }
                    break;
                case 21:
                    artist = this.mArguments.getParcelable("KEY_BUNDLE_ARTIST");
                    if (artist != null) {
                        songs = artist.items;
                    } else {
                        return;
                    }
                    break;
                case 22:
                    genre = this.mArguments.getParcelable("KEY_BUNDLE_GENRES");
                    if (genre != null) {
                        songs = genre.items;
                    } else {
                        return;
                    }
                    break;
                case 23:
                    playlist = this.mArguments.getParcelable("KEY_BUNDLE_PLAYLIST");
                    if (playlist != null) {
                        songs = playlist.items;
                    } else {
                        return;
                    }
                    break;
                case 24:
                    folder = this.mArguments.getParcelable("KEY_BUNDLE_FOLDER");
                    if (folder != null) {
                        songs = folder.items;
                    } else {
                        return;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onViewCreated(View view,
                              Bundle savedInstanceState) {
        // Only a non-null current song changes lastPath, so with nothing playing it keeps its
        // empty default.
        Track currentSong = PlaybackHelper.loadCurrentSong(hostActivity);
        if (currentSong != null) {
            this.lastPath = currentSong.path;
        }
        progressView = view.findViewById(R.id.layoutProgressBarFolder);
        this.hideButton = view.findViewById(R.id.imgHideCollapsing);
        this.moreButton = view.findViewById(R.id.imgMoreCollapsing);
        this.fab = view.findViewById(R.id.fabCollapsing);
        this.collapsingLayout = view.findViewById(R.id.collapsingLayout);
        this.toolbar = view.findViewById(R.id.toolbarCollapsing);
        this.bigImage = view.findViewById(R.id.imgBigCollapsing);
        this.smallImage = view.findViewById(R.id.imgSmallCollapsing);
        this.recyclerView = view.findViewById(R.id.rvCollapsing);
        // The adapter receives the same songs reference and the type, so row actions report
        // positions that index straight into songs.
        this.adapter = new SongListAdapter(hostActivity, songs, songType);
        this.adapter.listener = this;
        this.recyclerView.setLayoutManager(new LinearLayoutManager(hostActivity));
        this.recyclerView.setAdapter(adapter);

        // Each case checks its container again because onCreate may have left it null. Album and
        // artist artwork load by container id, while genre, playlist and folder use the first
        // track's cover or fall back to the placeholder when the list is empty.
        switch (songType) {
            case 20:
                if (album != null) {
                    this.collapsingLayout.setTitle(album.title);
                    this.toolbar.setTitle(album.title);
                    loadAlbumArt(album.id);
                }
                break;
            case 21:
                if (artist != null) {
                    this.collapsingLayout.setTitle(artist.name);
                    this.toolbar.setTitle(artist.name);
                    loadAlbumArt(artist.id);
                }
                break;
            case 22:
                if (genre != null) {
                    this.collapsingLayout.setTitle(genre.name);
                    this.toolbar.setTitle(genre.name);
                    if (genre.items != null && genre.items.size() > 0) {
                        loadCover(genre.items.get(0));
                    } else {
                        loadCover(null);
                    }
                }
                break;
            case 23:
                if (playlist != null) {
                    // For this type the title shown comes from the container's id field, and
                    // onRemoveFromPlaylist uses the same value as the playlist name.
                    this.collapsingLayout.setTitle(playlist.id);
                    this.toolbar.setTitle(playlist.id);
                    if (playlist.items != null && playlist.items.size() > 0) {
                        loadCover(playlist.items.get(0));
                    } else {
                        loadCover(null);
                    }
                }
                break;
            case 24:
                if (folder != null) {
                    this.collapsingLayout.setTitle(folder.id);
                    this.toolbar.setTitle(folder.id);
                    if (folder.items != null && folder.items.size() > 0) {
                        loadCover(folder.items.get(0));
                    } else {
                        loadCover(null);
                    }
                }
                break;
        }

        // The close button goes through the activity's back handling rather than popping the
        // fragment directly.
        this.hideButton.setOnClickListener(v -> hostActivity.onBackPressed());

        // region [Shuffle]
        this.fab.setOnClickListener(v -> MediaAdsHelper.playShuffled(hostActivity, songs));
        // endregion

        // region [Show more bottom sheet]
        this.moreButton.setOnClickListener(v -> showAlbumMenu());
        // endregion
    }

    @Override
    public void onDestroy() {
        // Drops the bitmaps the image views hold before the fragment is torn down; the views come
        // from onViewCreated.
        bigImage.setImageBitmap(null);
        smallImage.setImageBitmap(null);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {

        // Any request code other than the two constants falls through the switch with no action.
        switch (requestCode) {
            case REQUEST_ENABLE_RINGTONE_PERMISSION:
                // Settings.System.canWrite exists only from API 23, and below that onSetRingtone
                // never launches this request, so the result is ignored.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    return;
                }
                // Checks the permission again instead of trusting resultCode, because the settings
                // screen does not report whether the user granted it.
                if (Settings.System.canWrite(hostActivity)) {
                    setAsRingtone();
                } else {
                    Toast.makeText(hostActivity, hostActivity.getString(R.string.need_enable_premission),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_DELETE_ITEM:
                // The cleanup runs only for RESULT_OK with a pending song; a cancelled request, or
                // one with no stored track, falls through to the failure toast below.
                if (resultCode == Activity.RESULT_OK) {
                    if (songToDelete != null) {
                        // region [Remove from all playlist]
                        MyApplication.removeSong(songToDelete);
                        // Opens a fresh helper for these deletes and closes the database once the
                        // four tables are cleared.
                        SQLiteDatabase db = new SongDatabaseHelper(hostActivity)
                                .getWritableDatabase();

                        if (songToDelete != null) {
                            // Delete from recently
                            db.delete("TABLE_RECENTLY", "SONG_PATH=?", new String[]{songToDelete.path});
                            // Delete from favorite
                            db.delete("TABLE_FAVORITE", "SONG_PATH=?", new String[]{songToDelete.path});
                            // Delete from playlist
                            db.delete("TABLE_PLAYLIST", "SONG_PATH=?", new String[]{songToDelete.path});
                            // Delete from ringtone playlist
                            db.delete("TABLE_RINGTONE", "SONG_PATH=?", new String[]{songToDelete.path});
                        }
                        if (db != null) {
                            db.close();
                        }
                        // endregion

                        // region [Update playing list]
                        List<Track> list = PlaybackHelper.loadPlayingList(hostActivity);
                        // Removes only the first entry whose path matches, saves the list, and
                        // passes the removed index so the stored playback position can be
                        // adjusted. For example, removing index 2 of a five-track queue passes 2.
                        if (list != null && list.size() > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).path.equals(songToDelete.path)) {
                                    // The loop breaks right after the removal, so the shift of
                                    // later indexes never causes an element to be skipped.
                                    list.remove(i);
                                    PlaybackHelper.savePlayingList(hostActivity, list);
                                    PlaybackHelper.keepPositionAfterRemoval(hostActivity, i);

                                    // With shuffle on, the service is asked to rebuild its
                                    // shuffled order from the list that was just saved.
                                    if (PlaybackHelper.isShuffleEnabled(hostActivity)) {
                                        hostActivity.startService(
                                                new Intent(hostActivity, SongService.class)
                                                        .setAction(
                                                                "ACTION_REFRESH_LIST_SHUFFLE"));
                                    }
                                    break;
                                }
                            }
                        }
                        // endregion

                        // region [Send event to update list]
                        if (MainActivity.mainHandler != null) {
                            // Message 10 goes to MainActivity's handler only when that static
                            // handler exists.
                            MainActivity.mainHandler.sendEmptyMessage(10);
                        }
                        // endregion

                        Toast.makeText(hostActivity, hostActivity.getString(R.string.delete_successfully),
                                Toast.LENGTH_SHORT).show();
                        // Clearing the pending track keeps a later result for this request code
                        // from reusing it.
                        songToDelete = null;
                        // This break leaves the whole switch, which is how a successful delete
                        // skips the failure toast after the if blocks.
                        break;
                    }
                }
                Toast.makeText(hostActivity, hostActivity.getString(R.string.delete_fail),
                        Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Loads the same album-art URI into both header images with one set of options. Skipping the
     * memory cache means each request is served from the disk cache or the source.
     */
    public final void loadAlbumArt(long id) {
        // centerCrop fits the art to each view's size, and the placeholder shows while the load is
        // running or when it fails.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.ic_album_art)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true)
                .priority(Priority.HIGH);

        Glide.with(hostActivity).load(MediaAdsHelper.getAlbumArtUri(id))
                .apply(options)
                .into(smallImage);

        Glide.with(hostActivity).load(MediaAdsHelper.getAlbumArtUri(id))
                .apply(options)
                .into(bigImage);
    }

    /**
     * A null track shows the placeholder in both views. Otherwise, a track whose dateAdded is 0
     * loads its embedded artwork from the file path, and any other value goes to getAlbumArtUri.
     */
    public final void loadCover(Track track) {
        if (track == null) {
            Glide.with(hostActivity).load(R.drawable.ic_album_art).into(smallImage);
            Glide.with(hostActivity).load(R.drawable.ic_album_art).into(bigImage);
        } else {
            // Load album art
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.ic_album_art)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(true)
                    .priority(Priority.HIGH);

            // The zero check picks the source. For example, dateAdded 0 reads art embedded at
            // track.path, while a non-zero value builds an album-art URI from that number.
            if (track.dateAdded == 0) {
                Glide.with(hostActivity)
                        .load(MediaAdsHelper.getEmbeddedArtwork(track.path))
                        .apply(options)
                        .into(bigImage);
                Glide.with(hostActivity)
                        .load(MediaAdsHelper.getEmbeddedArtwork(track.path))
                        .apply(options)
                        .into(smallImage);
            } else {
                Glide.with(hostActivity)
                        .load(MediaAdsHelper.getAlbumArtUri(track.dateAdded))
                        .apply(options)
                        .into(smallImage);
                Glide.with(hostActivity)
                        .load(MediaAdsHelper.getAlbumArtUri(track.dateAdded))
                        .apply(options)
                        .into(bigImage);
            }
        }
    }
    //endregion

    //region [Songs interface]
    @Override
    public void onItemSelected(Track track, int position) {
    }

    /**
     * Opens MultiSelectFragment over the whole current list rather than only the pressed item; the
     * track and position arguments are not used.
     */
    @Override
    public void onItemLongPressed(Track track, int position) {
        // The cast needs songs to be an ArrayList, as the initial list is, but after onCreate
        // songs is whichever items list the container supplied. An empty list opens nothing.
        if (songs != null && songs.size() > 0) {
            ((MainActivity) hostActivity).showFragment(
                    MultiSelectFragment.newInstance((ArrayList<Track>) songs),
                    R.id.myLayout);
            AppHelpers.addActions(20);
        }
    }

    /**
     * A null track only shows the failure toast. Otherwise the track is stored before any
     * permission request, because onActivityResult calls setAsRingtone, which reads ringtoneSong.
     */
    @Override
    public void onSetRingtone(Track track, int position) {
        if (track == null) {
            Toast.makeText(hostActivity, hostActivity.getString(R.string.msg_cannot_set_ringtone),
                    Toast.LENGTH_SHORT).show();
        } else {
            ringtoneSong = track;
            // From API 23 writing the system ringtone needs the write-settings permission. Without
            // it, the settings screen for this package opens and the ringtone is set later in
            // onActivityResult.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && !Settings.System.canWrite(hostActivity)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + hostActivity.getPackageName()));
                startActivityForResult(intent, REQUEST_ENABLE_RINGTONE_PERMISSION);
            } else {
                setAsRingtone();
                // This call runs only on the direct path; the path through the permission screen
                // does not make it.
                AppHelpers.addActions(20);
            }
        }
    }

    /**
     * These two fields carry the chosen track across the activity-result round trip and stay set
     * until overwritten, or, for songToDelete, until a successful delete clears it.
     */
    public Track ringtoneSong;
    public Track songToDelete;

    /**
     * Stores the track before the request, because the cleanup in onActivityResult reads
     * songToDelete after the system confirmation returns. A false return from requestDeleteMedia
     * shows the failure toast right away.
     */
    @Override
    public void onDeleteSong(Track track) {
        songToDelete = track;
        if (!MediaAdsHelper.requestDeleteMedia(this,
                PlaybackHelper.getMediaContentUri(track.id, 2), REQUEST_DELETE_ITEM)) {
            Toast.makeText(hostActivity, hostActivity.getString(R.string.delete_fail),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRemoveFromPlaylist(Track track, int position) {
        // Only the playlist type has per-playlist rows to remove; for any other type this callback
        // does nothing.
        if (songType == 23) {
            if (playlist != null) {
                SQLiteDatabase db = new SongDatabaseHelper(hostActivity)
                        .getWritableDatabase();

                String playlistName = playlist.id;
                // The delete matches on both the song path and the playlist name, so the same song
                // in other playlists keeps its rows.
                if (hostActivity != null && track != null) {
                    // Remove from playlist
                    db.delete("TABLE_PLAYLIST",
                            "SONG_PATH=? and PLAYLIST_NAME=?",
                            new String[]{track.path, playlistName});
                    // Send event update playlist
                    if (MainActivity.mainHandler != null) {
                        // Message 8 goes to MainActivity's handler only when the static handler
                        // exists.
                        MainActivity.mainHandler.sendEmptyMessage(8);
                    }
                }

                if (db != null) {
                    db.close();
                }
                // Update adapter
                songs.remove(position);
                // songs is the playlist's own items list, so this removal also shrinks
                // playlist.items. notifyItemRemoved animates the single row that the adapter's
                // position identifies.
                adapter.notifyItemRemoved(position);
            }
        }
    }
    //endregion

    public final void setAsRingtone() {
        // Guards the call from onActivityResult, where ringtoneSong may not have been set.
        if (ringtoneSong == null) {
            Toast.makeText(hostActivity, hostActivity.getString(R.string.msg_cannot_set_ringtone),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            // Maps the track's file path to its MediaStore row id; both the update and the content
            // URI below are keyed by that id.
            long dbId = MediaAdsHelper.getSongIdByPath(hostActivity, ringtoneSong.path);
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns._ID, dbId);
            // Marks the row as a ringtone through the resolver, with the selection matching only
            // that id.
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);

            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            hostActivity.getContentResolver().update(uri, values, MediaStore.MediaColumns._ID
                    + "=" + dbId, null);

            // Builds the external audio content URI for the same row, which becomes the system
            // default ringtone.
            Uri sourceFile =
                    ContentUris.withAppendedId(Uri.parse("content://media/external/audio/media"),
                            dbId);
            // Needs the write-settings permission checked in onSetRingtone; if this or an earlier
            // step throws, the catch shows the failure toast instead of the success one.
            RingtoneManager.setActualDefaultRingtoneUri(hostActivity,
                    RingtoneManager.TYPE_RINGTONE,
                    sourceFile);

            Toast.makeText(hostActivity,
                    hostActivity.getString(R.string.msg_set_as_ring_tone_success),
                    Toast.LENGTH_SHORT)
                    .show();
        } catch (Throwable e) {
            // Catching Throwable means any failure in the lookup, the update or the ringtone call
            // ends in this toast rather than a crash.
            Toast.makeText(hostActivity, hostActivity.getString(R.string.msg_cannot_set_ringtone),
                    Toast.LENGTH_SHORT).show();
        }
    }

    // region [Show album menu]
    @SuppressLint("SetTextI18n")
    public final void showAlbumMenu() {
        // Inflates with a null parent because the BottomSheetDialog becomes the parent through
        // setContentView.
        View view = LayoutInflater.from(hostActivity).inflate(R.layout.dialog_bottom_sheet_album, null);
        BottomSheetDialog dialog = new BottomSheetDialog(hostActivity, R.style.dialogBottomSheet);
        dialog.setContentView(view);
        // Shuffle
        View shuffleDialogButton = dialog.findViewById(R.id.layoutShuffleDialogAlbum);
        // Play next
        View playNextDialogButton = dialog.findViewById(R.id.layoutPlayNextDialogAlbum);
        // Add to queue
        View queueDialogButton = dialog.findViewById(R.id.layoutQueueDialogAlbum);
        // Rename the album
        View editDialogButton = dialog.findViewById(R.id.layoutRenameDialogAlbum);
        // Delete album
        View deleteDialogImageButton = dialog.findViewById(R.id.layoutDeleteDialogAlbum);
        // Change album art
        View changeArtImageButton = dialog.findViewById(R.id.layoutChangeAlbumArt);

        // Rename, delete and change-art are hidden, so the sheet offers only shuffle, play next
        // and add to queue for the whole list.
        editDialogButton.setVisibility(View.GONE);
        deleteDialogImageButton.setVisibility(View.GONE);
        changeArtImageButton.setVisibility(View.GONE);
        // Each action dismisses the sheet first, then passes a new ArrayList copy of songs, so the
        // helper gets a snapshot that later edits to songs do not change.
        shuffleDialogButton.setOnClickListener(v -> {
            dialog.dismiss();
            ArrayList<Track> currentTracks = new ArrayList<>();
            currentTracks.clear();
            currentTracks.addAll(songs);
            MediaAdsHelper.playShuffled(hostActivity, currentTracks);
        });
        playNextDialogButton.setOnClickListener(v -> {
            dialog.dismiss();
            ArrayList<Track> currentTracks = new ArrayList<>();
            currentTracks.clear();
            currentTracks.addAll(songs);
            MediaAdsHelper.addToPlayNext(hostActivity, currentTracks);
        });
        queueDialogButton.setOnClickListener(v -> {
            dialog.dismiss();
            ArrayList<Track> currentTracks = new ArrayList<>();
            currentTracks.clear();
            currentTracks.addAll(songs);
            MediaAdsHelper.addToQueue(hostActivity, currentTracks);
        });
        dialog.show();
    }
    // endregion

    @SuppressLint("StaticFieldLeak")
    public class SongLoadTask extends AsyncTask<Void, Void, Void> {

        /**
         * Reloads the container for songType and refills songs in place with clear then addAll, so
         * the adapter's shared list changes without being replaced. Each case reads the current
         * container field, so it must be non-null. A null reload result is stored in the field and
         * leaves songs untouched.
         */
        @Override
        public Void doInBackground(Void... voids) {
            switch (songType) {
                case 20:
                    album = MediaAdsHelper.getAlbumById(hostActivity, album.id);
                    if (album != null) {
                        songs.clear();
                        songs.addAll(album.items);
                    } else {
                        return null;
                    }
                    break;
                case 21:
                    artist = MediaAdsHelper.getArtistById(hostActivity, artist.id);
                    if (artist != null) {
                        songs.clear();
                        songs.addAll(artist.items);
                    } else {
                        return null;
                    }
                    break;
                case 22: {
                    // For genres, a direct lookup by id comes first. If that yields nothing, the
                    // code scans every genre and keeps only a match with the same id that also has
                    // at least one track.
                    Context context = hostActivity;
                    long genreId = genre.id;
                    Shelf result = null;
                    if (context != null) {
                        // Look the genre up by its id first
                        String[] projection = {"_id", "name"};
                        try (Cursor cursor = context.getContentResolver()
                                    .query(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, projection,
                                            "_id=" + genreId, null, null)) {
                            // Builds a Shelf from the first row, even when it loads no tracks;
                            // only a missing row or a thrown exception leaves result null for the
                            // fallback.
                            if (cursor != null && cursor.moveToFirst()) {
                                MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI.toString();
                                long id = cursor.getLong(cursor.getColumnIndex("_id"));
                                String name = cursor.getString(cursor.getColumnIndex("name"));
                                // An empty or null genre name becomes "Unknown".
                                String title = TextUtils.isEmpty(name) ? "Unknown" : name;
                                ArrayList<Track> tracks = new ArrayList<>();
                                MediaAdsHelper.loadSongsByQuery(context, id, tracks, 22);
                                result = new Shelf(id, title, tracks);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Fall back to scanning all genres for a non-empty match
                        if (result == null) {
                            String[] allProjection = {"_id", "name"};
                            try (Cursor cursor = context.getContentResolver()
                                        .query(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, allProjection,
                                                null, null, null)) {
                                if (cursor != null && cursor.moveToFirst()) {
                                    boolean found = false;
                                    do {
                                        long id = cursor.getLong(cursor.getColumnIndex("_id"));
                                        String name = cursor.getString(cursor.getColumnIndex("name"));
                                        if (TextUtils.isEmpty(name)) {
                                            name = "Unknown";
                                        }
                                        ArrayList<Track> tracks = new ArrayList<>();
                                        MediaAdsHelper.loadSongsByQuery(context, id, tracks, 22);
                                        result = new Shelf(id, name, tracks);
                                        // Both conditions must hold. For example, with genreId 7
                                        // and rows for ids 3 and 7, the Shelf built for 3 is
                                        // replaced, and the loop stops at 7 only if it loaded
                                        // tracks.
                                        if (tracks.size() > 0 && genreId == id) {
                                            found = true;
                                            break;
                                        }
                                    } while (cursor.moveToNext());
                                    // Without a match, result is reset, so the Shelf from the last
                                    // scanned row is not used.
                                    if (!found) {
                                        result = null;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // An exception during the scan also gives null, so genre becomes
                                // null and songs keeps its earlier contents.
                                result = null;
                            }
                        }
                    }
                    // Assigns the reload result, possibly null, to genre, replacing the parcelable
                    // from onCreate.
                    genre = result;
                    if (genre != null) {
                        songs.clear();
                        songs.addAll(genre.items);
                    } else {
                        return null;
                    }
                    break;
                }
                case 23:
                    // Playlists are reloaded by name, using the id field, the same value shown as
                    // the title.
                    playlist = MediaAdsHelper.getPlaylistByName(hostActivity, playlist.id);
                    if (playlist != null) {
                        songs.clear();
                        songs.addAll(playlist.items);
                    } else {
                        return null;
                    }
                    break;
                case 24:
                    // Folders are looked up by name, and this helper receives no context argument.
                    folder = MediaAdsHelper.findFolderByName(folder.name);
                    if (folder != null) {
                        songs.clear();
                        songs.addAll(folder.items);
                    } else {
                        return null;
                    }
                    break;
            }
            return null;
        }

        @Override
        public void onPreExecute() {
            // Shows the progress layer before the background work starts, on the main thread.
            progressView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPostExecute(Void aVoid) {
            // Hides the progress layer and refreshes every row, because the list contents may have
            // been replaced wholesale.
            progressView.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        }
    }
}
