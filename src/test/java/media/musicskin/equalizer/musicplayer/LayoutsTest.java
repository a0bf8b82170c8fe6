/*
 * Inflates every layout the app declares under the app theme, so a layout that names a view class
 * or attribute that cannot be built fails the test with that layout's name.
 */
package media.musicskin.equalizer.musicplayer;

import static org.junit.Assert.assertNotNull;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {
    @Test public void everyLayoutInflates() throws Exception {
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        for (Field f : R.layout.class.getFields()) {
            try {
                // The parent with attachToRoot false lets the root's layout params resolve without
                // attaching the view.
                assertNotNull(f.getName(), inflater.inflate(f.getInt(null), new FrameLayout(context), false));
            } catch (RuntimeException e) {
                throw new AssertionError("layout " + f.getName(), e);
            }
        }
    }
}
