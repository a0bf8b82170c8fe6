/*
 * Acts only when the broadcast is the becoming-noisy action, SongService reports playing and the
 * headset preference is on. The toggle then pauses, since playback was just seen running.
 */
package app.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import app.media.files.PlaybackHelper;
import app.util2.PrefsUtils;

import com.media.musicskin.service.SongService;

/**
 * Pauses playback when the headphones are pulled out, unless the headset option is switched off.
 */
public class NoisyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())
                && SongService.isPlaying && PrefsUtils.isHeadsetEnabled(context)) {
            PlaybackHelper.sendTogglePlayPauseAction(context);
        }
    }
}
