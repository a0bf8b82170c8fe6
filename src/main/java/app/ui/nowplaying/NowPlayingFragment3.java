/*
 * Shows the now-playing screen for one skin and turns taps on its controls into playback actions.
 * Every refresh reads the current track from PlaybackHelper; onViewCreated binds the views, starts
 * a progress runnable on the handler and paints title, art, like, play, shuffle and repeat state.
 * The view fields are assigned only in onViewCreated, so the refresh callbacks must not run before
 * it. The fragment is also the action listener for the more-options dialog and serves its
 * ringtone, playlist, artist, album, detail, cut, equalizer and timer entries. onDestroyView stops
 * the progress runnable, the disc animation and the held bitmap.
 */
package app.ui.nowplaying;

import android.animation.ObjectAnimator;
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
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.SeekBar;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import media.musicskin.equalizer.musicplayer.R;

import merged.AppHelpers;

public class NowPlayingFragment3 extends BasePermissionFragment implements PermissionCallbacks, View.OnClickListener, MoreSkinDialog.ActionListener {

    /**
     * Heart icon showing whether the current track's path is in the favorites table; repainted by
     * updateLikeButton.
     */
    public ImageView likeButton;

    /**
     * Runs progressUpdaterTask every tick. onDestroyView sets both fields to null, and every later
     * post checks for null first, so no tick runs after the view is gone.
     */
    public Handler handler = new Handler();
    public Runnable progressUpdaterTask;

    /**
     * Embedded artwork decoded from the audio file when the track has no album key. It is kept
     * here so it can be recycled before the next decode and when the view is destroyed.
     */
    public Bitmap albumBitmap = null;
    public View discView;
    public ImageView albumArtView;
    public TextView titleView, artistView, startTimeView, endTimeView;
    public ImageView shuffleButton, repeatButton, playButton;
    /**
     * Spins the disc view; updatePlayState starts and pauses it to follow the play state.
     */
    public ObjectAnimator discRotationAnimator;
    public SeekBar seekBar;

    /**
     * Re-queries the favorites table each time this callback fires, so the heart matches the
     * stored state.
     */
    @Override
    public void onResumed() {
        updateLikeButton();
    }

