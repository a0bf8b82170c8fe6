/*
 * newInstance stores the song id, path and callback, and onViewCreated parses the file into an Mp3
 * frame table and wires the markers, buttons and Waveform. The Waveform's width, delivered through
 * setMaxPos, sets the pixel range for startPos and endPos. posToMs turns those pixels into song
 * time for the labels, playback and the cut. Markers, taps and playback change the shared fields
 * and then call updateDisplay to redraw. save stops playback, cuts the file and ends through
 * finish, which reports to the callback.
 */
package app.cutter;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.music.paths.MusicPaths;

import com.media.musicskin.ringdroid.MarkerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import media.musicskin.equalizer.musicplayer.R;

/**
 * The ringtone cutter: shows an mp3's frames as a waveform between a start and an end marker, plays the part between
 * them and saves it as a new mp3 in the ringtone folder, cut on frame boundaries. Positions are waveform pixels.
 */
public class MusicUtils extends Fragment implements MarkerView.Listener {
    public interface PlayerResultCallback {
        void onSuccess(String path);

        void onError();
    }

    public boolean keyDown, touchDragging;
    public MarkerView startMarker, endMarker;
    /**
     * These are waveform pixel positions. maxPos is 0 until the Waveform reports its first width,
     * and posToMs returns 0 until then.
     */
    public int startPos, endPos, maxPos;
    public float touchStartX;
    public int touchInitialStartPos, touchInitialEndPos;

    private long songId;
    private String songPath, title;
    private PlayerResultCallback callback;
    private Mp3 mp3;
    private Waveform wave;
    private TextView startText, endText;
    private Button playButton;
    private MediaPlayer player;

    public static MusicUtils newInstance(long songId, String songPath, PlayerResultCallback callback) {
        MusicUtils fragment = new MusicUtils();
        fragment.songId = songId;
        fragment.songPath = songPath;
        fragment.callback = callback;
        return fragment;
    }

    /** The MPEG audio layer III frames of a file: where each starts, its size and its global gain (a loudness level). */
    public static final class Mp3 {
        static final int[][] KBPS = {{0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320},
                {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160}};
        static final int[] RATES = {44100, 48000, 32000};
        public int[] offset, size, gain;
        public int count, sampleRate, samplesPerFrame;

