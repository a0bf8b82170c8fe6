/*
 * Shows one artist's songs in a vertical list and the artist's albums in a horizontal strip, under
 * a header with the artist's art and name. The artist arrives as a parcelable argument in
 * onCreate, which fills albums. onViewCreated then points songs at the artist's items and builds
 * both adapters over those two lists. LoadArtistTask reloads the artist by id off the main thread
 * and refills the same list objects, so the adapters pick up the change. The ringtone and delete
 * actions open system screens and keep the chosen Track in a field until onActivityResult finishes
 * the work, keyed by request codes 942 and 741. Sort choices are saved through PrefsUtils and
 * followed by message 10 to MainActivity.mainHandler.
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

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.Adapter;

import app.media.files.PlaybackHelper;
import app.media.util.MediaAdsHelper;
import app.model.Category;
import app.model.Series;
import app.model.Track;
import app.permission.BasePermissionFragment;
import app.song.adapter.SongListAdapter;
import app.songdb.SongDatabaseHelper;
import app.util2.PrefsUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.media.musicskin.applycation.MyApplication;
import com.media.musicskin.service.SongService;
import com.media.musicskin.ui.activity.MainActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import media.musicskin.equalizer.musicplayer.R;

import merged.AppHelpers;

/**
 * Serves as both the song adapter's action listener and the sort popup's item listener, so both
 * sets of callbacks arrive at this fragment.
 */
public class ArtistSongsFragment extends BasePermissionFragment implements SongListAdapter.OnSongActionListener, PopupMenu.OnMenuItemClickListener {

    /**
     * Comes from the "KEY_BUNDLE_ARTIST" parcelable in onCreate(), and LoadArtistTask may replace it with
     * a freshly loaded instance.
     */
    public Series artist;

    public CollapsingToolbarLayout toolbarLayout;
    public Toolbar toolbar;
    public ImageView mImvBig;
    public RecyclerView recyclerView;
    public TextView songCountText;
    public ImageView mImvShuffle;
    public SongListAdapter adapter;
    public List<Track> songs = new ArrayList<>();
    /**
     * albums is only ever cleared and refilled, never reassigned. AlbumAdapter depends on this
     * because it reads this field directly.
     */
    public List<Category> albums = new ArrayList<>();
    public ArtistSongsFragment.AlbumAdapter albumAdapter;

    public ProgressBar progressBar;
    public View mImvSort;