    /**
     * Looks up the MediaStore id from the track's file path, marks that row IS_RINGTONE and sets
     * its content URI as the default phone ringtone. Any Throwable, such as a SecurityException
     * when system settings may not be written, becomes a "cannot set ringtone" toast and not a
     * crash.
     */
    private void setAsRingtone() {
        Track track = PlaybackHelper.loadCurrentSong(hostActivity);
        if (track == null) {
            StringUtils.showToastFromFragment(hostActivity, R.string.error, hostActivity, Toast.LENGTH_SHORT);
        } else {
            try {
                long songId = MediaAdsHelper.getSongIdByPath(hostActivity, track.path);
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns._ID, songId);
                values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
                // The row is selected by _ID only, so only the matching audio entry gets the
                // ringtone flag.
                hostActivity.getContentResolver().update(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        values,
                        MediaStore.MediaColumns._ID + "=" + songId,
                        null);
                Uri ringUri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/media"), songId);
                RingtoneManager.setActualDefaultRingtoneUri(hostActivity,
                        RingtoneManager.TYPE_RINGTONE,
                        ringUri);
                Toast.makeText(hostActivity, hostActivity.getString(R.string.msg_set_as_ring_tone_success), Toast.LENGTH_SHORT).show();
            } catch (Throwable th) {
                StringUtils.showToastFromFragment(hostActivity, R.string.msg_cannot_set_ringtone, hostActivity, Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Opens a fresh database helper on each call and counts favorites rows whose SONG_PATH equals
     * the current path. One or more rows gives the pressed icon. When there is no current track
     * the query is skipped and the normal icon is shown.
     */
    private void updateLikeButton() {
        Track track = PlaybackHelper.loadCurrentSong(hostActivity);
        SQLiteDatabase db = new SongDatabaseHelper(hostActivity).getWritableDatabase();
        boolean isFavorited = false;
        if (track != null) {
            // The path is bound as a selection argument, so quotes or other SQL characters in a
            // file name cannot break the query.
            Cursor query = db.query("TABLE_FAVORITE", new String[]{"SONG_PATH"}, "SONG_PATH=?", new String[]{track.path}, null, null, null);
            if (query != null) {
                // The count is read before the cursor is closed, because a closed cursor can no
                // longer report it.
                int count = query.getCount();
                query.close();
                if (count > 0) isFavorited = true;
            }
        }
        likeButton.setImageResource(isFavorited ? R.drawable.ic_like_press_skin_3 : R.drawable.ic_like_normal_skin_3);
        if (db != null) db.close();
    }

    @Override
    public void onShuffleModeChanged() {
        // The shuffle icon is tinted accent when shuffle is on and black when it is off.
        boolean shuffle = PlaybackHelper.isShuffleEnabled(hostActivity);
        shuffleButton.setColorFilter(ContextCompat.getColor(hostActivity, shuffle ? R.color.colorAccent : R.color.black));
    }

    @Override
    public void onPlaybackPaused() {
        updatePlayState();
    }

    @Override
    public void onRepeatModeChanged() {
        // 0: no repeat, 1: repeat one, 2: repeat all
        int mode = PlaybackHelper.getRepeatMode(hostActivity);
        // Any mode other than 0, 1 or 2 leaves the current icon unchanged.
        switch (mode) {
            case 0:
                repeatButton.setImageResource(R.drawable.ic_repeat_none_skin_3);
                break;
            case 1:
                repeatButton.setImageResource(R.drawable.ic_repeat_one_skin_3);
                break;
            case 2:
                repeatButton.setImageResource(R.drawable.ic_repeat_all_skin_3);
                break;
        }
    }

    /**
     * When there is no current track it returns early, so the previous title and art stay on
     * screen.
     */
    private void updateSongInfo() {
        final Track track = PlaybackHelper.loadCurrentSong(hostActivity);
        if (track == null) return;
        titleView.setText(track.title);
        artistView.setText(track.album);

        // Glide shows the skin placeholder while loading, crops to fill the view and caches on
        // disk only; the memory cache is skipped.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.ic_song_default_skin3)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true)
                .priority(Priority.HIGH);

        // The view lets go of the old bitmap before it is recycled, because drawing a recycled
        // bitmap throws.
        if (albumBitmap != null && !albumBitmap.isRecycled()) {
            albumArtView.setImageBitmap(null);
            albumBitmap.recycle();
            albumBitmap = null;
        }

        // The track's dateAdded field is the album key here; zero selects artwork embedded in the
        // file, any other value selects the album art URI.
        long albumId = track.dateAdded;

        if (albumId == 0) {
            // The decoded bitmap is stored in the field as well as handed to Glide, so a later
            // call or onDestroyView can recycle it.
            albumBitmap = MediaAdsHelper.getEmbeddedArtwork(track.path);
            Glide.with(hostActivity)
                    .load(albumBitmap)
                    .apply(options)
                    .into(albumArtView);
            return;
        }


        Uri uri = MediaAdsHelper.getAlbumArtUri(albumId);


        Glide.with(hostActivity)
                .load(uri)
                .apply(options)
                .into(albumArtView);
    }

    /**
     * The steps run in order: ad, click wiring, view lookup, animator setup, progress runnable and
     * seek listener, then the UI refresh. Every refresh helper reads the fields assigned just
     * above it.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // show the first loaded native ad
        List<UnifiedNativeAd> nativeAds = AdManager.getInstance().nativeAds;
        // Only the first cached native ad is shown. A NullPointerException, for example from an
        // absent ad view, is logged so the rest of the screen still builds.
        if (!nativeAds.isEmpty()) {
            try {
                UnifiedNativeAdView adView = view.findViewById(R.id.ad_view);
                AdUtils.populateNativeAdView(nativeAds.get(0), adView, true);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }


        view.findViewById(R.id.btn_hide).setOnClickListener(this);
        view.findViewById(R.id.btn_more).setOnClickListener(this);
        view.findViewById(R.id.btn_like).setOnClickListener(this);
        view.findViewById(R.id.btn_list_playing).setOnClickListener(this);
        view.findViewById(R.id.btn_shuffle).setOnClickListener(this);
        view.findViewById(R.id.btn_previous).setOnClickListener(this);
        view.findViewById(R.id.btn_next).setOnClickListener(this);
        view.findViewById(R.id.btn_repeat).setOnClickListener(this);

        discView = view.findViewById(R.id.img_circle);
        likeButton = view.findViewById(R.id.img_like);
        playButton = view.findViewById(R.id.img_play);
        // The play control is the image itself, which is why onClick matches R.id.img_play and not
        // a btn_ id.
        playButton.setOnClickListener(this);
        shuffleButton = view.findViewById(R.id.img_shuffle);
        repeatButton = view.findViewById(R.id.img_repeat);
        titleView = view.findViewById(R.id.tv_title);
        artistView = view.findViewById(R.id.tv_artist);
        startTimeView = view.findViewById(R.id.tv_time_start);
        endTimeView = view.findViewById(R.id.tv_time_end);
        albumArtView = view.findViewById(R.id.img_song);
        seekBar = view.findViewById(R.id.seek_bar);

        // Selecting the title lets a marquee-ellipsized TextView scroll long titles.
        titleView.setSelected(true);

        // One full turn every 5000 ms with a linear interpolator, repeated forever, which is a
        // steady 72 degrees per second.
        discRotationAnimator = ObjectAnimator.ofFloat(discView, View.ROTATION, 0f, 360f);
        discRotationAnimator.setDuration(5000);
        discRotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        discRotationAnimator.setRepeatMode(ObjectAnimator.RESTART);
        discRotationAnimator.setInterpolator(new LinearInterpolator());

        progressUpdaterTask = new ProgressTicker(this);
        // onDestroyView sets handler to null, so a view recreated on the same fragment instance
        // needs a new Handler before posting.
        if (handler == null) handler = new Handler();
        seekBar.setOnSeekBarChangeListener(new SeekListener(this));

        updateSongInfo();

        // The first progress tick runs 100 ms after the view is set up.
        if (handler != null && progressUpdaterTask != null)
            handler.postDelayed(progressUpdaterTask, 100);

        updatePlayState();

        updateLikeButton();

        // The mode listeners are called directly to paint the shuffle and repeat icons for the
        // initial state.
        onShuffleModeChanged();
        onRepeatModeChanged();
    }

    /**
     * When playing, it shows the pause icon and restarts the animator from the angle it last
     * reached. For example, a disc stopped at 130 degrees animates from 130 to 490, so it does not
     * jump back to 0. When not playing, it shows the play icon and pauses the animator, using
     * Animator.pause, which exists from KitKat on.
     */
    private void updatePlayState() {
        if (SongService.isPlaying) {
            playButton.setImageResource(R.drawable.ic_pause_skin_3);
            float curFloat = (float) discRotationAnimator.getAnimatedValue();
            discRotationAnimator.setFloatValues(curFloat, curFloat + 360f);
            discRotationAnimator.start();
        } else {
            playButton.setImageResource(R.drawable.ic_play_skin_3);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) discRotationAnimator.pause();
        }
    }

    /**
     * Repeats the full refresh done at view creation and posts the progress runnable again 100 ms
     * later.
     */
    @Override
    public void onCancelled() {
        updateSongInfo();
        if (handler != null && progressUpdaterTask != null)
            handler.postDelayed(progressUpdaterTask, 100);
        updatePlayState();
        updateLikeButton();
    }

    @Override
    public void onDone() {
        updateSongInfo();
    }

    /**
     * Marks the return from the system write-settings screen opened by onSetRingtone.
     */
    static final int REQUEST_CODE_WRITE_SETTINGS = 846;

    /**
     * When the user comes back from the write-settings screen, canWrite is checked again: granted
     * sets the ringtone, denied shows the permission toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_WRITE_SETTINGS:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.System.canWrite(hostActivity)) {
                        StringUtils.showToastFromFragment(hostActivity, R.string.need_enable_premission, hostActivity, Toast.LENGTH_SHORT);
                    } else {
                        setAsRingtone();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The single current track is wrapped in a list, because AddSongFragment takes a list of
     * tracks.
     */
    @Override
    public void onAddPlaylist() {
        Track track = PlaybackHelper.loadCurrentSong(hostActivity);
        if (track == null) {
            StringUtils.showToastFromFragment(hostActivity, R.string.error, hostActivity, Toast.LENGTH_SHORT);
        } else {
            ArrayList<Track> arrayList = new ArrayList<Track>();
            arrayList.add(track);
            MainActivity mainAct = (MainActivity) hostActivity;
            mainAct.showNowPlayingFragment(AddSongFragment.newInstance(arrayList));
            AppHelpers.addActions(20);
        }

    }

    /**
     * The track's size field is passed as the artist key. A lookup that returns null shows a toast
     * and navigates nowhere.
     */
    @Override
    public void onViewArtist() {
        Track track = PlaybackHelper.loadCurrentSong(hostActivity);
        if (track == null) {
            StringUtils.showToastFromFragment(hostActivity, R.string.error, hostActivity, Toast.LENGTH_SHORT);
        } else {
            Series artist = MediaAdsHelper.getArtistById(hostActivity, track.size);
            if (artist == null) {
                StringUtils.showToastFromFragment(hostActivity, R.string.cannot_view_artist, hostActivity, Toast.LENGTH_SHORT);
                return;
            }
            MainActivity act = (MainActivity) hostActivity;
            act.openArtist(artist);
        }
    }

    /**
     * Uses the same dateAdded key as updateSongInfo. An album that cannot be found gives a toast
     * and no navigation.
     */
    @Override
    public void onViewAlbum() {
        Track song = PlaybackHelper.loadCurrentSong(hostActivity);
        if (song == null) {
            StringUtils.showToastFromFragment(hostActivity, R.string.error, hostActivity, Toast.LENGTH_SHORT);
        } else {
            Category album = MediaAdsHelper.getAlbumById(hostActivity, song.dateAdded);
            if (album == null) {
                StringUtils.showToastFromFragment(hostActivity, R.string.cannot_view_album, hostActivity, Toast.LENGTH_SHORT);
                return;
            }
            MainActivity act = (MainActivity) hostActivity;
            act.openAlbum(album);
        }
    }

    /**
     * Shows the detail dialog for the current track; exceptions from loading the track or showing
     * the dialog are only logged.
     */
    @Override
    public void onDetail() {
        try {
            Track track = PlaybackHelper.loadCurrentSong(hostActivity);
            if (track == null) {
                Toast.makeText(hostActivity, hostActivity.getString(R.string.error), Toast.LENGTH_SHORT).show();
            } else {
                FragmentManager fm = hostActivity.getSupportFragmentManager();
                DetailDialog.newInstance(track).show(fm, DetailDialog.class.getSimpleName());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * On Android M and later, without WRITE_SETTINGS the user is sent to this package's
     * manage-write-settings page, and the ringtone is set later in onActivityResult under request
     * code 846. With the permission, or on older versions, it sets the ringtone at once.
     * AppHelpers.addActions(20) is called only on the direct paths, not when the user is sent to
     * the settings page.
     */
    @Override
    public void onSetRingtone() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(hostActivity)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + hostActivity.getPackageName()));
                startActivityForResult(intent, REQUEST_CODE_WRITE_SETTINGS);
            } else {
                setAsRingtone();
                AppHelpers.addActions(20);
            }
        } else {
            setAsRingtone();
            AppHelpers.addActions(20);
        }
    }

