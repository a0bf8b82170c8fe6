/*
 * Drives the app's playlist features end to end under Robolectric by clicking real views, dialogs
 * and menus, then checking what shows on screen and what was stored for playlists and the playing
 * queue. Each test must call start first, because it sets the activity and tab fields that every
 * helper reads. The row helpers lay a list out so its children exist. The click helpers
 * (nameDialog, option, addFromSongSheet, pick) press a button and then idle the host, so posted
 * work has finished before any assertion reads the result.
 */
package app.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.media.files.PlaybackHelper;
import app.media.util.MediaAdsHelper;
import app.model.Header;
import app.model.Track;

import com.media.musicskin.service.SongService;
import com.media.musicskin.ui.activity.MainActivity;

import device.AppHost;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import media.musicskin.equalizer.musicplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** Playlist jobs driven through the Playlists tab, the playlist page and the add-to-playlist screen. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistJobsTest {
    /**
     * Set by start and read by every helper, so each test calls start before anything else.
     */
    private MainActivity main;
    private PlaylistTabFragment tab;

    private void start() {
        main = AppHost.start(new File("src/test/resources/music"));
        // Page index 2 of the home pager is the Playlists tab. Idling lets that page attach before
        // the tab lookup on the next line.
        AppHost.fragment(main, HomeFragment.class).viewPager.setCurrentItem(2);
        AppHost.idle();
        tab = AppHost.fragment(main, PlaylistTabFragment.class);
    }

    private static View row(View screen, int list, int i) {
        return row((RecyclerView) screen.findViewById(list), i);
    }

    /**
     * A RecyclerView creates child views only after a measure and layout pass, so this forces a
     * fixed 480 by 2000 pass before reading child i. Past the last laid-out row getChildAt gives
     * null, which callers treat as the end of the list, so only rows that fit in 2000 pixels are
     * ever reached.
     */
    private static View row(RecyclerView rv, int i) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 2000);
        return rv.getChildAt(i);
    }

    /** "title/subtitle" of each song row. */
    private static List<String> rows(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        // Stops at the first null child: with three songs it reads rows 0, 1 and 2 and ends at
        // index 3. Each test call re-lays the list at the same size, so children already read keep
        // their indices.
        for (int i = 0; row(rv, i) != null; i++) {
            View r = rv.getChildAt(i);
            out.add(((TextView) r.findViewById(R.id.tvTitleSongAdapter)).getText() + "/" + ((TextView) r.findViewById(R.id.tvContentSongAdapter)).getText());
        }
        return out;
    }

    /**
     * Clicks opener, types the name, confirms and returns the latest toast so callers can compare
     * it with a success or refusal string. A refused name can leave the dialog open, so it is
     * dismissed here to keep the next getLatestDialog call from finding it.
     */
    private String nameDialog(View opener, String name) {
        opener.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtRename)).setText(name);
        dialog.findViewById(R.id.tvRenameOk).performClick();
        // Idling first lets the confirm handler post its toast before it is read.
        AppHost.idle();
        String toast = ShadowToast.getTextOfLatestToast();
        if (dialog.isShowing()) dialog.dismiss();
        return toast;
    }

    private String create(String name) {
        return nameDialog(tab.getView().findViewById(R.id.layoutCreatePlaylist), name);
    }

    /** Song ⋮ on a Songs tab row, "Add to playlist", then the playlist row. */
    private void addFromSongSheet(int song, int playlist) throws Exception {
        Thread.sleep(510); // the sheet ignores a second tap within 500 ms
        // Row song of the Songs tab list; its ⋮ button opens the song sheet, whose add button
        // leads to the add-to-playlist screen.
        row(AppHost.fragment(main, SongsFragment.class).getView(), R.id.rvAllSong, song).findViewById(R.id.btn_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_add_playlist).performClick();
        AppHost.idle();
        pick(playlist);
    }

    private void pick(int playlist) {
        // The index counts rows of the add screen's list. In these tests that list is in creation
        // order, so 0 is the first playlist created.
        row(AppHost.fragment(main, AddSongFragment.class).getView(), R.id.recycler_view, playlist).performClick();
        AppHost.idle();
    }

    /**
     * Opens the ⋮ sheet of tab row playlist and presses the sheet item with id item. It sleeps
     * first for the same 500 ms guard against repeated taps that addFromSongSheet waits out.
     */
    private void option(int playlist, int item) throws Exception {
        Thread.sleep(510);
        row(tab.getView(), R.id.rvPlaylist, playlist).findViewById(R.id.imgMorePlaylistAdapter).performClick();
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
        AppHost.idle();
    }

    /** Sorted titles. */
    private static List<String> titles(List<Track> tracks) {
        List<String> out = new ArrayList<>();
        for (Track t : tracks) out.add(t.title);
        // Sorting makes every comparison independent of the order in which a playlist or queue
        // stores its songs.
        java.util.Collections.sort(out);
        return out;
    }

    private List<String> playlist(String name) {
        // Reads playlists from storage rather than from the screen, matching the name against
        // h.id. It returns null when no playlist has that name, which the tests use to confirm a
        // deletion.
        for (Header h : MediaAdsHelper.loadPlaylists(main)) if (h.id.equals(name)) return titles(h.items);
        return null;
    }

    /** The host runs the last service start the app asked for; returns the song the player then plays. */
    private String runLastServiceStart(String action) {
        Intent intent = null;
        // Drains every queued service start and keeps only the last, since earlier clicks may have
        // queued others.
        for (Intent next; (next = shadowOf(main.getApplication()).getNextStartedService()) != null; ) intent = next;
        assertEquals(action, intent.getAction());
        // Running one start command with that intent makes the player load and play the song, so
        // isPlaying and the stored current song can be checked.
        Robolectric.buildService(SongService.class, intent).create().startCommand(0, 1);
        assertTrue(SongService.mediaPlayer.isPlaying());
        return PlaybackHelper.loadCurrentSong(main).title;
    }

    @Test public void tabCreatesPlaylistsAndRefusesEmptyOrTakenNames() {
        start();
        assertEquals(main.getString(R.string.create_playlist_succses), create("Road trip"));
        // Three spaces count as a blank name. Then repeating "Road trip" is refused as taken, and
        // both tab rows show 0 songs in creation order.
        assertEquals(main.getString(R.string.name_cannot_blank), create("   "));
        assertEquals(main.getString(R.string.playlist_exits), create("Road trip"));
        create("Quiet");
        assertTrue(AppHost.texts(tab.getView()).endsWith("Road trip | 0 songs | Quiet | 0 songs"));
    }

    @Test public void playlistMenuRenamesQueuesPlaysNextShufflesAndDeletes() throws Exception {
        start();
        create("Road trip");
        create("Quiet");
        // Songs 0 and 1 go into Road trip and song 2 into Quiet. road and quiet capture their
        // sorted titles before any menu action, for later comparison.
        addFromSongSheet(0, 0);
        addFromSongSheet(1, 0);
        addFromSongSheet(2, 1);
        List<String> road = playlist("Road trip"), quiet = playlist("Quiet");

        Thread.sleep(510);
        // Opened by hand rather than through option, because rename needs nameDialog with the
        // sheet's rename row as the opener.
        row(tab.getView(), R.id.rvPlaylist, 0).findViewById(R.id.imgMorePlaylistAdapter).performClick();
        assertEquals(main.getString(R.string.rename_playlist_succses),
                nameDialog(ShadowDialog.getLatestDialog().findViewById(R.id.layoutRenameDialogAlbum), "Long drive"));
        assertTrue(AppHost.texts(tab.getView()).endsWith("Long drive | 2 songs | Quiet | 1 songs"));
        assertEquals(road, playlist("Long drive"));

        // Queue on Quiet leaves its one song as the whole playing list. Play next on Road trip
        // then yields [Quiet song, road song, road song], so subList(0, 1) and subList(1, 3) split
        // the three entries.
        option(1, R.id.layoutQueueDialogAlbum);
        assertEquals(quiet, titles(PlaybackHelper.loadPlayingList(main)));
        option(0, R.id.layoutPlayNextDialogAlbum);
        List<Track> queue = PlaybackHelper.loadPlayingList(main);
        assertEquals(quiet, titles(queue.subList(0, 1)));
        assertEquals(road, titles(queue.subList(1, 3)));

        // Shuffle starts playback of some Road trip song, loads exactly its two songs as the queue
        // and turns shuffle on.
        option(0, R.id.layoutShuffleDialogAlbum);
        assertTrue(road.contains(runLastServiceStart("ACTION_NOW_PLAY")));
        assertEquals(road, titles(PlaybackHelper.loadPlayingList(main)));
        assertTrue(PlaybackHelper.isShuffleEnabled(main));

        option(1, R.id.layoutDeleteDialogAlbum);
        // The delete item only opens a confirmation; pressing deleteOK is what removes Quiet from
        // the tab and from storage.
        ShadowDialog.getLatestDialog().findViewById(R.id.deleteOK).performClick();
        AppHost.idle();
        assertTrue(AppHost.texts(tab.getView()).endsWith("Create new playlist | Long drive | 2 songs"));
        assertEquals(null, playlist("Quiet"));
    }

    @Test public void playlistPageListsSortsSearchesShufflesAndRemoves() throws Exception {
        start();
        create("Road trip");
        for (int i = 0; i < 3; i++) addFromSongSheet(i, 0);
        // Snapshot of the Songs tab rows, all three of which were added. The playlist page must
        // show the same title/subtitle pairs in the same order.
        List<String> songsTab = rows((RecyclerView) AppHost.fragment(main, SongsFragment.class).getView().findViewById(R.id.rvAllSong));
        row(tab.getView(), R.id.rvPlaylist, 0).performClick();
        AppHost.idle();
        PlaylistSongFragment page = AppHost.fragment(main, PlaylistSongFragment.class);
        RecyclerView list = page.getView().findViewById(R.id.recycler_view);
        assertEquals("PLAYLIST - 3 " + main.getString(R.string.songs), page.contentText.getText().toString());
        // the same title/artist rows as the Songs tab (the rows came back from TABLE_PLAYLIST)
        assertEquals(songsTab, rows(list));

        page.getView().findViewById(R.id.btn_sort).performClick();
        PopupMenu sort = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(sort).getOnMenuItemClickListener().onMenuItemClick(sort.getMenu().findItem(R.id.sort_artist_ZA));
        AppHost.idle();
        // The Z to A artist sort orders the rows by their subtitle text, last to first
        // alphabetically.
        assertEquals(List.of("river_road/Tom Hale", "night_drive/Kai Moreno", "morning_light/Anna Berg"), rows(list));

        page.getView().findViewById(R.id.btn_shuffle).performClick();
        runLastServiceStart("ACTION_NOW_PLAY");
        assertEquals(3, PlaybackHelper.loadPlayingList(main).size());

        // The guard sleep precedes the row sheet. Removing row 0, the first after the sort, leaves
        // the other two on screen and in storage.
        Thread.sleep(510);
        row(list, 0).findViewById(R.id.btn_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_remove_playlist).performClick();
        AppHost.idle();
        assertEquals(List.of("night_drive/Kai Moreno", "morning_light/Anna Berg"), rows(list));
        assertEquals(List.of("morning_light", "night_drive"), playlist("Road trip"));

        page.getView().findViewById(R.id.btn_search).performClick();
        AppHost.idle();
        SearchFragment search = AppHost.fragment(main, SearchFragment.class);
        search.searchInput.setText("night");
        AppHost.idle();
        // The search opened from the page filters by title fragment. Two backs leave search and
        // the page, and the tab then shows the shrunken count.
        assertEquals(List.of("night_drive/Kai Moreno"), rows(search.recyclerView));
        main.onBackPressed();
        main.onBackPressed();
        AppHost.idle();
        assertTrue(AppHost.texts(tab.getView()).endsWith("Road trip | 2 songs"));
    }

    @Test public void songSheetAddsToPlaylistOnceAndItSurvivesRestart() throws Exception {
        start();
        create("Road trip");
        addFromSongSheet(1, 0);
        assertEquals(main.getString(R.string.added_playlist), ShadowToast.getTextOfLatestToast());
        addFromSongSheet(1, 0);
        // A song already in the playlist is refused with its own toast. The add screen still
        // closes, since the fragment lookup is expected to give null, and the count stays 1.
        assertEquals(main.getString(R.string.song_available_playlist), ShadowToast.getTextOfLatestToast());
        assertEquals(null, AppHost.fragment(main, AddSongFragment.class));
        assertTrue(AppHost.texts(tab.getView()).endsWith("Road trip | 1 songs"));

        // Finishing and starting again builds a new activity, so the playlist seen afterwards must
        // come from storage.
        main.finish();
        AppHost.idle();
        start();
        assertTrue(AppHost.texts(tab.getView()).endsWith("Road trip | 1 songs"));
        assertEquals(List.of("night_drive"), playlist("Road trip"));
    }

    @Test public void nowPlayingMenuAndQueueSelectionAddToPlaylists() throws Exception {
        start();
        row(AppHost.fragment(main, SongsFragment.class).getView(), R.id.rvAllSong, 1).performClick();
        runLastServiceStart("ACTION_NOW_PLAY");
        main.findViewById(R.id.layoutPlayMiniBar).performClick();
        AppHost.idle();
        View nowPlaying = main.getFragmentManager().findFragmentById(R.id.fragmentNowPlaying).getView();
        nowPlaying.findViewById(R.id.btn_more).performClick();
        AppHost.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_add_playlist).performClick();
        AppHost.idle();
        // a new playlist made on the add screen takes the playing song
        nameDialog(AppHost.fragment(main, AddSongFragment.class).getView().findViewById(R.id.layout_create_playlist), "Evening");
        String playing = PlaybackHelper.loadCurrentSong(main).title;
        assertEquals(List.of(playing), playlist("Evening"));

        nowPlaying.findViewById(R.id.btn_list_playing).performClick();
        AppHost.idle();
        PlayingQueueFragment queue = AppHost.fragment(main, PlayingQueueFragment.class);
        queue.getView().findViewById(R.id.btn_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_select_song).performClick();
        AppHost.idle();
        // In selection mode, tapping queue rows 0 and 2 selects them. Evening is the only
        // playlist, so pick(0) targets it.
        row(queue.recyclerView, 0).findViewById(R.id.layout_song).performClick();
        row(queue.recyclerView, 2).findViewById(R.id.layout_song).performClick();
        queue.getView().findViewById(R.id.tv_add_playlist).performClick();
        AppHost.idle();
        pick(0);
        // Evening must end up holding exactly the two selected queue songs, with a count of 2.
        assertEquals(titles(List.of(queue.songs.get(0), queue.songs.get(2))), playlist("Evening"));
        assertTrue(AppHost.texts(tab.getView()).endsWith("Evening | 2 songs"));
    }

    @Test public void multiSelectAddsChosenSongsToPlaylist() {
        // Set before start, so the app sees SDK level 29 from launch.
        AppHost.reportSdk(29);
        start();
        create("Road trip");
        // A long click on a Songs row opens multi-select. Rows 2 and 0 of its left list are then
        // tapped, each followed by an idle.
        row(AppHost.fragment(main, SongsFragment.class).getView(), R.id.rvAllSong, 0).performLongClick();
        AppHost.idle();
        MultiSelectFragment multi = AppHost.fragment(main, MultiSelectFragment.class);
        row(multi.multiSelectView.getRecyclerLeft(), 2).performClick();
        AppHost.idle();
        row(multi.multiSelectView.getRecyclerLeft(), 0).performClick();
        AppHost.idle();
        multi.getView().findViewById(R.id.imgAddQueueMulti).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.add_to_playlist));
        AppHost.idle();
        pick(0);
        // Road trip must hold exactly the selected items, and exactly two of them.
        assertEquals(titles(multi.multiSelectView.getSelectedItems()), playlist("Road trip"));
        assertEquals(2, playlist("Road trip").size());
    }
}
