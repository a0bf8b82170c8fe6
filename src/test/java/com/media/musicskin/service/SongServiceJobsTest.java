/*
 * Robolectric tests of the work SongService does for the system, with playback started by tapping
 * a row of the Songs tab. play starts the app and taps a row, and runService passes every intent
 * the app started into one SongService, which the first intent creates. Each test then drives one
 * outside entry point and calls runService again so the service sees what followed: a notification
 * action, a media button or session call, a widget button, an audio focus change, a noisy
 * broadcast or the sleep alarm. Playback state is read from the static SongService.isPlaying, and
 * the current song from PlaybackHelper.
 */
package com.media.musicskin.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.media.files.PlaybackHelper;
import app.music.dialog.MoreSkinDialog;
import app.music.dialog.TimerDialog;
import app.ui.fragment.SongsFragment;
import app.ui.nowplaying.NowPlayingFragment;
import com.media.musicskin.receiver.MediaButtonIntentReceiver;
import com.media.musicskin.ui.activity.MainActivity;
import com.media.musicskin.widgets.BigWidget;
import com.media.musicskin.widgets.StandardWidget;
import device.AppHost;
import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import media.musicskin.equalizer.musicplayer.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The jobs SongService does for the system: notification, media buttons, widgets, audio focus, sleep timer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SongServiceJobsTest.WidgetHost.class)
public class SongServiceJobsTest {
    /** The host's part Robolectric leaves out: updating a provider updates each of its widgets. */
    @Implements(AppWidgetManager.class)
    public static class WidgetHost extends ShadowAppWidgetManager {
        /**
         * Robolectric's shadow updates only by widget id, so this looks up the ids bound to the
         * provider and updates each one, letting the service's by-provider updates reach the
         * widgets the tests create.
         */
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    private Application app;
    private MainActivity main;
    /**
     * Null until runService meets the first started-service intent. From then on, every intent in
     * the test goes to this same instance.
     */
    private SongService service;

    /** Starts the app and taps a row of the Songs tab, as a user starts playback. */
    private void play(int row) {
        app = RuntimeEnvironment.getApplication();
        main = AppHost.start(new File("src/test/resources/music"));
        RecyclerView list = AppHost.find(AppHost.fragment(main, SongsFragment.class).getView(), RecyclerView.class);
        // Row indexes follow the list order morning_light, night_drive, river_road, as the tests'
        // assertions show.
        list.getChildAt(row).performClick();
        runService();
    }

    /** The host's part: the intents the app started reach SongService, which the first one creates. */
    private void runService() {
        // Runs the click's posted work first, so its startService calls are recorded before they
        // are drained.
        ShadowLooper.idleMainLooper();
        // Pops the recorded intents in order until none is left, including any started while
        // earlier ones were handled.
        for (Intent in; (in = shadowOf(app).getNextStartedService()) != null; ) {
            // The first intent builds the service and runs onCreate and then onStartCommand. Later
            // intents only call onStartCommand, so the service is created once per test.
            if (service == null) service = Robolectric.buildService(SongService.class, in).create().startCommand(0, 1).get();
            else service.onStartCommand(in, 0, 1);
        }
    }

    private String song() {
        // The current song as the app saved it, so the checks see what later entry points will
        // play.
        return PlaybackHelper.loadCurrentSong(app).title;
    }

    @Test public void notificationShowsTheSongAndItsActionsControlPlayback() throws Exception {
        play(1);
        // The foreground notification posted when play(1) started night_drive.
        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertEquals("night_drive", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertTrue(SongService.isPlaying);

        // Each step reads "action, expected title, expected playing". Next from night_drive gives
        // river_road, previous comes back, play/pause pauses and resumes, and close stops playback
        // but keeps the song.
        String[] steps = {"next river_road true", "previous night_drive true", "play/pause night_drive false",
                "play/pause night_drive true", "close night_drive false"};
        for (String step : steps) {
            String[] s = step.split(" ");
            // Maps the word to the notification's action slot: previous 0, play/pause 1, next 2,
            // close 3. The test depends on that order.
            int action = Arrays.asList("previous", "play/pause", "next", "close").indexOf(s[0]);
            // Reads the latest notification each time, because every update posts a new one with
            // new action intents.
            shadowOf(service).getLastForegroundNotification().actions[action].actionIntent.send();
            runService();
            // The step text is the failure message, so a failure names the step that broke.
            assertEquals(step, s[1], song());
            assertEquals(step, Boolean.parseBoolean(s[2]), SongService.isPlaying);
        }
        // Close also takes the service out of the foreground.
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    private void key(int code, int presses) {
        for (int i = 0; i < presses; i++) {
            // Each press is a single ACTION_DOWN event delivered straight to the receiver, as the
            // system's broadcast would be.
            new MediaButtonIntentReceiver().onReceive(app, new Intent(Intent.ACTION_MEDIA_BUTTON)
                    .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, code)));
        }
        // 500 ms of looper time lets a pending multi-press delay run out before the queued service
        // intents are drained.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        runService();
    }