        public static Mp3 read(byte[] data) {
            Mp3 mp3 = new Mp3();
            // No frame accepted here is shorter than 24 bytes (MPEG-2, 8 kbps, 24000 Hz gives
            // 72000 * 8 / 24000 = 24), and each frame advances pos by its length. So length / 24 +
            // 1 slots always suffice.
            int capacity = data.length / 24 + 1, pos = 0, key = 0;
            mp3.offset = new int[capacity];
            mp3.size = new int[capacity];
            mp3.gain = new int[capacity];
            // An ID3v2 tag at the start: 10 bytes of header, its syncsafe size, 10 more with a footer.
            if (data.length > 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3')
                pos = 10 + ((data[6] & 0x7f) << 21 | (data[7] & 0x7f) << 14 | (data[8] & 0x7f) << 7 | data[9] & 0x7f) + ((data[5] & 0x10) != 0 ? 10 : 0);
            while (pos + 4 <= data.length) {
                int header = (data[pos] & 0xff) << 24 | (data[pos + 1] & 0xff) << 16 | (data[pos + 2] & 0xff) << 8 | data[pos + 3] & 0xff;
                int version = header >>> 19 & 3, bitrateIndex = header >>> 12 & 15, rateIndex = header >>> 10 & 3;
                // Requires the 11 sync bits and layer III. It rejects the reserved version, the
                // free and invalid bitrate indexes and the reserved sample-rate index. After the
                // first frame is accepted, later headers must also match its sync, version, layer
                // and sample-rate bits, so stray bytes that only look like a header are skipped
                // one at a time.
                if ((header & 0xFFE60000) != 0xFFE20000 || version == 1 || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3
                        || key != 0 && (header & 0xFFFE0C00) != key) {
                    pos++;
                    continue;
                }
                boolean v1 = version == 3, mono = (header >>> 6 & 3) == 3;
                // MPEG-2 halves the table rate and MPEG-2.5 quarters it, so rateIndex 0 gives
                // 44100, 22050 or 11025 Hz.
                int rate = RATES[rateIndex] >> (v1 ? 0 : version == 2 ? 1 : 2);
                // Gives the frame length in bytes plus the padding bit. For MPEG-1 at 128 kbps and
                // 44100 Hz, 144000 * 128 / 44100 = 417, or 418 when padded.
                int len = (v1 ? 144000 : 72000) * KBPS[v1 ? 0 : 1][bitrateIndex] / rate + (header >>> 9 & 1);
                if (pos + len > data.length)
                    break;
                // Checks up to 40 bytes after the header, where a Xing or Info tag would sit. len
                // is at least 24, so the count is always positive.
                String head = new String(data, pos + 4, Math.min(len - 4, 40), StandardCharsets.ISO_8859_1);
                if (key == 0 && (head.contains("Xing") || head.contains("Info"))) {
                    // A VBR info frame holds no sound, and its counts would be wrong for a cut.
                    pos += len;
                    continue;
                }
                // The first real frame fixes the key. Version and rate index are in the key, so
                // sampleRate and samplesPerFrame stay the same for every frame kept.
                key = header & 0xFFFE0C00;
                mp3.sampleRate = rate;
                mp3.samplesPerFrame = v1 ? 1152 : 576;
                // global_gain of the first granule and channel, after the side info's leading fields.
                int sideInfo = pos + 4 + ((header >>> 16 & 1) == 0 ? 2 : 0), gainBit = v1 ? (mono ? 39 : 41) : (mono ? 30 : 31);
                mp3.offset[mp3.count] = pos;
                mp3.size[mp3.count] = len;
                // Reads two bytes and shifts so that the 8-bit field starting at gainBit lines up.
                // For gainBit 41 it takes side-info bytes 5 and 6 and shifts right by 7.
                mp3.gain[mp3.count++] = ((data[sideInfo + gainBit / 8] & 0xff) << 8 | data[sideInfo + gainBit / 8 + 1] & 0xff) >> (8 - gainBit % 8) & 0xff;
                pos += len;
            }
            return mp3;
        }

        /** Start time of frame i in ms. */
        public long timeMs(int i) {
            // Frame 100 of 1152-sample frames at 44100 Hz starts at 100 * 1152 * 1000 / 44100 =
            // 2612 ms. The long cast keeps the product from overflowing an int.
            return (long) i * samplesPerFrame * 1000 / sampleRate;
        }

        public long durationMs() {
            // The zero check avoids dividing by the zero sampleRate of an empty table.
            // timeMs(count) is where the last frame ends.
            return count == 0 ? 0 : timeMs(count);
        }
    }

