/*
 * Runs MainActivity over the three test mp3s, or over temporary copies of them, and walks through
 * the library screens: the recents and favorites tabs, the album, artist, genre and folder pages,
 * and search. Each test calls start first, which sets the main and decor fields the helpers read.
 * tab switches the home ViewPager, tap clicks and lets AppHost idle, and play clicks a row, hands
 * each started service intent to a newly built SongService and returns the title PlaybackHelper
 * reports as current. Lists are compared through their texts joined with " | ".
 */
package app.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import app.media.files.PlaybackHelper;
import b.music.player.ui.fragment.LibraryFragment;
import b.music.player.ui.fragment.SongTabFragment;
import com.media.musicskin.service.SongService;
import com.media.musicskin.ui.activity.MainActivity;
import device.AppHost;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import app.model.Track;
import media.musicskin.equalizer.musicplayer.R;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/** Recents, favorites, albums, artists, genres, folders and search, driven from the home screen over the three test mp3s. */
@RunWith(RobolectricTestRunner.class)
public class LibraryJobsTest {
    MainActivity main;
    View decor;
    static final File MUSIC = new File("src/test/resources/music");

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    void start(File music) {
        main = AppHost.start(music);
        decor = main.getWindow().getDecorView();
        // the user's "repeat one": a played song loops, so the next one never starts by itself while the test looks
        main.getSharedPreferences("SHARE_PREFERENCES", 0).edit().putInt("SONG_PREFERENCES_REPEAT", 1).apply();
    }

    /** The list of the first page fragment of that type (or the screen) the app shows. */
    RecyclerView list(Class<? extends android.app.Fragment> type) {
        return AppHost.find(AppHost.fragment(main, type).getView(), RecyclerView.class);
    }

    View tab(int position, Class<? extends android.app.Fragment> type) {
        // The ViewPager index picks the tab; the fragment is looked up only after idling, so that
        // its view exists.
        AppHost.find(decor, ViewPager.class).setCurrentItem(position);
        AppHost.idle();
        return AppHost.fragment(main, type).getView();
    }

    void tap(View v) {
        v.performClick();
        AppHost.idle();
    }