    @Override
    public void onCut() {
        Track song = PlaybackHelper.loadCurrentSong(hostActivity);
        // The cutter needs the audio file on disk, so a missing track and a deleted file give the
        // same error toast.
        if (song == null || !new File(song.path).exists()) {
            StringUtils.showToastFromFragment(hostActivity, R.string.error, hostActivity, Toast.LENGTH_SHORT);
        } else {
            long soundId = song.id;
            String soundPath = song.path;
            // Playback is stopped before the cutter fragment replaces the now-playing container.
            if (SongService.isPlaying)
                PlaybackHelper.sendStopNotificationAction(hostActivity);
            AppHelpers.addActions(20);
            ((MainActivity) hostActivity).showFragment(MusicUtils.newInstance(soundId, soundPath, new LyricsCallback(this)), R.id.fragmentNowPlaying);
        }
    }

    /**
     * The playback cases only send an action through PlaybackHelper and repaint nothing here; the
     * icons change when the mode and playback callbacks of this fragment run.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_hide:
                hostActivity.onBackPressed();
                break;
            // The dialog's listener is set to this fragment, so its menu choices come back to the
            // on* methods of this class.
            case R.id.btn_more:
                try {
                    Track track = PlaybackHelper.loadCurrentSong(hostActivity);
                    if (track == null) {
                        Toast.makeText(hostActivity, hostActivity.getString(R.string.error), Toast.LENGTH_SHORT).show();
                    } else {
                        FragmentManager fm = hostActivity.getSupportFragmentManager();
                        MoreSkinDialog dialog = MoreSkinDialog.newInstance(track);
                        dialog.listener = this;
                        dialog.show(fm, MoreSkinDialog.class.getSimpleName());
                        AppHelpers.addActions(20);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // The favorite is toggled in the store, but the heart is not repainted here;
            // updateLikeButton runs from onResumed.
            case R.id.btn_like:
                Track track = PlaybackHelper.loadCurrentSong(hostActivity);
                SongStore songStore = new SongStore(hostActivity);
                songStore.open();
                songStore.toggleFavorite(hostActivity, track);
                songStore.close();
                break;
            case R.id.btn_list_playing:
                ((MainActivity) hostActivity).showNowPlayingFragment(new PlayingQueueFragment());
                AppHelpers.addActions(20);
                break;
            case R.id.btn_shuffle:
                PlaybackHelper.sendShuffleAction(hostActivity);
                break;
            case R.id.btn_previous:
                PlaybackHelper.sendPreviousSongAction(hostActivity);
                break;
            case R.id.img_play:
                PlaybackHelper.sendTogglePlayPauseAction(hostActivity);
                break;
            case R.id.btn_next:
                PlaybackHelper.sendNextSongAction(hostActivity);
                break;
            case R.id.btn_repeat:
                PlaybackHelper.sendRepeatAction(hostActivity);
                break;
        }
    }

    /**
     * Resets the elapsed label and the seek bar to zero and refreshes the play icon.
     */
    @Override
    public void onSettingsReturned() {
        updatePlayState();
        startTimeView.setText(PrefsUtils.formatDuration(0));
        seekBar.setProgress(0);
    }

