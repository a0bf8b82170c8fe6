/*
 * Lets the user pick a song to hand to a playback fragment, either from the device's .mp3 files or
 * from a system file chooser. LoadSongsTask fills allSongs off the main thread. filterSongs
 * narrows that list by title into filteredSongs, which then becomes the adapter's list, and search
 * mode swaps the normal header for the search header. Every pick, from the list or the chooser,
 * ends in playSong. Deleting goes through a system request with code 741, after which
 * onActivityResult removes the song from the app's tables and from the saved playing list.
 */
package app.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cutter.MusicUtils;
import app.media.files.PlaybackHelper;
import app.media.util.MediaAdsHelper;
import app.model.Track;
import app.permission.BasePermissionFragment;
import app.song.adapter.SongListAdapter;
import app.songdb.SongDatabaseHelper;
import app.util.StringUtils;
import app.util2.AdUtils;

import com.media.musicskin.applycation.MyApplication;
import com.media.musicskin.service.SongService;
import com.media.musicskin.ui.activity.MainActivity;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import media.musicskin.equalizer.musicplayer.R;

public class PickSongFragment extends BasePermissionFragment implements View.OnClickListener, SongListAdapter.OnSongActionListener
{
    public View normalLayout, searchLayout;
    public ImageView hideButton, searchButton, cancelButton, folderButton;
    public EditText searchInput;
    public ProgressBar progressBar;
    public RecyclerView songList;
    public TextView emptyText;
    public SongListAdapter adapter;
    /**
     * This is the list the adapter starts with. LoadSongsTask refills it in place, so the
     * adapter's reference stays valid until filterSongs swaps in filteredSongs.
     */
    public List<Track> allSongs = new ArrayList<>();
    public boolean searchMode = false;
    /**
     * Nothing in this class assigns it, so onPostExecute filters with the empty string, which
     * every title contains, and the whole list shows.
     */
    public String searchQuery = "";
    /**
     * This list is cleared and refilled in place by every filterSongs call. Once it is set as the
     * adapter's list, the adapter shows this same object.
     */
    public List<Track> filteredSongs = new ArrayList<>();
    /**
     * Holds the song waiting on the delete request. It is set in onDeleteSong and read when result
     * 741 arrives.
     */
    public Track selectedSong = null;
    /**
     * resumed is false between onPause and onResume. pendingExit records that a play succeeded
     * while the fragment was paused.
     */
    public boolean resumed = true, pendingExit = false;


    public PickSongFragment()
    {
    }

    @Override
    public void  onPause()
    {
        resumed = false;
        PlaybackHelper.hideSoftInput(hostActivity, searchInput);
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        resumed = true;

        // Finishes an exit that onSuccess had to defer. The flag is cleared first, so a later
        // resume does not leave a second time.
        if(pendingExit)
        {
            pendingExit = false;
            if(MainActivity.mainHandler != null)
                MainActivity.mainHandler.sendEmptyMessage(13);
            hostActivity.onBackPressed();
        }
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_pick_song, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        FrameLayout adContainer = view.findViewById(R.id.admob);
        AdUtils.loadBanner(hostActivity, adContainer);

        normalLayout = view.findViewById(R.id.layoutPickSongNormal);
        searchLayout = view.findViewById(R.id.layoutPickSongSearch);
        hideButton = view.findViewById(R.id.imgHidePickSong);
        searchButton = view.findViewById(R.id.imgSearchPickSong);
        cancelButton = view.findViewById(R.id.imgCancelPickSong);
        folderButton = view.findViewById(R.id.imgFolderPickSong);
        searchInput = view.findViewById(R.id.edtSearchPickSong);
        progressBar = view.findViewById(R.id.progressBar);
        emptyText = view.findViewById(R.id.tvNoSong);
        songList = view.findViewById(R.id.rvPickSong);
        // The adapter is given allSongs while it is still empty, and the task fills it later.
        adapter = new SongListAdapter(hostActivity, allSongs, 10);
        adapter.listener = this;
        songList.setLayoutManager(new LinearLayoutManager(hostActivity));
        songList.setAdapter(adapter);

        // THREAD_POOL_EXECUTOR runs the load in parallel, rather than queueing it behind other
        // AsyncTasks on the default serial executor.
        new LoadSongsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        hideButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        folderButton.setOnClickListener(this);

        searchInput.addTextChangedListener(new PickSongTextWatcher(this));

        searchInput.setOnEditorActionListener((v, keyCode, event) ->
        {
            // Only the keyboard's search action filters. Returning true consumes it, and every
            // other action returns false so default handling runs.
            if (keyCode == EditorInfo.IME_ACTION_SEARCH)
            {
                // The text is lowercased here and again inside filterSongs, which gives the same
                // result.
                String content = "" + searchInput.getText().toString().toLowerCase();
                filterSongs(content);
                return true;
            }
            return false;
        });

        songList.setOnTouchListener((v, event) ->
        {
            PlaybackHelper.hideSoftInput(hostActivity, searchInput);
            // Returning false leaves the touch to the list, so scrolling and item taps still work
            // after the keyboard hides.
            return false;
        });

    }

