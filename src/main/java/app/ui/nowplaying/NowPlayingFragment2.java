/*
 * Drives the "skin 2" now-playing screen: it reads the stored current track through PlaybackHelper
 * to fill the title, artwork, like, shuffle, repeat and play icons, and keeps a repeating progress
 * task on its handler while the view exists. Button taps are only sent to the playback service as
 * actions, and the icons are redrawn later when the matching state callbacks such as
 * onShuffleModeChanged or onPlaybackPaused arrive. The "more" button opens MoreSkinDialog with
 * this fragment as listener, so menu choices come back as onAddPlaylist, onCut, onDetail, onTimer,
 * onEqualizer, onViewAlbum, onViewArtist and onSetRingtone. Setting a ringtone may go through the
 * system write-settings screen and finish in onActivityResult.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import app.ads.AdManager;
import app.cutter.MusicUtils;
import app.media.files.PlaybackHelper;
import app.media.util.MediaAdsHelper;
import app.model.Category;
import app.model.Series;
import app.model.Track;
import app.music.dialog.DetailDialog;
import app.music.dialog.MoreSkinDialog;
import app.music.dialog.TimerDialog;
import app.permission.BasePermissionFragment;
import app.permission.PermissionCallbacks;
import app.songdb.SongDatabaseHelper;
import app.songdb.SongStore;
import app.ui.fragment.AddSongFragment;
import app.ui.fragment.EqualizerFragment;
import app.ui.fragment.PlayingQueueFragment;
import app.util.StringUtils;
import app.util2.AdUtils;
import app.util2.PrefsUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.media.musicskin.service.SongService;
import com.media.musicskin.ui.activity.MainActivity;
import com.media.musicskin.ui.view.CircularSeekBar;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import media.musicskin.equalizer.musicplayer.R;

import merged.AppHelpers;

/**
 * Receives its own clicks, the MoreSkinDialog menu actions, and playback or permission callbacks
 * declared by its supertypes. Every handler reads the current song again instead of caching it.
 */
public class NowPlayingFragment2 extends BasePermissionFragment implements PermissionCallbacks, View.OnClickListener, MoreSkinDialog.ActionListener {

    // --- VIEW FIELDS ---
    public ImageView shuffleButton;
    public ImageView repeatButton;
    public CircleImageView albumArt;
    public ImageView playButton;
    public ImageView likeButton;
    public TextView titleText;
    public TextView artistText;
    public TextView timeStartText;
    public TextView timeEndText;
    public CircularSeekBar seekBar;

