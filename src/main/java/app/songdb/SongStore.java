/*
 * Writes Track objects as rows in one of four song_db tables, deletes rows by file path, toggles
 * favorites, and reads favorite or playlist rows back into Tracks. The constructor only builds the
 * helper. open() must run before any other method, because they all use the database field it
 * sets. The readers skip rows whose file is gone and delete those rows as they go.
 */
package app.songdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import app.model.Track;
import app.util2.PrefsUtils;

import com.media.musicskin.ui.activity.MainActivity;

import app.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import media.musicskin.equalizer.musicplayer.R;

public class SongStore {
    public SongDatabaseHelper dbHelper;
    public SQLiteDatabase database;


    /**
     * Some columns are filled from Track fields with different names: ALBUM_ID from dateAdded,
     * ARTIST_ID from size, CREATE_TIME from dateModified, FILE_SIZE from mimeType, PLAYLIST_NAME
     * from thumbnail, and TIME_ADD_TO_DB from position. There is no check for an existing row, so
     * repeated calls add duplicates.
     */
    public void insertSongToTable(Context context, String table, Track track) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("SONG_ID", track.id);
        contentValues.put("SONG_TITLE", track.title);
        // Tracks are built as (id, title, album, artist, ...), so the artist field holds the album;
        // the readers pass these columns back in that order.
        contentValues.put("SONG_ALBUM", track.artist);
        contentValues.put("SONG_ARTIST", track.album);
        contentValues.put("SONG_PATH", track.path);
        contentValues.put("ALBUM_ID", track.dateAdded);
        contentValues.put("ARTIST_ID", track.size);
        contentValues.put("DURATION", track.duration);
        contentValues.put("CREATE_TIME", track.dateModified);
        contentValues.put("FILE_SIZE", track.mimeType);
        // getPlaylistSongs selects rows by PLAYLIST_NAME, so a track meant for TABLE_PLAYLIST
        // needs its thumbnail field set to the playlist name first.
        contentValues.put("PLAYLIST_NAME", track.thumbnail);
        contentValues.put("TIME_ADD_TO_DB", track.position);
        database.insert(table, null, contentValues);
    }

    /**
     * A null track is ignored; otherwise every row in the table with the same path is removed,
     * duplicates included.
     */
    public final void deleteSong(String table, Track track) {
        if (track == null) {
            return;
        }
        database.delete(table, "SONG_PATH=?", new String[]{track.path});
    }

    /**
     * Removes the path from all four tables. Unlike deleteSong, it reads track.path directly, so
     * track must not be null.
     */
    public void deleteSongFromAllTables(Track track) {
        database.delete("TABLE_RECENTLY", "SONG_PATH=?", new String[]{track.path});
        database.delete("TABLE_FAVORITE", "SONG_PATH=?", new String[]{track.path});
        database.delete("TABLE_PLAYLIST", "SONG_PATH=?", new String[]{track.path});
        database.delete("TABLE_RINGTONE", "SONG_PATH=?", new String[]{track.path});
    }

    /**
     * Matches on path, not SONG_ID, and only counts rows; the cursor is closed before the result
     * is returned.
     */
    public boolean isFavorite(Track track) {
        Cursor sqLiteCursor = database.
                query("TABLE_FAVORITE",
                        new String[]{"SONG_PATH"},
                        "SONG_PATH=?",
                        new String[]{track.path},
                        null,
                        null,
                        null);
        if (sqLiteCursor != null) {
            int count = sqLiteCursor.getCount();
            sqLiteCursor.close();
            return count > 0;
        }
        return false;
    }

    /**
     * Add or remove a song from favorite database
     *
     * @param track   The track to be favorite or unfavorite
     */
    public void toggleFavorite(Context context, Track track) {
        // A null context or track does nothing: no table change, toast or message.
        if (context == null || track == null) {
            return;
        }
        int msg;
        if (isFavorite(track)) {
            database.delete("TABLE_FAVORITE", "SONG_PATH=?", new String[]{track.path});
            msg = R.string.removed_from_favorite;
        } else {
            // The insert time goes into position, which is stored as TIME_ADD_TO_DB.
            track.position = System.currentTimeMillis();
            insertSongToTable(context, "TABLE_FAVORITE", track);
            msg = R.string.added_favorites;
        }
        StringUtils.showToast(context, msg, context, Toast.LENGTH_SHORT);

        // Message 7 is sent only when MainActivity.mainHandler is set; otherwise only the table
        // and the toast change.
        if (MainActivity.mainHandler != null) {
            MainActivity.mainHandler.sendEmptyMessage(7);
        }
    }

    public SongStore(Context context) {
        dbHelper = new SongDatabaseHelper(context);
    }

    /**
     * Open database for access
     */
    public void open() {
        // getWritableDatabase may create the file and run onCreate or onUpgrade on first use.
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        if (database != null) {
            database.close();
        }
    }

    /**
     * Returns favorites in the order the query yields them, with no sorting, unlike
     * getPlaylistSongs. Any exception is printed, and the songs gathered so far are returned.
     */
    public List<Track> getFavoriteSongs(Context context) {
        List<Track> songs = new ArrayList<>();
        Cursor sqLiteCursor = null;
        try {
            String Query = "SELECT * FROM TABLE_FAVORITE";
            sqLiteCursor = database.rawQuery(Query, null);
            // A null context returns an empty list even though the query already ran; the finally
            // block still closes the cursor.
            if (context == null || sqLiteCursor == null) {
                return songs;
            }
            sqLiteCursor.moveToFirst();
            while (!sqLiteCursor.isAfterLast()) {
                long songId = sqLiteCursor.getLong(sqLiteCursor.getColumnIndexOrThrow("SONG_ID"));
                String title = sqLiteCursor.getString(sqLiteCursor.getColumnIndex("SONG_TITLE"));
                String album = sqLiteCursor.getString(sqLiteCursor.getColumnIndex("SONG_ALBUM"));
                String artist = sqLiteCursor.getString(sqLiteCursor.getColumnIndex("SONG_ARTIST"));
                String path = sqLiteCursor.getString(sqLiteCursor.getColumnIndex("SONG_PATH"));
                long albumId = sqLiteCursor.getLong(sqLiteCursor.getColumnIndex("ALBUM_ID"));
                long artistID = sqLiteCursor.getLong(sqLiteCursor.getColumnIndex("ARTIST_ID"));
                long duration = sqLiteCursor.getLong(sqLiteCursor.getColumnIndex("DURATION"));
                long createTime = sqLiteCursor.getLong(sqLiteCursor.getColumnIndex("CREATE_TIME"));
                String fileSize = sqLiteCursor.getString(sqLiteCursor.getColumnIndex("FILE_SIZE"));
                String playlistName = sqLiteCursor.getString(sqLiteCursor.getColumnIndex("PLAYLIST_NAME"));
                long timeAddToDb = sqLiteCursor.getLong(sqLiteCursor.getColumnIndex("TIME_ADD_TO_DB"));
                Track song = new Track(songId, title, album, artist, path, albumId, artistID, duration, createTime, fileSize, playlistName, timeAddToDb, false);
                File file = new File(path);

                // A row is pruned when its file is missing or empty, or when DURATION is under
                // 1000; for example, 999 is deleted and 1000 is kept. Pruning deletes every row
                // with that path.
                if (!file.exists() || file.length() <= 0 || duration < 1000) {
                    deleteSong("TABLE_FAVORITE", song);
                } else {
                    songs.add(song);
                }
                sqLiteCursor.moveToNext();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (sqLiteCursor != null) {
                sqLiteCursor.close();
            }
        }
        return songs;
    }
    /**
     * Returns one playlist's rows, pruned and then sorted by the saved song sort settings. Any
     * exception is printed and the list built so far is returned, unsorted if the failure came
     * before the sort.
     */
    public List<Track> getPlaylistSongs(Context context, String playlistName) {
        List<Track> songs = new ArrayList<>();
        Cursor sqLiteCursor = null;
        try {
            String Query = "SELECT * FROM TABLE_PLAYLIST where PLAYLIST_NAME=?";
            sqLiteCursor = database.rawQuery(Query, new String[]{playlistName});
            if (sqLiteCursor == null) {
                return songs;
            }
            sqLiteCursor.moveToFirst();
            while (!sqLiteCursor.isAfterLast()) {
                long songId = sqLiteCursor.getLong(sqLiteCursor.getColumnIndexOrThrow("SONG_ID"));
                String title = sqLiteCursor.getString(sqLiteCursor.getColumnIndex("SONG_TITLE"));
                String album = sqLiteCursor.getString(sqLiteCursor.getColumnIndex("SONG_ALBUM"));
                String artist = sqLiteCursor.getString(sqLiteCursor.getColumnIndex("SONG_ARTIST"));
                String path = sqLiteCursor.getString(sqLiteCursor.getColumnIndex("SONG_PATH"));
                long albumId = sqLiteCursor.getLong(sqLiteCursor.getColumnIndex("ALBUM_ID"));
                long artistID = sqLiteCursor.getLong(sqLiteCursor.getColumnIndex("ARTIST_ID"));
                long duration = sqLiteCursor.getLong(sqLiteCursor.getColumnIndex("DURATION"));
                long createTime = sqLiteCursor.getLong(sqLiteCursor.getColumnIndex("CREATE_TIME"));
                String fileSize = sqLiteCursor.getString(sqLiteCursor.getColumnIndex("FILE_SIZE"));
                long timeAddToDb = sqLiteCursor.getLong(sqLiteCursor.getColumnIndex("TIME_ADD_TO_DB"));
                // playlistName comes from the argument rather than the column; the WHERE clause
                // makes both hold the same value.
                Track song = new Track(songId, title, album, artist, path, albumId, artistID, duration, createTime, fileSize, playlistName, timeAddToDb, false);

                File file = new File(path);
                // Unlike favorites, no duration limit applies; only a missing or empty file
                // removes the row.
                if (!file.exists() || file.length() <= 0) {
                    deleteSong("TABLE_PLAYLIST", song);
                } else {
                    songs.add(song);
                }
                sqLiteCursor.moveToNext();
            }

            // The sort settings are written to static Track fields before Collections.sort and
            // remain set after this method returns.
            Track.sortKey = PrefsUtils.getSortSongBy(context);
            Track.sortOrder = PrefsUtils.getSortSongOrder(context);
            Collections.sort(songs);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sqLiteCursor != null) {
                sqLiteCursor.close();
            }
        }
        return songs;
    }
}
