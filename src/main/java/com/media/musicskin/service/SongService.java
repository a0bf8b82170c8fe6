/*
 * Runs music playback as a started Android service around one shared MediaPlayer, with equalizer,
 * bass boost and reverb effects attached to that player's audio session. Intents carry action
 * strings that onStartCommand maps to play, pause, skip, shuffle, repeat and refresh operations,
 * and the static helpers call the same methods on a given instance. A song change saves the chosen
 * song and index through playSongAt. startPlayback then rebuilds the player, reapplies the
 * effects, requests audio focus, records the song in the recently played table and refreshes the
 * notification, widgets and main screen handler. Play state, error flags and the shuffle queue
 * live in fields that these paths share with the focus listener and the completion and error
 * callbacks.
 */
package com.media.musicskin.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;
import android.widget.Toast;

import app.model.Track;
import app.media.files.PlaybackHelper;
import app.playback.MediaSessionCallback;
import app.playback.NotificationHelper;
import app.songdb.SongStore;
import app.util2.PrefsUtils;
import app.helper.NoisyReceiver;
import app.helper.ServiceHelper;

import com.media.musicskin.receiver.MediaButtonIntentReceiver;
import com.media.musicskin.ui.activity.MainActivity;
import com.media.musicskin.widgets.BigWidget;
import com.media.musicskin.widgets.StandardWidget;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import media.musicskin.equalizer.musicplayer.R;

/**
 * The player, play flag and effects are static, so they are reachable through the class itself.
 * onBind returns null, so binding yields no interface and the service is driven by start intents
 * and the static helpers.
 */