    /** Copies the frames of in whose start time lies in [startMs, endMs) into out; returns the length written in ms. */
    public static long cut(String in, String out, long startMs, long endMs) throws IOException {
        byte[] data = Files.readAllBytes(new File(in).toPath());
        Mp3 mp3 = Mp3.read(data);
        int frames = 0;
        try (OutputStream os = new FileOutputStream(out)) {
            for (int i = 0; i < mp3.count; i++) {
                if (mp3.timeMs(i) >= startMs && mp3.timeMs(i) < endMs) {
                    os.write(data, mp3.offset[i], mp3.size[i]);
                    frames++;
                }
            }
        }
        // An empty selection, such as both markers at the same position, leaves no file behind and
        // is reported as an IOException.
        if (frames == 0) {
            new File(out).delete();
            throw new IOException("no frames in the selection");
        }
        return mp3.timeMs(frames);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cutter, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        wave = view.findViewById(R.id.cutterWaveform);
        wave.owner = this;
        startMarker = view.findViewById(R.id.cutterStartMarker);
        endMarker = view.findViewById(R.id.cutterEndMarker);
        startMarker.setListener(this);
        endMarker.setListener(this);
        startText = view.findViewById(R.id.cutterStartTime);
        endText = view.findViewById(R.id.cutterEndTime);
        playButton = view.findViewById(R.id.cutterPlay);
        playButton.setOnClickListener(v -> {
            if (player != null) stopPlayer();
            else play();
        });
        view.findViewById(R.id.cutterSave).setOnClickListener(v -> save());
        // Falls back to the file name without its last extension, so "My Song.mp3" gives "My
        // Song". A media-store title replaces it when one is found, and a failed query keeps the
        // fallback.
        title = new File(songPath).getName().replaceFirst("\\.[^.]*$", "");
        try (Cursor c = getActivity().getContentResolver().query(ContentUris.withAppendedId(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, songId), new String[]{MediaStore.Audio.Media.TITLE}, null, null, null)) {
            if (c != null && c.moveToFirst() && c.getString(0) != null) title = c.getString(0);
        } catch (RuntimeException ignored) {
        }
        ((TextView) view.findViewById(R.id.cutterTitle)).setText(title);
        try {
            mp3 = Mp3.read(Files.readAllBytes(new File(songPath).toPath()));
        } catch (IOException | RuntimeException e) {
            mp3 = new Mp3();
        }
        // Posted so that the pop happens after onViewCreated has returned, not in the middle of
        // it.
        if (mp3.count == 0) view.post(() -> finish(null));
        updateDisplay();
    }

    @Override
    public void onDestroyView() {
        stopPlayer();
        super.onDestroyView();
    }

    /** The waveform's width is the range of positions; the markers keep their place in the song when it changes. */
    void setMaxPos(int width) {
        if (maxPos > 0) {
            // Rescales so each marker keeps its place in the song: startPos 100 at a width of 500
            // becomes 200 at 1000. The long math avoids overflow.
            startPos = (int) ((long) startPos * width / maxPos);
            endPos = (int) ((long) endPos * width / maxPos);
        } else if (mp3 != null && mp3.count > 0) {
            // At first the whole song is selected, or its first 30 s.
            endPos = (int) (width * Math.min(1, 30000.0 / mp3.durationMs()));
        }
        maxPos = width;
        updateDisplay();
    }

    public long posToMs(int pos) {
        // Maps position to time in a straight line: position 150 of 600 in a 120000 ms song gives
        // 30000 ms.
        return maxPos == 0 || mp3 == null ? 0 : (long) pos * mp3.durationMs() / maxPos;
    }

    public int clampPosition(int pos) {
        return Math.max(0, Math.min(maxPos, pos));
    }

    public void onMarkerFocus(MarkerView marker) {
        updateDisplay();
    }

    public void onMarkerTouchStart() {
        stopPlayer();
    }

    public void onStartPosChanged() {
        updateDisplay();
    }

    public void onEndPosChanged() {
        updateDisplay();
    }

    public void updateDisplay() {
        if (wave == null) return;
        startMarker.setTranslationX(startPos - startMarker.getLayoutParams().width / 2f);
        endMarker.setTranslationX(endPos - endMarker.getLayoutParams().width / 2f);
        startText.setText(getString(R.string.cutter_start, posToMs(startPos) / 1000.0));
        endText.setText(getString(R.string.cutter_end, posToMs(endPos) / 1000.0));
        playButton.setText(player != null ? R.string.cutter_stop : R.string.cutter_play);
        wave.invalidate();
    }

    /** Plays from the start marker, and stops at the end marker. */
    void play() {
        try {
            player = new MediaPlayer();
            player.setDataSource(songPath);
            player.prepare();
            player.seekTo((int) posToMs(startPos));
            player.start();
            wave.postDelayed(this::tick, 50);
        } catch (IOException | RuntimeException e) {
            // A failure during setup releases the half-built player, so the button goes back to
            // Play.
            stopPlayer();
        }
        updateDisplay();
    }

    private void tick() {
        if (player == null) return;
        // Stops once playback reaches the end marker or has stopped by itself, for example at the
        // end of the file; otherwise it checks again in 50 ms. A tick that finds player null ends
        // the chain.
        if (player.getCurrentPosition() >= posToMs(endPos) || !player.isPlaying()) stopPlayer();
        else wave.postDelayed(this::tick, 50);
        updateDisplay();
    }

