/*
 * Loads a copied test song into the MusicUtils cutter fragment, moves its start and end markers,
 * plays the selection and saves it, then checks the saved file by walking its MPEG frames and
 * reading its MediaStore row. frameWalkMs is the independent length check: it reads each frame
 * header, steps by that frame's size and counts frames. The callback's path and error flag are
 * written into one-element arrays, since the anonymous class can only capture effectively final
 * locals.
 */
package app.cutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import device.DeviceStandIns;
import media.musicskin.equalizer.musicplayer.R;

// A plain Application: the cutter needs none of MyApplication's start-up.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CutterTest {
    /**
     * Bitrates in kbit/s for MPEG-2 layer III, indexed by the header's four bitrate bits (bits 12
     * to 15).
     */
    private static final int[] KBPS_V2_L3 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};

    /** Walks the file frame after frame (MPEG-2 layer III, as the test songs are); returns its length in ms. */
    private static long frameWalkMs(byte[] d) {
        int p = 0, frames = 0;
        while (p < d.length) {
            int h = (d[p] & 0xff) << 24 | (d[p + 1] & 0xff) << 16 | (d[p + 2] & 0xff) << 8 | d[p + 3] & 0xff;
            // The top 15 bits must hold the 11-bit sync run followed by the MPEG-2 and layer III
            // codes; the protection bit is masked off.
            assertEquals("frame header at " + p, 0xFFF20000, h & 0xFFFE0000);
            // Frame bytes are 72000 × kbps / 22050 plus the padding bit: at 64 kbps that is
            // 4608000 / 22050 = 208 bytes, or 209 when padded.
            p += 72000 * KBPS_V2_L3[h >>> 12 & 15] / 22050 + (h >>> 9 & 1);
            frames++;
        }
        // The last frame must end exactly at the end of the file.
        assertEquals(d.length, p);
        // Each frame holds 576 samples at 22050 Hz, so 100 frames give 57600000 / 22050 = 2612 ms.
        return frames * 576L * 1000 / 22050;
    }

    @Test
    public void savesTheSelectionCutOnFrameBoundariesAndHandsItsPathBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The song is copied into a temporary folder and that folder is handed to
        // DeviceStandIns.install, so the cut works on a copy and the MediaStore query finds its id
        // by path.
        File dir = Files.createTempDirectory("music").toFile(), song = new File(dir, "morning_light.mp3");
        Files.copy(getClass().getResourceAsStream("/music/morning_light.mp3"), song.toPath());
        DeviceStandIns.install(app, dir);
        long id;
        try (Cursor c = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id"}, "_data=?", new String[]{song.getPath()}, null)) {
            assertTrue(c.moveToFirst());
            id = c.getLong(0);
        }
        String[] result = new String[1];
        boolean[] failed = new boolean[1];
        MusicUtils cutter = MusicUtils.newInstance(id, song.getPath(), new MusicUtils.PlayerResultCallback() {
            @Override
            public void onSuccess(String path) {
                result[0] = path;
            }

            @Override
            public void onError() {
                failed[0] = true;
            }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, cutter)
                .addToBackStack(MusicUtils.class.getName()).commit();
        shadowOf(Looper.getMainLooper()).idle();
        // Committing and idling runs the fragment's start-up, which must have loaded the song and
        // set a positive maxPos.
        assertTrue(cutter.maxPos > 0);
        assertTrue(MusicUtils.Mp3.read(Files.readAllBytes(song.toPath())).count > 50);

        // Held left, the end marker stops at the start once its growing step passes the gap.
        cutter.startPos = cutter.maxPos / 4;
        cutter.endPos = cutter.startPos + 10;
        // With a gap of 10 positions, eight left presses are enough because each press moves
        // further than the last; the end marker ends on startPos, never before it.
        for (int i = 0; i < 8; i++) cutter.endMarker.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
        assertEquals(cutter.startPos, cutter.endPos);

        // The markers are set, then the selection plays and stops at the end marker.
        cutter.startPos = cutter.maxPos / 4;
        cutter.endPos = cutter.maxPos * 3 / 4;
        cutter.updateDisplay();
        // The expected length comes from the same posToMs the cutter uses, so the check does not
        // depend on the marker scale.
        long want = cutter.posToMs(cutter.endPos) - cutter.posToMs(cutter.startPos);
        Button play = activity.findViewById(R.id.cutterPlay);
        play.performClick();
        assertEquals(app.getString(R.string.cutter_stop), play.getText().toString());
        // Idling for the selection's length plus 300 ms lets playback reach the end marker, after
        // which the button reads play again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(want + 300));
        assertEquals(app.getString(R.string.cutter_play), play.getText().toString());

        activity.findViewById(R.id.cutterSave).performClick();
        assertFalse(failed[0]);
        assertNotNull(result[0]);
        File out = new File(result[0]);
        assertTrue(out.getPath().endsWith("/Music/MusicPlayer/Ringtone/" + out.getName()));
        // One frame, 576000 / 22050 = 26 ms, is the allowed error, since the cut falls on frame
        // boundaries.
        long frameMs = 576L * 1000 / 22050;
        long got = frameWalkMs(Files.readAllBytes(out.toPath()));
        assertTrue("cut " + got + " ms, wanted " + want, Math.abs(got - want) <= frameMs);
        try (Cursor c = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"is_ringtone", "duration"}, "_data=?", new String[]{out.getAbsolutePath()}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(1, c.getInt(0));
            // The row's duration must match the walked length to the tens of milliseconds: 2612
            // and 2619 both give 261.
            assertEquals(got / 10, c.getLong(1) / 10);
        }
        // Saving also pops the fragment off the back stack, leaving the content container empty.
        assertFalse(cutter.isAdded());
        assertNull(activity.getFragmentManager().findFragmentById(android.R.id.content));
    }
}
