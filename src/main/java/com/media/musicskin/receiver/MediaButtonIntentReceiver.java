/*
 * Turns media-button broadcasts into playback commands. Play/pause, next and previous act on
 * key-down, while headset-hook presses are counted and handled together after a delay. Each
 * command goes through PlaybackHelper when the song service is running; when it is not, on Android
 * O and later the service is started in the foreground with a matching action string. The two
 * static counters are shared by onReceive and dispatchClicks, which resets them after acting.
 */
package com.media.musicskin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.view.KeyEvent;

import app.media.files.PlaybackHelper;
import app.util2.AdUtils;

import com.media.musicskin.service.SongService;

public class MediaButtonIntentReceiver extends BroadcastReceiver {

	/**
	 * Hook presses since the last dispatch; the delayed dispatch is posted only when this becomes
	 * 1, so one burst of presses schedules one runnable.
	 */
	public static int pendingClicks = 0;
	/**
	 * Raised together with pendingClicks and read by dispatchClicks to pick the action; both are
	 * reset only there.
	 */
	public static int clickCount = 0;

	@Override
	public void onReceive(final Context context, Intent intent) {
		try {
			String intentAction = intent.getAction();
			if (!Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) return;

			KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
			if (event == null) return;

			int action = event.getAction();
			Handler handler = new Handler();

			switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
					if (action == KeyEvent.ACTION_DOWN) {
						// With the service stopped, on O and later it is started in the foreground
						// carrying the action, while below O the helper is used either way.
						if (!AdUtils.isServiceRunning(context, SongService.class)) {
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
								Intent i = new Intent(context, SongService.class);
								i.setAction("ACTION_TOGGLE_PLAY_PAUSE");
								context.startForegroundService(i);
							} else PlaybackHelper.sendTogglePlayPauseAction(context);
						}
						else PlaybackHelper.sendTogglePlayPauseAction(context);
					}
					break;
				case KeyEvent.KEYCODE_MEDIA_NEXT:
					if (action == KeyEvent.ACTION_DOWN) {
						if (!AdUtils.isServiceRunning(context, SongService.class)) {
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
								Intent i = new Intent(context, SongService.class);
								i.setAction("ACTION_NEXT_SONG");
								context.startForegroundService(i);
							} else PlaybackHelper.sendNextSongAction(context);
						}
						else PlaybackHelper.sendNextSongAction(context);
					}
					break;
				case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
					if (action == KeyEvent.ACTION_DOWN) {
						if (!AdUtils.isServiceRunning(context, SongService.class)) {
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
								Intent i = new Intent(context, SongService.class);
								i.setAction("ACTION_PREVIOUS_SONG");
								context.startForegroundService(i);
							} else PlaybackHelper.sendPreviousSongAction(context);
						}
						else PlaybackHelper.sendPreviousSongAction(context);
					}
					break;
				case KeyEvent.KEYCODE_HEADSETHOOK:
					// Count the clicks and handle them together once the first one is 500 ms old
					if (action == KeyEvent.ACTION_DOWN) {
						pendingClicks++;
						clickCount++;
						Runnable doubleTapRunnable = () -> dispatchClicks(context);
						// Example: three presses within 500 ms post one runnable on the first
						// press, and dispatchClicks then sees clickCount 3 and skips to the next
						// song.
						if (pendingClicks == 1) handler.postDelayed(doubleTapRunnable, 500);
						break;
					}
			}

			// Reached for every media-button key event, including up events and keys not handled
			// above, so all of them are aborted.
			this.abortBroadcast();
		}
		catch (Exception e) {e.printStackTrace();}
	}

	// One click toggles playback, two or more skip to the next song
	public static void dispatchClicks(final Context context) {
		if (clickCount == 1) {
			if (!AdUtils.isServiceRunning(context, SongService.class)) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					Intent i = new Intent(context, SongService.class);
					i.setAction("ACTION_TOGGLE_PLAY_PAUSE");
					context.startForegroundService(i);
				} else PlaybackHelper.sendTogglePlayPauseAction(context);
			}
			else PlaybackHelper.sendTogglePlayPauseAction(context);
		}

		if (clickCount >= 2) {
			if (!AdUtils.isServiceRunning(context, SongService.class)) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					Intent i = new Intent(context, SongService.class);
					i.setAction("ACTION_NEXT_SONG");
					context.startForegroundService(i);
				} else PlaybackHelper.sendNextSongAction(context);
			}
			else PlaybackHelper.sendNextSongAction(context);
		}

		// Resetting both counters lets the next hook press schedule a fresh dispatch.
		pendingClicks = 0;
		clickCount = 0;
	}
}
