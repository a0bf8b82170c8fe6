/*
 * Checks Track's ordering under the static sortKey and sortOrder switches, and that a Parcel round
 * trip restores every field.
 */
package app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrackTest {
    /**
     * The modified value is passed as both id and dateModified, with dateAdded 0, so a sort on
     * either of those follows it.
     */
    private static Track track(String title, String album, long modified) {
        return new Track(modified, title, "artist", album, "/m/" + title + ".mp3", 0, 10, 1000, modified, "audio/mpeg", null, 0, false);
    }

    private static List<String> titles(List<Track> tracks) {
        List<String> out = new ArrayList<>();
        for (Track t : tracks) out.add(t.title);
        return out;
    }

    /**
     * sortKey and sortOrder are static, so they are set back to 0 after each test to keep later
     * tests unaffected.
     */
    @After public void resetSort() {
        Track.sortKey = 0;
        Track.sortOrder = 0;
    }

    /**
     * Order 1 is ascending and 0 descending. Key 1 sorts by title; key 2 by album, so albums x, y,
     * z put the titles in the order c, a, b; key 3 follows the modified values 3, 2, 1 or 1, 2, 3.
     */
    @Test public void sortsByEachKeyInBothOrders() {
        List<Track> list = new ArrayList<>(Arrays.asList(track("b", "z", 2), track("c", "x", 3), track("a", "y", 1)));
        Track.sortKey = 1; Track.sortOrder = 1;
        Collections.sort(list);
        assertEquals(Arrays.asList("a", "b", "c"), titles(list));
        Track.sortOrder = 0;
        Collections.sort(list);
        assertEquals(Arrays.asList("c", "b", "a"), titles(list));
        Track.sortKey = 2; Track.sortOrder = 1;
        Collections.sort(list);
        assertEquals(Arrays.asList("c", "a", "b"), titles(list));
        Track.sortKey = 3; Track.sortOrder = 0;
        Collections.sort(list);
        assertEquals(Arrays.asList("c", "b", "a"), titles(list));
        Track.sortOrder = 1;
        Collections.sort(list);
        assertEquals(Arrays.asList("a", "b", "c"), titles(list));
    }

    @Test public void parcelRoundTripKeepsEveryField() {
        Track t = new Track(7, "Title", "Artist", "Album", "/m/t.mp3", 11, 22, 33, 44, "audio/mpeg", "thumb", 5, true);
        Parcel p = Parcel.obtain();
        t.writeToParcel(p, 0);
        // The read position must be rewound to 0 before createFromParcel, or reading would start
        // past the written data.
        p.setDataPosition(0);
        Track r = Track.CREATOR.createFromParcel(p);
        assertEquals(Arrays.asList(7L, "Title", "Artist", "Album", "/m/t.mp3", 11L, 22L, 33L, 44L, "audio/mpeg", "thumb", 5L),
                Arrays.asList(r.id, r.title, r.artist, r.album, r.path, r.dateAdded, r.size, r.duration, r.dateModified, r.mimeType, r.thumbnail, r.position));
        assertTrue(r.checked);
    }
}
