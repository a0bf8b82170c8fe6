/*
 * Builds a RecyclerView with a linear layout manager over a SongListAdapter of three tracks,
 * forces one measure and layout pass, then checks that each track got its own row showing its
 * title and that the rows sit one under another.
 */
package app.song.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Track;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import media.musicskin.equalizer.musicplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SongListAdapterTest {
    /**
     * Builds a Track whose id also fills several other numeric fields and whose path is
     * "/music/<title>.mp3"; only the title is checked below.
     */
    private static Track track(long id, String title) {
        return new Track(id, title, "Artist", "Album", "/music/" + title + ".mp3", id, 10, 1000, id, "audio/mpeg", null, 0, false);
    }

    @Test public void bindsOneRowPerTrackWithItsTitle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Track> songs = new ArrayList<>(Arrays.asList(track(1, "First song"), track(2, "Second song"), track(3, "Third song")));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new SongListAdapter(activity, songs, 0));
        // A RecyclerView creates no rows until it is measured and laid out; the exact 480 by 2000
        // size leaves room for all three rows, which the child count check needs.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);

        assertEquals(3, list.getChildCount());
        for (int i = 0; i < 3; i++) {
            View row = list.getChildAt(i);
            assertEquals(songs.get(i).title, ((TextView) row.findViewById(R.id.tvTitleSongAdapter)).getText().toString());
            if (i > 0) {
                assertTrue("rows are stacked", row.getTop() >= list.getChildAt(i - 1).getBottom());
            }
        }
    }
}