    void stopPlayer() {
        if (player == null) return;
        player.release();
        player = null;
        if (wave != null) updateDisplay();
    }

    /** Writes the selection into the ringtone folder, adds it to the media store and reports its path. */
    void save() {
        stopPlayer();
        try {
            File dir = new File(MusicPaths.ringtoneDir), out = new File(dir, title + ".mp3");
            dir.mkdirs();
            // Takes the first free name: "Song.mp3", then "Song 1.mp3", "Song 2.mp3" and so on.
            for (int i = 1; out.exists(); i++) out = new File(dir, title + " " + i + ".mp3");
            long duration = cut(songPath, out.getPath(), posToMs(startPos), posToMs(endPos));
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, out.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, out.getName().replaceFirst("\\.mp3$", ""));
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
            values.put(MediaStore.MediaColumns.SIZE, out.length());
            values.put(MediaStore.Audio.Media.DURATION, duration);
            getActivity().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            finish(out.getAbsolutePath());
        } catch (IOException | RuntimeException e) {
            finish(null);
        }
    }

    /** Closes the cutter, then tells the caller the new file's path (null: it failed). */
    void finish(String path) {
        // The callback is read before the pop, so it is still reported after the fragment leaves.
        // The pop removes the back-stack entry named after this class and every entry above it.
        PlayerResultCallback cb = callback;
        if (isAdded()) getFragmentManager().popBackStackImmediate(getClass().getName(), android.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
        if (cb == null) return;
        if (path != null) cb.onSuccess(path);
        else cb.onError();
    }

    /** One bar per frame of its loudness level; the selection is highlighted, tapping moves the nearer marker there. */
    public static class Waveform extends View {
        MusicUtils owner;
        private final Paint paint = new Paint();

        public Waveform(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            if (owner != null) owner.setMaxPos(w);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Mp3 mp3 = owner == null ? null : owner.mp3;
            if (mp3 == null || mp3.count == 0) return;
            // lo and hi are the lowest and highest gains over all frames, so the bars are scaled
            // to this song's own range.
            int w = getWidth(), h = getHeight(), lo = 255, hi = 0;
            for (int i = 0; i < mp3.count; i++) {
                lo = Math.min(lo, mp3.gain[i]);
                hi = Math.max(hi, mp3.gain[i]);
            }
            for (int x = 0; x < w; x++) {
                // Each pixel column shows the frame at the same fraction of the song: column x
                // maps to frame x * count / w.
                int gain = mp3.gain[(int) ((long) x * mp3.count / w)];
                // Bars run from 10% to 100% of half the height. With h 200, lo 100, hi 200 and
                // gain 150, the half-bar is 200 * (0.1 + 0.45) / 2 = 55. Math.max keeps a song
                // whose gains are all equal from dividing by zero.
                float bar = h * (0.1f + 0.9f * (gain - lo) / Math.max(1, hi - lo)) / 2;
                paint.setColor(x >= owner.startPos && x < owner.endPos ? Color.rgb(255, 193, 7) : Color.GRAY);
                canvas.drawLine(x, h / 2f - bar, x, h / 2f + bar, paint);
            }
            if (owner.player != null) {
                float x = (float) owner.player.getCurrentPosition() * w / mp3.durationMs();
                paint.setColor(Color.WHITE);
                canvas.drawLine(x, 0, x, h, paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (owner == null || event.getAction() != MotionEvent.ACTION_DOWN) return true;
            int x = owner.clampPosition((int) event.getX());
            // With start at 100 and end at 300, a tap at 150 moves start, 250 moves end, 200 is a
            // tie and moves start, and 350 moves end. Start never passes end, and end never drops
            // below start.
            if (Math.abs(x - owner.startPos) <= Math.abs(x - owner.endPos) && x <= owner.endPos) owner.startPos = x;
            else owner.endPos = Math.max(x, owner.startPos);
            owner.updateDisplay();
            return true;
        }
    }
}
