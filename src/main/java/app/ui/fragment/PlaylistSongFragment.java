/*
 * Shows the songs of one playlist with a cover header, a sort popup and the song list adapter's
 * actions. onCreate copies the playlist argument's items into songs, and onViewCreated binds the
 * views, draws the header and hands that same list to the adapter, so later in-place changes show
 * after notifyDataSetChanged. Removing a song from the playlist deletes its database row, then
 * LoadPlaylistTask reloads the playlist by name and redraws. Ringtone and delete actions keep the
 * chosen track in a field and finish in onActivityResult under request codes 352 and 741. Sort
 * choices are saved as preferences and MainActivity's handler is sent message 10.
 */
package app.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.files.PlaybackHelper;
import app.media.util.MediaAdsHelper;
import app.model.Header;
import app.model.Track;
import app.permission.BasePermissionFragment;
import app.song.adapter.SongListAdapter;
import app.songdb.SongDatabaseHelper;
import app.util.StringUtils;
import app.util2.PrefsUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.media.musicskin.applycation.MyApplication;
import com.media.musicskin.service.SongService;
import com.media.musicskin.ui.activity.MainActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import media.musicskin.equalizer.musicplayer.R;

import merged.AppHelpers;

public class PlaylistSongFragment extends BasePermissionFragment implements SongListAdapter.OnSongActionListener, PopupMenu.OnMenuItemClickListener {

    /**
     * The adapter holds this same instance, so the list is only cleared and refilled in place,
     * never reassigned.
     */
    public List<Track> songs = new ArrayList<>();
    /**
     * Filled in onViewCreated from the stored current song and left "" when there is none.
     */
    public String currentSongPath = "";
    public SongListAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * Null when no argument was given or the reload by name found nothing, and refreshPlaylistView
     * then shows the default image.
     */
    public Header playlist = null;
    public ProgressBar progressBar;
    public TextView playlistText, contentText;
    public ImageView playlistImage, firstCoverImage, secondCoverImage, thirdCoverImage, fourthCoverImage;
    public View listLayout, sortButton;
    /**
     * Kept from onSetRingtone until setAsRingtone runs, possibly after the write-settings screen
     * returns.
     */
    public Track ringtoneSong = null;
    /**
     * Kept from onDeleteSong until the 741 result arrives, then cleared on success.
     */
    public Track pendingDeleteSong = null;

    public PlaylistSongFragment() { }

