package device;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.media.musicskin.ui.activity.MainActivity;
import com.media.musicskin.ui.activity.SplashScreenActivity;
import java.io.File;
import java.util.concurrent.TimeUnit;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The host's part: media database over a music folder, the user's grants, the launcher intent, the splash's hand-over. */
public final class AppHost {
    /**
     * Covers the permissions of both older and newer Android versions, so no prompt appears
     * whatever SDK the device reports.
     */
    public static final String[] USER_GRANTS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_AUDIO,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS};

    /** Starts the app from its launcher intent over the music folder and returns the MainActivity the splash hands over to. */
    public static MainActivity start(File musicDir) {
        Application app = RuntimeEnvironment.getApplication();
        DeviceStandIns.install(app, musicDir);
        shadowOf(app).grantPermissions(USER_GRANTS);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        // 12 s of looper time lets the splash's wait or its ad path finish. If nothing was started
        // by then, the next lines throw.
        ShadowLooper.idleMainLooper(12, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        if (next == null) throw new IllegalStateException("the splash did not hand over");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        return main;
    }

    /** Has the device report an older Android version, for the jobs the code offers only up to it; ShadowBuild's reset sets it back after the test. */
    public static void reportSdk(int sdk) {
        // Overwrites the static final field by reflection, which is why the reset noted above is
        // needed.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    /** Lets the main looper and the background tasks run, as the device would between taps. */
    public static void idle() {
        // Ten rounds of 300 ms looper time and 30 ms real sleep give about 3 s of looper time and
        // 300 ms of wall time. Work a background thread posts during a sleep runs in the next
        // round.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                // Turns an interrupt into an unchecked failure, so callers need no throws clause.
                throw new IllegalStateException(e);
            }
        }
    }

    /** The visible texts of a view and its children, joined by " | ". */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // A view that is gone or invisible is skipped along with all its children.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            // Empty texts are left out and the separator goes only between texts, so "A", "" and
            // "B" give "A | B".
            sb.append(sb.length() > 0 ? " | " : "").append(((TextView) v).getText());
        }
        // The ViewGroup check sits in the loop condition, so a plain view loops zero times.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    /** The first fragment of that type the activity holds, at any depth. */
    public static <T> T fragment(Activity activity, Class<T> type) {
        return fragment(activity.getFragmentManager(), type);
    }

    private static <T> T fragment(android.app.FragmentManager fm, Class<T> type) {
        // Searches each fragment's children before its later siblings and returns null if no
        // fragment matches.
        for (android.app.Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            T child = fragment(f.getChildFragmentManager(), type);
            if (child != null) return child;
        }
        return null;
    }

    public static <T> T find(View v, Class<T> type) {
        // Returns the view itself if it matches, otherwise the first match depth first, or null.
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}
