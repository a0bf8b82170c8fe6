/*
 * Drives a now-playing screen: it inflates a layout, binds the transport, like, shuffle and repeat
 * buttons, and fills in text, cover art and icons. The data comes from the current track, shuffle
 * flag and repeat mode that PlaybackHelper reports, and from SongService's playing flag. Button
 * taps become PlaybackHelper actions, or they open queue, options, timer, equalizer, playlist,
 * album, artist and cutter screens through the host MainActivity. Playback callbacks such as
 * onPlaybackPaused, onRepeatModeChanged and onCancelled refresh only the views they affect, so the
 * view fields must be bound in onViewCreated first. A Handler runs the progress ticker and a field
 * keeps the decoded cover bitmap; onDestroyView releases both.
 */
package app.ui.nowplaying;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import app.ads.AdManager;
import app.music.dialog.DetailDialog;
import app.music.dialog.MoreSkinDialog;
import app.music.dialog.TimerDialog;
import app.cutter.MusicUtils;
import app.media.files.PlaybackHelper;
import app.model.Category;
import app.model.Series;
import app.model.Track;
import app.permission.BasePermissionFragment;
import app.permission.PermissionCallbacks;
import app.songdb.SongDatabaseHelper;
import app.songdb.SongStore;
import app.ui.fragment.AddSongFragment;
import app.ui.fragment.EqualizerFragment;
import app.ui.fragment.PlayingQueueFragment;
import app.util2.AdUtils;
import app.util2.PrefsUtils;

import app.media.util.MediaAdsHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.media.musicskin.service.SongService;
import com.media.musicskin.ui.activity.MainActivity;

import de.hdodenhof.circleimageview.CircleImageView;
import merged.AppHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import media.musicskin.equalizer.musicplayer.R;

/**
 * Acts as the click listener for every button it binds, and as the listener on the MoreSkinDialog
 * it opens, so choices made in that dialog come back to methods of this fragment.
 */