    public void showSortMenu(View view) {
        // Anchored to sortButton rather than to the view passed in.
        PopupMenu popupMenu = new PopupMenu(hostActivity, sortButton);
        popupMenu.getMenuInflater().inflate(R.menu.menu_sort_by, popupMenu.getMenu());
        // Force the popup to show item icons through its internal helper
        try {
            // Looks for a field named mPopup, makes it accessible and calls setForceShowIcon(true)
            // on the object it holds. Any failure only prints a stack trace and the menu still
            // shows.
            for (Field field : popupMenu.getClass().getDeclaredFields()) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popupMenu);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon",
                            Boolean.TYPE);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // sortBy 1 is title, 2 artist and 3 created time. Order 1 picks the AZ item and any other
        // value the ZA item. For example, by=2 and order=2 retitle sort_artist_ZA in #ffad00 with
        // the generic "artists" string.
        int sortBy = PrefsUtils.getSortSongBy(hostActivity);
        boolean sortOrder = PrefsUtils.getSortSongOrder(hostActivity) == 1 ? true: false;
        if (sortBy == 1) {
            String title = wrapWithColor(hostActivity.getString(R.string.title), "#ffad00");
            if (sortOrder) {
                popupMenu.getMenu().findItem(R.id.sort_title_AZ).setTitle(Html.fromHtml(title));
            } else {
                popupMenu.getMenu().findItem(R.id.sort_title_ZA).setTitle(Html.fromHtml(title));
            }
        } else if (sortBy == 2) {
            String title = wrapWithColor(hostActivity.getString(R.string.artists), "#ffad00");
            if (sortOrder) {
                popupMenu.getMenu().findItem(R.id.sort_artist_AZ).setTitle(Html.fromHtml(title));
            } else {
                popupMenu.getMenu().findItem(R.id.sort_artist_ZA).setTitle(Html.fromHtml(title));
            }
        } else if (sortBy == 3) {
            String title = wrapWithColor(hostActivity.getString(R.string.created_time), "#ffad00");
            if (sortOrder) {
                popupMenu.getMenu().findItem(R.id.sort_time_AZ).setTitle(Html.fromHtml(title));
            } else {
                popupMenu.getMenu().findItem(R.id.sort_time_ZA).setTitle(Html.fromHtml(title));
            }
        }
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Each item stores a (by, order) pair matching the mapping read in showSortMenu, with
        // order 1 for AZ and 2 for ZA. Unknown items return before the handler is notified.
        switch (item.getItemId()) {
            case R.id.sort_title_AZ:
                PrefsUtils.setSortSongBy(hostActivity, 1);
                PrefsUtils.setSortSongOrder(hostActivity, 1);

                break;
            case R.id.sort_title_ZA:
                PrefsUtils.setSortSongBy(hostActivity, 1);
                PrefsUtils.setSortSongOrder(hostActivity, 2);

                break;
            case R.id.sort_artist_AZ:
                PrefsUtils.setSortSongBy(hostActivity, 2);
                PrefsUtils.setSortSongOrder(hostActivity, 1);

                break;
            case R.id.sort_artist_ZA:
                PrefsUtils.setSortSongBy(hostActivity, 2);
                PrefsUtils.setSortSongOrder(hostActivity, 2);

                break;
            case R.id.sort_time_AZ:
                PrefsUtils.setSortSongBy(hostActivity, 3);
                PrefsUtils.setSortSongOrder(hostActivity, 1);

                break;
            case R.id.sort_time_ZA:
                PrefsUtils.setSortSongBy(hostActivity, 3);
                PrefsUtils.setSortSongOrder(hostActivity, 2);

                break;
            default:
                return true;
        }
        // Same message 10 that a successful delete sends, and it is skipped when MainActivity has
        // no handler.
        Handler mainHandler = MainActivity.mainHandler;
        if (mainHandler != null) {
            mainHandler.sendEmptyMessage(10);
        }
        return true;
    }

    @Override
    public void onItemSelected(Track track, int pos) {
    }

    @Override
    public void onRemoveFromPlaylist(Track track, int pos) {
        // Without a loaded playlist nothing is deleted and no reload runs.
        if (playlist != null) {
            SQLiteDatabase db = new SongDatabaseHelper(hostActivity).getWritableDatabase();
            String playlistName = playlist.id;
            if (hostActivity != null && track != null) {
                // Matches both path and playlist name, so the same song stays in any other
                // playlist.
                db.delete("TABLE_PLAYLIST", "SONG_PATH=? and PLAYLIST_NAME=?", new String[]{track.path, playlistName});
                Handler mainHandler = MainActivity.mainHandler;
                if (mainHandler != null) {
                    mainHandler.sendEmptyMessage(8);
                }
            }
            if (db != null) {
                db.close();
            }

            // Runs on the thread pool executor, so the reload does not queue behind other
            // AsyncTasks on the serial executor.
            new LoadPlaylistTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onDeleteSong(Track track) {
        // Stored before the request because the outcome only comes back later through
        // onActivityResult.
        pendingDeleteSong = track;
        Uri uri = PlaybackHelper.getMediaContentUri(track.id, 2);
        // A false return means no request went out, so failure is shown now. Otherwise the outcome
        // arrives later in onActivityResult.
        if (!MediaAdsHelper.requestDeleteMedia(this, uri, 741)) {
            StringUtils.showToastFromFragment(hostActivity,
                    R.string.delete_fail, hostActivity, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onSetRingtone(Track track, int pos) {
        // A null track shows the failure toast and leaves ringtoneSong unchanged.
        if (track == null) {
            StringUtils.showToastFromFragment(hostActivity, 
                R.string.msg_cannot_set_ringtone, hostActivity, Toast.LENGTH_SHORT);
            return;
        }
        ringtoneSong = track;

        // From Marshmallow on, changing the default ringtone needs WRITE_SETTINGS. Without it the
        // user is sent to the system screen, and onActivityResult gets the result under code
        // 352, which retries setAsRingtone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // Mashmallow or higher
            boolean s = Settings.System.canWrite(hostActivity);
            if (!s) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse(StringUtils.newBuilder("package:").append(hostActivity.getPackageName()).toString()));
                startActivityForResult(intent, 352);
            } else {
                //If the permission is granted, then go ahead with  operation
                setAsRingtone();
                AppHelpers.addActions(20);
            }
        } else {
            setAsRingtone();
            AppHelpers.addActions(20);
        }
    }

    public final void setAsRingtone() {
        if (ringtoneSong == null) {
            StringUtils.showToastFromFragment(hostActivity, 
                R.string.msg_cannot_set_ringtone, hostActivity, Toast.LENGTH_SHORT);
            return;
        }
        try {
            long id = MediaAdsHelper.getSongIdByPath(hostActivity, ringtoneSong.path);

            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.Media._ID, id);
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            hostActivity.getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values, 
                MediaStore.Audio.Media._ID + "=" + id, null);

            Uri ringUri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/media"), id);
            RingtoneManager.setActualDefaultRingtoneUri(hostActivity, RingtoneManager.TYPE_RINGTONE, ringUri);
        
            Toast.makeText(hostActivity, hostActivity.getString(R.string.msg_set_as_ring_tone_success), Toast.LENGTH_SHORT).show();
        } catch (Throwable e) {
            StringUtils.showToastFromFragment(hostActivity, 
                R.string.msg_cannot_set_ringtone, hostActivity, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onItemLongPressed(Track track, int pos) {
        // Opens multi-select only when there are songs. The cast holds because songs starts as an
        // ArrayList and is only refilled in place.
        if (songs != null && songs.size() > 0) {
            ((MainActivity) hostActivity).showFragment(MultiSelectFragment.newInstance((ArrayList<Track>) songs),
                R.id.myLayout);
            AppHelpers.addActions(20);
        }
    }

    /**
     * For example, ("Title", "#ffad00") gives <font color=#ffad00>Title</font>, which
     * Html.fromHtml turns into coloured text.
     */
    public final String wrapWithColor(String string, String colorCode) { // "#ffad00"
        return "<font color=" + colorCode + ">" + string + "</font>";
    }

    @SuppressLint("SetTextI18n")
    public final void refreshPlaylistView() {
        // With no playlist only the grid and image are reset, so the name and count texts keep
        // their previous values.
        if (playlist == null) {
            listLayout.setVisibility(View.GONE);
            playlistImage.setImageResource(R.drawable.ic_playlist_default);
        } else {
            playlistText.setText(playlist.id); 

            // For example, five items give "PLAYLIST - 5 songs". The count comes from
            // playlist.items while the covers use songs, and both are filled from the same items
            // in onCreate and onPostExecute.
            contentText.setText(StringUtils.newBuilder("PLAYLIST - ").append(playlist.items.size()).append(" ").append(hostActivity.getString(R.string.songs)).toString());

            // One options object serves every cover. It skips the memory cache but keeps
            // everything in the disk cache.
            RequestOptions requestOptions = new RequestOptions().centerCrop()
                    .placeholder(R.drawable.ic_playlist_default).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true)
                    .priority(Priority.HIGH);
            // Fewer than four songs hide the grid and use one cover from songs[0], or the default
            // image when empty. Four or more show a grid of the first four covers. For example,
            // three songs give a single cover of the first.
            if (songs.size() < 4) {
                listLayout.setVisibility(View.GONE);
                if (songs.size() == 0) {
                    playlistImage.setImageResource(R.drawable.ic_playlist_default);
                } else {
                    // Load first song cover
                    Track song = songs.get(0);
                    // A dateAdded of 0 loads artwork embedded in the file at the song's path. Any
                    // other value is passed to getAlbumArtUri.
                    if (song.dateAdded == 0) {
                        Glide.with(hostActivity)
                             .load(MediaAdsHelper.getEmbeddedArtwork(song.path))
                             .apply(requestOptions)
                             .into(playlistImage);
                    } else {
                        Uri uri = MediaAdsHelper.getAlbumArtUri(song.dateAdded);
                        Glide.with(hostActivity)
                             .load(uri)
                             .apply(requestOptions)
                             .into(playlistImage);
                    }
                }
            } else {
                // Only the grid views are loaded on this branch, so playlistImage keeps whatever
                // it showed before.
                listLayout.setVisibility(View.VISIBLE);
                Track song1 = songs.get(0);
                Track song2 = songs.get(1);
                Track song3 = songs.get(2);
                Track song4 = songs.get(3);

                if (song1.dateAdded == 0) {
                    Glide.with(hostActivity)
                         .load(MediaAdsHelper.getEmbeddedArtwork(song1.path))
                         .apply(requestOptions)
                         .into(firstCoverImage);
                } else {
                    Uri uri = MediaAdsHelper.getAlbumArtUri(song1.dateAdded);
                    Glide.with(hostActivity)
                         .load(uri)
                         .apply(requestOptions)
                         .into(firstCoverImage);
                }
                if (song2.dateAdded == 0) {
                    Glide.with(hostActivity)
                         .load(MediaAdsHelper.getEmbeddedArtwork(song2.path))
                         .apply(requestOptions)
                         .into(secondCoverImage);
                } else {
                    Uri uri = MediaAdsHelper.getAlbumArtUri(song2.dateAdded);
                    Glide.with(hostActivity)
                         .load(uri)
                         .apply(requestOptions)
                         .into(secondCoverImage);
                }
                
                if (song3.dateAdded == 0) {
                    Glide.with(hostActivity)
                         .load(MediaAdsHelper.getEmbeddedArtwork(song3.path))
                         .apply(requestOptions)
                         .into(thirdCoverImage);
                } else {
                    Uri uri = MediaAdsHelper.getAlbumArtUri(song3.dateAdded);
                    Glide.with(hostActivity)
                         .load(uri)
                         .apply(requestOptions)
                         .into(thirdCoverImage);
                }
                
                if (song4.dateAdded == 0) {
                    Glide.with(hostActivity)
                         .load(MediaAdsHelper.getEmbeddedArtwork(song4.path))
                         .apply(requestOptions)
                         .into(fourthCoverImage);
                } else {
                    Uri uri = MediaAdsHelper.getAlbumArtUri(song4.dateAdded);
                    Glide.with(hostActivity)
                         .load(uri)
                         .apply(requestOptions)
                         .into(fourthCoverImage);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_song_of_playlist, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = mArguments;
        if (bundle != null) {
            // Read under KEY_BUNDLE_PLAYLIST. When arguments exist, this entry must be present
            // because its items are read at once.
            playlist = (Header) bundle.getParcelable("KEY_BUNDLE_PLAYLIST");
            
            // Cleared first so that a repeated onCreate does not append the items twice.
            songs.clear();
            songs.addAll(playlist.items);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 352: write-settings permission for the ringtone, 741: delete request for a song
        if (requestCode == 352) {
            // Below Marshmallow no request 352 was sent, so there is nothing to handle.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return;
            }
            // Rechecked because the user may come back from the settings screen without granting
            // the permission.
            boolean s = Settings.System.canWrite(hostActivity);
            if (s) {
                setAsRingtone();
            } else {
                StringUtils.showToastFromFragment(hostActivity, 
                    R.string.need_enable_premission, hostActivity, Toast.LENGTH_SHORT);
            }
        } else if (requestCode == 741) {
            // Cleanup runs only on RESULT_OK with a pending track. Every other case falls through
            // to the failure toast below.
            if (resultCode == Activity.RESULT_OK) {
                if (pendingDeleteSong != null) {
                    MyApplication.removeSong(pendingDeleteSong);

                    SongDatabaseHelper songDatabaseHelper = new SongDatabaseHelper(hostActivity);
                    SQLiteDatabase db = songDatabaseHelper.getWritableDatabase();
                    if (pendingDeleteSong != null) {
                        // Removes the path from the recent, favorite, playlist and ringtone
                        // tables. Playlist rows are matched by path alone, so the song leaves
                        // every playlist.
                        db.delete("TABLE_RECENTLY", "SONG_PATH=?", new String[]{pendingDeleteSong.path});
                        db.delete("TABLE_FAVORITE", "SONG_PATH=?", new String[]{pendingDeleteSong.path});
                        db.delete("TABLE_PLAYLIST", "SONG_PATH=?", new String[]{pendingDeleteSong.path});
                        db.delete("TABLE_RINGTONE", "SONG_PATH=?", new String[]{pendingDeleteSong.path});
                    }
                    if (db != null) {
                        db.close();
                    }

                    List<Track> playingList = PlaybackHelper.loadPlayingList(hostActivity);
                    if (playingList != null && playingList.size() > 0) {
                        // Only the first entry with the deleted path is removed. The list is saved
                        // and its index passed to keepPositionAfterRemoval, then the loop breaks.
                        // For example, a match at index 2 of 5 saves four entries and passes 2.
                        for (int i = 0 ; i < playingList.size(); i++) {
                            Track s = playingList.get(i);
                            if (s.path.equals(pendingDeleteSong.path)) {
                                playingList.remove(i);
                                PlaybackHelper.savePlayingList(hostActivity, playingList);
                                PlaybackHelper.keepPositionAfterRemoval(hostActivity, i);

                                // With shuffle on, the service is told to rebuild its shuffled
                                // order from the saved list.
                                if (PlaybackHelper.isShuffleEnabled(hostActivity)) {
                                    hostActivity.startService(new Intent(hostActivity,
                                            SongService.class).setAction("ACTION_REFRESH_LIST_SHUFFLE"));
                                }
                                break;
                            }
                        }
                    }
                    Handler mainHandler = MainActivity.mainHandler;
                    if (mainHandler != null) {
                        mainHandler.sendEmptyMessage(10);
                    }
                    StringUtils.showToastFromFragment(hostActivity, 
                        R.string.delete_successfully, hostActivity, Toast.LENGTH_SHORT);
                    // Cleared so that a later result cannot act on the same track again.
                    pendingDeleteSong = null;
                    return;
                }
            }
            StringUtils.showToastFromFragment(hostActivity, 
                R.string.delete_fail, hostActivity, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        final Track currentSong = PlaybackHelper.loadCurrentSong(hostActivity);
        if (currentSong != null) {
            currentSongPath = currentSong.path;
        }

        // The back button delegates to the host activity's back handling.
        view.findViewById(R.id.btn_back).setOnClickListener((View v) -> {
            hostActivity.onBackPressed();
        });
        sortButton = view.findViewById(R.id.btn_sort);
        sortButton.setOnClickListener((View v) -> {
            showSortMenu(v);
        });
        view.findViewById(R.id.btn_search).setOnClickListener((View v) -> {
            ((MainActivity) hostActivity).showFragment(new SearchFragment(), R.id.myLayout);
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        playlistText = (TextView) view.findViewById(R.id.tv_playlist);
        contentText = (TextView) view.findViewById(R.id.tv_content);
        playlistImage = (ImageView) view.findViewById(R.id.img_playlist);
        firstCoverImage = (ImageView) view.findViewById(R.id.img_1);
        secondCoverImage = (ImageView) view.findViewById(R.id.img_2);
        thirdCoverImage = (ImageView) view.findViewById(R.id.img_3);
        fourthCoverImage = (ImageView) view.findViewById(R.id.img_4);
        listLayout = view.findViewById(R.id.layout_list);
        // Runs after every header view is bound, because refreshPlaylistView uses all of them.
        refreshPlaylistView();

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // Given the same songs instance that later reloads refill.
        adapter = new SongListAdapter(hostActivity, songs, 23);
        // Routes the adapter's item, delete, ringtone, playlist-removal and long-press callbacks
        // to this fragment.
        adapter.listener = this;
        recyclerView.setLayoutManager(new LinearLayoutManager(hostActivity));
        recyclerView.setAdapter(adapter);

        view.findViewById(R.id.btn_shuffle).setOnClickListener((View v) -> {
            // Passes a copy, so whatever playShuffled does to its list leaves songs and the
            // adapter's data untouched.
            ArrayList<Track> shuffleMode = new ArrayList<>();
            shuffleMode.clear();
            shuffleMode.addAll(songs);
            MediaAdsHelper.playShuffled(hostActivity, shuffleMode);
        });
    }

    @SuppressLint("StaticFieldLeak")
    public class LoadPlaylistTask extends AsyncTask<Void, Void, Header> {
        // Taken on the main thread when the task is made; "" (no playlist left) looks nothing up.
        public final String name = playlist == null ? "" : playlist.id;

        @Override
        public void onPreExecute() {
            // Shown on the main thread before the lookup and hidden again in onPostExecute.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public Header doInBackground(Void... voids) {
            // Looked up by the name taken on the main thread; onPostExecute sets the field and
            // handles a null result.
            return MediaAdsHelper.getPlaylistByName(hostActivity, name);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onPostExecute(Header result) {
            // Replaces the playlist even with null, which empties songs and makes
            // refreshPlaylistView show the empty state.
            playlist = result;
            progressBar.setVisibility(View.GONE);

            songs.clear();
            if (playlist != null) {
                songs.addAll(playlist.items);
            }
            // Notified before the header redraw, so the list and the covers both reflect the
            // reloaded songs.
            adapter.notifyDataSetChanged();

            refreshPlaylistView();
        }
    }
}