    /** The system's calls into the app's active media session: a lock-screen control or a headset button. */
    private void session(String call, Object... more) throws Exception {
        // Follows the service's media session to the callback stub the system calls, by the field
        // names shown, so the calls take the same path as real system calls.
        Object stub = ReflectionHelpers.getField(ReflectionHelpers.getField(service.mediaSession.mImpl, "session"), "mCbStub");
        for (Method m : stub.getClass().getMethods()) {
            // Every overload with that name is invoked.
            if (!m.getName().equals(call)) continue;
            // These stub methods start with the caller's package, pid and uid. The extra arguments
            // are copied in after them, and any trailing slot not covered stays null.
            Object[] args = new Object[m.getParameterCount()];
            args[0] = "com.android.systemui";
            args[1] = 1;
            args[2] = 1000;
            System.arraycopy(more, 0, args, 3, more.length);
            m.invoke(stub, args);
            // Runs the session callback's posted work after each call.
            ShadowLooper.idleMainLooper();
        }
    }

    private void sessionKey(int code, int presses) throws Exception {
        for (int i = 0; i < presses; i++) {
            // The press index is passed as the sequence number, and the result receiver is null.
            session("onMediaButton", new Intent(Intent.ACTION_MEDIA_BUTTON)
                    .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, code)), i, null);
        }
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    @Test public void mediaButtonsAndTheMediaSessionControlPlayback() throws Exception {
        play(0);
        // A single hook press while playing pauses.
        key(KeyEvent.KEYCODE_HEADSETHOOK, 1);
        assertFalse(SongService.isPlaying);
        // Two hook presses within the wait count as next: morning_light, the row 0 song, moves to
        // night_drive.
        key(KeyEvent.KEYCODE_HEADSETHOOK, 2);
        assertEquals("night_drive", song());
        key(KeyEvent.KEYCODE_MEDIA_NEXT, 1);
        assertEquals("river_road", song());
        key(KeyEvent.KEYCODE_MEDIA_PREVIOUS, 1);
        assertEquals("night_drive", song());
        key(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, 1);
        assertFalse(SongService.isPlaying);

        // Through the session, one hook press resumes the paused song.
        sessionKey(KeyEvent.KEYCODE_HEADSETHOOK, 1);
        assertTrue(SongService.isPlaying);
        session("onPause");
        assertFalse("the lock screen's pause after a hook press", SongService.isPlaying);
        sessionKey(KeyEvent.KEYCODE_MEDIA_PLAY, 1);
        assertTrue(SongService.isPlaying);
        sessionKey(KeyEvent.KEYCODE_MEDIA_PAUSE, 1);
        assertFalse(SongService.isPlaying);
        // A double hook press through the session also advances, here from night_drive to
        // river_road.
        sessionKey(KeyEvent.KEYCODE_HEADSETHOOK, 2);
        assertEquals("river_road", song());
        // Next from river_road, the last of the three songs, wraps round to morning_light.
        sessionKey(KeyEvent.KEYCODE_MEDIA_NEXT, 1);
        assertEquals("morning_light", song());
        sessionKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS, 1);
        assertEquals("river_road", song());
    }

    private String widgetTitle(int widget) {
        // Reads the title from the view the shadow inflated from the widget's latest RemoteViews.
        return ((TextView) shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widget).findViewById(R.id.tvTitleWidget)).getText().toString();
    }

    private String playIcon(int widget) {
        ImageView play = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widget).findViewById(R.id.ivPlayWidget);
        // Compares the drawable's resource entry name, so the test checks names rather than
        // generated ids.
        return app.getResources().getResourceEntryName(shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    private void click(int widget, int button) {
        // The click fires the widget button's pending intent, and runService then delivers the
        // service intent it started.
        shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widget).findViewById(button).performClick();
        runService();
    }

    @Test public void widgetsShowTheSongAndTheirButtonsActOnPlayback() {
        play(0);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Creating a widget runs its provider's update, which already shows morning_light because
        // play(0) came first.
        int standard = widgets.createWidget(StandardWidget.class, R.layout.widget_standard);
        int big = widgets.createWidget(BigWidget.class, R.layout.widget_big);
        assertEquals("morning_light", widgetTitle(standard));
        assertEquals("morning_light", widgetTitle(big));
        assertEquals("ic_pause", playIcon(standard));

        click(standard, R.id.ivPlayWidget);
        assertFalse(SongService.isPlaying);
        // A click on one widget also changes the other widget's icon, so the update reaches every
        // widget.
        assertEquals("ic_play", playIcon(big));
        click(big, R.id.ivNextWidget);
        assertEquals("night_drive", widgetTitle(standard));
        assertEquals("night_drive", widgetTitle(big));
        click(standard, R.id.ivPreviousWidget);
        assertEquals("morning_light", song());
        click(big, R.id.ivShuffleWidget);
        assertTrue(PlaybackHelper.isShuffleEnabled(app));
        click(standard, R.id.ivRepeatWidget);
        assertEquals(2, PlaybackHelper.getRepeatMode(app));

        // The open-app button starts an activity. Its intent is handed to the running main through
        // onNewIntent, which must show NowPlayingFragment.
        click(big, R.id.imgWidgets);
        ShadowInstrumentation.getInstrumentation().callActivityOnNewIntent(main, shadowOf(app).getNextStartedActivity());
        ShadowLooper.idleMainLooper();
        assertTrue(main.getFragmentManager().findFragmentById(R.id.fragmentNowPlaying) instanceof NowPlayingFragment);
    }

    @Test public void aWidgetPlacedBeforeAnySongPlayedGetsItsViewsFromTheSystemUpdate() {
        app = RuntimeEnvironment.getApplication();
        main = AppHost.start(new File("src/test/resources/music"));
        // Binds id 7 to the provider without sending any views, as a freshly placed widget is.
        shadowOf(AppWidgetManager.getInstance(app)).bindAppWidgetId(7, new ComponentName(app, StandardWidget.class));
        // The system's update broadcast, sent straight to the provider, is the only source of
        // views here, because no song has played.
        new StandardWidget().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{7}));
        // Clicking works only if that update set views with a working open-app intent.
        click(7, R.id.imgWidgets);
        // With nothing played, the open-app button starts MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test public void focusLossPausesGainResumesAndUnpluggingHeadphonesPauses() {
        play(0);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The listener that SongService registered when playback started.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
        // A transient loss pauses, and the next gain resumes.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(SongService.isPlaying);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(SongService.isPlaying);
        // A permanent loss pauses, and a later gain does not resume.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertFalse("a permanent loss is not resumed", SongService.isPlaying);

        main.findViewById(R.id.imgPlayMinibar).performClick();
        runService();
        assertTrue(SongService.isPlaying);
        // Unplugging headphones pauses playback while the headset setting is on.
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        runService();
        assertFalse(SongService.isPlaying);

        main.findViewById(R.id.imgPlayMinibar).performClick();
        runService();
        main.findViewById(R.id.btn_setting).performClick();
        ShadowLooper.idleMainLooper();
        // Tapping the headset setting turns it off, so the next noisy broadcast must leave
        // playback running.
        main.findViewById(R.id.layoutHeadsetSetting).performClick();
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        runService();
        assertTrue("the headset setting is off", SongService.isPlaying);
    }

    @Test public void sleepTimerAlarmStopsPlaybackAndTurningItOffCancelsIt() throws Exception {
        play(0);
        // Opens Now Playing from the mini bar, then its more menu, then the timer dialog.
        main.findViewById(R.id.layoutPlayMiniBar).performClick();
        ShadowLooper.idleMainLooper();
        main.getFragmentManager().findFragmentById(R.id.fragmentNowPlaying).getView().findViewById(R.id.btn_more).performClick();
        ShadowLooper.idleMainLooper();
        AppHost.fragment(main, MoreSkinDialog.class).getView().findViewById(R.id.btn_timer).performClick();
        ShadowLooper.idleMainLooper();
        TimerDialog timer = AppHost.fragment(main, TimerDialog.class);
        RecyclerView minutes = AppHost.find(timer.getView(), RecyclerView.class);

        // Row 2 schedules an alarm 15 minutes ahead and turns the switch on.
        minutes.getChildAt(2).performClick();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // Allows 2 s of drift between scheduling and this read.
        assertEquals(15 * 60, (alarm.getTriggerAtMs() - System.currentTimeMillis()) / 1000, 2);
        assertTrue(timer.switchTimer.isChecked());
        // Sending the alarm's pending intent stands for the alarm firing. runService then delivers
        // what it started.
        alarm.operation.send();
        runService();
        assertFalse(SongService.isPlaying);
        assertFalse(timer.switchTimer.isChecked());

        // Row 0 schedules a new alarm, whose cancel the next taps check.
        minutes.getChildAt(0).performClick();
        assertNotNull(alarms.peekNextScheduledAlarm());
        // Tapping the timer layout while the timer is on cancels the alarm and turns the switch
        // off.
        timer.getView().findViewById(R.id.layout_timer).performClick();
        assertNull(alarms.peekNextScheduledAlarm());
        assertFalse(timer.switchTimer.isChecked());
    }
}
