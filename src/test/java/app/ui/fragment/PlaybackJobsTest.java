package app.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import app.media.files.PlaybackHelper;
import app.model.Track;
import app.songdb.SongStore;
import app.ui.nowplaying.NowPlayingFragment;
import app.ui.nowplaying.NowPlayingFragment2;
import app.ui.nowplaying.NowPlayingFragment3;
import app.ui.nowplaying.SkinPlayerFragment;
import b.music.player.ui.fragment.SongTabFragment;
import com.media.musicskin.service.SongService;
import com.media.musicskin.ui.activity.MainActivity;
import device.AppHost;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;
import media.musicskin.equalizer.musicplayer.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

/** The playing jobs, driven from MainActivity the way a user taps them, over the three tagged test files. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackJobsTest {
    private static final List<String> SONGS = Arrays.asList("morning_light | Anna Berg", "night_drive | Kai Moreno", "river_road | Tom Hale");
    private ServiceController<SongService> service;
    private int startId;
    private MainActivity main;

    /** The host's part for the service (each started intent through one SongService), then the main looper, 50 ms on. */
    private void settle() {
        for (int round = 0; round < 5; round++) {
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (service == null) service = Robolectric.buildService(SongService.class, intent).create();
                service.withIntent(intent).startCommand(0, ++startId);
            }
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            SystemClock.sleep(0);
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private void tap(View v) {
        assertTrue(v + " is shown", v.isShown());
        v.performClick();
        settle();
    }

    private View view(View root, String id) {
        return root.findViewById(main.getResources().getIdentifier(id, "id", main.getPackageName()));
    }

    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(AppHost.texts(list.getChildAt(i)));
        return rows;
    }

    private RecyclerView songList() {
        return AppHost.fragment(main, SongsFragment.class).getView().findViewById(R.id.rvAllSong);
    }

    /** The file name the service's MediaPlayer was given (by path, or by media store uri). */
    private String playingFile() {
        String source = ReflectionHelpers.getField(shadowOf(SongService.mediaPlayer).getDataSource(), "dataSource");
        if (source.startsWith("content:")) {
            try (Cursor c = main.getContentResolver().query(Uri.parse(source), new String[]{"_data"}, null, null, null)) {
                c.moveToFirst();
                source = c.getString(0);
            }
        }
        return new File(source).getName().replace(".mp3", "");
    }

    private String miniBar() {
        return AppHost.texts(main.findViewById(R.id.layoutPlayMiniBar));
    }

    private Fragment nowPlaying() {
        return main.getFragmentManager().findFragmentById(R.id.fragmentNowPlaying);
    }

    @Test
    public void songsTabTapPlaysTheRowAndShuffleAllPlaysEverySongOnce() {
        main = AppHost.start(new File("src/test/resources/music"));
        RecyclerView list = songList();
        assertEquals(SONGS, rows(list));

        tap(list.getChildAt(1));
        assertTrue(SongService.isPlaying && SongService.mediaPlayer.isPlaying());
        assertEquals("night_drive", playingFile());
        assertEquals("night_drive | Kai Moreno", miniBar());
        tap(main.findViewById(R.id.layoutPlayMiniBar));
        assertTrue(AppHost.texts(nowPlaying().getView()).contains("night_drive | Kai Moreno"));
        main.onBackPressed();

        tap(main.findViewById(R.id.layoutShuffleAllSong));
        assertTrue(PlaybackHelper.isShuffleEnabled(main));
        HashSet<String> played = new HashSet<>();
        for (int i = 0; i < 3; i++) {
            assertTrue(SongService.mediaPlayer.isPlaying());
            played.add(playingFile());
            assertTrue(miniBar().startsWith(playingFile()));
            tap(main.findViewById(R.id.imgNextMinibar));
        }
        assertEquals(new HashSet<>(Arrays.asList("morning_light", "night_drive", "river_road")), played);
    }

    @Test
    public void sortingTheSongsTabReordersItAndIsRemembered() {
        main = AppHost.start(new File("src/test/resources/music"));
        // The files were added at different times: night_drive first, then river_road, then morning_light.
        String[] added = {"night_drive", "river_road", "morning_light"};
        for (int i = 0; i < added.length; i++) {
            ContentValues v = new ContentValues();
            v.put(MediaStore.Audio.Media.DATE_ADDED, 1000 + i);
            main.getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v, "_data LIKE ?", new String[]{"%" + added[i] + ".mp3"});
        }
        int[][] choices = {{R.id.sort_title_ZA, 2, 1, 0}, {R.id.sort_title_AZ, 0, 1, 2}, {R.id.sort_artist_ZA, 2, 1, 0},
                {R.id.sort_artist_AZ, 0, 1, 2}, {R.id.sort_time_AZ, 1, 2, 0}, {R.id.sort_time_ZA, 0, 2, 1}};
        for (int[] choice : choices) {
            tap(main.findViewById(R.id.btn_sort));
            ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(choice[0], 0);
            settle();
            assertEquals(Arrays.asList(SONGS.get(choice[1]), SONGS.get(choice[2]), SONGS.get(choice[3])), rows(songList()));
        }
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        assertEquals(Arrays.asList(SONGS.get(0), SONGS.get(2), SONGS.get(1)), rows(songList()));
    }
}