    /**
     * Path of the track that PlaybackHelper reports as current when the view is built. It stays
     * empty when there is no current track.
     */
    public String lastPath = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_song_of_artist, container, false);
    }

    /**
     * When artist is null, the title, art and count are left unset and the song list stays the
     * empty list created with the field.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // A null result leaves lastPath at its empty default.
        Track currentSong = PlaybackHelper.loadCurrentSong(hostActivity);
        if (currentSong != null) lastPath = currentSong.path;
        toolbarLayout = view.findViewById(R.id.collapsing_layout);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        mImvBig = (ImageView) view.findViewById(R.id.img_big);
        RecyclerView recyclerViewAlbum = (RecyclerView) view.findViewById(R.id.rv_album);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_song);
        songCountText = (TextView) view.findViewById(R.id.tv_num_song);
        mImvShuffle = (ImageView) view.findViewById(R.id.img_shuffle);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        if (artist != null) {
            toolbarLayout.setTitle(artist.name);
            toolbar.setTitle(artist.name);
            // skipMemoryCache(true) sends each load to the disk cache or the source instead of
            // memory. DiskCacheStrategy.ALL keeps both the original and the transformed image on
            // disk.
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.ic_artist_art)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(true)
                    .priority(Priority.HIGH);
            // The artist id goes through getAlbumArtUri, the same helper AlbumAdapter uses with
            // album ids.
            Glide.with(hostActivity).load(MediaAdsHelper.getAlbumArtUri(artist.id)).apply(options).into(mImvBig);
            // songs now refers to the artist's own list, so any later in-place change to
            // songs also changes artist.items.
            songs = artist.items;
            // For example, 12 songs gives the songs string followed by " (12)".
            songCountText.setText(getString(R.string.songs) + " (" + songs.size() + ")");
        }
        adapter = new SongListAdapter(hostActivity, songs, 21);
        // Routes item actions such as long press, set ringtone and delete back to this fragment's
        // callbacks.
        adapter.listener = this;
        recyclerView.setLayoutManager(new LinearLayoutManager(hostActivity));
        recyclerView.setAdapter(adapter);
        albumAdapter = new AlbumAdapter();

        // A horizontal layout manager makes the album strip scroll sideways.
        recyclerViewAlbum.setLayoutManager(new LinearLayoutManager(hostActivity, LinearLayoutManager.HORIZONTAL, false));
        recyclerViewAlbum.setAdapter(albumAdapter);

        view.findViewById(R.id.img_back).setOnClickListener(v -> hostActivity.onBackPressed());
        mImvSort = view.findViewById(R.id.img_sort);
        mImvSort.setOnClickListener(this::showSortMenu);
        // Casts hostActivity to MainActivity, so the host must be that activity; the search screen
        // replaces the content of R.id.myLayout.
        view.findViewById(R.id.img_search).setOnClickListener(v -> {
            ((MainActivity) hostActivity).showFragment(new SearchFragment(), R.id.myLayout);
        });

        // The songs are copied into a new list, so playShuffled never receives songs itself.
        view.findViewById(R.id.img_shuffle).setOnClickListener(v -> {
            ArrayList<Track> listShuffle = new ArrayList<>();
            listShuffle.clear();
            listShuffle.addAll(songs);
            MediaAdsHelper.playShuffled(hostActivity, listShuffle);
        });
    }

    /**
     * Reloads the artist by id on a background thread, then refreshes both lists on the main
     * thread. It reads artist.id, so artist must be set before the task is executed.
     */
    @SuppressLint("StaticFieldLeak")
    public class LoadArtistTask extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... voids) {
            // This replaces artist, and onPostExecute reads the new value; it may be null.
            artist = MediaAdsHelper.getArtistById(hostActivity, artist.id);
            return null;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onPostExecute(Void aVoid) {
            progressBar.setVisibility(View.GONE);
            if (artist != null) {
                // The lists are refilled in place rather than reassigned, because reassigning the
                // field would not change the object already passed to SongListAdapter.
                songs.clear();
                songs.addAll(artist.items);
                albums.clear();
                albums.addAll(artist.categories);
            } else {
                songs.clear();
                albums.clear();
            }
            // mObservable.notifyChanged() sends the same notification that
            // RecyclerView.Adapter.notifyDataSetChanged() sends.
            adapter.mObservable.notifyChanged();
            albumAdapter.mObservable.notifyChanged();
            songCountText.setText(getString(R.string.songs) + " (" + songs.size() + ")");
            if (songs.size() == 0) {
                mImvShuffle.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tapping a song does nothing on this screen.
     */
    @Override
    public void onItemSelected(Track song, int position) {

    }

    @Override
    public void onItemLongPressed(Track song, int position) {
        // Only a non-empty list opens multi-select. The cast requires songs to be an ArrayList at
        // runtime.
        if (songs != null && songs.size() > 0) {
            ((MainActivity) hostActivity).showFragment(MultiSelectFragment.newInstance((ArrayList<Track>) songs), R.id.myLayout);
            // The same call with 20 is made after a ringtone is set directly in onSetRingtone.
            AppHelpers.addActions(20);
        }
    }

    @Override
    public void onRemoveFromPlaylist(Track song, int position) {

    }

    /**
     * Holds the song between onSetRingtone and the write-settings result in onActivityResult; it is never
     * cleared after use.
     */
    public Track mSongCutTemp = null;

    /**
     * A null song fails at once with a toast. On Android 6.0 and later without write-settings
     * permission, the user is sent to the system screen and the ringtone is set later. Otherwise
     * it is set right away.
     */
    @Override
    public void onSetRingtone(Track song, int position) {
        if (song == null) {
            Toast.makeText(hostActivity, R.string.msg_cannot_set_ringtone, Toast.LENGTH_SHORT).show();
            return;
        }

        // Stored before the permission check, because the result path in onActivityResult calls setRingtone()
        // without a song argument.
        mSongCutTemp = song;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(hostActivity)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + hostActivity.getPackageName()));
                // 942: result comes back in onActivityResult once the write-settings screen closes
                startActivityForResult(intent, 942);
                return;
            }
        }

        setRingtone();
        AppHelpers.addActions(20);
    }

    /**
     * Flags the stored song as a ringtone in MediaStore, then makes it the default ringtone. Any
     * Throwable from the lookup, the update or RingtoneManager ends in the failure toast instead
     * of propagating.
     */
    public final void setRingtone() {
        if (mSongCutTemp == null) {
            Toast.makeText(hostActivity, R.string.msg_cannot_set_ringtone, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // The MediaStore id is looked up from the file path rather than taken from the Track.
            long id = MediaAdsHelper.getSongIdByPath(hostActivity, mSongCutTemp.path);
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns._ID, id);
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            // The id is written into the where clause, so only the row with that _ID gets
            // IS_RINGTONE set.
            hostActivity.getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values, MediaStore.MediaColumns._ID + "=" + id, null);

            Uri newUri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/media"), id);
            RingtoneManager.setActualDefaultRingtoneUri(hostActivity,
                    RingtoneManager.TYPE_RINGTONE, newUri);
            Toast.makeText(hostActivity, hostActivity.getString(R.string.msg_set_as_ring_tone_success), Toast.LENGTH_SHORT).show();
        } catch (Throwable error) {
            Toast.makeText(hostActivity, R.string.msg_cannot_set_ringtone, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Holds the song being deleted until the delete request's result reaches onActivityResult.
     */
    public Track mSongTemp = null;

    /**
     * Remembers the song and asks MediaAdsHelper to start a delete request for its content URI. A
     * false return means the request could not start, so the failure toast appears at once.
     */
    @Override
    public void onDeleteSong(Track song) {
        mSongTemp = song;
        // 741: result comes back in onActivityResult once the user answers the delete request
        if (!MediaAdsHelper.requestDeleteMedia(this, PlaybackHelper.getMediaContentUri(mSongTemp.id, 2), 741)) {
            Toast.makeText(hostActivity, R.string.delete_fail, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Completes the two deferred actions: 741 finishes a delete and 942 retries setting the
     * ringtone. Any other request code matches no case and does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 741:
                // -1 is Activity.RESULT_OK. Any other result, including a cancel, ends in the
                // failure toast.
                if (resultCode == -1) {
                    if (mSongTemp != null) {
                        // MyApplication.removeSong runs first. Then rows that match the song's
                        // path are removed from the recently played, favorite, playlist and
                        // ringtone tables.
                        MyApplication.removeSong(mSongTemp);
                        SongDatabaseHelper dbHelper = new SongDatabaseHelper(hostActivity);
                        SQLiteDatabase db = dbHelper.getWritableDatabase();
                        if (mSongTemp != null) {
                            // Rows are matched by SONG_PATH through a bound argument, so a path
                            // that contains quotes needs no escaping.
                            db.delete("TABLE_RECENTLY", "SONG_PATH=?", new String[]{mSongTemp.path});
                            db.delete("TABLE_FAVORITE", "SONG_PATH=?", new String[]{mSongTemp.path});
                            db.delete("TABLE_PLAYLIST", "SONG_PATH=?", new String[]{mSongTemp.path});
                            db.delete("TABLE_RINGTONE", "SONG_PATH=?", new String[]{mSongTemp.path});
                        }

                        if (db != null) db.close();


                        // The saved playing list is scanned for the first track with the same
                        // path. Only that entry is removed, and the list is saved before
                        // keepPositionAfterRemoval gets its index. For example, deleting index 3
                        // of 10 saves 9 tracks and passes 3.
                        List<Track> list = PlaybackHelper.loadPlayingList(hostActivity);
                        if (list != null && list.size() > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                Track item = list.get(i);
                                if (item.path.equals(mSongTemp.path)) {
                                    list.remove(i);
                                    PlaybackHelper.savePlayingList(hostActivity, list);
                                    PlaybackHelper.keepPositionAfterRemoval(hostActivity, i);
                                    // When shuffle is on, the service is also sent
                                    // ACTION_REFRESH_LIST_SHUFFLE after the saved list changes.
                                    if (PlaybackHelper.isShuffleEnabled(hostActivity)) {
                                        hostActivity.startService(
                                                new Intent(hostActivity, SongService.class)
                                                        .setAction("ACTION_REFRESH_LIST_SHUFFLE")
                                        );
                                    }
                                    // Stopping at the first match also avoids index trouble: after
                                    // remove(i), the next element moves into slot i.
                                    break;
                                }
                            }
                        }

                        // This is the same message 10 that the sort menu sends. A null handler is
                        // skipped.
                        if (MainActivity.mainHandler != null) {
                            MainActivity.mainHandler.sendEmptyMessage(10);
                        }

                        Toast.makeText(hostActivity, R.string.delete_successfully, Toast.LENGTH_SHORT).show();
                        // Cleared only on success. A failed or cancelled delete leaves the song
                        // stored until the next onDeleteSong overwrites it.
                        mSongTemp = null;
                    } else {
                        Toast.makeText(hostActivity, R.string.delete_fail, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(hostActivity, R.string.delete_fail, Toast.LENGTH_SHORT).show();
                }
                break;
            case 942:
                // Below Android 6.0, onSetRingtone never starts this request, so the result is
                // ignored.
                if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    break;
                }
                // The result code from the settings screen is not used, so permission is checked
                // again here.
                if (Settings.System.canWrite(hostActivity)) {
                    setRingtone();
                } else {
                    Toast.makeText(hostActivity, R.string.need_enable_premission, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Opens the sort menu and colours the title of the option currently saved in PrefsUtils.
     */
    public void showSortMenu(View view) {
        PopupMenu popupMenu = new PopupMenu(hostActivity, mImvSort);
        popupMenu.getMenuInflater().inflate(R.menu.menu_sort_by, popupMenu.getMenu());

        // Force the popup to show the item icons
        try {
            // Looks for a PopupMenu field named mPopup and calls setForceShowIcon(true) on its
            // value through reflection. If the field or method is missing, the exception is
            // printed and the menu is still shown.
            Field[] fields = popupMenu.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popupMenu);
                    // Class.forName on the object's own class name gives the same class as
                    // getClass().
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper
                            .getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod(
                            "setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Sort field values are 1 for title, 2 for artist and 3 for created time. An order of 1
        // counts as A-Z and any other value takes the Z-A branch. For example, field 2 with order
        // 2 colours sort_artist_ZA.
        int sort_by = PrefsUtils.getSortSongBy(hostActivity);
        int sort_ordinal = PrefsUtils.getSortSongOrder(hostActivity);
        boolean isAZ = sort_ordinal == 1;
        if (sort_by == 1) {
            // Only the item that matches both saved values gets the coloured title; the other
            // items keep their menu titles.
            String title = colorText(hostActivity.getString(R.string.title) , "#ffad00");
            if (isAZ) {
                popupMenu.getMenu().findItem(R.id.sort_title_AZ).setTitle(Html.fromHtml(title));
            } else {
                popupMenu.getMenu().findItem(R.id.sort_title_ZA).setTitle(Html.fromHtml(title));
            }
        } else if (sort_by == 2) {
            String title = colorText(hostActivity.getString(R.string.artists) , "#ffad00");
            if (isAZ) {
                popupMenu.getMenu().findItem(R.id.sort_artist_AZ).setTitle(Html.fromHtml(title));
            } else {
                popupMenu.getMenu().findItem(R.id.sort_artist_ZA).setTitle(Html.fromHtml(title));
            }
        } else if (sort_by == 3) {
            String title = colorText(hostActivity.getString(R.string.created_time) , "#ffad00");
            if (isAZ) {
                popupMenu.getMenu().findItem(R.id.sort_time_AZ).setTitle(Html.fromHtml(title));
            } else {
                popupMenu.getMenu().findItem(R.id.sort_time_ZA).setTitle(Html.fromHtml(title));
            }
        }
        // Item clicks come back to onMenuItemClick on this fragment.
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.show();
    }

    /**
     * Wraps message in a font tag. For example, colorText("Title", "#ffad00") gives <font
     * color=#ffad00>Title</font>, which Html.fromHtml turns into coloured text.
     */
    public final String colorText(String message, String colorSelected) {
        String fortNormal = "<font color=" + colorSelected + ">";
        String fortNormal2 = "</font>";
        return fortNormal + message + fortNormal2;
    }

    /**
     * Each entry saves its field (1 title, 2 artist, 3 time) and its order (1 A-Z, 2 Z-A), then
     * sends message 10 if the handler exists. Nothing in this fragment re-sorts songs, and unknown
     * ids still return true.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.sort_title_AZ:
                PrefsUtils.setSortSongBy(hostActivity, 1);
                PrefsUtils.setSortSongOrder(hostActivity, 1);
                if (MainActivity.mainHandler != null)
                    MainActivity.mainHandler.sendEmptyMessage(10);
                return true;
            case R.id.sort_title_ZA:
                PrefsUtils.setSortSongBy(hostActivity, 1);
                PrefsUtils.setSortSongOrder(hostActivity, 2);
                if (MainActivity.mainHandler != null)
                    MainActivity.mainHandler.sendEmptyMessage(10);
                return true;
            case R.id.sort_artist_AZ:
                PrefsUtils.setSortSongBy(hostActivity, 2);
                PrefsUtils.setSortSongOrder(hostActivity, 1);
                if (MainActivity.mainHandler != null)
                    MainActivity.mainHandler.sendEmptyMessage(10);
                return true;
            case R.id.sort_artist_ZA:
                PrefsUtils.setSortSongBy(hostActivity, 2);
                PrefsUtils.setSortSongOrder(hostActivity, 2);
                if (MainActivity.mainHandler != null)
                    MainActivity.mainHandler.sendEmptyMessage(10);
                return true;
            case R.id.sort_time_AZ:
                PrefsUtils.setSortSongBy(hostActivity, 3);
                PrefsUtils.setSortSongOrder(hostActivity, 1);
                if (MainActivity.mainHandler != null)
                    MainActivity.mainHandler.sendEmptyMessage(10);
                return true;
            case R.id.sort_time_ZA:
                PrefsUtils.setSortSongBy(hostActivity, 3);
                PrefsUtils.setSortSongOrder(hostActivity, 2);
                if (MainActivity.mainHandler != null)
                    MainActivity.mainHandler.sendEmptyMessage(10);
                return true;
        }
        return true;
    }

    // Fragment bundle
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mArguments is the Fragment's argument bundle, the same one getArguments() returns.
        Bundle bundle = mArguments;
        if (bundle != null) {
            // Albums are taken from the parcelled artist here, and songs are taken later in onViewCreated().
            artist = bundle.getParcelable("KEY_BUNDLE_ARTIST");
            albums.clear();
            albums.addAll(artist.categories);
        }
    }

    @Override
    public void onDestroy() {
        // Uses mImvBig, which onViewCreated assigns, so the view must have been created before
        // this runs.
        mImvBig.setImageBitmap(null);
        super.onDestroy();
    }

    /**
     * Reads albums directly, so it reflects any refill of that field.
     */
    public class AlbumAdapter extends Adapter<AlbumAdapter.AlbumViewHolder> {

        /**
         * Each card shows the album art, title and song count; for example, an album with 4 items
         * shows "4 " plus the songs string.
         */
        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(AlbumAdapter.AlbumViewHolder holder, int position) {
            Category album = albums.get(position);
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.ic_album_art)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(true);
            Glide.with(hostActivity).load(MediaAdsHelper.getAlbumArtUri(album.id)).apply(options).into(holder.imgAlbum);
            holder.tvAlbum.setText(album.title);
            holder.tvContent.setText(album.items.size() + " " + hostActivity.getString(R.string.songs));
        }

        @Override
        public int getItemCount() {
            return albums.size();
        }

        @Override
        public AlbumAdapter.AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with parent and false lets the layout params come from the RecyclerView
            // without attaching the view yet.
            LayoutInflater inflater = LayoutInflater.from(hostActivity);
            return new AlbumAdapter.AlbumViewHolder(inflater.inflate(R.layout.adapter_album_of_artist, parent, false));
        }

        public class AlbumViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener {

            public ImageView imgAlbum;
            public TextView tvAlbum;
            public TextView tvContent;

            public AlbumViewHolder(View itemView) {
                super(itemView);
                imgAlbum = (ImageView) itemView.findViewById(R.id.img_album);
                tvAlbum = (TextView) itemView.findViewById(R.id.tv_album);
                tvContent = (TextView) itemView.findViewById(R.id.tv_content);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // getAdapterPosition() is negative (NO_POSITION) when the item was removed or a
                // layout is pending, so such clicks are ignored.
                int pos = getAdapterPosition();
                if (pos < 0) return;
                Category album = albums.get(pos);
                // Opens AlbumSongsFragment for the tapped album. A null entry shows the error
                // toast instead.
                if (album != null) {
                    ((MainActivity) hostActivity).showFragment(AlbumSongsFragment.newInstance(album), R.id.myLayout);
                } else {
                    Toast.makeText(hostActivity, getString(R.string.error), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
