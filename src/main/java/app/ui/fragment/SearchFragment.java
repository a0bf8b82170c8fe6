/*
 * Lets the user search the songs on the device by title and set one as the ringtone or delete it.
 * onViewCreated binds the views and starts SearchLoadTask, which fetches every song through
 * MediaAdsHelper in the background, fills songs on the UI thread and then applies the current
 * query. Each edit in the search box goes through SearchTextWatcher into query and filterSongs,
 * which rebuilds filteredSongs and points the adapter at it. Ringtone and delete requests keep the
 * chosen track in a field and finish in onActivityResult under request codes 453 and 741.
 */
package app.ui.fragment;

import android.annotation.SuppressLint;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.files.PlaybackHelper;
import app.media.util.MediaAdsHelper;
import app.model.Track;
import app.permission.BasePermissionFragment;
import app.song.adapter.SongListAdapter;
import app.songdb.SongDatabaseHelper;
import app.util.StringUtils;

import com.media.musicskin.applycation.MyApplication;
import com.media.musicskin.service.SongService;
import com.media.musicskin.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import media.musicskin.equalizer.musicplayer.R;

import merged.AppHelpers;

public class SearchFragment extends BasePermissionFragment implements SongListAdapter.OnSongActionListener {
    public ImageView backButton;
    public ImageView clearButton;
    public EditText searchInput;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public TextView emptyView;
    /**
     * The full list from the last load. Filtering never changes it.
     */
    public List<Track> songs = new ArrayList<>();
    public SongListAdapter adapter;
    /**
     * The latest search text, written by SearchTextWatcher. SearchLoadTask applies it when the
     * load ends, so text typed during the load still filters the result.
     */
    public String query = "";
    public String lastPath = "";
    /**
     * One list reused for every filter: it is cleared and refilled, then handed to the adapter.
     */
    public List<Track> filteredSongs = new ArrayList<>();
    /**
     * Holds the track across the write-settings screen until onActivityResult calls setAsRingtone.
     */
    public Track selectedSong = null;
    /**
     * Kept between onDeleteSong and its result in onActivityResult. It is reset to null only after a
     * successful delete.
     */
    public Track songToDelete = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // lastPath takes the path of the saved current song, or stays empty when none is saved.
        Track currentSong = PlaybackHelper.loadCurrentSong(this.hostActivity);
        if (currentSong != null) {
            this.lastPath = currentSong.path;
        }

