/*
 * Starts the app through the host on a folder of music and prints the tab titles, the visible rows
 * and the songs held by the songs tab. It then draws three frames of the whole window into a
 * bitmap and saves it as a PNG.
 */
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import app.ui.fragment.SongsFragment;
import app.model.Track;
import com.media.musicskin.ui.activity.MainActivity;
import device.AppHost;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: the host's part only (media database over a music folder, the user's grants, the launcher intent),
 * then prints what the home screen shows and writes target/start.png.
 * Run: mvn -B test -Dtest=StartApp -Dmusic=DIR
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        // The music folder comes from the music system property and falls back to the test
        // resources.
        MainActivity main = AppHost.start(new File(System.getProperty("music", "src/test/resources/music")));
        System.out.println("Started: " + main.getClass().getName());
        View root = main.getWindow().getDecorView();
        ViewPager pager = AppHost.find(root, ViewPager.class);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            System.out.println("Tab: " + pager.getAdapter().getPageTitle(i));
        }
        // Only rows the list has laid out are children, so this prints what fits on screen.
        RecyclerView list = AppHost.find(pager, RecyclerView.class);
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("Row: " + AppHost.texts(list.getChildAt(i)));
        }
        for (Track t : AppHost.fragment(main, SongsFragment.class).songs) {
            {
                // Duration is in milliseconds: 225000 prints as 3:45.
                System.out.printf("Song: %s | %s | %d:%02d%n", t.title, t.album, t.duration / 60000, t.duration / 1000 % 60);
            }
        }
        // Measured and laid out at the window's own size so drawing uses the current bounds.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // The device draws a frame every few ms at the frame's time; here no frame is drawn by itself, so the
        // first frame starts the screen's animations (the song rows slide in), the next ones, a second apart,
        // end them and show the screen as it stays.
        for (int frame = 0; frame < 3; frame++) {
            // mAttachInfo is a private View field, so the frame time is set by reflection.
            ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
            root.draw(new Canvas(bitmap));
            // Moves the main looper's clock ahead one second and runs whatever came due.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/start.png");
    }
}