    /** Taps a row, runs the services it starts (the host's part) and returns the title SongService's player plays. */
    String play(View row) {
        row.performClick();
        // Each started intent gets its own SongService built from it, with start id 1, until
        // Robolectric has none left.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            Robolectric.buildService(SongService.class, i).create().startCommand(0, 1);
        }
        AppHost.idle();
        assertTrue(SongService.mediaPlayer.isPlaying());
        // The title comes from PlaybackHelper and not from the tapped row, so it shows what the
        // app recorded as the current song.
        return PlaybackHelper.loadCurrentSong(main).title;
    }

    @Test
    public void recentsTabListsPlayedSongsNewestFirstUpToTheSettingsCount() throws Exception {
        File dir = tmp.newFolder("music");
        // i runs from 10 to 20, so there are eleven copies, song10 to song20.
        for (int i = 10; i < 21; i++) {
            Files.copy(new File(MUSIC, "river_road.mp3").toPath(), new File(dir, "song" + i + ".mp3").toPath());
        }
        start(dir);
        tap(decor.findViewById(R.id.btn_setting));
        // The recent count is set to ten through the settings dialog before any song is played.
        tap(decor.findViewById(R.id.layoutNumSongRecently));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.layout_10));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_save));
        main.onBackPressed();
        play(list(SongsFragment.class).getChildAt(0)); // song10, then "next" on the mini bar through song20
        // Ten next taps after song10 reach song20, so eleven songs are played, one more than the
        // limit.
        for (int i = 0; i < 10; i++) play(decor.findViewById(R.id.imgNextMinibar));
        tab(1, SongTabFragment.class);
        List<Track> recents = AppHost.fragment(main, SongTabFragment.class).songs;
        assertEquals(10, recents.size());
        // Newest first with a limit of ten: song20 heads the list and song11 ends it, so the
        // oldest play, song10, is dropped.
        assertEquals("song20.mp3", new File(recents.get(0).path).getName());
        assertEquals("song11.mp3", new File(recents.get(9).path).getName());
    }

    @Test
    public void heartsFillFavoriteTabAndFavoritesScreenWhichPlays() {
        start(MUSIC);
        assertEquals("morning_light", play(list(SongsFragment.class).getChildAt(0)));
        tap(decor.findViewById(R.id.layoutPlayMiniBar));
        View nowPlaying = main.getFragmentManager().findFragmentById(R.id.fragmentNowPlaying).getView();
        View heart = nowPlaying.findViewById(R.id.btn_like);
        tap(heart);
        ImageView icon = nowPlaying.findViewById(R.id.img_like);
        assertEquals(R.drawable.ic_like_press, shadowOf(icon.getDrawable()).getCreatedFromResId());
        main.onBackPressed();
        // The second song is liked from its row's more dialog, not from the now playing screen.
        tap(list(SongsFragment.class).getChildAt(1).findViewById(R.id.btn_more));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_like));
        View favorites = tab(3, FavoriteTabFragment.class);
        // Only the presence of both titles is checked, not their order; the joined text serves as
        // the failure message.
        String both = AppHost.texts(AppHost.find(favorites, RecyclerView.class));
        assertTrue(both, both.contains("morning_light") && both.contains("night_drive"));
        tap(heart); // toggles it off again
        // With morning_light no longer liked, the favorites screen opened from the home button
        // must list night_drive alone, and its row must play.
        tap(decor.findViewById(R.id.btn_favorite));
        assertEquals("night_drive | Kai Moreno", AppHost.texts(list(LibraryFragment.class)));
        assertEquals("night_drive", play(list(LibraryFragment.class).getChildAt(0)));
    }

    @Test
    public void albumsTabOpensSortableAlbumPageAndSheetShuffles() throws Exception {
        File dir = tmp.newFolder("music");
        for (File f : MUSIC.listFiles()) Files.copy(f.toPath(), new File(dir, f.getName()).toPath());
        // A second copy of river_road makes Long Way Home the only album with two songs, which the
        // album page and the sort checks rely on.
        Files.copy(new File(MUSIC, "river_road.mp3").toPath(), new File(dir, "zz_road.mp3").toPath());
        start(dir);
        RecyclerView albums = AppHost.find(tab(4, AlbumsFragment.class), RecyclerView.class);
        assertEquals("Northern Songs | 1 songs | City Lights | 1 songs | Long Way Home | 2 songs", AppHost.texts(albums));
        ImageView art = albums.getChildAt(0).findViewById(R.id.imgAlbumAdapter);
        // With no art of its own, the first album shows the default album drawable.
        assertEquals(R.drawable.ic_albums_default, shadowOf(art.getDrawable()).getCreatedFromResId());
        tap(albums.getChildAt(1).findViewById(R.id.imgMoreAlbumAdapter));
        // The shuffle on the second album's sheet must start night_drive, the one song that album
        // holds.
        assertEquals("night_drive", play(ShadowDialog.getLatestDialog().findViewById(R.id.layoutShuffleDialogAlbum)));
        tap(albums.getChildAt(2));
        assertTrue(AppHost.texts(AppHost.fragment(main, AlbumSongsFragment.class).getView()).startsWith("Album | Long Way Home | ALBUM - 2 songs"));
        assertEquals("river_road | Tom Hale | zz_road | Tom Hale", AppHost.texts(list(AlbumSongsFragment.class)));
        tap(AppHost.fragment(main, AlbumSongsFragment.class).getView().findViewById(R.id.btn_sort));
        // Title Z to A puts zz_road before river_road, reversing the page's first order, and the
        // top row must then play.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.sort_title_ZA, 0);
        AppHost.idle();
        assertEquals("zz_road | Tom Hale | river_road | Tom Hale", AppHost.texts(list(AlbumSongsFragment.class)));
        assertEquals("zz_road", play(list(AlbumSongsFragment.class).getChildAt(0)));
    }

    @Test
    public void artistsTabOpensArtistPageWithAlbumsAndSongs() {
        start(MUSIC);
        RecyclerView artists = AppHost.find(tab(5, ArtistsFragment.class), RecyclerView.class);
        assertEquals("Anna Berg | 1 albums | 1 songs | Kai Moreno | 1 albums | 1 songs | Tom Hale | 1 albums | 1 songs",
                AppHost.texts(artists));
        // Row 2 is Tom Hale; his page lists his song count, his one album and his one song.
        tap(artists.getChildAt(2));
        View page = AppHost.fragment(main, ArtistSongsFragment.class).getView();
        assertEquals("Tom Hale | songs (1) | Albums | Long Way Home | 1 songs | songs | river_road | Tom Hale", AppHost.texts(page));
        assertEquals("river_road", play(((RecyclerView) page.findViewById(R.id.rv_song)).getChildAt(0)));
    }

    @Test
    public void genresScreenListsGenresAndEachGenresSongs() {
        start(MUSIC);
        tap(decor.findViewById(R.id.btn_genres));
        RecyclerView genres = list(GenresFragment.class);
        assertEquals("Folk | Jazz | Rock", AppHost.texts(genres));
        // Of Folk, Jazz and Rock, row 2 is Rock, whose page shows the genre name and its single
        // song.
        tap(genres.getChildAt(2));
        assertEquals("Rock | river_road | Tom Hale", AppHost.texts(AppHost.fragment(main, SongListFragment.class).getView()));
        assertEquals("river_road", play(list(SongListFragment.class).getChildAt(0)));
    }

    @Test
    public void foldersTabListsFolderSongsAndBackReturns() {
        AppHost.reportSdk(29);
        start(MUSIC);
        View folders = tab(6, FolderTabFragment.class);
        assertEquals("music | 3 songs", AppHost.texts(folders));
        tap(AppHost.find(folders, RecyclerView.class).getChildAt(0));
        assertEquals("morning_light | Anna Berg | night_drive | Kai Moreno | river_road | Tom Hale",
                AppHost.texts(list(FolderSongFragment.class)));
        assertEquals("night_drive", play(list(FolderSongFragment.class).getChildAt(1)));
        // Back must pop only the folder's song list: that fragment is gone, the activity keeps
        // running and the folder tab still shows the folder.
        main.onBackPressed();
        AppHost.idle();
        assertNull(AppHost.fragment(main, FolderSongFragment.class));
        assertFalse(main.isFinishing());
        assertEquals("music | 3 songs", AppHost.texts(folders));
    }

    @Test
    public void searchFiltersTitlesAndPlaysTheTappedResult() {
        start(MUSIC);
        tap(decor.findViewById(R.id.btn_search));
        View search = AppHost.fragment(main, SearchFragment.class).getView();
        RecyclerView results = AppHost.find(search, RecyclerView.class);
        assertEquals("morning_light | Anna Berg | night_drive | Kai Moreno | river_road | Tom Hale", AppHost.texts(results));
        // The filter ignores case and matches anywhere in a title: RIV matches river_road and also
        // night_drive through "drive", but not morning_light.
        AppHost.find(search, EditText.class).setText("RIV");
        AppHost.idle();
        assertEquals("night_drive | Kai Moreno | river_road | Tom Hale", AppHost.texts(results));
        // With morning_light filtered out, the second result is river_road.
        assertEquals("river_road", play(results.getChildAt(1)));
    }
}

