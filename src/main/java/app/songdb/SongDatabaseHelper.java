/*
 * Opens the SQLite file song_db at schema version 1 and creates TABLE_RECENTLY, TABLE_FAVORITE,
 * TABLE_PLAYLIST and TABLE_RINGTONE, which share one column layout. SongStore reads and writes
 * these tables by column name, so a column renamed here must also be renamed there. Any version
 * change drops every table and rebuilds it empty.
 */
package app.songdb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SongDatabaseHelper extends SQLiteOpenHelper {
    public SongDatabaseHelper(Context context) {
        super(context, "song_db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // ID_DB is an autoincrement key, so the same song can be inserted many times; nothing here
        // makes SONG_ID or SONG_PATH unique.
        String table_1 = "CREATE TABLE TABLE_RECENTLY (ID_DB INTEGER PRIMARY KEY AUTOINCREMENT , SONG_ID INTEGER,SONG_TITLE TEXT,SONG_ALBUM TEXT,SONG_ARTIST TEXT,SONG_PATH TEXT,ALBUM_ID INTEGER,ARTIST_ID INTEGER,DURATION INTEGER,CREATE_TIME INTEGER,FILE_SIZE TEXT,PLAYLIST_NAME TEXT,TIME_ADD_TO_DB INTEGER);";
        String table_2 = "CREATE TABLE TABLE_FAVORITE (ID_DB INTEGER PRIMARY KEY AUTOINCREMENT , SONG_ID INTEGER,SONG_TITLE TEXT,SONG_ALBUM TEXT,SONG_ARTIST TEXT,SONG_PATH TEXT,ALBUM_ID INTEGER,ARTIST_ID INTEGER,DURATION INTEGER,CREATE_TIME INTEGER,FILE_SIZE TEXT,PLAYLIST_NAME TEXT,TIME_ADD_TO_DB INTEGER);";
        String table_3 = "CREATE TABLE TABLE_PLAYLIST (ID_DB INTEGER PRIMARY KEY AUTOINCREMENT , SONG_ID INTEGER,SONG_TITLE TEXT,SONG_ALBUM TEXT,SONG_ARTIST TEXT,SONG_PATH TEXT,ALBUM_ID INTEGER,ARTIST_ID INTEGER,DURATION INTEGER,CREATE_TIME INTEGER,FILE_SIZE TEXT,PLAYLIST_NAME TEXT,TIME_ADD_TO_DB INTEGER);";
        String table_4 = "CREATE TABLE TABLE_RINGTONE (ID_DB INTEGER PRIMARY KEY AUTOINCREMENT , SONG_ID INTEGER,SONG_TITLE TEXT,SONG_ALBUM TEXT,SONG_ARTIST TEXT,SONG_PATH TEXT,ALBUM_ID INTEGER,ARTIST_ID INTEGER,DURATION INTEGER,CREATE_TIME INTEGER,FILE_SIZE TEXT,PLAYLIST_NAME TEXT,TIME_ADD_TO_DB INTEGER);";
        db.execSQL(table_1);
        db.execSQL(table_2);
        db.execSQL(table_3);
        db.execSQL(table_4);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every stored row is lost on upgrade because the tables are dropped rather than migrated;
        // onCreate then recreates the same four schemas.
        if (oldVersion != newVersion) {
            String DROP_TABLE = "DROP TABLE ";
            String IF_EXISTS = "IF EXISTS ";
            db.execSQL(DROP_TABLE + IF_EXISTS + "TABLE_RECENTLY");
            db.execSQL(DROP_TABLE + IF_EXISTS + "TABLE_FAVORITE");
            db.execSQL(DROP_TABLE + IF_EXISTS + "TABLE_PLAYLIST");
            db.execSQL(DROP_TABLE + IF_EXISTS + "TABLE_RINGTONE");
            onCreate(db);
        }
    }
}
