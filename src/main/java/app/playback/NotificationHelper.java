/*
 * Builds the media-style playback notification for one track, and on the way pushes the track's
 * title, album text and album art into the media session metadata and sets the session's playback
 * state. Album art comes from the track's embedded artwork or an album-art lookup, falls back to a
 * default drawable, and is shrunk on older Android versions. Each PendingIntent takes its request
 * code from the shared counter notificationRequestCode. The counter is read from SharedPreferences
 * at the start of a build and written back at the end, so codes keep rising across builds and
 * process restarts. The buttons send named actions to SongService.
 */
package app.playback;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;

import androidx.core.app.NotificationCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import app.model.Track;

import app.media.util.MediaAdsHelper;

import com.media.musicskin.service.SongService;
import com.media.musicskin.ui.activity.MainActivity;

import java.util.ArrayList;

import media.musicskin.equalizer.musicplayer.R;

/**
 * Helper class to build the media notification.
 */
public class NotificationHelper {

    /**
     * Shared request-code counter. Both PendingIntent creators post-increment it, so no two
     * PendingIntents built in one pass share a code.
     */
    public static int notificationRequestCode = 10;

    /**
     * Build and return the media style notification.
     */
    public static Notification buildNotification(Context context, MediaSessionCompat mediaSessionCompat
            , boolean isPlaying, Track track) {
        SharedPreferences preferenceNotification =
                context.getSharedPreferences("SHARE_PREFERENCES", Context.MODE_PRIVATE);
        // Resumes from the last saved counter, or 1 if none is stored; this overwrites the field's
        // initial value on every build.
        notificationRequestCode = preferenceNotification.getInt("SHARE_REQ_NOTIFI", 1);

        // playback state depends on whether a song is playing
        final int playbackState = isPlaying ? PlaybackStateCompat.STATE_PLAYING :
                PlaybackStateCompat.STATE_PAUSED;

        // Get track info
        String songName = track.title;
        // These fallbacks feed only the session metadata; the notification's content title below
        // still uses track.title as it is.
        if (TextUtils.isEmpty(songName)) songName = "Song Unknown";

        // The artist metadata field is filled from track.album, with "Unknown" when it is empty.
        String artistName = track.album;
        if (TextUtils.isEmpty(artistName)) artistName = "Unknown";

        // Load album art
        Bitmap albumArt = null;
        // A dateAdded of 0 selects the path-based lookup; any other value is passed to
        // getAlbumArtBitmap.
        if (track.dateAdded == 0) {
            albumArt = MediaAdsHelper.getEmbeddedArtwork(track.path);
        } else {
            albumArt = MediaAdsHelper.getAlbumArtBitmap(context, track.dateAdded);
        }
        // When the chosen lookup returns null, the default drawable is decoded; the metadata
        // branch without art covers the case where that decode also yields null.
        if (albumArt == null) {
            albumArt = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_songs_default);
        }

