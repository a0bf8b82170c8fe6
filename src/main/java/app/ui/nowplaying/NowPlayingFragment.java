/*
 * Drives the full-screen now-playing view: it binds the controls, shows the current track's title,
 * album text, artwork, like state and shuffle and repeat icons, and runs a ProgressUpdater on its
 * handler to keep the time labels and seek bar current. Button taps mostly forward playback
 * actions to PlaybackHelper or open other screens through MainActivity. MoreSkinDialog calls back
 * into this fragment for ringtone, album, artist, detail, timer, equalizer, cutter and playlist
 * actions. The handler and progressUpdater fields are shared with SeekBarListener and
 * ProgressUpdater; they are created in onViewCreated and cleared in onDestroyView.
 */
package app.ui.nowplaying;

import android.content.ContentResolver;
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
import com.bumptech.glide.RequestBuilder;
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

public class NowPlayingFragment extends BasePermissionFragment implements PermissionCallbacks, View.OnClickListener,
	MoreSkinDialog.ActionListener {
	/**
	 * Used by ProgressUpdater and SeekBarListener to post and cancel poll ticks; onDestroyView
	 * sets it to null.
	 */
	public Handler handler = new Handler();
	public TextView titleView;
	public TextView artistView;
	public TextView timeStartView;
	public TextView timeEndView;
	public ImageView likeButton;
	public ImageView playButton;
	public ImageView repeatButton;
	public ImageView shuffleButton;
	public ImageView songImage;
	public SeekBar seekBar;
	/**
	 * The polling Runnable, posted on handler here and removed by SeekBarListener while the user
	 * seeks.
	 */
	public Runnable progressUpdater;
	/**
	 * Artwork decoded from the audio file itself. It is owned here and recycled before the next
	 * load or when the view is destroyed, and stays null when artwork comes from a URI.
	 */
	public Bitmap albumBitmap = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_skin1, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Only the first cached native ad is shown; with none cached the ad view is left
		// untouched.
		List<UnifiedNativeAd> ads = AdManager.getInstance().nativeAds;
		if (!ads.isEmpty()) {
			UnifiedNativeAdView adContainer = view.findViewById(R.id.ad_view);
			AdUtils.populateNativeAdView(ads.get(0), adContainer, true);
		}
		view.findViewById(R.id.btn_hide).setOnClickListener(this);
		view.findViewById(R.id.btn_more).setOnClickListener(this);
		view.findViewById(R.id.btn_like).setOnClickListener(this);
		view.findViewById(R.id.btn_list_playing).setOnClickListener(this);
		view.findViewById(R.id.btn_shuffle).setOnClickListener(this);
		view.findViewById(R.id.btn_previous).setOnClickListener(this);
		view.findViewById(R.id.btn_next).setOnClickListener(this);
		view.findViewById(R.id.btn_repeat).setOnClickListener(this);

		this.likeButton = view.findViewById(R.id.img_like);
		this.playButton = view.findViewById(R.id.img_play);
		playButton.setOnClickListener(this);
		this.shuffleButton = view.findViewById(R.id.img_shuffle);
		this.repeatButton = view.findViewById(R.id.img_repeat);
		this.titleView = view.findViewById(R.id.tv_title);
		this.artistView = view.findViewById(R.id.tv_artist);
		this.timeStartView = view.findViewById(R.id.tv_time_start);
		this.timeEndView = view.findViewById(R.id.tv_time_end);
		this.songImage = view.findViewById(R.id.img_song);
		this.seekBar = view.findViewById(R.id.seek_bar);

		// making title view marquee enabled
		titleView.setSelected(true);

		// The updater and the seek listener are both created before the first post, so polling and
		// seeking share this handler.
		progressUpdater = new ProgressUpdater(this);
		// Recreates the handler if an earlier onDestroyView set it to null.
		if (handler == null) handler = new Handler();

		seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));

		// Title and artwork load first, then the first tick is scheduled 100 ms out; later ticks
		// repost themselves.
		updateSongInfo();
		if (handler != null && progressUpdater != null) {
			handler.postDelayed(progressUpdater, 100);
		}
		updatePlayButton();
		updateLikeState();
		boolean isShuffleEnable = PlaybackHelper.isShuffleEnabled(hostActivity);
		shuffleButton.setImageResource(isShuffleEnable ? R.drawable.ic_shuffle_press : R.drawable.ic_shuffle_normal);
		onRepeatModeChanged();
	}

	@Override
	public void onResumed() {
		// Only the like icon is reread on resume; title, artwork and the poll are not refreshed
		// here.
		updateLikeState();
	}

	@Override
	public void onSettingsReturned() {
		// Resets the elapsed label and seek bar to zero without waiting for the next poll tick.
		updatePlayButton();
		timeStartView.setText(PrefsUtils.formatDuration(0L));
		seekBar.setProgress(0);
	}

	@Override
	public void onShuffleModeChanged() {
		boolean isShuffleEnable = PlaybackHelper.isShuffleEnabled(hostActivity);
		shuffleButton.setImageResource(isShuffleEnable ? R.drawable.ic_shuffle_press : R.drawable.ic_shuffle_normal);
	}

	@Override
	public void onRepeatModeChanged() {
		// show the repeat mode icon
		switch (PlaybackHelper.getRepeatMode(hostActivity)) {
			// Mode 0 shows no repeat, 1 repeat-one and 2 repeat-all; any other value leaves the
			// previous icon in place.
			case 0:
				repeatButton.setImageResource(R.drawable.ic_repeat_none);
				break;

			case 1:
				repeatButton.setImageResource(R.drawable.ic_repeat_one);
				break;

			case 2:
				repeatButton.setImageResource(R.drawable.ic_repeat_all);
				break;

			default:
				break;
		}
	}

	@Override
	public void onPlaybackPaused() {
		updatePlayButton();
	}

	private void updatePlayButton() {
		// Reads the service's static flag, so the icon is only as current as the last callback
		// that calls this.
		if (SongService.isPlaying) {
			playButton.setImageResource(R.drawable.ic_pause);
		} else {
			playButton.setImageResource(R.drawable.ic_play);
		}
	}

	private void updateLikeState() {
		// A null track leaves liked false, so the normal icon is shown.
		final Track song = PlaybackHelper.loadCurrentSong(hostActivity);
		boolean liked = false;
		SQLiteDatabase readableDb = new SongDatabaseHelper(hostActivity).getWritableDatabase();
		if (song != null) {
			// Any row in TABLE_FAVORITE whose SONG_PATH equals the track path counts as liked, so
			// duplicate rows make no difference.
			Cursor cursor = readableDb.query("TABLE_FAVORITE",
				new String[]{"SONG_PATH"},
				"SONG_PATH=?",
				new String[]{song.path},
				null,
				null,
				null
			);
			if (cursor != null) {
				liked = cursor.getCount() > 0;
				cursor.close();
			}
		}
		likeButton.setImageResource(liked ? R.drawable.ic_like_press : R.drawable.ic_like_normal);
		// The database is opened on every call and closed here once the icon is set.
		if (readableDb != null) {
			readableDb.close();
		}
	}

	private void updateSongInfo() {
		final Track song = PlaybackHelper.loadCurrentSong(hostActivity);
		// With no current track, the previous title and artwork stay on screen.
		if (song == null) {
			return;
		}
		this.titleView.setText(song.title);
		// The second line shows the album field.
		artistView.setText(song.album);

		// The memory cache is skipped while the disk cache keeps all variants; the placeholder
		// shows until the image loads.
		RequestOptions options = new RequestOptions()
			.centerCrop()
			.placeholder(R.drawable.ic_songs_default)
			.diskCacheStrategy(DiskCacheStrategy.ALL)
			.skipMemoryCache(true)
			.priority(Priority.HIGH);

		// The old decoded bitmap is detached from the view before it is recycled, so the view
		// never holds a recycled bitmap.
		if (albumBitmap != null && !albumBitmap.isRecycled()) {
			songImage.setImageBitmap(null);
			albumBitmap.recycle();
			albumBitmap = null;
		}

		RequestBuilder builder;
		// A dateAdded of 0 selects artwork embedded in the file at song.path. Any other value goes
		// to getAlbumArtUri to build a URI for Glide. Only the embedded bitmap is kept in
		// albumBitmap.
		if (song.dateAdded == 0L) {
			albumBitmap = MediaAdsHelper.getEmbeddedArtwork(song.path);
			builder = Glide.with(hostActivity).load(albumBitmap);
		} else {
			Uri artwork = MediaAdsHelper.getAlbumArtUri(song.dateAdded);
			builder = Glide.with(hostActivity).load(artwork);
		}
		builder.apply(options).into(songImage);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_like:
				// Toggles the favourite row for the current track; the like icon is not redrawn
				// here but on the next updateLikeState call.
				final Track song = PlaybackHelper.loadCurrentSong(hostActivity);
				SongStore songStore = new SongStore(hostActivity);
				songStore.open();
				songStore.toggleFavorite(hostActivity, song);
				songStore.close();
				break;

			case R.id.btn_list_playing:
				((MainActivity) hostActivity).showNowPlayingFragment(new PlayingQueueFragment());
				AppHelpers.addActions(20);
				break;

			case R.id.btn_hide:
				hostActivity.onBackPressed();
				break;

			case R.id.btn_shuffle:
				PlaybackHelper.sendShuffleAction(hostActivity);
				break;

			case R.id.btn_repeat:
				PlaybackHelper.sendRepeatAction(hostActivity);
				break;

			case R.id.btn_more:
				// With no current track an error toast is shown; otherwise MoreSkinDialog reports
				// back through this fragment as its listener.
				try {
					Track item = PlaybackHelper.loadCurrentSong(hostActivity);
					if (item == null) {
						Toast.makeText(hostActivity, hostActivity.getString(R.string.error), Toast.LENGTH_SHORT).show();
						return;
					}
					FragmentManager fragmentManager = hostActivity.getSupportFragmentManager();
					MoreSkinDialog dialog = MoreSkinDialog.newInstance(item);
					dialog.listener = this;
					dialog.show(fragmentManager, MoreSkinDialog.class.getSimpleName());
					AppHelpers.addActions(20);
				} catch (Exception e) {
					e.printStackTrace();
				}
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

			default:

				break;
		}
	}

	private void setAsRingtone() {
		// Needs a current track; otherwise an error toast is shown and nothing is written.
		final Track song = PlaybackHelper.loadCurrentSong(hostActivity);
		if (song == null) {
			StringUtils.showToastFromFragment(hostActivity, R.string.error, hostActivity, 0);
			return;
		}
		try {
			// The MediaStore row is found by file path and flagged IS_RINGTONE, then its content
			// URI is set as the default ringtone.
			long songId = MediaAdsHelper.getSongIdByPath(hostActivity, song.path);
			ContentResolver resolver = hostActivity.getContentResolver();
			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns._ID, songId);
			values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
			resolver.update(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				values,
				MediaStore.MediaColumns._ID + "=" + songId,
				null
			);
			Uri uri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/media"), songId);
			RingtoneManager.setActualDefaultRingtoneUri(hostActivity, RingtoneManager.TYPE_RINGTONE, uri);
			Toast.makeText(hostActivity, hostActivity.getString(R.string.msg_set_as_ring_tone_success), Toast.LENGTH_SHORT).show();
		} catch (Throwable ignore) {
			StringUtils.showToastFromFragment(hostActivity, R.string.msg_cannot_set_ringtone, hostActivity, 0);
		}
	}

	@Override
	public void onSetRingtone() {
		// On API 23 and later, writing system settings needs the user's grant. Without it, the
		// settings page for this package opens with request code 846, which onActivityResult
		// handles. Older versions set the ringtone directly.
		if (Build.VERSION.SDK_INT >= 23) {
			if (!Settings.System.canWrite(hostActivity)) {
				Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
				intent.setData(Uri.parse("package:" + hostActivity.getPackageName()));
				startActivityForResult(intent, 846);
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
	public void onCancelled() {
		// Refreshes the whole view after the dialog is cancelled and schedules another poll tick.
		updateSongInfo();
		if (handler != null && progressUpdater != null) {
			handler.postDelayed(progressUpdater, 100);
		}
		updatePlayButton();
		updateLikeState();
	}

	@Override
	public void onPlaybackResumed() {
		updatePlayButton();
	}

	@Override
	public void onDone() {
		updateSongInfo();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			// Rechecks the write-settings grant after the user returns from the settings page;
			// below API 23 nothing happens here.
			case 846:
				if (Build.VERSION.SDK_INT >= 23) {
					if (!Settings.System.canWrite(hostActivity)) {
						StringUtils.showToastFromFragment(hostActivity, R.string.need_enable_premission, hostActivity, 0);
					} else {
						setAsRingtone();
					}
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onDestroyView() {
		// The decoded bitmap is recycled and the image view cleared before the poll is stopped and
		// super runs.
		if (albumBitmap != null && !albumBitmap.isRecycled()) {
			albumBitmap.recycle();
		}
		songImage.setImageBitmap(null);
		if (handler != null && progressUpdater != null) {
			handler.removeCallbacks(progressUpdater);
			// Nulling both disables the poll until onViewCreated makes them again. The null checks
			// elsewhere then skip posting.
			this.handler = null;
			this.progressUpdater = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onViewAlbum() {
		final Track song = PlaybackHelper.loadCurrentSong(hostActivity);
		if (song == null) {
			StringUtils.showToastFromFragment(hostActivity, R.string.error, hostActivity, 0);
		} else {
			// The album is looked up by the track's dateAdded value; a null result shows the
			// cannot-view-album toast.
			Category album = MediaAdsHelper.getAlbumById(hostActivity, song.dateAdded);
			if (album == null) {
				StringUtils.showToastFromFragment(hostActivity, R.string.cannot_view_album, hostActivity, 0);
			} else {
				((MainActivity) hostActivity).openAlbum(album);
			}
		}
	}

	@Override
	public void onViewArtist() {
		final Track song = PlaybackHelper.loadCurrentSong(hostActivity);
		if (song == null) {
			StringUtils.showToastFromFragment(hostActivity, R.string.error, hostActivity, 0);
		} else {
			// The artist is looked up by the track's size value; a null result shows the
			// cannot-view-artist toast.
			Series artist = MediaAdsHelper.getArtistById(hostActivity, song.size);
			if (artist == null) {
				StringUtils.showToastFromFragment(hostActivity, R.string.cannot_view_artist, hostActivity, 0);
			} else {
				((MainActivity) hostActivity).openArtist(artist);
			}
		}
	}

	@Override
	public void onDetail() {
		try {
			Track song = PlaybackHelper.loadCurrentSong(hostActivity);
			if (song == null) {
				Toast.makeText(hostActivity, hostActivity.getString(R.string.error), Toast.LENGTH_SHORT).show();
				return;
			}
			FragmentManager fragmentManager = hostActivity.getSupportFragmentManager();
			DetailDialog.newInstance(song).show(fragmentManager, DetailDialog.class.getSimpleName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onTimer() {
		try {
			Track item = PlaybackHelper.loadCurrentSong(hostActivity);
			if (item == null) {
				Toast.makeText(hostActivity, hostActivity.getString(R.string.error), Toast.LENGTH_SHORT).show();
				return;
			}
			FragmentManager fragmentManager = hostActivity.getSupportFragmentManager();
			new TimerDialog().show(fragmentManager, TimerDialog.class.getSimpleName());
			AppHelpers.addActions(20);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onEqualizer() {
		// All three service effects must exist; otherwise an error toast is shown and the service
		// is asked to refresh the equalizer.
		if (SongService.equalizer != null && SongService.bassBoost != null && SongService.reverb != null) {
			try {
				// probe the equalizer before opening its screen
				SongService.equalizer.getCenterFreq((short) 0);
			} catch (Exception e) {
				// A failed probe shows an error, and the equalizer screen is not opened.
				e.printStackTrace();
				StringUtils.showToastFromFragment(hostActivity, R.string.error, hostActivity, 0);
				return;
			}
			((MainActivity) hostActivity).showFragment(new EqualizerFragment(), R.id.fragmentNowPlaying);
			AppHelpers.addActions(20);
		} else {
			StringUtils.showToastFromFragment(hostActivity, R.string.error, hostActivity, 0);
			hostActivity.startService(new Intent(hostActivity, SongService.class).setAction("ACTION_REFRESH_EQUALIZER"));
		}
	}

	@Override
	public void onCut() {
		final Track song = PlaybackHelper.loadCurrentSong(hostActivity);
		// The cutter needs the audio file on disk, so a missing track or file stops here with an
		// error toast.
		if (song == null || !new File(song.path).exists()) {
			StringUtils.showToastFromFragment(hostActivity, R.string.error, hostActivity, 0);
			return;
		}
		final String path = song.path;
		final long soundId = song.id;
		// Playback is stopped through the notification action before the cutter screen opens.
		if (SongService.isPlaying) {
			PlaybackHelper.sendStopNotificationAction(hostActivity);
		}
		AppHelpers.addActions(20);

		MainActivity activity = (MainActivity) hostActivity;
		// PlayerCallback receives the cutter's success or error result.
		activity.showFragment(MusicUtils.newInstance(soundId, path, new PlayerCallback(this)),
			R.id.fragmentNowPlaying);
	}

	@Override
	public void onAddPlaylist() {
		Track song = PlaybackHelper.loadCurrentSong(hostActivity);
		if (song == null) {
			StringUtils.showToastFromFragment(hostActivity, R.string.error, hostActivity, 0);
			return;
		}
		// The playlist screen takes a list, so the single track is wrapped in one.
		ArrayList<Track> songs = new ArrayList<>();
		songs.add(song);
		((MainActivity) hostActivity).showNowPlayingFragment(AddSongFragment.newInstance(songs));
		AppHelpers.addActions(20);
	}

	/**
	 * Nothing needs updating when the dialog closes.
	 */
	@Override
	public void onDialogDismissed() {
	}
}