    public void handleBack()
    {
        // In search mode, back first leaves search and clears any typed text, instead of leaving
        // the picker.
        if(searchMode)
        {
            String query = searchInput.getText().toString();
            if(!query.equals(""))
            {
                searchInput.setText("");
            }
            searchMode = false;
            updateSearchVisibility();
            PlaybackHelper.hideSoftInput(hostActivity, searchInput);
        }
        else
        {
            // The pop uses the class name of whatever fragment currently occupies the myLayout
            // container. If that container is empty, nothing is popped.
            Fragment fragment = hostActivity.getSupportFragmentManager().findFragmentById(R.id.myLayout);
            if(fragment != null)
            {
                // pops the back stack up to and including the entry named after this fragment's class
                FragmentManager fragmentManager = hostActivity.getSupportFragmentManager();
                String name = fragment.getClass().getName();
                fragmentManager.enqueueAction(fragmentManager.new PopBackStackState(name, -1, 1), false);
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.imgCancelPickSong:
            {
                // Cancel works in two steps. With "abc" typed, the first tap only clears the text;
                // a second tap on the empty field leaves search mode and hides the keyboard.
                String query = searchInput.getText().toString();
                if(!query.equals(""))
                {
                    searchInput.setText("");
                }
                else
                {
                    searchMode = false;
                    updateSearchVisibility();
                    PlaybackHelper.hideSoftInput(hostActivity, searchInput);
                }
                break;
            }

            case R.id.imgFolderPickSong:
            {
                Intent in = new Intent();
                in.setType("audio/*");
                in.setAction(Intent.ACTION_GET_CONTENT);
                // Request code 436 identifies this pick when onActivityResult runs.
                startActivityForResult(Intent.createChooser(in, "open file"), 436);
                break;
            }

            case R.id.imgHidePickSong:
            {
                handleBack();
                break;
            }

            case R.id.imgSearchPickSong:
            {
                searchMode = true;
                updateSearchVisibility();
                PlaybackHelper.showSoftInput(hostActivity, searchInput);
                break;
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        String songPath = null;
        // A 436 result without data does nothing. The delete branch below reads only resultCode,
        // so it runs whether or not data is present.
        if(data != null && requestCode == 436)
        {
            Uri uri = data.getData();

            // A resolved file path is tried first. When that is null, the content is copied into
            // the cache so playback still gets a path.
            songPath = PlaybackHelper.resolveFilePath(hostActivity, uri);

            if(songPath == null)
            {
                FileInputStream fis = null;
                ParcelFileDescriptor parcelfd = null;
                try
                {
                    ContentResolver resolver = hostActivity.getContentResolver();
                    parcelfd  = resolver.openFileDescriptor(uri, "r");
                    FileDescriptor fd     = parcelfd.getFileDescriptor();
                    fis = new FileInputStream(fd);

                    // Every fallback writes to the same cache file, so each new pick replaces the
                    // previous copy.
                    File cacheDir = new File(hostActivity.getCacheDir(), "Unknown.mp3");
                    String path = cacheDir.getAbsolutePath();
                    FileOutputStream fos = new FileOutputStream(path);

                    // Uses a 5120-byte buffer. read returns -1 at end of stream, and only the len
                    // bytes actually read from each chunk are written.
                    byte[] buff = new byte[1024 * 5];
                    int len = 0;
                    while ((len = fis.read(buff)) != -1)
                    {
                        fos.write(buff, 0, len);
                    }

                    fos.flush();
                    fos.close();
                    // songPath is set only after the whole copy succeeds. Any exception before
                    // this leaves it null, which leads to the error toast below.
                    songPath = cacheDir.getAbsolutePath();

                }
                catch (Exception e)
                {
                }
                finally
                {
                    if (fis != null)
                    {
                        try {
                            fis.close();
                            // The descriptor is closed only in this block, that is, only when the
                            // stream was created from it.
                            parcelfd.close();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                }

            }

            Context mContext = hostActivity;

            if(songPath == null)
            {
                StringUtils.showToast(hostActivity, R.string.error, mContext, Toast.LENGTH_SHORT);
            }
            else
            {
                // A chooser pick has no Track, so the id is looked up from the path before
                // playing.
                long songId = MediaAdsHelper.getSongIdByPath(hostActivity, songPath);
                playSong(songPath, songId);
            }
        }
        else if(requestCode == 741)
        {
            // Runs only when the user allowed the deletion and a song is still waiting. A refusal,
            // or no waiting song, shows the failure toast.
            if(resultCode == Activity.RESULT_OK && selectedSong != null)
            {
                MyApplication.removeSong(selectedSong);

                SQLiteDatabase db = new SongDatabaseHelper(hostActivity).getWritableDatabase();

                if(selectedSong != null)
                {
                    // Rows are matched by file path, so each of the four deletes removes every row
                    // with that path, however many there are.
                    String[] whereArgs = new String[]{selectedSong.path};

                    db.delete("TABLE_RECENTLY", "SONG_PATH=?", whereArgs);
                    db.delete("TABLE_FAVORITE", "SONG_PATH=?", whereArgs);
                    db.delete("TABLE_PLAYLIST", "SONG_PATH=?", whereArgs);
                    db.delete("TABLE_RINGTONE", "SONG_PATH=?", whereArgs);
                }

                if(db != null)
                    db.close();

                List<Track> savedPlaylist = PlaybackHelper.loadPlayingList(hostActivity);
                if(savedPlaylist != null && savedPlaylist.size() > 0)
                {
                    // Only the first entry whose path matches is removed. The break right after
                    // removal means the index shift never skips an element, and i is the removed
                    // position passed to keepPositionAfterRemoval.
                    for (int i = 0; i < savedPlaylist.size(); i++)
                    {
                        Track subject = savedPlaylist.get(i);
                        if(subject.path.equals(selectedSong.path))
                        {
                            savedPlaylist.remove(i);
                            PlaybackHelper.savePlayingList(hostActivity, savedPlaylist);
                            PlaybackHelper.keepPositionAfterRemoval(hostActivity, i);

                            // With shuffle on, the service is told to rebuild its shuffled order
                            // from the shortened list.
                            if(PlaybackHelper.isShuffleEnabled(hostActivity))
                            {
                                Intent service = new Intent(hostActivity, SongService.class);
                                service.setAction("ACTION_REFRESH_LIST_SHUFFLE");
                                hostActivity.startService(service);
                            }

                            break;
                        }
                    }
                }

                if(MainActivity.mainHandler != null)
                    MainActivity.mainHandler.sendEmptyMessage(10);

                StringUtils.showToastFromFragment(hostActivity, R.string.delete_successfully, hostActivity, Toast.LENGTH_SHORT);
                // Clearing the song means a repeated 741 result cannot act on it again.
                selectedSong = null;
            }
            else
            {
                StringUtils.showToastFromFragment(hostActivity, R.string.delete_fail, hostActivity, Toast.LENGTH_SHORT);
            }
        }

    }

    public final void filterSongs(String content)
    {
        // Matching is a case-insensitive substring test on the title. The query "LO" matches
        // "Hello" and "Lonely", and an empty query matches every title.
        filteredSongs.clear();
        for(Track t : allSongs)
            if(t.title.toLowerCase().contains(content.toLowerCase()))
                filteredSongs.add(t);

        if(filteredSongs.size() > 0)
            emptyText.setVisibility(View.GONE);
        else
            emptyText.setVisibility(View.VISIBLE);
        // The adapter now holds filteredSongs itself, so later filters change its contents in
        // place.
        adapter.songs = filteredSongs;
        adapter.notifyDataSetChanged();
    }

    public final void updateSearchVisibility()
    {
        // The two layouts are always set opposite to each other, so exactly one header is visible.
        searchLayout.setVisibility(searchMode ? View.VISIBLE : View.GONE);
        normalLayout.setVisibility(searchMode ? View.GONE : View.VISIBLE);

    }

    @Override
    public void onItemSelected(Track song, int itemId)
    {
        if(song == null)
            StringUtils.showToastFromFragment(hostActivity, R.string.error, hostActivity, Toast.LENGTH_SHORT);
        else
        {
            PlaybackHelper.hideSoftInput(hostActivity, searchInput);
            // List picks carry their own path and id, unlike chooser picks, which look up the id.
            playSong(song.path, song.id);
        }
    }

    /**
     * Left empty, so the picker ignores this adapter action, along with ringtone and long-press.
     */
    @Override
    public void onRemoveFromPlaylist(Track song, int itemId)
    {

    }

    @Override
    public void onDeleteSong(Track song)
    {
        // Stored now because the outcome only arrives later, in onActivityResult with code 741.
        selectedSong = song;
        Uri contentUri = PlaybackHelper.getMediaContentUri(song.id, 2);
        // A false return means no request went out, so the failure toast shows at once. Otherwise,
        // the outcome arrives as request 741.
        if(!MediaAdsHelper.requestDeleteMedia(this, contentUri, 741))
            StringUtils.showToastFromFragment(hostActivity, R.string.delete_fail, hostActivity, Toast.LENGTH_SHORT);
    }

    @Override
    public void onSetRingtone(Track song, int itemId)
    {

    }

    @Override
    public void onItemLongPressed(Track song, int itemId)
    {

    }

    /**
     * As a non-static inner class, it reads the fragment's views and lists directly.
     */
    @SuppressLint("StaticFieldLeak")
    public class LoadSongsTask extends AsyncTask<Void, Void, List<Track>>
    {

        @Override
        public void onPreExecute()
        {
            super.onPreExecute();

            if(progressBar != null)
                progressBar.setVisibility(View.VISIBLE);
            // Search and folder are hidden while loading, so neither can act on a list that is
            // still being filled.
            searchButton.setVisibility(View.GONE);
            folderButton.setVisibility(View.GONE);
        }

        @Override
        public List<Track> doInBackground(Void... libs)
        {
            List<Track> savedSongs = new ArrayList<>();

            // This runs on a worker thread, and the views are only touched later in onPostExecute.
            List<Track> deviceSongs = MediaAdsHelper.loadAllSongs(hostActivity);

            if(deviceSongs.size() > 0)
            {
                for (int i = 0; i < deviceSongs.size(); i++)
                {
                    Track subject = deviceSongs.get(i);
                    // The extension is taken from the last dot. "/music/Song.MP3" gives ".mp3" and
                    // is kept, "/music/a.flac" is dropped, and a path with no dot gives "" and is
                    // dropped.
                    int dotIndex = subject.path.lastIndexOf(".");
                    String extension = dotIndex >= 0 ? subject.path.substring(dotIndex).trim().toLowerCase() : "";
                    if(extension.equals(".mp3"))
                        savedSongs.add(subject);
                }
            }

            // The result is never null, which the addAll in onPostExecute relies on.
            return savedSongs;
        }

        @Override
        public void onPostExecute(List<Track> result)
        {

            if(progressBar != null)
                progressBar.setVisibility(View.GONE);
            searchButton.setVisibility(View.VISIBLE);
            folderButton.setVisibility(View.VISIBLE);

            // allSongs is replaced in place rather than reassigned, so any holder of the list sees
            // the new songs.
            allSongs.clear();
            allSongs.addAll(result);

            if(allSongs == null || allSongs.size() <= 0)
                emptyText.setVisibility(View.VISIBLE);
            else
                emptyText.setVisibility(View.GONE);

            adapter.notifyDataSetChanged();
            // Reapplies the current query, which also swaps the adapter over to filteredSongs.
            filterSongs(searchQuery);
        }

    }

    /**
     * Stops the current notification playback if a song is playing, then shows the now-playing
     * fragment. Its onSuccess closes this picker at once when resumed, otherwise through
     * pendingExit in onResume.
     */
    public final void playSong(String songPath, long songId)
    {
        if(SongService.isPlaying)
            PlaybackHelper.sendStopNotificationAction(hostActivity);

        MusicUtils.PlayerResultCallback callback = new MusicUtils.PlayerResultCallback() {
            // The songPath handed to onSuccess shadows playSong's parameter, and it is the one
            // passed to addRingtone.
            @Override
            public void onSuccess(String songPath)
            {
                MyApplication.addRingtone(hostActivity, songPath);
                searchMode = false;
                if(resumed)
                {
                    if(MainActivity.mainHandler != null)
                        MainActivity.mainHandler.sendEmptyMessage(13);
                    hostActivity.onBackPressed();
                }
                else
                    pendingExit = true;
            }

            @Override
            public void onError() {
                StringUtils.showToastFromFragment(hostActivity, R.string.error, hostActivity, Toast.LENGTH_SHORT);
            }
        };

        // The callback travels with the new fragment, which goes into the fragmentNowPlaying
        // container. The cast requires the host to be a MainActivity.
        Fragment fragment = MusicUtils.newInstance(songId, songPath, callback);

        ((MainActivity) hostActivity).showFragment(fragment, R.id.fragmentNowPlaying);
    }

}