        // Set media session metadata
        MediaMetadataCompat metadata;
        if (albumArt != null) {
            MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
            // The metadata gets a half-size copy, for example 1000x800 becomes 500x400, while the
            // full-size bitmap stays for the large icon.
            builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART,
                    Bitmap.createScaledBitmap(albumArt, (int) (albumArt.getWidth() * 0.5),
                            (int) (albumArt.getHeight() * 0.5), false));
            builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, songName);
            builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artistName);
            metadata = builder.build();
        } else {
            MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
            builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, songName);
            builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artistName);
            metadata = builder.build();
        }
        mediaSessionCompat.mImpl.setMetadata(metadata);

        // Set playback state
        ArrayList<PlaybackStateCompat.CustomAction> action = new ArrayList<>();
        // The update time comes from elapsedRealtime, the clock the playback state's timestamp is
        // measured against.
        long absolutelyRealtime = SystemClock.elapsedRealtime();
        PlaybackStateCompat state = new PlaybackStateCompat (playbackState, -1, 0,
                1f, 566, 0, null, absolutelyRealtime,
                action, -1, null);

        mediaSessionCompat.mImpl.setPlaybackState(state);

        Intent intentNotifi = new Intent(context, MainActivity.class);

        // Tapping the notification opens MainActivity; this uses the first request code of the
        // build.
        PendingIntent contentIntent = PendingIntent.getActivity(context,
                notificationRequestCode ++, intentNotifi, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder;

        // Using notification channel for SDK >= 26
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder = new NotificationCompat.Builder(context,
                    "Music_Player_V3");
        } else {
            notificationBuilder = new NotificationCompat.Builder(context, null);
        }


        notificationBuilder.mContentTitle = NotificationCompat.Builder.limitCharSequenceLength(track.title); // Text song
        notificationBuilder.mContentText = NotificationCompat.Builder.limitCharSequenceLength(track.album); // Text artist
        notificationBuilder.mVisibility = 1;
        notificationBuilder.mContentIntent = contentIntent; // PendingIntent is fired when notification is clicked
        // Action index 0. The compact-view indices below count addAction calls in order: previous
        // 0, toggle 1, next 2, stop 3.
        notificationBuilder.addAction(R.drawable.ic_previous_notification, "",
                createActionIntent(context, "ACTION_PREVIOUS_SONG"));

        // Resize cover art below Android 8.1 when it is larger than the allowed size
        if (albumArt != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
            Resources res = notificationBuilder.mContext.getResources();
            int width  = res.getDimensionPixelSize(
                    androidx.core.R.dimen.compat_notification_large_icon_max_width);
            int height = res.getDimensionPixelSize(
                    androidx.core.R.dimen.compat_notification_large_icon_max_height);

            // Scales by the smaller of the two limit ratios, rounded up, so the aspect ratio is
            // kept. With 256x256 limits, 1024x512 art gives min(0.25, 0.5) = 0.25, so 256x128.
            // Math.max(1, …) guards against dividing by zero.
            if (albumArt.getWidth() > width || albumArt.getHeight() > height)
                albumArt = Bitmap.createScaledBitmap(albumArt,
                        (int)Math.ceil(albumArt.getWidth() * Math.min((double) width
                                        / (double) Math.max(1, albumArt.getWidth()),
                                (double) height / (double) Math.max(1, albumArt.getHeight()))),
                        (int)Math.ceil(albumArt.getHeight() * Math.min((double) width
                                        / (double) Math.max(1, albumArt.getWidth()),
                                (double) height / (double) Math.max(1, albumArt.getHeight()))),
                        true);
        }

        notificationBuilder.mLargeIcon = albumArt; // Use albumArt as the large icon

        notificationBuilder.addAction(isPlaying ? R.drawable.ic_pause_notification : R.drawable.ic_play_notification,
                "", createActionIntent(context, "ACTION_TOGGLE_PLAY_PAUSE"));
        notificationBuilder.addAction(R.drawable.ic_next_notification, "",
                createActionIntent(context, "ACTION_NEXT_SONG"));

        notificationBuilder.mShowWhen = false;

        notificationBuilder.addAction(R.drawable.ic_cancel_notifi, ""
                , createActionIntent(context, "ACTION_STOP_NOTIFICATION"));

        notificationBuilder.mShowWhen = false;

        androidx.media.app.NotificationCompat.MediaStyle mediaStyle = new androidx.media.app.NotificationCompat.MediaStyle();
        mediaStyle.mToken = mediaSessionCompat.mImpl.getSessionToken();
        // Shows only play/pause (1) and next (2) in the collapsed layout, which depends on the
        // order of the addAction calls above.
        mediaStyle.mActionsToShowInCompact = new int[]{1, 2};

        // Show cancel button below Android 5.0
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mediaStyle.mShowCancelButton = true;
        }

        // The cancel button sends the same stop action as the last button but takes its own
        // request code.
        mediaStyle.mCancelButtonIntent = createActionIntent(context, "ACTION_STOP_NOTIFICATION");

        // Links the style and the builder both ways; setStyle runs only when the style is not yet
        // attached.
        if (notificationBuilder.mStyle != mediaStyle) {
            notificationBuilder.mStyle = mediaStyle;
            if(mediaStyle.mBuilder != notificationBuilder) {
                mediaStyle.mBuilder = notificationBuilder;
                notificationBuilder.setStyle(mediaStyle);
            }
        }

        // This icon will show on status bar (upper)
        notificationBuilder.mNotification.icon = R.drawable.ic_songs_notifi;
        notificationBuilder.setFlag(8, true);

        // Save RequestCode To Preferences
        final int requestCode = notificationRequestCode;
        SharedPreferences preferences = context
                .getSharedPreferences("SHARE_PREFERENCES", Context.MODE_PRIVATE);
        // Saves the counter after this build's increments. If the build started at 1, the content
        // intent used 1, the four buttons 2 to 5, the cancel button 6, and 7 is stored for the
        // next build.
        preferences.edit()
                .putInt("SHARE_REQ_NOTIFI", requestCode)
                .apply();

        // return notification
        return notificationBuilder.build();
    }


    /**
     * Each call uses up one request code and targets SongService with the given action string.
     */
    public static PendingIntent createActionIntent(Context context, String action){
        Intent intent = new Intent(context, SongService.class);
        intent.setAction(action);

        return PendingIntent.getService(context, notificationRequestCode ++, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

}
