// Device stand-in for Android's media database (MediaStore, authority "media"): audio rows in SQLite,
// filled by scanning a folder the way the device's media scanner does, each value read from the file.
package device.media;

import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.*;

public class MediaStoreProvider extends ContentProvider {
    // ID3v1 genre numbers 0-79.
    private static final String[] GENRES = ("Blues,Classic Rock,Country,Dance,Disco,Funk,Grunge,Hip-Hop,Jazz,Metal,New Age,"
            + "Oldies,Other,Pop,R&B,Rap,Reggae,Rock,Techno,Industrial,Alternative,Ska,Death Metal,Pranks,Soundtrack,"
            + "Euro-Techno,Ambient,Trip-Hop,Vocal,Jazz+Funk,Fusion,Trance,Classical,Instrumental,Acid,House,Game,"
            + "Sound Clip,Gospel,Noise,AlternRock,Bass,Soul,Punk,Space,Meditative,Instrumental Pop,Instrumental Rock,"
            + "Ethnic,Gothic,Darkwave,Techno-Industrial,Electronic,Pop-Folk,Eurodance,Dream,Southern Rock,Comedy,Cult,"
            + "Gangsta,Top 40,Christian Rap,Pop/Funk,Jungle,Native American,Cabaret,New Wave,Psychadelic,Rave,"
            + "Showtunes,Trailer,Lo-Fi,Tribal,Acid Punk,Acid Jazz,Polka,Retro,Musical,Rock & Roll,Hard Rock").split(",");
    // kbit/s by bitrate index: MPEG-1 layer I, II, III, then MPEG-2/2.5 layer I, layer II and III.
    private static final int[][] KBPS = {
            {32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448},
            {32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384},
            {32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320},
            {32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256},
            {8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160}};
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // The database lives only in memory, so its rows vanish with the process, unlike the
        // device's media database, which persists.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio(_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, _display_name TEXT,"
                + " title TEXT, artist TEXT, album TEXT, genre TEXT, artist_id INTEGER, album_id INTEGER, genre_id INTEGER,"
                + " track INTEGER, year INTEGER, duration INTEGER, _size INTEGER, mime_type TEXT, date_added INTEGER,"
                + " date_modified INTEGER, is_music INTEGER, is_ringtone INTEGER, is_notification INTEGER,"
                + " is_alarm INTEGER, is_podcast INTEGER)");
        db.execSQL("CREATE TABLE names(_id INTEGER PRIMARY KEY, kind TEXT, name TEXT, UNIQUE(kind, name))");
        // Art exists here only when it is inserted, because pictures embedded in the files are
        // never extracted, unlike on the device.
        db.execSQL("CREATE TABLE album_art(album_id INTEGER PRIMARY KEY, _data TEXT)");
        db.execSQL("CREATE VIEW albums AS SELECT album_id AS _id, album_id, album, artist, artist_id, COUNT(*) AS numsongs,"
                + " MIN(year) AS minyear, MAX(year) AS maxyear, (SELECT _data FROM album_art a WHERE a.album_id ="
                + " audio.album_id) AS album_art FROM audio GROUP BY album_id");
        db.execSQL("CREATE VIEW artists AS SELECT artist_id AS _id, artist, COUNT(DISTINCT album_id) AS number_of_albums,"
                + " COUNT(*) AS number_of_tracks FROM audio GROUP BY artist_id");
        db.execSQL("CREATE VIEW genres AS SELECT genre_id AS _id, genre AS name FROM audio WHERE genre_id IS NOT NULL"
                + " GROUP BY genre_id");
        db.execSQL("CREATE VIEW members AS SELECT *, _id AS audio_id FROM audio");
        return true;
    }

    /** Adds every .mp3 file under dir, as the device's scanner does (folders holding .nomedia are skipped). */
    public void scan(File dir) {
        File[] files = dir.listFiles();
        if (files == null || new File(dir, ".nomedia").exists())
            return;
        Arrays.sort(files);
        // Only names ending in .mp3 are taken, while the device's scanner also indexes other audio
        // formats.
        for (File f : files) {
            if (f.isDirectory())
                scan(f);
            else if (f.getName().toLowerCase(Locale.ROOT).endsWith(".mp3"))
                add(row(f));
        }
        getContext().getContentResolver().notifyChange(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null);
    }

    /** The row the scanner makes for a file: its tags, with the file name for a missing title. */
    public static ContentValues row(File f) {
        ContentValues v = readTags(f);
        String name = f.getName(), path = f.getAbsolutePath().toLowerCase(Locale.ROOT);
        int dot = name.lastIndexOf('.');
        v.put("_data", f.getAbsolutePath());
        v.put("_display_name", name);
        if (!v.containsKey("title"))
            v.put("title", dot > 0 ? name.substring(0, dot) : name);
        if (!v.containsKey("artist"))
            v.put("artist", MediaStore.UNKNOWN_STRING);
        if (!v.containsKey("album"))
            v.put("album", MediaStore.UNKNOWN_STRING);
        v.put("_size", f.length());
        v.put("date_added", System.currentTimeMillis() / 1000);
        v.put("date_modified", f.lastModified() / 1000);
        boolean music = true;
        for (String kind : new String[]{"ringtone", "notification", "alarm", "podcast"}) {
            boolean in = path.contains("/" + kind + "s/");
            v.put("is_" + kind, in);
            music &= !in;
        }
        v.put("is_music", music);
        return v;
    }

    /** What an MP3 file holds: ID3v2/ID3v1 title, artist, album, genre, track, year; duration from its frames. */
    public static ContentValues readTags(File f) {
        ContentValues v = new ContentValues();
        byte[] b;
        try {
            b = Files.readAllBytes(f.toPath());
        } catch (IOException e) {
            return v;
        }
        int pos = 0, end = b.length;
        if (b.length > 10 && b[0] == 'I' && b[1] == 'D' && b[2] == '3') {
            int ver = b[3];
            pos = Math.min(b.length, 10 + syncsafe(b, 6) + ((b[5] & 0x10) != 0 ? 10 : 0));
            int p = 10 + ((b[5] & 0x40) == 0 ? 0 : ver == 4 ? syncsafe(b, 10) : 4 + int32(b, 10));
            int hdr = ver == 2 ? 6 : 10;
            while (p + hdr <= pos && b[p] != 0) {
                String id = new String(b, p, ver == 2 ? 3 : 4, ISO_8859_1);
                int len = ver == 2 ? int32(b, p + 2) & 0xffffff : ver == 4 ? syncsafe(b, p + 4) : int32(b, p + 4);
                p += hdr;
                if (len < 1 || p + len > pos)
                    break;
                String key = switch (id) {
                    case "TIT2", "TT2" -> "title";
                    case "TPE1", "TP1" -> "artist";
                    case "TALB", "TAL" -> "album";
                    case "TCON", "TCO" -> "genre";
                    case "TRCK", "TRK" -> "track";
                    case "TYER", "TYE", "TDRC" -> "year";
                    default -> null;
                };
                if (key != null) {
                    Charset cs = switch (b[p]) {
                        case 1 -> UTF_16;
                        case 2 -> UTF_16BE;
                        case 3 -> UTF_8;
                        default -> ISO_8859_1;
                    };
                    put(v, key, new String(b, p + 1, len - 1, cs));
                }
                p += len;
            }
        }
        if (end - pos >= 128 && b[end - 128] == 'T' && b[end - 127] == 'A' && b[end - 126] == 'G') {
            end -= 128;
            String[] keys = {"title", "artist", "album", "year"};
            for (int i = 0; i < 4; i++)
                put(v, keys[i], new String(b, end + 3 + 30 * i, i == 3 ? 4 : 30, ISO_8859_1));
            if (b[end + 125] == 0 && b[end + 126] != 0)
                put(v, "track", "" + (b[end + 126] & 0xff));
            put(v, "genre", "" + (b[end + 127] & 0xff));
        }
        double ms = 0;
        boolean first = true;
        for (int p = pos; p + 4 <= end; ) {
            int h = int32(b, p), ver = h >> 19 & 3, layer = h >> 17 & 3, bri = h >> 12 & 15, sri = h >> 10 & 3;
            if (h >>> 21 != 0x7ff || ver == 1 || layer == 0 || bri == 0 || bri == 15 || sri == 3) {
                p++;
                continue;
            }
            int rate = new int[]{44100, 48000, 32000}[sri] >> (ver == 3 ? 0 : ver == 2 ? 1 : 2);
            int bps = KBPS[ver == 3 ? 3 - layer : layer == 3 ? 3 : 4][bri - 1] * 1000, pad = h >> 9 & 1;
            int spf = layer == 3 ? 384 : layer == 1 && ver != 3 ? 576 : 1152;
            if (first) {
                // A Xing/Info header in the first frame gives the frame count.
                int x = p + 4 + (ver == 3 ? 17 : 9) + ((h >> 6 & 3) == 3 ? 0 : ver == 3 ? 15 : 8);
                String tag = x + 12 <= end ? new String(b, x, 4, ISO_8859_1) : "";
                if ((tag.equals("Xing") || tag.equals("Info")) && (b[x + 7] & 1) != 0) {
                    ms = int32(b, x + 8) * (double) spf * 1000 / rate;
                    break;
                }
                first = false;
            }
            ms += spf * 1000.0 / rate;
            p += layer == 3 ? (12 * bps / rate + pad) * 4 : spf / 8 * bps / rate + pad;
        }
        if (ms > 0) {
            v.put("duration", (long) ms);
            v.put("mime_type", "audio/mpeg");
        }
        return v;
    }

    private static void put(ContentValues v, String key, String s) {
        int z = s.indexOf(0);
        s = (z >= 0 ? s.substring(0, z) : s).trim();
        if (key.equals("genre")) {
            // "(17)", "(17)Rock" and "17" name a genre by its ID3v1 number.
            Matcher m = Pattern.compile("\\((\\d+)\\)(.*)|(\\d+)").matcher(s);
            if (m.matches()) {
                int i = Integer.parseInt(m.group(1) != null ? m.group(1) : m.group(3));
                s = m.group(1) != null && !m.group(2).isEmpty() ? m.group(2) : i < GENRES.length ? GENRES[i] : "";
            }
        } else if (key.equals("track") || key.equals("year")) {
            Matcher m = Pattern.compile("^\\d+").matcher(s);
            s = m.find() ? m.group() : "";
        }
        if (!s.isEmpty() && !v.containsKey(key))
            v.put(key, s);
    }

    private static int int32(byte[] b, int p) {
        return (b[p] & 0xff) << 24 | (b[p + 1] & 0xff) << 16 | (b[p + 2] & 0xff) << 8 | b[p + 3] & 0xff;
    }

    private static int syncsafe(byte[] b, int p) {
        return (b[p] & 0x7f) << 21 | (b[p + 1] & 0x7f) << 14 | (b[p + 2] & 0x7f) << 7 | b[p + 3] & 0x7f;
    }

    private long nameId(String kind, String name) {
        ContentValues v = new ContentValues();
        v.put("kind", kind);
        v.put("name", name);
        db.insertWithOnConflict("names", null, v, SQLiteDatabase.CONFLICT_IGNORE);
        return DatabaseUtils.longForQuery(db, "SELECT _id FROM names WHERE kind=? AND name=?", new String[]{kind, name});
    }

    private long add(ContentValues v) {
        String artist = v.getAsString("artist"), genre = v.getAsString("genre");
        v.put("artist_id", nameId("artist", artist));
        v.put("album_id", nameId("album", v.getAsString("album") + "\n" + artist));
        if (genre != null)
            v.put("genre_id", nameId("genre", genre));
        String[] data = {v.getAsString("_data")};
        if (db.update("audio", v, "_data=?", data) > 0)
            return DatabaseUtils.longForQuery(db, "SELECT _id FROM audio WHERE _data=?", data);
        return db.insert("audio", null, v);
    }

    // The table behind a uri and the selection its path makes: {table, selection}, or null.
    private static String[] target(Uri uri) {
        List<String> s = uri.getPathSegments();
        int n = s.size(), idAt = 3;
        String kind = n > 1 && s.get(1).equals("file") ? "media" : n > 2 && s.get(1).equals("audio") ? s.get(2) : "";
        String where = null, table = switch (kind) {
            case "media" -> "audio";
            case "albums", "artists" -> kind;
            case "albumart" -> "album_art";
            case "genres" -> n > 4 && s.get(4).equals("members") ? "members" : "genres";
            default -> null;
        };
        // Image, video and download uris match no table and give null here, where the device
        // serves them.
        if (table == null)
            return null;
        if (table.equals("members")) {
            where = "genre_id=" + Long.parseLong(s.get(3));
            idAt = 5;
        }
        if (s.get(1).equals("file"))
            idAt = 2;
        if (n > idAt)
            where = (where == null ? "" : where + " AND ") + (kind.equals("albumart") ? "album_id=" : "_id=")
                    + Long.parseLong(s.get(idAt));
        return new String[]{table, where};
    }

    private static String and(String a, String b) {
        return a == null ? b : TextUtils.isEmpty(b) ? a : a + " AND (" + b + ")";
    }

    private void changed(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String[] t = target(uri);
        if (t == null)
            return null;
        Cursor c = db.query(t[0], projection, and(t[1], selection), args, null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String[] t = target(uri);
        long id;
        if (t != null && t[0].equals("album_art")) {
            db.insertWithOnConflict("album_art", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            id = values.getAsLong("album_id");
        } else if (t != null && t[0].equals("audio") && values.containsKey("_data")) {
            ContentValues v = row(new File(values.getAsString("_data")));
            v.putAll(values);
            id = add(v);
        } else {
            // An audio insert without _data gives null here, where the device can create a new
            // file from its display name and relative path.
            return null;
        }
        changed(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        String[] t = target(uri);
        int n = t != null && t[0].equals("audio") ? db.update("audio", values, and(t[1], selection), args) : 0;
        if (n > 0)
            changed(uri);
        return n;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        String[] t = target(uri);
        if (t != null && t[0].equals("audio")) {
            // The device deletes a row's file with the row.
            try (Cursor c = db.query("audio", new String[]{"_data"}, and(t[1], selection), args, null, null, null)) {
                while (c.moveToNext())
                    new File(c.getString(0)).delete();
            }
        }
        int n = t != null && (t[0].equals("audio") || t[0].equals("album_art"))
                ? db.delete(t[0], and(t[1], selection), args) : 0;
        if (n > 0)
            changed(uri);
        return n;
    }

    /**
     * MediaStore.createDeleteRequest: the system's consent screen as a PendingIntent over the uris' clip data;
     * when the user allows, that screen deletes each uri and returns RESULT_OK.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!MediaStore.CREATE_DELETE_REQUEST_CALL.equals(method))
            return super.call(method, arg, extras);
        Intent consent = new Intent(method);
        consent.setClipData(extras.getParcelable(MediaStore.EXTRA_CLIP_DATA));
        Bundle result = new Bundle();
        result.putParcelable(MediaStore.EXTRA_RESULT, PendingIntent.getActivity(getContext(), 0, consent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return result;
    }

    @Override
    public String getType(Uri uri) {
        String[] t = target(uri);
        // Collection uris give null here, where the device answers with a vnd.android.cursor.dir
        // type.
        if (t == null || !t[0].equals("audio") || t[1] == null)
            return null;
        try (Cursor c = db.query("audio", new String[]{"mime_type"}, t[1], null, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String[] t = target(uri);
        if (t != null && t[1] != null && (t[0].equals("audio") || t[0].equals("album_art"))) {
            try (Cursor c = db.query(t[0], new String[]{"_data"}, t[1], null, null, null, null)) {
                if (c.moveToFirst() && c.getString(0) != null)
                    return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.parseMode(mode));
            }
        }
        throw new FileNotFoundException(uri.toString());
    }
}
