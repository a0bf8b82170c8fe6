package app.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.music.dialog.MoreSkinDialog;
import app.ui.nowplaying.NowPlayingFragment;

import com.media.musicskin.service.SongService;
import com.media.musicskin.ui.activity.MainActivity;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.shadows.ShadowEqualizer;

import device.AppHost;
import media.musicskin.equalizer.musicplayer.R;

@RunWith(RobolectricTestRunner.class)
public class EqualizerSettingsTest {
    private static final File MUSIC = new File("src/test/resources/music");

    /** The device effect engine's defaults where Robolectric's AudioEffect shadow answers only 4-byte zeros. */
    static Optional<ByteBuffer> deviceDefault(ByteBuffer parameter, int levelRange, int bandLevel) {
        int p = parameter.duplicate().order(ByteOrder.nativeOrder()).getInt(0);
        short[] v = p == levelRange ? new short[]{-1500, 1500} : p == bandLevel ? new short[1] : null;
        if (v == null) return Optional.empty();
        ByteBuffer b = ByteBuffer.allocate(2 * v.length).order(ByteOrder.nativeOrder());
        for (short s : v) b.putShort(s);
        return Optional.of((ByteBuffer) b.rewind());
    }

    @Implements(Equalizer.class)
    public static class EqualizerEngine extends ShadowEqualizer {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            Optional<ByteBuffer> v = super.getDefaultParameter(parameter);
            return v.isPresent() ? v : deviceDefault(parameter, Equalizer.PARAM_LEVEL_RANGE, Equalizer.PARAM_BAND_LEVEL);
        }
    }

    @Implements(BassBoost.class)
    public static class BassBoostEngine extends ShadowAudioEffect {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            return deviceDefault(parameter, -1, BassBoost.PARAM_STRENGTH);
        }
    }

    /** A finger put down and lifted at one point of the view. */
    private static void tap(View v, float x, float y) {
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        }
    }

    /** Hands the intents the app started to its service, as the system does. */
    private static void deliver(SongService service) {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) service.onStartCommand(i, 0, 2);
    }

    @Test
    @Config(shadows = {EqualizerEngine.class, BassBoostEngine.class})
    public void equalizerSettingsTakeEffectAndComeBackWithTheNextSong() {
        MainActivity main = AppHost.start(MUSIC);
        Application app = RuntimeEnvironment.getApplication();
        SongsFragment songs = AppHost.fragment(main, SongsFragment.class);
        AppHost.find(songs.getView(), RecyclerView.class).getChildAt(0).performClick();
        SongService service = Robolectric.buildService(SongService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
        main.findViewById(R.id.layoutPlayMiniBar).performClick();
        AppHost.idle();
        AppHost.fragment(main, NowPlayingFragment.class).getView().findViewById(R.id.btn_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AppHost.fragment(main, MoreSkinDialog.class).getView().findViewById(R.id.btn_equalizer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EqualizerFragment eq = AppHost.fragment(main, EqualizerFragment.class);

        eq.equalizerSwitch.performClick();
        assertTrue(SongService.equalizer.getEnabled() && SongService.bassBoost.getEnabled() && SongService.reverb.getEnabled());
        assertEquals(View.GONE, eq.blockerView.getVisibility());

        RecyclerView presets = eq.presetList;
        View dance = presets.getChildAt(3);
        assertEquals(main.getString(R.string.equalizer_dance), ((TextView) dance.findViewById(R.id.tvItemEqualizer)).getText().toString());
        dance.performClick();
        assertEquals(2, SongService.equalizer.getCurrentPreset());

        tap(eq.band2SeekBar, eq.band2SeekBar.getWidth() - eq.band2SeekBar.getPaddingRight(), eq.band2SeekBar.getHeight() / 2f);
        assertEquals(1500, SongService.equalizer.getBandLevel((short) 1));
        assertEquals(0, eq.selectedPreset);
        tap(eq.bassSeekBar, eq.bassSeekBar.getWidth() / 2f, eq.bassSeekBar.getHeight() - 1);
        tap(eq.surroundSeekBar, eq.surroundSeekBar.getWidth(), eq.surroundSeekBar.getHeight() / 2f);
        assertEquals(526, SongService.bassBoost.getRoundedStrength());
        assertEquals(1, SongService.reverb.getPreset());

        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        Equalizer before = SongService.equalizer;
        main.findViewById(R.id.imgNextMinibar).performClick();
        deliver(service);
        assertNotSame(before, SongService.equalizer);
        assertEquals(1500, SongService.equalizer.getBandLevel((short) 1));
        assertTrue(SongService.equalizer.getEnabled() && SongService.bassBoost.getEnabled() && SongService.reverb.getEnabled());
        assertEquals(526, SongService.bassBoost.getRoundedStrength());
        assertEquals(1, SongService.reverb.getPreset());
    }
}