public class SkinPlayerFragment extends BasePermissionFragment
        implements PermissionCallbacks, View.OnClickListener, MoreSkinDialog.ActionListener {

    //
    // UI
    // ---------------------------------------------------------------------------------------------

    public TextView titleView, artistView, timeStartView, timeEndView;
    public SeekBar seekBar;
    /**
     * A ProgressUpdater2 built in onViewCreated and posted on handler after 100 ms. onDestroyView
     * sets it to null, so every post checks it first.
     */
    public Runnable progressTicker;
    public ImageView shuffleButton, repeatButton, likeButton, playButton;
    public CircleImageView songImage;

    //
    // LOGIC
    // ---------------------------------------------------------------------------------------------

    public Handler handler = new Handler();
    /**
     * Holds a cover decoded from the audio file when track.dateAdded is 0, and stays null when the
     * cover comes from a Uri. It is recycled before the next cover loads and in onDestroyView.
     */
    public Bitmap currentBitmap = null;

    //
    // FRAGMENT LIFECYCLE
    // ---------------------------------------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_skin4, container, false);
    }

    //
    // INITIALIZATION
    // ---------------------------------------------------------------------------------------------

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Show the first loaded native ad, if any
        List<UnifiedNativeAd> nativeAds = AdManager.getInstance().nativeAds;
        // Only the first loaded native ad is shown. A NullPointerException while filling the ad
        // view is logged so the rest of the setup still runs.
        if (!nativeAds.isEmpty()) {
            try {
                UnifiedNativeAdView adView = view.findViewById(R.id.ad_view);
                AdUtils.populateNativeAdView(nativeAds.get(0), adView, false);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        view.findViewById(R.id.img_hide).setOnClickListener(this);
        view.findViewById(R.id.img_more).setOnClickListener(this);
        view.findViewById(R.id.img_list_playing).setOnClickListener(this);
        view.findViewById(R.id.img_previous).setOnClickListener(this);
        view.findViewById(R.id.img_next).setOnClickListener(this);

        // These fields must be bound before updateSongInfo, updatePlayPauseIcon, updateLikeState
        // and onRepeatModeChanged run below, because those methods dereference them.
        likeButton = view.findViewById(R.id.img_like);
        shuffleButton = view.findViewById(R.id.img_shuffle);
        repeatButton = view.findViewById(R.id.img_repeat);
        playButton = view.findViewById(R.id.img_play);
        likeButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        shuffleButton.setOnClickListener(this);
        repeatButton.setOnClickListener(this);

        titleView = view.findViewById(R.id.tv_title);
        artistView = view.findViewById(R.id.tv_artist);
        timeStartView = view.findViewById(R.id.tv_time_start);
        timeEndView = view.findViewById(R.id.tv_time_end);
        songImage = view.findViewById(R.id.img_song);
        seekBar = view.findViewById(R.id.seek_bar);

        // onDestroyView nulls handler, so a view created again on the same fragment instance gets
        // a fresh Handler here before the ticker is posted.
        progressTicker = new ProgressUpdater2(this);
        if (handler == null) handler = new Handler();
        seekBar.setOnSeekBarChangeListener(new SeekBarListener2(this));

        // Title and cover are shown first, then the first progress tick runs 100 ms later, then
        // the play and like icons are set.
        updateSongInfo();
        if (handler != null && progressTicker != null) {
            handler.postDelayed(progressTicker, 100);
        }
        updatePlayPauseIcon();
        updateLikeState();

        // Same logic as onShuffleModeChanged: the pressed icon when shuffle is on, the normal icon
        // otherwise.
        boolean is_shuffle = PlaybackHelper.isShuffleEnabled(hostActivity);
        shuffleButton.setImageResource(is_shuffle ? R.drawable.ic_shuffle_press_skin4 :
                R.drawable.ic_shuffle_normal_skin4);
        onRepeatModeChanged();
    }

    //
    // EVENTS AND LISTENERS
    // ---------------------------------------------------------------------------------------------

    @Override
    public void onClick(View v) {
        // Views not listed here fall through to default and are ignored.
        switch (v.getId()) {
            case R.id.img_play:
                PlaybackHelper.sendTogglePlayPauseAction(hostActivity);
                break;
            case R.id.img_previous:
                PlaybackHelper.sendPreviousSongAction(hostActivity);
                break;
            case R.id.img_next:
                PlaybackHelper.sendNextSongAction(hostActivity);
                break;
            case R.id.img_repeat:
                PlaybackHelper.sendRepeatAction(hostActivity);
                break;
            case R.id.img_shuffle:
                PlaybackHelper.sendShuffleAction(hostActivity);
                break;
            case R.id.img_list_playing: {
                PlayingQueueFragment fm = new PlayingQueueFragment();
                ((MainActivity) hostActivity).showNowPlayingFragment(fm);
                // Every Now Playing overlay opened from this fragment calls AppHelpers.addActions(20) after showing
                // it.
                AppHelpers.addActions(20);
                break;
            }
            case R.id.img_like: {
                // SongStore is opened just for the toggle and closed right after. This branch does
                // not call updateLikeState, so the like icon changes only when updateLikeState
                // runs from onViewCreated, onCancelled or onResumed.
                Track track = PlaybackHelper.loadCurrentSong(hostActivity);
                SongStore db = new SongStore(hostActivity);
                db.open();
                db.toggleFavorite(hostActivity, track);
                db.close();
                break;
            }
            case R.id.img_more: {
                // Any exception while loading the track or showing the dialog is logged, and the
                // tap then does nothing.
                try {
                    Track track = PlaybackHelper.loadCurrentSong(hostActivity);
                    if (track == null) {
                        Toast.makeText(hostActivity, hostActivity.getString(R.string.error), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    FragmentManager fm = hostActivity.getSupportFragmentManager();
                    MoreSkinDialog dialog = MoreSkinDialog.newInstance(track);
                    // The listener is set before show so that the dialog's choices reach onDetail,
                    // onTimer and the other handlers of this fragment.
                    dialog.listener = this;
                    dialog.show(fm, MoreSkinDialog.class.getSimpleName());

                    AppHelpers.addActions(20);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case R.id.img_hide:
                // Hiding the player goes through the activity's back handling rather than removing
                // this fragment directly.
                hostActivity.onBackPressed();
                break;
            default:
                break;
        }
    }

    // ---

    public final void updateSongInfo() {
        // With no current track the method returns early, so the previous title, artist text and
        // cover stay on screen.
        Track track = PlaybackHelper.loadCurrentSong(hostActivity);
        if (track == null) {
            return;
        }

        titleView.setText(track.title);
        artistView.setText(track.album);

        // The cover is cropped to fill the circle, the placeholder shows while it loads, the
        // memory cache is skipped and the disk cache keeps all versions.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.ic_songs_default)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true)
                .priority(Priority.HIGH);

        // The ImageView is cleared before the old bitmap is recycled, so the view never draws a
        // recycled bitmap.
        if (currentBitmap != null && !currentBitmap.isRecycled()) {
            songImage.setImageBitmap(null);
            currentBitmap.recycle();
            currentBitmap = null;
        }

        RequestBuilder requestBuilder = null;
        // A dateAdded of 0 means the cover is decoded from the audio file's path. Any other value
        // is turned into a cover Uri by getAlbumArtUri. onViewAlbum passes it to getAlbumById as the album
        // id.
        if (track.dateAdded == 0) {
            // Example: with dateAdded 0 the bitmap comes from track.path and is kept in
            // currentBitmap for later recycling. With dateAdded 57 the cover is loaded from
            // getAlbumArtUri(57) instead, and currentBitmap stays null.
            currentBitmap = MediaAdsHelper.getEmbeddedArtwork(track.path);
            requestBuilder = Glide.with(hostActivity)
                    .load(currentBitmap)
                    .apply(options);
        } else {
            Uri cover_uri = MediaAdsHelper.getAlbumArtUri(track.dateAdded);
            requestBuilder = Glide.with(hostActivity)
                    .load(cover_uri)
                    .apply(options);
        }

        requestBuilder.into(songImage);

    }

    /**
     * Opens a writable database on every call and looks for a TABLE_FAVORITE row whose SONG_PATH
     * equals the track path. One or more matches give the pressed icon. No track, or no match,
     * gives the normal icon.
     */
    public final void updateLikeState() {
        Track track = PlaybackHelper.loadCurrentSong(hostActivity);

        boolean is_like = false;
        SongDatabaseHelper songDb = new SongDatabaseHelper(hostActivity);
        SQLiteDatabase db = songDb.getWritableDatabase();
        if (track != null) {
            Cursor cursor = db.query("TABLE_FAVORITE", new String[]{"SONG_PATH"},
                    "SONG_PATH=?", new String[]{track.path}, null, null, null);
            if (cursor != null) {
                is_like = (cursor.getCount() > 0);
                cursor.close();
            }
        }

        likeButton.setImageResource(is_like ? R.drawable.ic_like_press_skin4 : R.drawable.ic_like_normal_skin4);

        // The database is closed only after the icon is set. The cursor has already been closed
        // inside the query branch.
        if (db != null) {
            db.close();
        }
    }

    @Override
    public void onDetail() {
        try {
            Track track = PlaybackHelper.loadCurrentSong(hostActivity);
            if (track == null) {
                Toast.makeText(hostActivity, hostActivity.getString(R.string.error), Toast.LENGTH_SHORT).show();
                return;
            }

            FragmentManager fm = hostActivity.getSupportFragmentManager();
            DetailDialog dialog = DetailDialog.newInstance(track);
            dialog.show(fm, DetailDialog.class.getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTimer() {
        try {
            // A current track is required before the timer dialog opens, even though the dialog is
            // created without it.
            Track track = PlaybackHelper.loadCurrentSong(hostActivity);
            if (track == null) {
                Toast.makeText(hostActivity, hostActivity.getString(R.string.error), Toast.LENGTH_SHORT).show();
                return;
            }

            FragmentManager fm = hostActivity.getSupportFragmentManager();
            TimerDialog dialog = new TimerDialog();
            dialog.show(fm, TimerDialog.class.getSimpleName());

            AppHelpers.addActions(20);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEqualizer() {
        // Check whether the user has error by not having SongService's fields instantiated
        if (SongService.equalizer == null || SongService.bassBoost == null || SongService.reverb == null) {
            Toast.makeText(hostActivity, hostActivity.getString(R.string.error), Toast.LENGTH_SHORT).show();
            // When any of the three effects is missing, the service is asked to rebuild them with
            // ACTION_REFRESH_EQUALIZER and the method returns. The user has to tap again once the
            // service has done so.
            Intent intent = new Intent(hostActivity, SongService.class);
            intent.setAction("ACTION_REFRESH_EQUALIZER");
            hostActivity.startService(intent);
            return;
        } else {
            try {
                // Reading band 0's center frequency works as a probe: if the equalizer throws, the
                // equalizer screen is not opened.
                SongService.equalizer.getCenterFreq((short) 0);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(hostActivity, hostActivity.getString(R.string.error), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        ((MainActivity) hostActivity).showFragment(new EqualizerFragment(), R.id.fragmentNowPlaying);
        AppHelpers.addActions(20);
    }

    @Override
    public void onAddPlaylist() {
        Track track = PlaybackHelper.loadCurrentSong(hostActivity);
        if (track == null) {
            Toast.makeText(hostActivity, hostActivity.getString(R.string.error), Toast.LENGTH_SHORT).show();
            return;
        }
        // The single current track is wrapped in a list because AddSongFragment.newInstance takes
        // a list of tracks.
        ArrayList<Track> tracks = new ArrayList<>();
        tracks.add(track);

        ((MainActivity) hostActivity).showNowPlayingFragment(AddSongFragment.newInstance(tracks));
        AppHelpers.addActions(20);
    }

    @Override
    public void onViewAlbum() {
        Track track = PlaybackHelper.loadCurrentSong(hostActivity);
        if (track == null) {
            Toast.makeText(hostActivity, hostActivity.getString(R.string.error), Toast.LENGTH_SHORT).show();
            return;
        }

        long album_id = track.dateAdded;
        Category album = MediaAdsHelper.getAlbumById(hostActivity, album_id);
        // When getAlbumById finds nothing for the id, the cannot_view_album message is shown
        // instead of navigating.
        if (album == null) {
            Toast.makeText(hostActivity, hostActivity.getString(R.string.cannot_view_album), Toast.LENGTH_SHORT).show();
            return;
        }
        ((MainActivity) hostActivity).openAlbum(album);
    }

    @Override
    public void onViewArtist() {
        Track track = PlaybackHelper.loadCurrentSong(hostActivity);
        if (track == null) {
            Toast.makeText(hostActivity, hostActivity.getString(R.string.error), Toast.LENGTH_SHORT).show();
            return;
        }

        // track.size is the value passed to getArtistById as the artist id, and a null result
        // shows cannot_view_artist.
        Series artist = MediaAdsHelper.getArtistById(hostActivity, track.size);
        if (artist == null) {
            Toast.makeText(hostActivity, hostActivity.getString(R.string.cannot_view_artist), Toast.LENGTH_SHORT).show();
            return;
        }
        ((MainActivity) hostActivity).openArtist(artist);
    }

    @Override
    public void onSetRingtone() {
        // On API 23 and later, changing the system ringtone needs the write-settings grant.
        // Without it, the settings screen for this package opens with request code 346, and
        // onActivityResult retries. Older versions go straight to setAsRingtone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(hostActivity)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + hostActivity.getPackageName()));
                startActivityForResult(intent, 346);
                return;
            }
        }

        setAsRingtone();
        AppHelpers.addActions(20);
    }

    /**
     * Resolves an id with getSongIdByPath, flags that MediaStore row as a ringtone, then makes
     * the same id the default ringtone. Any Throwable on the way ends in the failure toast, so a
     * partial update shows no success message.
     */
    public final void setAsRingtone() {
        Track track = PlaybackHelper.loadCurrentSong(hostActivity);
        if (track == null) {
            Toast.makeText(hostActivity, hostActivity.getString(R.string.error), Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            long new_id = MediaAdsHelper.getSongIdByPath(hostActivity, track.path);

            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.Media._ID, new_id);
            values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
            // The row is selected by _ID equal to the resolved id, and only IS_RINGTONE changes in
            // value because _ID is written back unchanged.
            hostActivity.getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values,
                    MediaStore.MediaColumns._ID + "=" + new_id, null);

            Uri newUri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/media"), new_id);
            RingtoneManager.setActualDefaultRingtoneUri(hostActivity, RingtoneManager.TYPE_RINGTONE, newUri);

            Toast t = Toast.makeText(hostActivity, hostActivity.getString(R.string.msg_set_as_ring_tone_success), Toast.LENGTH_SHORT);
            t.show();
        } catch (Throwable t) {
            Toast.makeText(hostActivity, hostActivity.getString(R.string.msg_cannot_set_ringtone), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the write-settings request is handled. The grant is checked again because the user
        // can come back without enabling it, and on older versions nothing happens here.
        if (requestCode == 346) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.System.canWrite(hostActivity)) {
                    Toast.makeText(hostActivity, hostActivity.getString(R.string.need_enable_premission), Toast.LENGTH_SHORT).show();
                } else {
                    setAsRingtone();
                }
            }
        }
    }

    @Override
    public void onCut() {
        Track track = PlaybackHelper.loadCurrentSong(hostActivity);
        if (track == null) {
            Toast.makeText(hostActivity, hostActivity.getString(R.string.error), Toast.LENGTH_SHORT).show();
            return;
        }

        String path = track.path;
        File file = new File(path);
        // The cutter needs a real file, so a track whose path no longer exists stops here with the
        // error toast.
        if (!file.exists()) {
            Toast.makeText(hostActivity, hostActivity.getString(R.string.error), Toast.LENGTH_SHORT).show();
            return;
        }

        long id = track.id;

        // The playback notification is stopped before the cutter opens. ResultCallback gets
        // this fragment so the cutter can report back.
        if (SongService.isPlaying) {
            PlaybackHelper.sendStopNotificationAction(hostActivity);
        }

        // The cutter opens in the now-playing container with the track id and path, and the
        // ResultCallback carries this fragment back to the cutter's result.
        AppHelpers.addActions(20);
        ((MainActivity) hostActivity).showFragment(
                MusicUtils.newInstance(id, path, new ResultCallback(this)), R.id.fragmentNowPlaying);
    }

    @Override
    public void onSettingsReturned() {
        // Resets the elapsed-time text to the formatted value of 0 and the seek bar to 0, and
        // refreshes the play icon. Title, cover and like state are left as they are.
        updatePlayPauseIcon();
        timeStartView.setText(PrefsUtils.formatDuration(0));
        seekBar.setProgress(0);
    }

    @Override
    public void onDialogDismissed() {

    }

    @Override
    public void onRepeatModeChanged() {
        // 0 = no repeat, 1 = repeat one, 2 = repeat all
        int repeat_mode = PlaybackHelper.getRepeatMode(hostActivity);
        // Modes other than 0, 1 and 2 leave the repeat icon unchanged.
        switch (repeat_mode) {
            case 0:
                repeatButton.setImageResource(R.drawable.ic_repeat_none_skin4);
                break;
            case 1:
                repeatButton.setImageResource(R.drawable.ic_repeat_one_skin4);
                break;
            case 2:
                repeatButton.setImageResource(R.drawable.ic_repeat_all_skin4);
                break;
        }
    }

    @Override
    public void onCancelled() {
        // Repeats the refresh from onViewCreated except the shuffle and repeat icons. The null
        // checks skip the ticker post once onDestroyView has cleared handler or progressTicker.
        updateSongInfo();
        if (handler != null && progressTicker != null) {
            handler.postDelayed(progressTicker, 100);
        }
        updatePlayPauseIcon();
        updateLikeState();
    }

    @Override
    public void onPlaybackPaused() {
        updatePlayPauseIcon();
    }

    @Override
    public void onPlaybackResumed() {
        updatePlayPauseIcon();
    }

    @Override
    public void onShuffleModeChanged() {
        boolean is_shuffle = PlaybackHelper.isShuffleEnabled(hostActivity);
        shuffleButton.setImageResource(is_shuffle ? R.drawable.ic_shuffle_press_skin4 :
                R.drawable.ic_shuffle_normal_skin4);
    }

    @Override
    public void onResumed() {
        updateLikeState();
    }

    @Override
    public void onDone() {
        updateSongInfo();
    }

    // ---

    public final void updatePlayPauseIcon() {
        // Reads the static playing flag of SongService directly, so the icon is only as current as
        // that flag at the moment of the call.
        playButton.setImageResource(SongService.isPlaying ? R.drawable.ic_pause_skin4 : R.drawable.ic_play_skin4);
    }

    @Override
    public void onDestroyView() {
        // The decoded cover is recycled and the ImageView cleared so the view no longer holds the
        // bitmap.
        if (currentBitmap != null && !currentBitmap.isRecycled()) {
            currentBitmap.recycle();
        }
        songImage.setImageBitmap(null);

        // Pending ticks are removed so none run after the view is gone. Nulling both fields makes
        // later guarded posts skip, and onViewCreated builds new ones.
        if (handler != null && progressTicker != null) {
            handler.removeCallbacks(progressTicker);
            handler = null;
            progressTicker = null;
        }
        super.onDestroyView();
    }
}
