/*
 * When the alarm fires, toggles playback off if the song service is playing and the alarm switch
 * is on, then clears the switch, resets the alarm time to 5 and notifies the main handler with
 * message 9.
 */
package com.media.musicskin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.media.files.PlaybackHelper;
import app.util2.PrefsUtils;

import com.media.musicskin.service.SongService;
import com.media.musicskin.ui.activity.MainActivity;

public class AlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			if (context != null) {

				if (SongService.isPlaying && PrefsUtils.isAlarmSwitchOn(context)) PlaybackHelper.sendTogglePlayPauseAction(context);
				PrefsUtils.setAlarmSwitch(context, false);
				PrefsUtils.setTimeAlarm(context, 5);

				if (MainActivity.mainHandler != null) MainActivity.mainHandler.sendEmptyMessage(9);
			}
		}
		catch (IllegalStateException e) {e.printStackTrace();}
	}
}
