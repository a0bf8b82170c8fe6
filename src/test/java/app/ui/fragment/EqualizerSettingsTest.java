/*
 * Starts MainActivity over a folder of test mp3s and plays the first song by delivering the
 * recorded start intent to a SongService built by hand. The checks then read the service's static
 * equalizer, bassBoost and reverb objects, or what settings stored. The equalizer test sets the
 * effects, a preset, the five bands, bass and surround, then skips a song and expects a new
 * Equalizer with the same values. The settings tests cover the headset option, the recent count,
 * the share and feedback intents, the skin and the language. The main looper is idled after each
 * click so posted fragment changes are done before the next lookup.
 */
package app.ui.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.media.AudioManager;
import android.media.audiofx.Equalizer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.music.dialog.MoreSkinDialog;
import app.songdb.SongDatabaseHelper;
import app.ui.nowplaying.NowPlayingFragment;
import app.ui.nowplaying.NowPlayingFragment3;
import b.music.player.ui.fragment.SongTabFragment;

import com.media.musicskin.service.SongService;
import com.media.musicskin.ui.activity.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import device.AppHost;
import media.musicskin.equalizer.musicplayer.R;

@RunWith(RobolectricTestRunner.class)
public class EqualizerSettingsTest {
    private static final File MUSIC = new File("src/test/resources/music");

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A finger put down and lifted at one point of the view. */
    private static void tap(View v, float x, float y) {
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        }
    }

    /** Taps the first song and runs the service the tap started. */
    private static SongService play(MainActivity main) {
        // Clicking the first row only asks for the service to start; Robolectric records that
        // intent instead of running it, so the test builds the service itself and delivers the
        // intent with start id 1.
        AppHost.find(AppHost.fragment(main, SongsFragment.class).getView(), RecyclerView.class).getChildAt(0).performClick();
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        return Robolectric.buildService(SongService.class, start).create().startCommand(0, 1).get();
    }

    private static boolean effectsOn() {
        return SongService.equalizer.getEnabled() && SongService.bassBoost.getEnabled() && SongService.reverb.getEnabled();
    }

    private static void assertBands() {
        // Equalizer band levels are in millibels, so 750 per step is the 7.5 dB of the comment in
        // the test: band 0 expects -1500, band 2 expects 0 and band 4 expects 1500.
        for (short b = 0; b < 5; b++) assertEquals(750 * (b - 2), SongService.equalizer.getBandLevel(b));
    }

    @Test
    public void equalizerSettingsTakeEffectAndComeBackWithTheNextSong() {
        MainActivity main = AppHost.start(MUSIC);
        SongService service = play(main);
        main.findViewById(R.id.layoutPlayMiniBar).performClick();
        AppHost.idle();
        // The more button of the now playing screen opens MoreSkinDialog, and its equalizer button
        // opens EqualizerFragment; each step idles the main looper so the next fragment lookup
        // finds the added fragment.
        AppHost.fragment(main, NowPlayingFragment.class).getView().findViewById(R.id.btn_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AppHost.fragment(main, MoreSkinDialog.class).getView().findViewById(R.id.btn_equalizer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EqualizerFragment eq = AppHost.fragment(main, EqualizerFragment.class);

        assertEquals("60Hz | 230Hz | 910Hz | 3600Hz | 14000Hz", String.join(" | ", eq.band1Label.getText(), eq.band2Label.getText(),
                eq.band3Label.getText(), eq.band4Label.getText(), eq.band5Label.getText()));
        // One click on the switch must enable all three effects together and hide blockerView
        // before any band or bar is touched.
        eq.equalizerSwitch.performClick();
        assertTrue(effectsOn());
        assertEquals(View.GONE, eq.blockerView.getVisibility());
        // The fourth row of the preset list is the dance entry; selecting it is expected to set
        // framework preset 2, so for this row the list index and the preset number differ.
        View dance = eq.presetList.getChildAt(3);
        assertEquals(main.getString(R.string.equalizer_dance), ((TextView) dance.findViewById(R.id.tvItemEqualizer)).getText().toString());
        dance.performClick();
        assertEquals(2, SongService.equalizer.getCurrentPreset());
        // Touching the bands goes back to Custom; band b is set to (b - 2) x 7.5 dB.
        SeekBar[] bands = {eq.band1SeekBar, eq.band2SeekBar, eq.band3SeekBar, eq.band4SeekBar, eq.band5SeekBar};
        for (int b = 0; b < 5; b++) {
            SeekBar bar = bands[b];
            // x starts at the left padding and moves across the track by b/4 of its width, so band
            // 0 is tapped at the left end, band 2 at the middle and band 4 at the right end; y is
            // the vertical middle.
            tap(bar, bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * b / 4f, bar.getHeight() / 2f);
        }
        assertBands();
        assertEquals(0, eq.selectedPreset);
        // The bass bar is touched at its horizontal middle one pixel above its bottom, and the
        // surround bar at its right edge; the strength and reverb preset these give are checked
        // next.
        tap(eq.bassSeekBar, eq.bassSeekBar.getWidth() / 2f, eq.bassSeekBar.getHeight() - 1);
        tap(eq.surroundSeekBar, eq.surroundSeekBar.getWidth(), eq.surroundSeekBar.getHeight() / 2f);
        assertEquals(526, SongService.bassBoost.getRoundedStrength());
        assertEquals(1, SongService.reverb.getPreset());

        // Back closes the equalizer screen; the current Equalizer is kept so the step after the
        // skip can prove that the service made a new one.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        Equalizer before = SongService.equalizer;
        main.findViewById(R.id.imgNextMinibar).performClick();
        // Every intent that the next button started goes to the service instance already running,
        // with start id 2, until none are left.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            service.onStartCommand(i, 0, 2);
        }
        // The new Equalizer for the next song must still carry the enabled state, the band levels,
        // the bass strength and the reverb preset set above.
        assertNotSame(before, SongService.equalizer);
        assertTrue(effectsOn());
        assertBands();
        assertEquals(526, SongService.bassBoost.getRoundedStrength());
        assertEquals(1, SongService.reverb.getPreset());
    }

    private static SettingsFragment openSettings(MainActivity main) {
        main.findViewById(R.id.btn_setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return AppHost.fragment(main, SettingsFragment.class);
    }

    @Test
    public void settingsKeepSkinHeadsetAndRecentCountAndSendShareAndFeedback() throws Exception {
        // The chars 'a' to 'k' give eleven copies of one file, road_a.mp3 to road_k.mp3, one more
        // than the recent count of ten chosen later.
        for (char c = 'a'; c <= 'k'; c++) {
            Files.copy(new File(MUSIC, "river_road.mp3").toPath(), tmp.getRoot().toPath().resolve("road_" + c + ".mp3"));
        }
        MainActivity main = AppHost.start(tmp.getRoot());
        play(main);
        SettingsFragment settings = openSettings(main);
        View screen = settings.getView();
        assertTrue(AppHost.texts(screen).contains("1.0.8"));
        // Pulling the headphones out pauses the song while the headset option is on, and not once it is off.
        for (boolean on : new boolean[]{true, false}) {
            // The headset row is clicked only after the first broadcast, so pass one runs with the
            // option on and pass two with it off.
            assertEquals(on, settings.headsetSwitch.isChecked());
            main.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
            shadowOf(Looper.getMainLooper()).idle();
            Intent pause = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertEquals(on ? "ACTION_TOGGLE_PLAY_PAUSE" : null, pause == null ? null : pause.getAction());
            if (on) screen.findViewById(R.id.layoutHeadsetSetting).performClick();
        }
        for (int i = 0; i < 12; i++) AppHost.idle();  // the eleven songs play one after another
        // The table holds all eleven plays before the limit is lowered to ten; after that the
        // recents tab must hold ten.
        assertEquals(11, DatabaseUtils.queryNumEntries(new SongDatabaseHelper(main).getReadableDatabase(), "TABLE_RECENTLY"));

        screen.findViewById(R.id.layoutNumSongRecently).performClick();
        Dialog count = ShadowDialog.getLatestDialog();
        count.findViewById(R.id.layout_10).performClick();
        count.findViewById(R.id.tv_save).performClick();
        AppHost.idle();
        assertEquals("10 " + main.getString(R.string.songs), settings.numSongText.getText().toString());
        assertEquals(10, AppHost.fragment(main, SongTabFragment.class).songs.size());

        screen.findViewById(R.id.layoutShareSetting).performClick();
        // The share and feedback rows start a chooser, so the intent to check is read from the
        // chooser's EXTRA_INTENT extra.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + main.getPackageName()));
        screen.findViewById(R.id.layoutFeedbackSetting).performClick();
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        screen.findViewById(R.id.layoutChangeSkin).performClick();
        AppHost.idle();
        // Picks the third skin in the list; the two back presses close the skin page and then
        // settings, and the now playing screen opened from the mini bar must then be
        // NowPlayingFragment3.
        AppHost.find(AppHost.fragment(main, SkinFragment.class).getView(), RecyclerView.class).getChildAt(2).performClick();
        main.onBackPressed();
        main.onBackPressed();
        AppHost.idle();
        main.findViewById(R.id.layoutPlayMiniBar).performClick();
        AppHost.idle();
        assertTrue(AppHost.fragment(main, NowPlayingFragment3.class).isAdded());
    }

    @Test
    public void chosenLanguageIsKeptAndMainActivityAppliesItOnCreate() {
        // The default locale is shared by the whole process, so it is saved here and restored in
        // finally; this keeps the German default out of later tests.
        Locale before = Locale.getDefault();
        try {
            MainActivity main = AppHost.start(MUSIC);
            openSettings(main).getView().findViewById(R.id.layoutLanguageSetting).performClick();
            RecyclerView languages = ShadowDialog.getLatestDialog().findViewById(R.id.rvLanguage);
            AppHost.idle();
            assertEquals("en", Locale.getDefault().getLanguage());
            // Row 1 of the language list is expected to be German, stored as the code "de".
            languages.getChildAt(1).performClick();
            AppHost.idle();
            assertEquals("de", main.getSharedPreferences("SHARE_PREFERENCES", 0).getString("SHARE_LANGUAGE", null));
            // Only MainActivity.onCreate sets the default locale: the activity was made again in German.
            assertEquals("de", Locale.getDefault().getLanguage());
            // The shadow's private controller field holds the ActivityController, and its get
            // returns the activity that now stands for main, which the German text checks look
            // into.
            ActivityController<MainActivity> host = ReflectionHelpers.getField(shadowOf(main), "controller");
            MainActivity again = host.get();
            assertTrue(AppHost.texts(again.getWindow().getDecorView()).contains("Zuletzt gespielt"));
            assertTrue(AppHost.texts(openSettings(again).getView()).contains("Sprache"));
        } finally {
            Locale.setDefault(before);
        }
    }
}