    // --- LOGIC FIELDS ---
    public Handler handler = new Handler();
    /**
     * Built in onViewCreated as a CircularProgressUpdater and first posted after 100 ms. It is
     * removed from the handler and set to null in onDestroyView.
     */
    public Runnable progressTask;
    /**
     * Holds only artwork decoded from inside the audio file, so it can be recycled before the next
     * decode and when the view is destroyed. It stays null when the art is loaded from a URI.
     */
    public Bitmap albumBitmap = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_skin2,container,false);
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        // Fills the ad view from the first cached native ad, if there is one. A
        // NullPointerException while filling it is logged so the rest of the view setup still
        // runs.
        List<UnifiedNativeAd> nativeAds = AdManager.getInstance().nativeAds;
        if (!nativeAds.isEmpty()) {
            try {
                UnifiedNativeAdView adView = root.findViewById(R.id.ad_view);
                AdUtils.populateNativeAdView(nativeAds.get(0), adView, false);
            } catch (NullPointerException ignored) {
                ignored.printStackTrace();
            }
        }

        // --- BUTTONS ---
        root.findViewById(R.id.btn_hide).setOnClickListener(this);
        root.findViewById(R.id.btn_more).setOnClickListener(this);
        root.findViewById(R.id.btn_like).setOnClickListener(this);
        root.findViewById(R.id.btn_list_playing).setOnClickListener(this);
        root.findViewById(R.id.btn_shuffle).setOnClickListener(this);
        root.findViewById(R.id.btn_previous).setOnClickListener(this);
        root.findViewById(R.id.btn_next).setOnClickListener(this);
        root.findViewById(R.id.btn_repeat).setOnClickListener(this);

        // --- FIND VIEW ---
        albumArt = root.findViewById(R.id.img_song);
        likeButton = root.findViewById(R.id.img_like);
        playButton = root.findViewById(R.id.img_play);
        playButton.setOnClickListener(this);
        shuffleButton = root.findViewById(R.id.img_shuffle);
        repeatButton = root.findViewById(R.id.img_repeat);
        titleText = root.findViewById(R.id.tv_title);
        artistText = root.findViewById(R.id.tv_artist);
        timeStartText = root.findViewById(R.id.tv_time_start);
        timeEndText = root.findViewById(R.id.tv_time_end);
        seekBar = root.findViewById(R.id.seek_bar);
        seekBar.setCircleProgressColor(ContextCompat.getColor(hostActivity, R.color.black));
        seekBar.setCircleColor(ContextCompat.getColor(hostActivity,R.color.colorCircleSeekBar));
        seekBar.setPointerColor(ContextCompat.getColor(hostActivity, R.color.black));
        // progressTask must exist before the post below and before onDestroyView removes it. The
        // null check restores a handler that an earlier onDestroyView cleared when the view is
        // created again.
        progressTask = new CircularProgressUpdater(this);
        if (handler == null) handler = new Handler();
        seekBar.setOnSeekBarChangeListener(new CircularSeekListener(this));

        // --- INIT DATA ---
        updateSongInfo();
        if (handler != null && progressTask != null) {
            handler.postDelayed(progressTask, 100);
        }
        updatePlayButton();
        updateLikeButton();

        boolean isShuffle = PlaybackHelper.isShuffleEnabled(hostActivity);
        shuffleButton.setImageResource(isShuffle ? R.drawable.ic_shuffle_press_skin_2 : R.drawable.ic_shuffle_normal_skin_2);
        onRepeatModeChanged();
    }

    /**
     * Returns early, leaving the views as they are, when no current song is stored. The second
     * text view is filled from the track's album field.
     */
    public final void updateSongInfo() {
        Track currentSong = PlaybackHelper.loadCurrentSong(hostActivity);
        if (currentSong == null) return;

        titleText.setText(currentSong.title);
        artistText.setText(currentSong.album);
        // skipMemoryCache(true) makes Glide load again on every call instead of reusing an
        // in-memory copy; the placeholder shows until the load completes.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.ic_songs_default_skin2)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true)
                .priority(Priority.HIGH);
        // The bitmap is detached from the ImageView before it is recycled, so the view is never
        // left drawing a recycled bitmap. The field is then cleared before a new decode.
        if(albumBitmap != null && !albumBitmap.isRecycled()){
            albumArt.setImageBitmap(null);
            albumBitmap.recycle();
            albumBitmap = null;
        }
        // A dateAdded of 0 chooses the artwork embedded in the file at path, which is kept in
        // albumBitmap. Any other value is passed to getAlbumArtUri and loaded from that URI,
        // leaving albumBitmap null.
        if(currentSong.dateAdded == 0){
            albumBitmap = MediaAdsHelper.getEmbeddedArtwork(currentSong.path);
            Glide.with(hostActivity)
                    .load(albumBitmap).apply(options)
                    .into(albumArt);
        } else {
            Uri artUri = MediaAdsHelper.getAlbumArtUri(currentSong.dateAdded);
            Glide.with(hostActivity)
                    .load(artUri).apply(options)
                    .into(albumArt);
        }
    }

    /**
     * Uses the same icon choice as onViewCreated, reading the shuffle flag fresh from
     * PlaybackHelper.
     */
    @Override public void onShuffleModeChanged() {boolean isShuffle = PlaybackHelper.isShuffleEnabled(hostActivity);shuffleButton.setImageResource(isShuffle ? R.drawable.ic_shuffle_press_skin_2 : R.drawable.ic_shuffle_normal_skin_2);}
    @Override public void onPlaybackPaused() {updatePlayButton();}
    /**
     * Repeat modes 0, 1 and 2 map to the none, one and all icons. Any other value leaves the
     * current icon unchanged.
     */
    @Override public void onRepeatModeChanged() {
        int repeatMode = PlaybackHelper.getRepeatMode(hostActivity);
        switch (repeatMode) {
            case 0: repeatButton.setImageResource(R.drawable.ic_repeat_none_skin_2); break;
            case 1: repeatButton.setImageResource(R.drawable.ic_repeat_one_skin_2); break;
            case 2: repeatButton.setImageResource(R.drawable.ic_repeat_all_skin_2); break;
        }
    }

    /**
     * Frees the embedded bitmap and clears the image, then stops the progress loop so it no longer
     * touches the views. Both the handler and the task are set to null, so onViewCreated must
     * build them again.
     */
    @Override public void onDestroyView() {
        if (albumBitmap != null && !albumBitmap.isRecycled()) {
            albumBitmap.recycle();
        }
        albumArt.setImageBitmap(null);
        if (handler != null && progressTask != null) {
            handler.removeCallbacks(progressTask);
            handler = null;
            progressTask = null;
        }
        // marks the superclass lifecycle call as done
        super.onDestroyView();
    }

    /**
     * While SongService.isPlaying is true the pause-icon resource is shown, otherwise the play
     * one.
     */
    public final void updatePlayButton(){
        playButton.setImageResource(SongService.isPlaying ? R.drawable.ic_pause_skin_2 : R.drawable.ic_play_skin_2);
    }

    /**
     * Only the like icon is refreshed on resume; updateLikeButton re-reads it from the favorites
     * table.
     */
    @Override
    public void onResumed() {
        updateLikeButton();
    }

    @Override
    public void onDone() {
        updateSongInfo();
    }

    /**
     * Repeats the data refresh from onViewCreated, including posting progressTask again after 100
     * ms.
     */
    @Override
    public void onCancelled() {
        updateSongInfo();
        if (handler != null && progressTask != null) {
            handler.postDelayed(progressTask, 100);
        }
        updatePlayButton();
        updateLikeButton();
    }

    @Override
    public void onDialogDismissed() {

    }

    @Override
    public void onPlaybackResumed() {
        updatePlayButton();
    }

    /**
     * Along with the play icon, resets the elapsed-time text (formatted from 0 ms) and the seek
     * bar progress to 0.
     */
    @Override
    public void onSettingsReturned() {
        updatePlayButton();
        timeStartText.setText(PrefsUtils.formatDuration(0L));
        seekBar.setProgress(0);
    }

    /**
     * Wraps the current track in a one-element list for AddSongFragment. When no song is stored,
     * only an error toast is shown and addActions is not counted.
     */
    @Override
    public void onAddPlaylist() {
        final Track currentSong = PlaybackHelper.loadCurrentSong(hostActivity);
        if (currentSong == null) {
            StringUtils.showToastFromFragment(hostActivity, R.string.error, hostActivity, 0);
        } else {
            ArrayList<Track> tracks = new ArrayList<>();
            tracks.add(currentSong);
            ((MainActivity) hostActivity).showNowPlayingFragment(AddSongFragment.newInstance(tracks));
            AppHelpers.addActions(20);
        }
    }

    /**
     * Needs both a stored song and an existing file at its path. A playing song is stopped through
     * the notification action before the MusicUtils screen opens, and RingtonePlayerCallback
     * receives its result.
     */
    @Override public void onCut() {
        final Track currentSong = PlaybackHelper.loadCurrentSong(hostActivity);
        if(currentSong != null && new File(currentSong.path).exists()) {
            long songId = currentSong.id;
            String songPath = currentSong.path;
            if(SongService.isPlaying) {
                PlaybackHelper.sendStopNotificationAction(hostActivity);
            }
            AppHelpers.addActions(20);
            ((MainActivity) hostActivity).showFragment(MusicUtils.newInstance(songId, songPath, new RingtonePlayerCallback(this)), R.id.fragmentNowPlaying);
        } else
            StringUtils.showToastFromFragment(hostActivity, R.string.error, hostActivity, 0);
    }

    /**
     * Any exception while loading the song or showing the dialog is logged and ignored; no toast
     * is shown in that case.
     */
    @Override
    public void onDetail() {
        try {
            Track songPlaying = PlaybackHelper.loadCurrentSong(hostActivity);
            if(songPlaying == null){
                Toast.makeText(hostActivity, hostActivity.getString(R.string.error), Toast.LENGTH_SHORT).show();
            } else {
                FragmentManager manager = hostActivity.getSupportFragmentManager();
                DetailDialog.newInstance(songPlaying).show(manager, DetailDialog.class.getSimpleName());
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * TimerDialog does not take the song. The current song is only checked for presence before the
     * dialog is shown.
     */
    @Override
    public void onTimer() {
        try {
            Track songPlaying = PlaybackHelper.loadCurrentSong(hostActivity);
            if(songPlaying == null){
                Toast.makeText(hostActivity, hostActivity.getString(R.string.error), Toast.LENGTH_SHORT).show();
            } else {
                FragmentManager manager = hostActivity.getSupportFragmentManager();
                new TimerDialog().show(manager, TimerDialog.class.getSimpleName());
                AppHelpers.addActions(20);
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * All three service audio effects must exist. If any of them is null, an error is shown and
     * the service is started with ACTION_REFRESH_EQUALIZER instead of opening the screen.
     */
    @Override public void onEqualizer() {
        if (SongService.equalizer == null || SongService.bassBoost == null || SongService.reverb == null) {
            StringUtils.showToastFromFragment(hostActivity, R.string.error, hostActivity, 0);
            hostActivity.startService(new Intent(hostActivity, SongService.class).setAction("ACTION_REFRESH_EQUALIZER"));
        } else {
            try {
                // probe that the equalizer is still usable
                SongService.equalizer.getCenterFreq((short) 0);
            } catch (Exception e) {
                // Returning here skips both EqualizerFragment and the addActions count.
                e.printStackTrace();
                StringUtils.showToastFromFragment(hostActivity, R.string.error, hostActivity, 0);
                return;
            }
            ((MainActivity)hostActivity).showFragment(new EqualizerFragment(), R.id.fragmentNowPlaying);
            AppHelpers.addActions(20);
        }
    }

    /**
     * A song counts as a favorite when at least one TABLE_FAVORITE row has a SONG_PATH equal to
     * its path. No current song, a null cursor or zero rows all show the normal icon. A database
     * helper is opened and closed on every call.
     */
    public final void updateLikeButton() {
        Track currentSong = PlaybackHelper.loadCurrentSong(hostActivity);
        SQLiteDatabase db = new SongDatabaseHelper(hostActivity).getWritableDatabase();
        boolean isFavorite = false;
        if (currentSong != null) {
            Cursor c = db.query("TABLE_FAVORITE", new String[]{"SONG_PATH"}, "SONG_PATH=?",
                    new String[]{currentSong.path}, null, null, null);
            if (c != null) {
                int count = c.getCount();
                c.close();
                if (count > 0) {
                    isFavorite = true;
                }
            }
        }
        likeButton.setImageResource(isFavorite ? R.drawable.ic_like_press_skin_2 : R.drawable.ic_like_normal_skin2);
        if (db != null) {
            db.close();
        }
    }

    @Override
    public void onViewAlbum() {
        final Track currentSong = PlaybackHelper.loadCurrentSong(hostActivity);
        if (currentSong == null) {
            StringUtils.showToastFromFragment(hostActivity, R.string.error, hostActivity, 0);
        } else {
            // The track's dateAdded field is used as the album id, the same value updateSongInfo
            // passes to getAlbumArtUri. A null lookup shows cannot_view_album.
            Category album = MediaAdsHelper.getAlbumById(hostActivity, currentSong.dateAdded);
            if (album == null) {
                StringUtils.showToastFromFragment(hostActivity, R.string.cannot_view_album, hostActivity, 0);
            } else {
                ((MainActivity) hostActivity).openAlbum(album);
            }
        }
    }

    @Override
    public void onViewArtist() {
        final Track currentSong = PlaybackHelper.loadCurrentSong(hostActivity);
        if (currentSong == null) {
            StringUtils.showToastFromFragment(hostActivity, R.string.error, hostActivity, 0);
        } else {
            // The track's size field is used as the artist id for this lookup. A null result shows
            // cannot_view_artist.
            Series artist = MediaAdsHelper.getArtistById(hostActivity, currentSong.size);
            if (artist == null) {
                StringUtils.showToastFromFragment(hostActivity, R.string.cannot_view_artist, hostActivity, 0);
            } else {
                ((MainActivity) hostActivity).openArtist(artist);
            }
        }
    }

    @Override
    public void onSetRingtone() {
        // From API 23 (M), changing the system ringtone needs the write-settings grant. Without
        // it, this package's settings page opens with request code 846, and onActivityResult
        // completes the job.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(hostActivity)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse(StringUtils.newBuilder("package:").append(hostActivity.getPackageName()).toString()));
            startActivityForResult(intent, 846);
        } else {
            setAsRingtone();
            AppHelpers.addActions(20);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Checks the grant again instead of relying on resultCode, and handles only request 846 on
        // API 23 and later. This path calls setAsRingtone without counting addActions.
        if (requestCode == 846 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(hostActivity)) {
                StringUtils.showToastFromFragment(hostActivity, R.string.need_enable_premission, hostActivity,0);
            } else {
                setAsRingtone();
            }
        }
    }

    /**
     * Looks up the MediaStore id by file path, marks that row IS_RINGTONE, and sets the default
     * ringtone to its content URI. Any Throwable along the way shows the cannot-set toast instead
     * of the success one.
     */
    public final void setAsRingtone() {
        Track currentSong = PlaybackHelper.loadCurrentSong(hostActivity);
        if (currentSong == null) {
            StringUtils.showToastFromFragment(hostActivity, R.string.error, hostActivity, 0);
        } else {
            try {
                long songId = MediaAdsHelper.getSongIdByPath(hostActivity, currentSong.path);
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns._ID, songId);
                values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
                hostActivity.getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values,
                        MediaStore.MediaColumns._ID + "=" + songId, null);
                Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, songId);
                RingtoneManager.setActualDefaultRingtoneUri(hostActivity, RingtoneManager.TYPE_RINGTONE, uri);
                Toast.makeText(hostActivity, hostActivity.getString(R.string.msg_set_as_ring_tone_success), Toast.LENGTH_SHORT).show();
            } catch (Throwable e) {
                StringUtils.showToastFromFragment(hostActivity, R.string.msg_cannot_set_ringtone, hostActivity, 0);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_hide:
                hostActivity.onBackPressed();
                break;
            case R.id.btn_like:
                // Opens SongStore around a single toggleFavorite call for the current track and
                // closes it right after.
                Track currentSong = PlaybackHelper.loadCurrentSong(hostActivity);
                SongStore database = new SongStore(hostActivity);
                database.open();
                database.toggleFavorite(hostActivity,currentSong);
                database.close();
                break;
            // Shuffle, repeat, play/pause, previous and next only send actions to the service; the
            // icons are redrawn by the state callbacks above, not in these branches.
            case R.id.btn_shuffle:
                PlaybackHelper.sendShuffleAction(hostActivity);
                break;
            case R.id.btn_repeat:
                PlaybackHelper.sendRepeatAction(hostActivity);
                break;
            case R.id.img_play:
                PlaybackHelper.sendTogglePlayPauseAction(hostActivity);
                break;
            case R.id.btn_previous:
                PlaybackHelper.sendPreviousSongAction(hostActivity);
                break;
            case R.id.btn_next:
                PlaybackHelper.sendNextSongAction(hostActivity);
                break;
            case R.id.btn_list_playing:
                ((MainActivity)hostActivity).showNowPlayingFragment(new PlayingQueueFragment());
                AppHelpers.addActions(20);
                break;
            case R.id.btn_more:
                // Sets this fragment as the dialog's listener before showing it, so menu choices
                // return through the callbacks above. An exception is logged and the tap does
                // nothing.
                try {
                    Track songPlaying = PlaybackHelper.loadCurrentSong(hostActivity);
                    if(songPlaying == null){
                        Toast.makeText(hostActivity, hostActivity.getString(R.string.error), Toast.LENGTH_SHORT).show();
                    } else {
                        FragmentManager manager = hostActivity.getSupportFragmentManager();
                        MoreSkinDialog m = MoreSkinDialog.newInstance(songPlaying);
                        m.listener = this;
                        m.show(manager, MoreSkinDialog.class.getSimpleName());
                        AppHelpers.addActions(20);
                    }
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
                break;
        }
    }
}
