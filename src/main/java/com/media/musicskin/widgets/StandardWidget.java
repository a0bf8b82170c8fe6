/*
 * Builds and refreshes the standard-size home-screen media-control widget and sends its button
 * presses to the playback service. createWidgetViews gives each control a broadcast back to this
 * provider and the artwork a launch of MainActivity, then shows the current song's artwork, title,
 * album and the play, repeat and shuffle state. onUpdate applies that single view to all instances
 * of this provider. onReceive hands control presses to SongService while a song is loaded and
 * leaves other broadcasts to the base provider.
 */
package com.media.musicskin.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import app.media.util.MediaAdsHelper;
import app.media.files.PlaybackHelper;
import app.model.Track;
import app.util2.AdUtils;

import com.media.musicskin.service.SongService;
import com.media.musicskin.ui.activity.MainActivity;

import media.musicskin.equalizer.musicplayer.R;

public class StandardWidget extends AppWidgetProvider {

    /**
     * Click handlers are set first, so the early return when no song is loaded still yields
     * working buttons over the layout's default content.
     */
    public static RemoteViews createWidgetViews(Context context) {
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_standard);

        rv.setOnClickPendingIntent(R.id.ivPlayWidget, createActionIntent(context, "ACTION_TOGGLE_PLAY_PAUSE"));
        rv.setOnClickPendingIntent(R.id.ivPreviousWidget, createActionIntent(context, "ACTION_PREVIOUS_SONG"));
        rv.setOnClickPendingIntent(R.id.ivNextWidget, createActionIntent(context, "ACTION_NEXT_SONG"));
        rv.setOnClickPendingIntent(R.id.ivShuffleWidget, createActionIntent(context, "ACTION_SHUFFLE"));
        rv.setOnClickPendingIntent(R.id.ivRepeatWidget, createActionIntent(context, "ACTION_REPEAT"));

        // The action distinguishes a launch from this widget, and FLAG_ACTIVITY_NEW_TASK allows
        // starting an activity from a non-activity context.
        Intent openUI = new Intent(context, MainActivity.class).setAction("ACTION_WIDGET_STANDARD");
        openUI.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent piController = PendingIntent.getActivity(
                context,
                0,
                openUI,
                PendingIntent.FLAG_UPDATE_CURRENT
        );
        rv.setOnClickPendingIntent(R.id.imgWidgets, piController);

        Track song = PlaybackHelper.loadCurrentSong(context);

        if (song == null) return rv;

        // When dateAdded is 0 the artwork comes from the embedded image at song.path; otherwise
        // dateAdded is used for the album-art lookup. An IndexOutOfBoundsException or
        // OutOfMemoryError only skips the image, which keeps the layout default, and the text and
        // icons below are still set.
        try {
            //artwork
            Bitmap artwork = null;
            if (song.dateAdded == 0)
                artwork = MediaAdsHelper.getEmbeddedArtwork(song.path);
            else {
                artwork = MediaAdsHelper.getAlbumArtBitmap(context, song.dateAdded);
            }

            if (artwork != null) {
                rv.setImageViewBitmap(R.id.imgWidgets, artwork);
            }
            else
                rv.setImageViewResource(R.id.imgWidgets, R.drawable.ic_songs_default);
        } catch (IndexOutOfBoundsException ignored) {
            ignored.printStackTrace();
        } catch (OutOfMemoryError ignored) {
            ignored.printStackTrace();
        }

        // The play/pause icon comes from the static SongService.isPlaying value read at build
        // time, so it is only current after a rebuild.
        rv.setImageViewResource(R.id.ivPlayWidget, SongService.isPlaying ? R.drawable.ic_pause : R.drawable.ic_play);

        // 0 = no repeat, 1 = repeat one, 2 = repeat all; other values leave the icon unchanged
        switch (PlaybackHelper.getRepeatMode(context)) {
            case 0:
                rv.setImageViewResource(R.id.ivRepeatWidget, R.drawable.ic_repeat_none);
                break;
            case 1:
                rv.setImageViewResource(R.id.ivRepeatWidget, R.drawable.ic_repeat_one);
                break;
            case 2:
                rv.setImageViewResource(R.id.ivRepeatWidget, R.drawable.ic_repeat_all);
                break;
        }

        rv.setImageViewResource(
                R.id.ivShuffleWidget,
                PlaybackHelper.isShuffleEnabled(context) ? R.drawable.ic_shuffle_press : R.drawable.ic_shuffle_normal
        );

        String title = song.title;
        rv.setTextViewText(R.id.tvTitleWidget, TextUtils.isEmpty(title) ? "Song Unknown" : title);

        String desc = song.album;
        rv.setTextViewText(R.id.tvArtistWidget, TextUtils.isEmpty(desc) ? "Unknown" : desc);

        return rv;
    }

    /**
     * Updating by ComponentName rather than appWidgetIds sets one shared view on every instance;
     * any exception leaves the previous views showing.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        try {
            RemoteViews views = createWidgetViews(context);
            ComponentName thisWidget = new ComponentName(
                    context,
                    StandardWidget.class
            );
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            manager.updateAppWidget(thisWidget, views);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every PendingIntent uses request code 0 and is told apart only by its action string.
     */
    public static PendingIntent createActionIntent(Context context, String action) {
        Intent intent = new Intent(context, StandardWidget.class);
        intent.setAction(action);
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null) {
            return;
        }
        Track song = PlaybackHelper.loadCurrentSong(context);
        String action = intent.getAction();

        // Without a current song the widget's own actions are dropped; system broadcasts still
        // reach super.onReceive and onUpdate.
        if (action == null) {
            return;
        }

        // Only the five control actions reach SongService, and only when a current song exists,
        // with the action passed unchanged; other broadcasts go to super.onReceive, which routes
        // update broadcasts to onUpdate.
        if (song != null && (action.equals("ACTION_TOGGLE_PLAY_PAUSE") || action.equals("ACTION_NEXT_SONG") || action.equals("ACTION_PREVIOUS_SONG") || action.equals("ACTION_SHUFFLE") || action.equals("ACTION_REPEAT"))) {
            Intent serviceIntent = new Intent(context, SongService.class);
            serviceIntent.setAction(action);

            // From Android O a service that is not running cannot be started from the background
            // with startService, so startForegroundService is used, and the service must then move
            // itself to the foreground.
            if (AdUtils.isServiceRunning(context, SongService.class) || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                context.startService(serviceIntent);
            } else {
                context.startForegroundService(serviceIntent);
            }
        } else
            super.onReceive(context, intent);
    }

}
