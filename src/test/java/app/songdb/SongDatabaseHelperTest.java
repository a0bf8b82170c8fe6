/*
 * Opens the database through SongDatabaseHelper on the test application and checks two things: the
 * four song tables each accept a row and share a 13-column layout, and calling onUpgrade directly
 * leaves all four tables empty.
 */
package app.songdb;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SongDatabaseHelperTest {
    @Test public void createsTheFourSongTablesWithTheSameColumns() {
        SQLiteDatabase db = new SongDatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        for (String table : new String[]{"TABLE_RECENTLY", "TABLE_FAVORITE", "TABLE_PLAYLIST", "TABLE_RINGTONE"}) {
            ContentValues v = new ContentValues();
            v.put("SONG_PATH", "/m/a.mp3");
            v.put("PLAYLIST_NAME", "p");
            // The database is new for each test, so the first row in every table gets row id 1;
            // insert would return -1 if the row were refused.
            assertEquals(1, db.insert(table, null, v));
            try (Cursor c = db.query(table, null, null, null, null, null, null)) {
                assertEquals(13, c.getColumnCount());
            }
        }
    }

    @Test public void upgradeStartsTheFourTablesAfresh() {
        SongDatabaseHelper helper = new SongDatabaseHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues v = new ContentValues();
        v.put("SONG_PATH", "/m/a.mp3");
        db.insert("TABLE_FAVORITE", null, v);
        helper.onUpgrade(db, 1, 2);
        for (String table : new String[]{"TABLE_RECENTLY", "TABLE_FAVORITE", "TABLE_PLAYLIST", "TABLE_RINGTONE"}) {
            // queryNumEntries fails on a missing table, so a count of zero shows that each table
            // exists again and is empty, not just dropped.
            assertEquals(0, DatabaseUtils.queryNumEntries(db, table));
        }
    }
}