    @Override
    public void onPlaybackResumed() {
        updatePlayState();
    }

    @Override
    public void onDialogDismissed() {

    }

    /**
     * All three service effects must exist. Reading band 0's center frequency then checks that the
     * equalizer can still be used. A throw from that read gives a toast and no navigation. If any
     * effect is null, the service is asked to rebuild them through ACTION_REFRESH_EQUALIZER.
     */
    @Override
    public void onEqualizer() {
        if (SongService.equalizer != null && SongService.bassBoost != null && SongService.reverb != null) {
            try {
                SongService.equalizer.getCenterFreq((short) 0);
            } catch (Exception ex) {
                ex.printStackTrace();
                StringUtils.showToastFromFragment(hostActivity, R.string.error, hostActivity, Toast.LENGTH_SHORT);
                return;
            }
            ((MainActivity) hostActivity).showFragment(new EqualizerFragment(), R.id.fragmentNowPlaying);
            AppHelpers.addActions(20);
        } else {
            StringUtils.showToastFromFragment(hostActivity, R.string.error, hostActivity, Toast.LENGTH_SHORT);
            hostActivity.startService(new Intent(hostActivity, SongService.class).setAction("ACTION_REFRESH_EQUALIZER"));
        }
    }

    /**
     * The sleep-timer dialog opens only when a current track exists; exceptions are logged and not
     * shown.
     */
    @Override
    public void onTimer() {
        try {
            Track song = PlaybackHelper.loadCurrentSong(hostActivity);
            if (song == null) {
                Toast.makeText(hostActivity, hostActivity.getString(R.string.error), Toast.LENGTH_SHORT).show();
            } else {
                FragmentManager fm = hostActivity.getSupportFragmentManager();
                TimerDialog dialog = new TimerDialog();
                dialog.show(fm, TimerDialog.class.getSimpleName());
                AppHelpers.addActions(20);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Releases what onViewCreated set up: the embedded-art bitmap, the pending progress ticks and
     * the running disc animation. super.onDestroyView is called last.
     */
    @Override
    public void onDestroyView() {
        if (albumBitmap != null && !albumBitmap.isRecycled()) {
            albumBitmap.recycle();
        }
        albumArtView.setImageBitmap(null);

        // Removing callbacks drops any pending tick. Setting the fields to null makes the later
        // null checks skip posting.
        if (handler != null && progressUpdaterTask != null) {
            handler.removeCallbacks(progressUpdaterTask);
            handler = null;
            progressUpdaterTask = null;
        }

        if (discRotationAnimator != null) {
            if (discRotationAnimator.isRunning())
                discRotationAnimator.cancel();
        }
        // marks the lifecycle callback as handled
        super.onDestroyView();
    }

    /**
     * Inflates the skin-3 layout with attachToRoot false, because the fragment manager adds the
     * returned view to the container itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_skin3, container, false);
    }
}