        this.backButton = view.findViewById(R.id.imgHideSearch);
        this.clearButton = view.findViewById(R.id.imgCancelSearch);
        this.searchInput = view.findViewById(R.id.edtSearch);
        this.recyclerView = view.findViewById(R.id.rvSearch);
        this.progressBar = view.findViewById(R.id.progressBar);
        this.emptyView = view.findViewById(R.id.tvNoSong);
        // The adapter starts on the full songs list. The first filterSongs call switches it to
        // filteredSongs.
        this.adapter = new SongListAdapter(this.hostActivity, this.songs, 8);
        this.adapter.listener = this;
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.hostActivity));
        this.recyclerView.setAdapter(this.adapter);
        (new SearchLoadTask(false)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        // The load task was just started with animate false on the thread pool executor. Back is
        // passed on to the activity's own back handling.
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SearchFragment.this.hostActivity.onBackPressed();
            }
        });
        // Setting empty text fires SearchTextWatcher, which filters again with an empty query and
        // so shows every song.
        this.clearButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!SearchFragment.this.searchInput.getText().toString().equals("")) {
                    SearchFragment.this.searchInput.setText("");
                }

            }
        });
        this.searchInput.addTextChangedListener(new SearchTextWatcher(this));
        // 3 is the IME search action
        this.searchInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == 3) {
                // The search key runs the same filter as typing. Returning true marks the action
                // as handled, so the editor does nothing more with it.
                SearchFragment.this.filterSongs("" + SearchFragment.this.searchInput.getText().toString());
                return true;
            } else {
                return false;
            }
        });
        // Touching the list hides the keyboard. Returning false leaves the touch to the list, so
        // scrolling and taps still work.
        this.recyclerView.setOnTouchListener((v, event) -> {
            PlaybackHelper.hideSoftInput(SearchFragment.this.hostActivity, SearchFragment.this.searchInput);
            return false;
        });
    }

    @Override
    public void onPause() {
        // The keyboard is hidden before the fragment pauses, so it does not stay open over the
        // next screen.
        PlaybackHelper.hideSoftInput(this.hostActivity, this.searchInput);
        super.onPause();
    }

    /**
     * Keeps the songs whose title contains the text, ignoring case: the text "Lo" matches "Hello"
     * because both sides are lower-cased. Empty text matches every title. The empty view appears
     * when nothing matches.
     */
    public final void filterSongs(String newText) {
        this.filteredSongs.clear();
        Iterator<Track> iterator = this.songs.iterator();

        Track song;
        while(iterator.hasNext()) {
            song = iterator.next();
            if (song.title.toLowerCase().contains(newText.toLowerCase())) {
                this.filteredSongs.add(song);
            }
        }

        if (this.filteredSongs.size() > 0) {
            this.emptyView.setVisibility(View.GONE);
        } else {
            this.emptyView.setVisibility(View.VISIBLE);
        }

        // From here on the adapter reads filteredSongs, not songs.
        this.adapter.songs = this.filteredSongs;
        this.adapter.mObservable.notifyChanged();
    }

    @Override
    public void onRemoveFromPlaylist(Track song, int position) {
    }

    @Override
    public void onItemSelected(Track song, int position) {
    }

    /**
     * The keyboard is hidden first. Multi-select receives the full songs list, whatever the
     * current filter shows. Nothing opens if no songs are loaded.
     */
    @Override
    public void onItemLongPressed(Track song, int position) {
        if (this.songs != null && this.songs.size() > 0) {
            PlaybackHelper.hideSoftInput(this.hostActivity, this.searchInput);
            ((MainActivity) this.hostActivity).showFragment(MultiSelectFragment.newInstance((ArrayList) this.songs), R.id.myLayout);
            AppHelpers.addActions(20);
        }
    }

    /**
     * Same flow as in RingtoneFragment, but the settings result reaches onActivityResult as code
     * 453.
     */
    @Override
    public void onSetRingtone(Track song, int position) {
        if (song == null) {
            StringUtils.showToastFromFragment(this.hostActivity, R.string.msg_cannot_set_ringtone, this.hostActivity, 0);
        } else {
            // Stored first, so setAsRingtone finds it either now or after the settings round trip.
            this.selectedSong = song;
            if (Build.VERSION.SDK_INT >= 23 && !Settings.System.canWrite(this.hostActivity)) {
                Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
                intent.setData(Uri.parse(StringUtils.newBuilder("package:").append(this.hostActivity.getPackageName()).toString()));
                this.startActivityForResult(intent, 453);
            } else {
                this.setAsRingtone();
                AppHelpers.addActions(20);
            }
        }

    }

    public final void setAsRingtone() {
        if (this.selectedSong == null) {
            StringUtils.showToastFromFragment(this.hostActivity, R.string.msg_cannot_set_ringtone, this.hostActivity, 0);
        } else {
            try {
                long songId = MediaAdsHelper.getSongIdByPath(this.hostActivity, this.selectedSong.path);
                ContentValues values = new ContentValues();
                values.put("_id", songId);
                values.put("is_ringtone", true);
                this.hostActivity.getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values, "_id=" + songId, (String[]) null);
                Uri ringtoneUri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/media"), songId);
                // 1 is RingtoneManager.TYPE_RINGTONE
                RingtoneManager.setActualDefaultRingtoneUri(this.hostActivity, 1, ringtoneUri);
                Toast.makeText(this.hostActivity, this.hostActivity.getString(R.string.msg_set_as_ring_tone_success), Toast.LENGTH_SHORT).show();
            } catch (Throwable e) {
                StringUtils.showToastFromFragment(this.hostActivity, R.string.msg_cannot_set_ringtone, this.hostActivity, 0);
            }
        }

    }

    /**
     * Loads every song off the UI thread and, unlike the ringtone loader, opens no database of its
     * own. onViewCreated starts it with animate false, so the list only redraws.
     */
    @SuppressLint({"StaticFieldLeak"})
    public class SearchLoadTask extends AsyncTask<Void, Void, List<Track>> {
        public boolean animate;

        public SearchLoadTask(boolean animate) {
            this.animate = animate;
        }

        @Override
        public void onPreExecute() {
            if (SearchFragment.this.progressBar != null) {
                SearchFragment.this.progressBar.setVisibility(View.VISIBLE);
            }

            // The clear button is hidden for the length of the load and shown again in
            // onPostExecute.
            SearchFragment.this.clearButton.setVisibility(View.GONE);
        }

        @Override
        public List<Track> doInBackground(Void... params) {
            return MediaAdsHelper.loadAllSongs(SearchFragment.this.hostActivity);
        }

        @Override
        public void onPostExecute(List<Track> result) {
            if (SearchFragment.this.progressBar != null) {
                SearchFragment.this.progressBar.setVisibility(View.GONE);
            }

            SearchFragment.this.clearButton.setVisibility(View.VISIBLE);
            // songs is refilled in place. Which list the adapter shows depends on whether
            // filterSongs has already run.
            SearchFragment.this.songs.clear();
            SearchFragment.this.songs.addAll(result);
            if (SearchFragment.this.songs != null && SearchFragment.this.songs.size() > 0) {
                SearchFragment.this.emptyView.setVisibility(View.GONE);
            } else {
                SearchFragment.this.emptyView.setVisibility(View.VISIBLE);
            }

            if (this.animate) {
                LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(SearchFragment.this.hostActivity, R.anim.layout_animation_slide_right);
                SearchFragment.this.recyclerView.setLayoutAnimation(controller);
                SearchFragment.this.adapter.mObservable.notifyChanged();
                SearchFragment.this.recyclerView.scheduleLayoutAnimation();
            } else {
                SearchFragment.this.adapter.mObservable.notifyChanged();
            }

            // The stored query is applied last. If the user typed "rain" during the load, only
            // titles containing "rain" remain; with an empty query all loaded songs stay. This
            // call also moves the adapter to filteredSongs.
            SearchFragment.this.filterSongs(SearchFragment.this.query);
            // The keyboard opens once results are ready.
            PlaybackHelper.showSoftInput(SearchFragment.this.hostActivity, SearchFragment.this.searchInput);
        }
    }

    /**
     * Stored before the request so the 741 result in onActivityResult can find it. A false return
     * means no request went out, and the failure toast shows at once.
     */
    @Override
    public void onDeleteSong(Track song) {
        this.songToDelete = song;
        // Uses the track's own id, where RingtoneFragment looks the id up by path.
        if (!MediaAdsHelper.requestDeleteMedia(this, PlaybackHelper.getMediaContentUri(song.id, 2), 741)) {
            StringUtils.showToastFromFragment(this.hostActivity, R.string.delete_fail, this.hostActivity, 0);
        }

    }

    /**
     * Both failure cases break out of the switch to one shared toast at the end. Successes and
     * unknown codes return early.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        FragmentActivity activity;
        int messageId;
        switch(requestCode) {
            // back from the write-settings screen opened in onSetRingtone
            case 453:
                // Below API 23 nothing is shown.
                if (Build.VERSION.SDK_INT < 23) {
                    return;
                }

                // The result code is ignored. Only whether write permission is now granted
                // matters.
                if (Settings.System.canWrite(this.hostActivity)) {
                    this.setAsRingtone();
                    return;
                }

                activity = this.hostActivity;
                messageId = R.string.need_enable_premission;
                break;
            // result of the delete request sent in onDeleteSong
            case 741:
                // -1 is Activity.RESULT_OK.
                if (resultCode == -1 && this.songToDelete != null) {
                    MyApplication.removeSong(this.songToDelete);
                    // The deletes use a database opened straight from SongDatabaseHelper. Each
                    // table is matched on SONG_PATH with the path as a bound argument, so quotes
                    // in a file name need no escaping.
                    SQLiteDatabase database = new SongDatabaseHelper(this.hostActivity).getWritableDatabase();
                    if (this.songToDelete != null) {
                        database.delete("TABLE_RECENTLY", "SONG_PATH=?", new String[]{this.songToDelete.path});
                        database.delete("TABLE_FAVORITE", "SONG_PATH=?", new String[]{this.songToDelete.path});
                        database.delete("TABLE_PLAYLIST", "SONG_PATH=?", new String[]{this.songToDelete.path});
                        database.delete("TABLE_RINGTONE", "SONG_PATH=?", new String[]{this.songToDelete.path});
                    }

                    if (database != null) {
                        database.close();
                    }

                    // Only the first entry with the deleted path is removed, and the list is
                    // saved. For A, B, C with B deleted, index 1 goes, A, C is saved and 1 is
                    // passed to keepPositionAfterRemoval. With shuffle on, the service is started
                    // with ACTION_REFRESH_LIST_SHUFFLE.
                    List<Track> playingList = PlaybackHelper.loadPlayingList(this.hostActivity);
                    if (playingList != null && playingList.size() > 0) {
                        for (int index = 0; index < playingList.size(); index++) {
                            if (playingList.get(index).path.equals(this.songToDelete.path)) {
                                playingList.remove(index);
                                PlaybackHelper.savePlayingList(this.hostActivity, playingList);
                                PlaybackHelper.keepPositionAfterRemoval(this.hostActivity, index);
                                if (PlaybackHelper.isShuffleEnabled(this.hostActivity)) {
                                    Intent intent = new Intent(this.hostActivity, SongService.class);
                                    intent.setAction("ACTION_REFRESH_LIST_SHUFFLE");
                                    this.hostActivity.startService(intent);
                                }
                                break;
                            }
                        }
                    }

                    // Message 10 is sent only if the main activity's handler exists.
                    Handler handler = MainActivity.mainHandler;
                    if (handler != null) {
                        handler.sendEmptyMessage(10);
                    }

                    StringUtils.showToastFromFragment(this.hostActivity, R.string.delete_successfully, this.hostActivity, 0);
                    // songToDelete is cleared only here. After a failure it still holds the last
                    // track.
                    this.songToDelete = null;
                    return;
                }

                // A refused request or a null songToDelete ends in the delete_fail toast.
                activity = this.hostActivity;
                messageId = R.string.delete_fail;
                break;
            // Other request codes show nothing.
            default:
                return;
        }

        // Shows whichever message the failing case chose.
        StringUtils.showToastFromFragment(activity, messageId, activity, 0);
    }
}
