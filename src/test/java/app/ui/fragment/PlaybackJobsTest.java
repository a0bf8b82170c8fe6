/*
 * Drives MainActivity over the three tagged test files as a user taps, and checks what
 * SongService's static MediaPlayer actually plays. One ServiceController is kept for the whole
 * test and every started intent goes to it with a rising start id, so the service keeps its queue
 * and modes across taps; settle does that and advances the main looper. The tests cover the Songs
 * tab, sorting, the mini bar, the four now playing skins, the playing queue, a new MainActivity
 * restoring state, and what follows a song's end under each repeat and shuffle mode.
 */
package app.ui.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;
import app.media.files.PlaybackHelper;
import app.model.Track;
import app.songdb.SongDatabaseHelper;
import app.songdb.SongStore;
import app.ui.nowplaying.*;
import b.music.player.ui.fragment.SongTabFragment;
import com.media.musicskin.service.SongService;
import com.media.musicskin.ui.activity.MainActivity;
import device.AppHost;
import java.io.File;
import java.util.*;
import java.util.concurrent.TimeUnit;
import media.musicskin.equalizer.musicplayer.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

/** The playing jobs, driven from MainActivity the way a user taps them, over the three tagged test files. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackJobsTest {
    /**
     * The Songs tab rows in their first order, as AppHost.texts joins title and artist; the other
     * tests build expected orders by indexing into this list.
     */
    private static final List<String> SONGS = Arrays.asList("morning_light | Anna Berg", "night_drive | Kai Moreno", "river_road | Tom Hale");
    /**
     * Created from the first started intent and reused after it, so one service lives across all
     * taps; startId grows by one with each intent delivered.
     */
    private ServiceController<SongService> service;
    private int startId;
    private MainActivity main;

    /** Frames are drawn when the clock reaches them (an endless animation, skin 3's disc, must not run the clock on). */
    @Before
    public void framesAtTheirTime() {
        ShadowChoreographer.setPaused(true);
    }

    /** The host's part for the service (each started intent through one SongService), then 50 ms of main looper. */
    private void settle() {
        // With five rounds, an intent started while an earlier one is handled, or by a posted
        // task, is still delivered within one settle; each round runs 10 ms of main looper and
        // then sleeps 30 ms of real time.
        for (int round = 0; round < 5; round++) {
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (service == null) service = Robolectric.buildService(SongService.class, intent).create();
                service.withIntent(intent).startCommand(0, ++startId);
            }
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            try { Thread.sleep(30); } catch (InterruptedException e) { throw new IllegalStateException(e); }
        }
    }

    private void start() {
        main = AppHost.start(new File("src/test/resources/music"));
    }

    private void tap(View v) {
        assertTrue(v.isShown());
        v.performClick();
        settle();
    }

    /** The view of that id on the screen open over the home screen (now playing, queue). */
    private View view(String id) {
        // Ids are looked up by name at run time, so one test can reach views of the same name in
        // each skin's layout and in the queue screen.
        return nowPlaying().getView().findViewById(main.getResources().getIdentifier(id, "id", main.getPackageName()));
    }

    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(AppHost.texts(list.getChildAt(i)));
        return rows;
    }

    /** The Songs tab's rows once its background load has brought these (or after 2 s of waiting). */
    private List<String> rowsOnceLoaded(List<String> expected) {
        // Stops as soon as the rows equal the expected ones; otherwise it returns what is shown,
        // so the caller's assertEquals prints both lists.
        for (int i = 0; i < 40 && !expected.equals(rows(songList())); i++) settle();
        return rows(songList());
    }

    private RecyclerView songList() {
        return AppHost.fragment(main, SongsFragment.class).getView().findViewById(R.id.rvAllSong);
    }

    /** The file the service's MediaPlayer was given (at SDK 35 by its media store uri). */
    private String playingFile() {
        // The shadow MediaPlayer keeps the string it was given in a field named dataSource; that
        // string is parsed as a content uri, its _data path is looked up, and the file name is
        // returned without ".mp3".
        Uri uri = Uri.parse(ReflectionHelpers.getField(shadowOf(SongService.mediaPlayer).getDataSource(), "dataSource"));
        try (Cursor c = main.getContentResolver().query(uri, new String[]{"_data"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            return new File(c.getString(0)).getName().replace(".mp3", "");
        }
    }

    private String miniBar() {
        return AppHost.texts(main.findViewById(R.id.layoutPlayMiniBar));
    }

    private Fragment nowPlaying() {
        Fragment shown = main.getFragmentManager().findFragmentById(R.id.fragmentNowPlaying);
        // A fragment that is found but no longer added counts as closed, so tests can assert null
        // after hiding a screen.
        return shown != null && shown.isAdded() ? shown : null;
    }

    @Test
    public void songsTabTapPlaysTheRowAndShuffleAllPlaysEverySongOnce() {
        start();
        RecyclerView list = songList();
        assertEquals(SONGS, rows(list));

        tap(list.getChildAt(1));
        assertTrue(SongService.isPlaying && SongService.mediaPlayer.isPlaying());
        assertEquals("night_drive", playingFile());
        assertEquals("night_drive | Kai Moreno", miniBar());
        for (int i = 0; i < 3; i++) assertEquals(i == 1, list.getChildAt(i).findViewById(R.id.viewWaveBar).isShown());

        tap(main.findViewById(R.id.layoutShuffleAllSong));
        assertTrue(PlaybackHelper.isShuffleEnabled(main));
        HashSet<String> played = new HashSet<>();
        // Three next taps under shuffle must visit each of the three files once; a repeated file
        // would leave fewer than three in the set.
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
        start();
        // The files were added at different times: night_drive first, then river_road, then morning_light.
        String[] added = {"night_drive", "river_road", "morning_light"};
        for (int i = 0; i < added.length; i++) {
            ContentValues v = new ContentValues();
            // DATE_ADDED gets 1000, 1001 and 1002 in the order of added, and the LIKE pattern
            // finds the row whose path ends with that file name.
            v.put(MediaStore.Audio.Media.DATE_ADDED, 1000 + i);
            main.getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v, "_data LIKE ?", new String[]{"%" + added[i] + ".mp3"});
        }
        // Each choice holds a sort menu id, then three indexes into SONGS giving the expected
        // order. Time ascending gives 1, 2, 0: night_drive at 1000, river_road at 1001 and
        // morning_light at 1002; descending gives 0, 2, 1.
        int[][] choices = {{R.id.sort_title_ZA, 2, 1, 0}, {R.id.sort_title_AZ, 0, 1, 2}, {R.id.sort_artist_ZA, 2, 1, 0},
                {R.id.sort_artist_AZ, 0, 1, 2}, {R.id.sort_time_AZ, 1, 2, 0}, {R.id.sort_time_ZA, 0, 2, 1}};
        for (int[] choice : choices) {
            tap(main.findViewById(R.id.btn_sort));
            ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(choice[0], 0);
            List<String> sorted = Arrays.asList(SONGS.get(choice[1]), SONGS.get(choice[2]), SONGS.get(choice[3]));
            assertEquals(sorted, rowsOnceLoaded(sorted));
        }
        // A new MainActivity must keep the last choice, time descending.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> sorted = Arrays.asList(SONGS.get(0), SONGS.get(2), SONGS.get(1));
        assertEquals(sorted, rowsOnceLoaded(sorted));
    }

    private String icon(View image) {
        // Returns the resource name of the drawable an image was created from, so icons can be
        // compared by name prefix across skins.
        return main.getResources().getResourceEntryName(shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void miniBarShowsThePlayingSongPausesPlaysSkipsAndOpensNowPlaying() {
        start();
        tap(songList().getChildAt(0));
        assertEquals("morning_light | Anna Berg", miniBar());
        View play = main.findViewById(R.id.imgPlayMinibar);
        assertEquals("ic_pause_minibar", icon(play));
        // Each tap must flip both SongService.isPlaying and the real player, together with the
        // icon.
        tap(play);
        assertFalse(SongService.isPlaying || SongService.mediaPlayer.isPlaying());
        assertEquals("ic_play_minibar", icon(play));
        tap(play);
        assertTrue(SongService.isPlaying && SongService.mediaPlayer.isPlaying());
        assertEquals("ic_pause_minibar", icon(play));
        tap(main.findViewById(R.id.imgNextMinibar));
        assertEquals("night_drive", playingFile());
        assertEquals("night_drive | Kai Moreno", miniBar());
        tap(main.findViewById(R.id.layoutPlayMiniBar));
        assertTrue(nowPlaying() instanceof NowPlayingFragment);
        assertTrue(AppHost.texts(nowPlaying().getView()).contains("night_drive | Kai Moreno"));
    }

    /** Touches a seek bar (straight or round) at its middle bottom, the way a finger lets go there. */
    private void touchMiddle(View bar) {
        // y one pixel above the bottom keeps the touch inside the view; DOWN, MOVE and UP share
        // one down time and are ten ms apart, as one gesture.
        float x = bar.getWidth() / 2f, y = bar.getHeight() - 1;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    @Test
    public void eachSkinChosenInSettingsRunsNowPlayingControls() {
        start();
        Class<?>[] skinClasses = {NowPlayingFragment.class, NowPlayingFragment2.class, NowPlayingFragment3.class, SkinPlayerFragment.class};
        // Each pass plays the first row, picks this skin in settings, closes settings and opens
        // now playing, expecting the class at the same index.
        for (int skin = 0; skin < 4; skin++) {
            tap(songList().getChildAt(0));
            tap(main.findViewById(R.id.btn_setting));
            tap(main.findViewById(R.id.layoutChangeSkin));
            View skins = AppHost.fragment(main, SkinFragment.class).getView();
            tap(((RecyclerView) skins.findViewById(R.id.recycler_view)).getChildAt(skin));
            tap(skins.findViewById(R.id.btn_back));
            tap(main.findViewById(R.id.imgHideSetting));
            assertEquals(null, AppHost.fragment(main, SettingsFragment.class));
            tap(main.findViewById(R.id.layoutPlayMiniBar));
            assertEquals(skinClasses[skin], nowPlaying().getClass());
            View screen = nowPlaying().getView();
            // The fourth skin's controls use the img_ prefix where the other skins use btn_;
            // img_play, img_like, img_repeat and seek_bar are shared names.
            String b = skin == 3 ? "img_" : "btn_";
            Track first = PlaybackHelper.loadCurrentSong(main);
            assertTrue(AppHost.texts(screen).contains(first.title + " | " + first.album));

            tap(view("img_play"));
            assertFalse(SongService.mediaPlayer.isPlaying());
            assertTrue(icon(view("img_play")).startsWith("ic_play"));
            tap(view("img_play"));
            assertTrue(SongService.mediaPlayer.isPlaying());
            assertTrue(icon(view("img_play")).startsWith("ic_pause"));
            tap(view(b + "next"));
            String next = playingFile();
            assertNotEquals(first.title, next);
            assertTrue(AppHost.texts(screen), AppHost.texts(screen).contains(next));
            tap(view(b + "previous"));
            assertEquals(first.title, playingFile());
            touchMiddle(view("seek_bar"));
            int at = SongService.mediaPlayer.getCurrentPosition();
            // Touching the middle must seek to between 35 and 65 percent of the song; for a 10000
            // ms song that is between 3500 and 6500 ms.
            assertTrue("seeked to " + at + " of " + first.duration, at > first.duration * 0.35 && at < first.duration * 0.65);

            tap(view(b + "like"));
            // The same first song's like flips on every pass: on for skins 0 and 2, off again for
            // skins 1 and 3, hence skin % 2 == 0.
            assertEquals(skin % 2 == 0, icon(view("img_like")).startsWith("ic_like_press"));
            SongStore store = new SongStore(main);
            store.open();
            assertEquals(skin % 2 == 0, store.isFavorite(first));

            tap(view(b + "shuffle"));
            assertTrue(PlaybackHelper.isShuffleEnabled(main));
            tap(view(b + "shuffle"));
            assertFalse(PlaybackHelper.isShuffleEnabled(main));
            // Repeat taps cycle 0, 2, 1 and back to 0, that is off, all, one and off; ending at 0
            // lets the next pass start as this one did.
            tap(view(b + "repeat"));
            assertEquals(2, PlaybackHelper.getRepeatMode(main));
            assertTrue(icon(view("img_repeat")).startsWith("ic_repeat_all"));
            tap(view(b + "repeat"));
            assertEquals(1, PlaybackHelper.getRepeatMode(main));
            tap(view(b + "repeat"));
            assertEquals(0, PlaybackHelper.getRepeatMode(main));

            // The queue opens in the same container, so nowPlaying returns it; btn_hide goes back
            // to the player, and the player's hide button closes it.
            tap(view(b + "list_playing"));
            assertTrue(nowPlaying() instanceof PlayingQueueFragment);
            tap(view("btn_hide"));
            tap(view(b + "hide"));
            assertEquals(null, nowPlaying());
        }
    }

    @Test
    public void playingQueueMarksThePlayingSongPlaysRemovesAndAddsRowsToAPlaylist() {
        start();
        tap(songList().getChildAt(1));
        tap(main.findViewById(R.id.layoutPlayMiniBar));
        tap(view("btn_list_playing"));
        RecyclerView list = (RecyclerView) view("recycler_view");
        // The queue starts at the playing song, marked Now playing and Up next, then follows the
        // list order and wraps: night_drive, river_road, morning_light.
        assertEquals(Arrays.asList("night_drive | Kai Moreno | Now playing | Up next", SONGS.get(2), SONGS.get(0)), rows(list));
        assertEquals("ic_pause", icon(view("img_play")));

        // Playing a queue row rebuilds the queue from that song, wrapping round the list.
        tap(list.getChildAt(2).findViewById(R.id.layout_song));
        assertEquals("morning_light", playingFile());
        assertEquals(Arrays.asList("morning_light | Anna Berg | Now playing | Up next", SONGS.get(1), SONGS.get(2)), rows(list));

        // A long click selects row 1, night_drive, and shows tv_remove; removing it leaves two
        // songs in the queue that PlaybackHelper saved.
        assertTrue(list.getChildAt(1).findViewById(R.id.layout_song).performLongClick());
        tap(view("tv_remove"));
        assertEquals(Arrays.asList("morning_light | Anna Berg | Now playing | Up next", SONGS.get(2)), rows(list));
        assertEquals(2, PlaybackHelper.loadPlayingList(main).size());
        tap(view("btn_next"));
        assertEquals("river_road", playingFile());

        tap(view("btn_more"));
        // Select mode from the more dialog lets rows be ticked by tapping; the first two rows, the
        // playing river_road and then morning_light, go into a new playlist.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_select_song));
        tap(list.getChildAt(0).findViewById(R.id.layout_song));
        tap(list.getChildAt(1).findViewById(R.id.layout_song));
        tap(view("tv_add_playlist"));
        tap(view("layout_create_playlist"));
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.edtRename)).setText("Road trip");
        tap(name.findViewById(R.id.tvRenameOk));
        try (Cursor c = new SongDatabaseHelper(main).getReadableDatabase().rawQuery(
                "SELECT group_concat(SONG_TITLE) FROM TABLE_PLAYLIST WHERE PLAYLIST_NAME=?", new String[]{"Road trip"})) {
            assertTrue(c.moveToFirst());
            assertEquals("river_road,morning_light", c.getString(0));
        }
    }

    @Test
    public void aNewMainActivityShowsTheSameSongAndRecentsListsThePlayedOnes() {
        start();
        tap(songList().getChildAt(2));
        tap(songList().getChildAt(1));
        // A second MainActivity is built while the same service keeps running, and it must restore
        // the last song and the saved queue.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        assertEquals("night_drive | Kai Moreno", miniBar());
        tap(main.findViewById(R.id.imgNextMinibar));
        assertEquals("the saved queue goes on after night_drive", "river_road", playingFile());
        RecyclerView recents = AppHost.fragment(main, SongTabFragment.class).getView().findViewById(R.id.recycler_view);
        for (int i = 0; i < 40 && recents.getChildCount() < 2; i++) settle();
        // river_road, played again by the next tap, heads the list and appears once, followed by
        // night_drive: newest first.
        assertEquals(Arrays.asList(SONGS.get(2), SONGS.get(1)), rows(recents));
    }

    /** Lets the songs play to their ends (100 ms steps, at most 8 s) and lists the files heard in turn. */
    private List<String> playOn() {
        List<String> heard = new ArrayList<>(Arrays.asList(playingFile()));
        // Each step advances the main looper 100 ms; a file is added only when it changes, so a
        // looping song appears once.
        for (int step = 0; step < 80 && SongService.isPlaying; step++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (!playingFile().equals(heard.get(heard.size() - 1))) heard.add(playingFile());
        }
        return heard;
    }

    @Test
    public void whenASongEndsTheNextFollowsTheRepeatAndShuffleModes() {
        start();
        tap(songList().getChildAt(1));
        // With the default repeat mode, river_road follows night_drive and playback then stops at
        // the end of the list instead of wrapping to morning_light.
        assertEquals(Arrays.asList("night_drive", "river_road"), playOn());
        assertFalse(SongService.isPlaying);

        tap(main.findViewById(R.id.layoutPlayMiniBar));
        tap(view("btn_shuffle"));
        tap(view("img_play"));
        List<String> shuffled = playOn();
        assertEquals(shuffled.toString(), 3, new HashSet<>(shuffled).size());
        assertFalse(SongService.isPlaying);

        tap(view("btn_shuffle"));
        tap(view("btn_repeat"));
        tap(songList().getChildAt(1));
        // Repeat all, set by the first tap, wraps after morning_light back to night_drive; only
        // the first four files are compared because it does not stop.
        assertEquals(Arrays.asList("night_drive", "river_road", "morning_light", "night_drive"), playOn().subList(0, 4));
        tap(view("btn_repeat"));
        assertEquals(1, PlaybackHelper.getRepeatMode(main));
        String looping = playingFile();
        // Repeat one keeps the same file through all eighty steps, so playOn returns only that
        // file and the player is still playing.
        assertEquals(Arrays.asList(looping), playOn());
        assertTrue(SongService.mediaPlayer.isPlaying());
    }
}