@SuppressLint("Registered")
public class SongService extends Service implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    /**
     * Every method uses this one player. Each song load replaces it with a new instance that has a
     * new audio session id, so the effects must be rebuilt after every replacement.
     */
    public static MediaPlayer mediaPlayer;
    public static boolean isPlaying;
    /**
     * Seek target in milliseconds used by ACTION_UPDATE_TIME_TASK.
     */
    public static int currentPosition;
    /**
     * Effects bound to the current player's audio session; applyEqualizer releases and recreates
     * all three, and onDestroy releases them.
     */
    public static Equalizer equalizer;
    public static BassBoost bassBoost;
    public static PresetReverb reverb;
    /**
     * Indices into the playing list still to be played in shuffle mode. Skips and completion take
     * them from the head, and refreshShuffleQueue refills the list when it is empty.
     */
    public List<Integer> shuffleQueue = new ArrayList<>();
    public MediaSessionCompat mediaSession;
    public AudioManager audioManager;
    /**
     * Set only by the focus listener after a transient loss pauses playback, so that a later focus
     * gain resumes it; togglePlayPause clears it whenever it pauses.
     */
    public boolean resumeOnFocus;
    public static boolean audioFocusGained = true;
    public MediaButtonIntentReceiver mediaButtonReceiver;
    public int pendingClicks;
    public int clickCount;
    /**
     * Set when loading or playing the current song fails. It blocks resuming in togglePlayPause
     * and stops several onCompletion branches, and it is cleared on each successful load.
     */
    public boolean hasError;
    /**
     * Cleared by onError and set again by each startPlayback or successful prepare; onCompletion
     * does nothing while it is false.
     */
    public boolean playable;
    public boolean isRestarting;
    public NoisyReceiver noisyReceiver;

    /**
     * Runs before onCreate, so it builds only objects that need no Context. The focus listener is
     * created here so that one instance is passed to every focus request and abandon call.
     */
    public SongService() {
        new ServiceHelper();
        noisyReceiver = new NoisyReceiver();
        resumeOnFocus = false;
        // Lắng nghe các thay đổi focus
        audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_LOSS:
                        if (isPlaying) togglePlayPause();// Nếu mất focus sẽ đươc tự động dừng bài hát
                        break;
                    // Transient loss and ducking both pause fully and drop the foreground state.
                    // resumeOnFocus is set after togglePlayPause because pausing clears it.
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        if (isPlaying) {
                            togglePlayPause();
                            stopForeground(true);
                            resumeOnFocus = true;
                        }
                        audioFocusGained = false;
                        break;
                    // Resumes only when a transient loss paused the song; a pause by the user or a
                    // permanent loss leaves resumeOnFocus false.
                    case AudioManager.AUDIOFOCUS_GAIN:
                        if (!isPlaying && resumeOnFocus) {
                            togglePlayPause();
                        }
                        audioFocusGained = true;
                        break;
                }
            }
        };
        playable = true;
        isRestarting = false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Registers the becoming-noisy receiver, loads the current song into a paused player with its
     * effects, and sets up the media session. audioManager is fetched here, so requestAudioFocus
     * cannot work before onCreate has run.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        PrefsUtils.setFirstHeadset(this, false);
        noisyReceiver = new NoisyReceiver();
        IntentFilter intentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        registerReceiver(noisyReceiver, intentFilter);
        isPlaying = false;
        prepareMediaPlayer();// Chuẩn bị mediaplayer
        applyEqualizer();// hiệu ưng âm thanh
        try {
            mediaSession = new MediaSessionCompat(this, "MediaNotification");
            // The session is activated through its implementation object, so the active-change
            // listeners are notified by hand in the loop below; any failure in this block is only
            // logged.
            mediaSession.mImpl.setActive(true);
            for (MediaSessionCompat.OnActiveChangeListener callback : mediaSession.mActiveListeners) {
                callback.onActiveChanged();
            }
            MediaSessionCallback callback = new MediaSessionCallback(this);
            mediaSession.setCallback(callback);
            mediaSession.mImpl.setFlags(3);
        } catch (Exception e) {
            e.printStackTrace();
        }
        audioManager = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
        // A media-button receiver is registered only below Lollipop, at the highest system
        // priority, and onDestroy unregisters it under the same version check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && mediaButtonReceiver == null) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_BUTTON);
            mediaButtonReceiver = new MediaButtonIntentReceiver();
            filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
            registerReceiver(mediaButtonReceiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        Log.d("hhhhhhhhhhhhhhhhh", "===122");
        // Gives up audio focus with the same listener instance that was used to request it.
        if (audioManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AudioFocusRequest request = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setOnAudioFocusChangeListener(audioFocusListener)
                        .build();
                audioManager.abandonAudioFocusRequest(request);
            } else {
                audioManager.abandonAudioFocus(audioFocusListener);
            }
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && mediaButtonReceiver != null) {
            unregisterReceiver(mediaButtonReceiver);
        }
        mediaSession.mImpl.release();
        try {
            // The call is wrapped because unregisterReceiver throws IllegalArgumentException for a
            // receiver that is not registered.
            if (noisyReceiver != null) {
                unregisterReceiver(noisyReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stops and releases the shared player so its native resources are freed, and nulls the
        // static reference so readers see no player.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (SongService.equalizer != null) {
            SongService.equalizer.release();
        }
        if (SongService.reverb != null) {
            SongService.reverb.release();
        }
        if (SongService.bassBoost != null) {
            SongService.bassBoost.release();
        }
        super.onDestroy();
    }

    // Hàm xử lý Intent gửi đến Service
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every path returns START_NOT_STICKY, so after the process is killed the system does not
        // restart the service until a new intent is sent.
        if (intent == null) return START_NOT_STICKY;
        String action = intent.getAction();
        if (action != null) {
            switch (action) {
                case "ACTION_REFRESH_EQUALIZER":
                    applyEqualizer();
                    break;
                case "ACTION_NOW_PLAY":
                    startPlayback();
                    break;
                case "ACTION_REFRESH_MEDIA_PLAYER":
                    prepareMediaPlayer();
                    break;
                case "ACTION_REFRESH_LIST_SHUFFLE":
                    refreshShuffleQueue();
                    break;
                case "ACTION_TOGGLE_PLAY_PAUSE":
                    togglePlayPause();
                    break;
                case "ACTION_STOP_NOTIFICATION":
                    if (isPlaying) togglePlayPause();
                    stopForeground(true);
                    break;
                case "ACTION_PREVIOUS_SONG":
                    playPreviousSong();
                    break;
                case "ACTION_NEXT_SONG":
                    playNextSong();
                    break;
                case "ACTION_UPDATE_TIME_TASK":
                    if (mediaPlayer != null) mediaPlayer.seekTo(currentPosition);
                    break;
                case "ACTION_SHUFFLE":
                    // Flips shuffle. When it was off, a fresh queue is built and the setting is
                    // saved as on; when it was on, the setting is saved as off and the old queue
                    // is left as it is.
                    boolean isShuffleEnabled = false;
                    if (!PlaybackHelper.isShuffleEnabled(this)) {
                        refreshShuffleQueue();
                        isShuffleEnabled = true;
                    }
                    PrefsUtils.setShuffle(getApplicationContext(), isShuffleEnabled);
                    updateWidgets();
                    if (MainActivity.mainHandler != null) MainActivity.mainHandler.sendEmptyMessage(5);
                    break;
                case "ACTION_REPEAT":
                    // Cycles the saved repeat mode 0 to 2, 2 to 1 and 1 to 0. Only mode 1 loops
                    // the player, so leaving mode 1 turns looping off, and entering mode 2 from 0
                    // turns it off unless the list holds one song.
                    final int repeatMode = PlaybackHelper.getRepeatMode(this);
                    int nextMode = repeatMode;
                    final List<Track> playingList = PlaybackHelper.loadPlayingList(this);
                    switch (repeatMode) {
                        case 0:
                            nextMode = 2;
                            if (mediaPlayer != null && playingList.size() != 1) mediaPlayer.setLooping(false);
                            break;
                        case 1:
                            nextMode = 0;
                            if (mediaPlayer != null) mediaPlayer.setLooping(false);
                            break;
                        case 2:
                            nextMode = 1;
                            break;
                    }
                    getSharedPreferences("SHARE_PREFERENCES", Context.MODE_PRIVATE)
                            .edit()
                            .putInt("SONG_PREFERENCES_REPEAT", nextMode).apply();
                    updateWidgets();
                    if (MainActivity.mainHandler != null) MainActivity.mainHandler.sendEmptyMessage(4);
                    break;
                case "ACTION_UPDATE_CHANGE_ALBUM_ART":
                    // Widgets and notification are refreshed only when a current song is saved.
                    final Track mCurrentTrack = PlaybackHelper.loadCurrentSong(getApplicationContext());
                    if (mCurrentTrack != null) {
                        updateWidgets();
                        updateNotification();
                    }
                    break;
                default:
                    break;
            }
        }
        return START_NOT_STICKY;
    }

    // Hàm bắt đầu play một bài hát mới
    public final void startPlayback() {
        // Nothing happens when no current song is saved.
        final Track currentSong = PlaybackHelper.loadCurrentSong(getApplicationContext());
        if (currentSong == null) return;
        // A new player is created every time, so the song starts in a new audio session.
        // applyEqualizer then binds new effects to it, and the session id is stored in
        // preferences.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }else {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            mediaPlayer = new MediaPlayer();
        }
        applyEqualizer();
        Log.d("gaigaihaihngahfa","===="+mediaPlayer.getAudioSessionId());
        PrefsUtils.setAudioSessionId(getApplicationContext(), mediaPlayer.getAudioSessionId());
        mediaPlayer.setOnErrorListener(this);
        try {
            // Both error flags are reset before loading, so a song that failed earlier can be
            // tried again.
            playable = true;
            this.hasError = false;
            // Focus is requested and isPlaying is set before the load; the catch below turns
            // isPlaying off again when the file cannot be opened.
            requestAudioFocus();
            isPlaying = true;
            mediaPlayer.reset();
            // Above API 29 the song is opened through a media content URI built from its id; older
            // versions open the file path directly.
            if (Build.VERSION.SDK_INT > 29) {
                Uri contentUri = PlaybackHelper.getMediaContentUri(currentSong.id, 2);
                mediaPlayer.setDataSource(getApplicationContext(), contentUri);
            } else {
                mediaPlayer.setDataSource(currentSong.path);
            }
            // Only repeat mode 1 sets looping. A looping player replays the song itself and does
            // not call onCompletion.
            if (PlaybackHelper.getRepeatMode(this) == 1) {
                mediaPlayer.setLooping(true);
            } else {
                mediaPlayer.setLooping(false);
            }
            // prepare is synchronous and blocks until the source is ready, and start follows at
            // once.
            mediaPlayer.prepare();
            mediaPlayer.start();
            // The completion listener is attached only after a successful start, so a song that
            // failed to load never reaches onCompletion through this player.
            mediaPlayer.setOnCompletionListener(this);
            updateNotification();
        } catch (IOException e) {
            // Only IOException is handled here. It marks the song as failed, clears the play
            // state, removes the notification and shows a toast, and the recently played update
            // below still runs.
            e.printStackTrace();
            this.hasError = true;
            isPlaying = false;
            stopForeground(true);
            Toast.makeText(getApplicationContext(), getString(R.string.cannot_play_this_song), Toast.LENGTH_SHORT).show();
        }
        // Records the song in the recently played table, keyed by path. An existing row only gets
        // a new TIME_ADD_TO_DB value; otherwise a new row is inserted after the current time is
        // put into the track's position field.
        SongStore songStore = new SongStore(getApplicationContext());
        songStore.open();
        Context applicationContext = getApplicationContext();
        if (applicationContext != null) {
            // Nếu bài hát đã có trong danh sách gần đây thì chỉ cập nhật thời gian
            Cursor cursor = songStore.database.query("TABLE_RECENTLY", new String[]{"SONG_PATH"}, "SONG_PATH=?",
                    new String[]{currentSong.path}, null, null, null);
            boolean exists = false;
            if (cursor != null) {
                // Only the row count is needed, so the cursor is closed right after it is read.
                int count = cursor.getCount();
                cursor.close();
                exists = count > 0;
            }
            if (exists) {
                ContentValues values = new ContentValues();
                values.put("TIME_ADD_TO_DB", System.currentTimeMillis());
                songStore.database.update("TABLE_RECENTLY", values, "SONG_PATH=?", new String[]{currentSong.path});
            } else {
                currentSong.position = System.currentTimeMillis();
                songStore.insertSongToTable(applicationContext, "TABLE_RECENTLY", currentSong);
            }
        }
        songStore.close();
        if (MainActivity.mainHandler != null)
            MainActivity.mainHandler.sendEmptyMessage(1);
        updateWidgets();
    }

    /**
     * Builds a shuffled list of playing-list indices that leaves out any track whose path matches
     * the current song and the saved current index. Example: with four tracks and the current song
     * at index 1, the queue becomes a random order of 0, 2 and 3.
     */
    public final void refreshShuffleQueue() {
        if (shuffleQueue == null) shuffleQueue = new ArrayList<>();
        final List<Track> playingTracks = PlaybackHelper.loadPlayingList(getApplicationContext());
        // With no playing list the old queue is kept unchanged. With no current song the queue
        // stays empty, because it has already been cleared.
        if (playingTracks == null || playingTracks.size() <= 0) {
            return;
        }
        shuffleQueue.clear();
        final Track mCurrentTrack = PlaybackHelper.loadCurrentSong(getApplicationContext());
        if (mCurrentTrack == null) return;
        for (int i = 0; i < playingTracks.size(); i++) {
            // Check to add into shuffle queue
            if (playingTracks.get(i).path.equals(mCurrentTrack.path)) {
                continue;
            }
            final int currentPosition = PlaybackHelper.getSavedSongPosition(getApplicationContext());
            if (i != currentPosition) {
                shuffleQueue.add(i);
            }
        }
        // Collections.shuffle uses a default random source, so each refill gives a new order.
        Collections.shuffle(shuffleQueue);
    }

    // Hàm khởi tạo mediaplayer
    public final void prepareMediaPlayer() {
        // Loads the current song into a new player that is prepared but not started, so a later
        // togglePlayPause can start it directly.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mediaPlayer = new MediaPlayer();
        // The new player's session id is saved before loading, so it is stored even when the load
        // fails.
        PrefsUtils.setAudioSessionId(getApplicationContext(), mediaPlayer.getAudioSessionId());
        try {
            Track track = PlaybackHelper.loadCurrentSong(this);
            // When no song is saved the player stays idle and the error flags keep their old
            // values.
            if (track != null) {
                mediaPlayer.reset();
                if (Build.VERSION.SDK_INT > 29) {
                    Uri contentUri = PlaybackHelper.getMediaContentUri(track.id, 2);
                    mediaPlayer.setDataSource(getApplicationContext(), contentUri);
                } else {
                    mediaPlayer.setDataSource(track.path);
                }
                mediaPlayer.prepare();
                hasError = false;
                playable = true;
            }
            // Widgets and effects are refreshed only when loading did not throw; the listeners
            // below are attached in either case.
            updateWidgets();
            applyEqualizer();
        } catch (IOException e) {
            e.printStackTrace();
            hasError = true;
        }
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
    }

    // Hàm áp dụng hiệu ứng âm thanh cho mediaplayer hiện tại
    public final void applyEqualizer() {
        // A player is required because every effect is bound to its audio session id. With no
        // player, the old effects are kept.
        if (mediaPlayer == null) {
            return;
        }
        // The previous effects are released first, because each one holds native resources tied to
        // an older session.
        if (equalizer != null) {
            equalizer.release();
        }
        if (reverb != null) {
            reverb.release();
        }
        if (bassBoost != null) {
            bassBoost.release();
        }
        try {
            // Each effect is created with priority 0 on the current session.
            equalizer = new Equalizer(0, mediaPlayer.getAudioSessionId());
            bassBoost = new BassBoost(0, mediaPlayer.getAudioSessionId());
            // Bass boost first gets strength 52 through a Settings copy; the saved strength read
            // below replaces it.
            BassBoost.Settings properties = bassBoost.getProperties();
            BassBoost.Settings settings = new BassBoost.Settings(properties.toString());
            settings.strength = 52;
            bassBoost.setProperties(settings);
            reverb = new PresetReverb(0, mediaPlayer.getAudioSessionId());
            reverb.setPreset((short) 0);
            // The saved bass strength is multiplied by 52.63158 and truncated, so a saved 10 gives
            // 526.
            SharedPreferences preferences = getApplicationContext()
                    .getSharedPreferences("SHARE_PREFERENCES", Context.MODE_PRIVATE);
            // Quy đổi giá trị đã lưu sang mức của BassBoost và PresetReverb
            short bassStrength = (short) (int) (preferences
                    .getInt("SONG_PREFERENCES_EQUALIZER_BASS_STRENGTH", 0) * 52.63158F);
            // The reverb preset uses integer math, multiplying by 6 before dividing by 19. A saved
            // 10 gives 60 / 19 = 3, and a saved 19 gives 6.
            short reverbPreset = (short) (preferences
                    .getInt("SONG_PREFERENCES_EQUALIZER_REVERB_PRESET", 0) * 6 / 19);
            // A rejected strength or preset is only logged, so the band levels and the enabling
            // steps still run.
            try {
                bassBoost.setStrength(bassStrength);
                reverb.setPreset(reverbPreset);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("fiogalkjakgaga", "===" + e.getMessage());
            }
            // The preset list's position: 0 (Custom) means the saved per-band levels, any other
            // selects the built-in equalizer preset one below it.
            int preset = preferences.getInt("SONG_PREFERENCES_EQUALIZER_PRESET", 0);
            if (preset == 0) {
                // Preset tùy chỉnh: đọc mức của từng dải tần
                short band60Hz = Short.parseShort(preferences
                        .getString("SONG_PREFERENCES_EQUALIZER_SEEKBAR_60HZ", "0"));
                short band230Hz = Short.parseShort(preferences
                        .getString("SONG_PREFERENCES_EQUALIZER_SEEKBAR_230HZ", "0"));
                short band910Hz = Short.parseShort(preferences
                        .getString("SONG_PREFERENCES_EQUALIZER_SEEKBAR_910HZ", "0"));
                short band3600Hz = Short.parseShort(preferences
                        .getString("SONG_PREFERENCES_EQUALIZER_SEEKBAR_3600HZ", "0"));
                short band14000Hz = Short.parseShort(preferences
                        .getString("SONG_PREFERENCES_EQUALIZER_SEEKBAR_14000HZ", "0"));
                // Band indexes 0 to 4 receive the five saved levels in the order they are read
                // above. A saved string that is not a short throws NumberFormatException, and the
                // outer catch then saves the equalizer switch as off.
                equalizer.setBandLevel((short) 0, band60Hz);
                equalizer.setBandLevel((short) 1, band230Hz);
                equalizer.setBandLevel((short) 2, band910Hz);
                equalizer.setBandLevel((short) 3, band3600Hz);
                equalizer.setBandLevel((short) 4, band14000Hz);
            } else {
                // Example: a saved preset 3 selects built-in preset 2.
                equalizer.usePreset((short) (preset - 1));
            }
            // All three effects follow the one saved switch, so they are on or off together.
            if (getSharedPreferences("SHARE_PREFERENCES", Context.MODE_PRIVATE)
                    .getBoolean("PREF_SWITCH_EQUALIZER", false)) {
                bassBoost.setEnabled(true);
                reverb.setEnabled(true);
                equalizer.setEnabled(true);
            } else {
                bassBoost.setEnabled(false);
                reverb.setEnabled(false);
                equalizer.setEnabled(false);
            }
            equalizer.getCenterFreq((short) 0);
        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
            // Any failure while creating or configuring an effect saves the equalizer switch as
            // off.
            PrefsUtils.setEqualizerSwitch(getApplicationContext(), false);
        }
    }

    // Hàm chuyển bài hát cho bài hát tiếp theo
    public final void playNextSong() {
        // Advances in list order with wrap-around, or takes the next shuffled index. Example: with
        // five tracks and saved index 4, the next index is 0.
        final List<Track> tracks = PlaybackHelper.loadPlayingList(this);
        if (tracks == null || tracks.size() <= 0) return;

        int position = PlaybackHelper.getSavedSongPosition(this);
        final boolean isShuffle = PlaybackHelper.isShuffleEnabled(this);
        if (!isShuffle) {
            if (position < tracks.size() - 1) {
                position++;
            } else {
                position = 0;
            }
        } else {
            // An empty queue is refilled first. If it is still empty, the saved index is kept and
            // the current song restarts.
            if (shuffleQueue == null || shuffleQueue.size() <= 0) {
                refreshShuffleQueue();
                if (shuffleQueue != null && shuffleQueue.size() > 0) {
                    position = shuffleQueue.remove(0);
                }
            } else {
                position = shuffleQueue.remove(0);
            }
        }
        // playSongAt saves the chosen song and index, and startPlayback then loads that saved
        // song.
        playSongAt(tracks, position);
        startPlayback();
    }

    // Hàm chuyển bài hát về bài hát trước đó
    public final void playPreviousSong() {
        final List<Track> tracks = PlaybackHelper.loadPlayingList(this);
        if (tracks == null || tracks.size() <= 0) return;
        int position = PlaybackHelper.getSavedSongPosition(this);
        final boolean isShuffle = PlaybackHelper.isShuffleEnabled(this);

        if (!isShuffle) {
            // Index 0 wraps to the last track: the position is set to the list size and then
            // decremented, so with five tracks it becomes 4.
            if (position <= 0) {
                position = tracks.size();
            }
            position--;
        } else {
            // In shuffle mode, going back also takes the head of the same queue, so it picks
            // another shuffled index rather than the song played before.
            if (shuffleQueue == null || shuffleQueue.size() <= 0) {
                refreshShuffleQueue();
                if (shuffleQueue != null && shuffleQueue.size() > 0) {
                    position = shuffleQueue.remove(0);
                }
            } else {
                position = shuffleQueue.remove(0);
            }
        }
        playSongAt(tracks, position);
        startPlayback();
    }

    /**
     * Yêu cầu Audio focus.
     */
    public final void requestAudioFocus() {
        // Requests full focus from the audioManager obtained in onCreate. On Android O and later,
        // delayed focus gain is accepted, so the listener may receive the gain later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioAttributes playbackAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
            AudioFocusRequest request = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(playbackAttributes)
                    .setAcceptsDelayedFocusGain(true)
                    .setOnAudioFocusChangeListener(audioFocusListener)
                    .build();
            audioManager.requestAudioFocus(request);
        } else {
            audioManager.requestAudioFocus(audioFocusListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    // hàm luu bài hát hiện tại vào PrefsUtils
    public final void playSongAt(List<Track> list, int position) {
        // An index at or past the end of the list is ignored, and the saved song and index stay
        // unchanged.
        if (position >= list.size()) return;
        final Track currentTrack = list.get(position);
        PlaybackHelper.saveCurrentSong(this, currentTrack);
        PrefsUtils.setSongPosition(this, position);
    }

    //Cập nhật lại widgets
    public final void updateWidgets() {
        // Pushes newly built views to every instance of both widget providers by component name.
        // Runtime failures are logged, so a widget problem does not interrupt playback.
        try {
            final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
            final ComponentName standard = new ComponentName(this, StandardWidget.class);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(standard);
            Intent updateIntent = new Intent(this, StandardWidget.class);
            updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
            appWidgetManager.updateAppWidget(standard, StandardWidget.createWidgetViews(this));
            final ComponentName big = new ComponentName(this, BigWidget.class);
            appWidgetIds = appWidgetManager.getAppWidgetIds(big);
            updateIntent = new Intent(this, StandardWidget.class);
            updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
            appWidgetManager.updateAppWidget(big, BigWidget.createWidgetViews(this));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    // Hàm dừng hoặc tiếp tục bài hát
    public final void togglePlayPause() {
        // Pausing also clears resumeOnFocus, so a focus gain does not restart a song the user
        // paused. Each branch refreshes the notification and widgets before messaging the main
        // handler, when one exists.
        if (isPlaying) {
            if (mediaPlayer == null) return;
            mediaPlayer.pause();
            isPlaying = false;
            resumeOnFocus = false;
            updateNotification();// Update lại notification;
            updateWidgets();// Update lại widget
            if (MainActivity.mainHandler == null) return;
            MainActivity.mainHandler.sendEmptyMessage(3);
        } else {
            // Resuming is refused with a toast when there is no player or the last load failed.
            if (mediaPlayer == null || hasError) {
                Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
                return;
            }
            // Focus is requested before start on every resume.
            requestAudioFocus();
            mediaPlayer.start();
            isPlaying = true;
            updateNotification();
            updateWidgets();
            if (MainActivity.mainHandler == null) return;
            MainActivity.mainHandler.sendEmptyMessage(2);
        }
    }

    /**
     * Static entry points that run the matching instance methods on the given service.
     */
    public static void togglePlaybackOf(SongService songService) {
        songService.togglePlayPause();
    }

    public static void skipNextOf(SongService songService) {
         songService.playNextSong();

    }

    public static void skipPreviousOf(SongService songService) {
        songService.playPreviousSong();
    }
    // Khi bai hat ket thuc, kiem tra cach phat lap lai va bat dau bai hat tiep theo
    @Override
    public void onCompletion(MediaPlayer player) {
        // Picks the next song from the shuffle and repeat settings, saves it through playSongAt
        // and falls through to startPlayback; branches that stop playback return before that. A
        // branch that changes nothing, such as repeat mode 1 without an error, replays the saved
        // song.
        final boolean isShuffle = PlaybackHelper.isShuffleEnabled(this);
        final int repeatMode = PlaybackHelper.getRepeatMode(this);
        final int currentPosition = PlaybackHelper.getSavedSongPosition(this);
        final List<Track> playingQueue = PlaybackHelper.loadPlayingList(this);// lấy danh sách phát và đươc lưu
        // Stops when the list holds only one song and it failed, and whenever onError has cleared
        // playable.
        if (playingQueue.size() == 1 && hasError) return;
        if (!playable) return;
        if (isShuffle) {
            List<Integer> suffleQueue = shuffleQueue;
            switch (repeatMode) {
                case 1: {
                    if (hasError) return;
                }
                break;
                // Mode 2 refills an empty queue and plays its head. With a single-song list it
                // changes nothing, so the same song replays.
                case 2:
                    if (suffleQueue.size() == 0)
                        refreshShuffleQueue();
                    int position = 0;
                    if (playingQueue.size() != 1)
                        playSongAt(playingQueue, suffleQueue.remove(position));
                    break;
                case 0:
                default:
                    // In mode 0, shuffle ends when the queue is used up. The player rewinds and
                    // pauses, a new queue is prepared for the next round, and
                    // stopForeground(false) leaves the notification shown.
                    if (suffleQueue == null || suffleQueue.size() <= 0) {
                        mediaPlayer.seekTo(0);
                        isPlaying = false;
                        refreshShuffleQueue();
                        updateNotification();
                        updateWidgets();
                        stopForeground(false);
                        if (MainActivity.mainHandler != null)
                            MainActivity.mainHandler.sendEmptyMessage(6);
                        return;
                    } else {
                        playSongAt(playingQueue, suffleQueue.remove(0));
                    }
                    break;
            }
        } else {
            switch (repeatMode) {
                // Mode 2 wraps from the last index to 0. Example: with three tracks at index 2 it
                // goes to index 0, while mode 0 stops there.
                case 2:
                    if (currentPosition >= playingQueue.size() - 1) {
                        playSongAt(playingQueue, 0);
                    } else {
                        playSongAt(playingQueue, currentPosition + 1);
                    }
                    break;
                case 0:
                    // Mode 0 stops after the last track with the same rewind-and-pause steps as
                    // the shuffle case.
                    if (currentPosition >= playingQueue.size() - 1) {
                        mediaPlayer.seekTo(0);
                        isPlaying = false;
                        updateNotification();
                        updateWidgets();
                        stopForeground(false);
                        if (MainActivity.mainHandler != null)
                            MainActivity.mainHandler.sendEmptyMessage(6);
                        return;
                    } else {
                        playSongAt(playingQueue, currentPosition + 1);
                    }
                    break;
                case 1:
                default: {
                    if (hasError) return;
                }
                break;
            }
        }
        startPlayback();
    }
    // Xử lý lỗi nếu mediaplayer gặp phải vấn đề không xác định
    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        // Marks the player as unplayable so the onCompletion that follows does nothing. Returning
        // false tells MediaPlayer the error was not handled, which makes it call the completion
        // listener.
        playable = false;
        // The hasError guard makes repeated errors run the stop and UI updates only once.
        if (!hasError) {
            hasError = true;
            isPlaying = false;
            stopForeground(true);
            if (mediaPlayer != null) mediaPlayer.stop();
            if (MainActivity.mainHandler != null)
                MainActivity.mainHandler.sendEmptyMessage(3);
        }
        return false;
    }

    public final void updateNotification() {
        // Creating a channel that already exists with the same values does nothing, so this can
        // run on every update.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationChannel channel = new NotificationChannel("Music_Player_V3",
                    "MusicPlayer",
                    NotificationManager.IMPORTANCE_LOW);
            channel.enableVibration(false);
            final NotificationManager notificationManager =
                    (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
        try {
            final Track currentSong = PlaybackHelper.loadCurrentSong(getApplicationContext());
            // Each call builds the notification from the current song and play flag and re-posts
            // it under the same id through startForeground, which also keeps the service in the
            // foreground.
            final Notification notification = NotificationHelper.buildNotification(
                    this, mediaSession, isPlaying, currentSong);
            startForeground(1994, notification);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Created in the constructor and passed to every focus request and abandon call. Before
     * Android O, abandoning focus matches the request by this listener instance.
     */
    public AudioManager.OnAudioFocusChangeListener audioFocusListener;
}
