/*
 * Shadows for Equalizer and BassBoost that answer the parameter reads Robolectric's shadows leave
 * unanswered. The equalizer answers centre frequencies from a fixed five-band table, and
 * everything else the base shadow does not answer goes to deviceDefault. deviceDefault gives a
 * level range of -1500 to 1500 as two shorts, a level of zero as one short, and nothing for any
 * other parameter.
 */
package device;

import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.shadows.ShadowEqualizer;

/** Device stand-in for the audio effect engine, registered for every run in robolectric.properties. */
public final class AudioEffectEngines {
    /** The device effect engine's answers to the 2-byte parameters read before they are set (Robolectric's shadow fails them). */
    static Optional<ByteBuffer> deviceDefault(ByteBuffer parameter, int levelRange, int level) {
        // The first int of the request is the parameter id. Reading from a duplicate at absolute
        // index 0 leaves the caller's buffer position as it was.
        int p = parameter.duplicate().order(ByteOrder.nativeOrder()).getInt(0);
        ByteBuffer b = ByteBuffer.allocate(p == levelRange ? 4 : 2).order(ByteOrder.nativeOrder());
        // Rewinds so the reader starts at the first short. The 2-byte level buffer keeps its zero
        // and position 0.
        if (p == levelRange) b.putShort((short) -1500).putShort((short) 1500).rewind();
        return p == levelRange || p == level ? Optional.of(b) : Optional.empty();
    }

    /** A 5-band device engine's centre frequencies, in milliHertz. */
    static final int[] CENTER_FREQ = {60000, 230000, 910000, 3600000, 14000000};

    @Implements(Equalizer.class)
    public static class EqualizerEngine extends ShadowEqualizer {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            ByteBuffer p = parameter.duplicate().order(ByteOrder.nativeOrder());
            if (p.getInt(0) == Equalizer.PARAM_CENTER_FREQ) {
                // The second int is the band index, 0 to 4. A higher index throws
                // ArrayIndexOutOfBoundsException.
                return Optional.of(ByteBuffer.allocate(4).order(ByteOrder.nativeOrder()).putInt(0, CENTER_FREQ[p.getInt(4)]));
            }
            Optional<ByteBuffer> v = super.getDefaultParameter(parameter);
            // The base shadow's own answer is preferred, and deviceDefault covers only what it
            // leaves empty.
            return v.isPresent() ? v : deviceDefault(parameter, Equalizer.PARAM_LEVEL_RANGE, Equalizer.PARAM_BAND_LEVEL);
        }
    }

    @Implements(BassBoost.class)
    public static class BassBoostEngine extends ShadowAudioEffect {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            // With -1 as the range id, a strength read gets a zero short, and other parameters get
            // no answer.
            return deviceDefault(parameter, -1, BassBoost.PARAM_STRENGTH);
        }
    }

}
