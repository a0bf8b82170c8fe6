/*
 * Static helpers shared by the player screens and the playback service: view edge and margin
 * measurements, showing and hiding the soft keyboard, playback state kept in the SHARE_PREFERENCES
 * preferences file, turning content and document URIs into file paths, and intents that send
 * playback commands to SongService. The playing list and the current song are stored as strings
 * under fixed keys, and each save and load pair treats an empty string as nothing saved. Repeat,
 * shuffle, skin and song position are read from the same file. URI resolution checks
 * DocumentsContract authorities first, then the file and content schemes, and reads the _data
 * column through the two cursor helpers.
 */
package app.media.files;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.FileProvider;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import app.model.Track;
import app.permission.BasePermissionFragment;
import app.ui.nowplaying.NowPlayingFragment;
import app.ui.nowplaying.NowPlayingFragment2;
import app.ui.nowplaying.NowPlayingFragment3;
import app.ui.nowplaying.SkinPlayerFragment;
import app.util2.PrefsUtils;

import b.f.d.j;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.LongSerializationPolicy;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.Excluder;
import com.google.gson.reflect.TypeToken;
import com.media.musicskin.service.SongService;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class PlaybackHelper {
    /**
     * Returns the end padding through ViewCompat, so the value follows the view's resolved layout
     * direction; getEndEdge builds on it.
     */
    public static int getPaddingEndOf(View view) {
        return ViewCompat.getPaddingEnd(view);
    }

    // Maps value from the range [fromMin, fromMax] onto [toMin, toMax]
    public static double lerp(double value, double fromMin, double fromMax, double toMin, double toMax) {
        // Linear mapping with no clamping: value 5 from [0, 10] onto [100, 200] gives (200 - 100)
        // * 0.5 + 100 = 150, and value 15 gives 250. Equal fromMin and fromMax divide by zero,
        // which in double arithmetic yields NaN or infinity instead of throwing.
        return ((toMax - toMin) * ((value - fromMin) / (fromMax - fromMin))) + toMin;
    }

    /**
     * Reads the _data column of the first matching row. Returns null when the resolver gives no
     * cursor, when the result is empty, or on any exception, including a missing _data column
     * reported by getColumnIndexOrThrow; the cursor is closed in every case. resolveFilePath uses
     * this helper.
     */
    public static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {"_data"};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Same query and same null results as queryDataColumn; getFilePathFromUri relies on this one.
     */
    public static String queryDataPath(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {"_data"};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public static boolean isLayoutRtl(View view) {
        return ViewCompat.getLayoutDirection(view) == 1;
    }

    /**
     * Returns a horizontal edge chosen by layout direction, or 0 for a null view. In RTL it starts
     * from the right edge and subtracts the end padding; otherwise it starts from the left edge
     * and adds it. Example: LTR, left 10, end padding 4, withPadding true gives 14, and false
     * gives 10.
     */
    public static int getEndEdge(View view, boolean withPadding) {
        if (view == null) {
            return 0;
        }
        int paddingEndOf;
        if (isLayoutRtl(view)) {
            if (withPadding) {
                paddingEndOf = view.getRight() - getPaddingEndOf(view);
            } else {
                paddingEndOf = view.getRight();
            }
            return paddingEndOf;
        }
        if (withPadding) {
            paddingEndOf = view.getLeft() + getPaddingEndOf(view);
        } else {
            paddingEndOf = view.getLeft();
        }
        return paddingEndOf;
    }

    /**
     * Focus is requested first because the input method is shown for the focused view. A
     * NullPointerException, as when no InputMethodManager comes back, is logged rather than
     * thrown.
     */
    public static void showSoftInput(Context context, View view) {
        if (view == null) {
            return;
        }
        if (!view.isFocused()) {
            view.requestFocus();
        }
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
            inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears focus, then hides the keyboard using the view's window token; a null view does
     * nothing, and a NullPointerException is logged instead of thrown.
     */
    public static void hideSoftInput(Context context, View view) {
        if (view == null) {
            return;
        }
        if (view.isFocused()) {
            view.clearFocus();
        }
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirror of getEndEdge: in RTL it starts at the left edge plus the end padding, otherwise at
     * the right edge minus it. Example: LTR, right 100, end padding 8 gives 92 with padding and
     * 100 without. A null view gives 0.
     */
    public static int getPaddingAwareEdge(View view, boolean withPadding) {
        if (view == null) {
            return 0;
        }
        if (isLayoutRtl(view)) {
            return withPadding ? view.getLeft() + view.getPaddingEnd() : view.getLeft();
        }
        return withPadding ? view.getRight() - view.getPaddingEnd() : view.getRight();
    }

    public static int getViewWidth(View view) {
        if (view == null) {
            return 0;
        }
        return view.getWidth();
    }

    /**
     * The view's layout params must be MarginLayoutParams, or the cast throws ClassCastException;
     * only a null view is guarded, returning 0. The same rule holds for getMarginEnd2 and
     * getHorizontalMargins.
     */
    public static int getMarginStart2(View view) {
        if (view == null) {
            return 0;
        }
        return ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).getMarginStart();
    }

    public static int getMarginEnd2(View view) {
        if (view == null) {
            return 0;
        }
        return ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).getMarginEnd();
    }

    /**
     * Sum of the start and end margins, for example 16 + 8 = 24.
     */
    public static int getHorizontalMargins(View view) {
        if (view == null) {
            return 0;
        }
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        return marginLayoutParams.getMarginStart() + marginLayoutParams.getMarginEnd();
    }

    /**
     * Stores the playing list under SONG_PREFERENCES_LIST_PLAYING. A null context or null list
     * writes nothing and keeps the old value. An empty list writes an empty string, which
     * loadPlayingList reads back as an empty list. apply() writes asynchronously.
     */
    public static void savePlayingList(Context context, List<Track> list) {
        if (context == null) {
            return;
        }
        // JSON serializer with default settings
        Excluder exclusionFilter = Excluder.DEFAULT;
        LongSerializationPolicy longSerializationPolicy = LongSerializationPolicy.DEFAULT;
        FieldNamingPolicy fieldNamingStrategy = FieldNamingPolicy.IDENTITY;
        HashMap adapters = new HashMap<>();
        List<TypeAdapterFactory> factories = new ArrayList<>();
        List hierarchyFactories = new ArrayList<>();
        ArrayList allFactories = new ArrayList<>(factories.size() + hierarchyFactories.size() + 3);
        allFactories.addAll(factories);
        Collections.reverse(allFactories);
        ArrayList reversedHierarchyFactories = new ArrayList<>(hierarchyFactories);
        Collections.reverse(reversedHierarchyFactories);
        allFactories.addAll(reversedHierarchyFactories);
        j jsonCodec = new j(exclusionFilter, fieldNamingStrategy, adapters, false, false, false, false, false, false, false, longSerializationPolicy, null, 2, 2, factories, hierarchyFactories, allFactories);
        if (list == null) {
            return;
        }
        // Only a non-empty list is serialized, so the stored value is either real content or the
        // empty-string marker.
        String json = list.size() > 0 ? jsonCodec.toJson(list) : "";
        context.getSharedPreferences("SHARE_PREFERENCES", 0).edit().putString("SONG_PREFERENCES_LIST_PLAYING", json).apply();
    }

    /**
     * Reads the track written by saveCurrentSong. Returns null for a null context, for the
     * empty-string marker, which is also the default when nothing was saved, and when parsing the
     * stored string throws.
     */
    public static Track loadCurrentSong(Context context) {
        if (context == null) {
            return null;
        }
        // JSON serializer with default settings
        Excluder exclusionFilter = Excluder.DEFAULT;
        LongSerializationPolicy longSerializationPolicy = LongSerializationPolicy.DEFAULT;
        FieldNamingPolicy fieldNamingStrategy = FieldNamingPolicy.IDENTITY;
        HashMap adapters = new HashMap<>();
        List<TypeAdapterFactory> factories = new ArrayList<>();
        List hierarchyFactories = new ArrayList<>();
        ArrayList allFactories = new ArrayList<>(factories.size() + hierarchyFactories.size() + 3);
        allFactories.addAll(factories);
        Collections.reverse(allFactories);
        ArrayList reversedHierarchyFactories = new ArrayList<>(hierarchyFactories);
        Collections.reverse(reversedHierarchyFactories);
        allFactories.addAll(reversedHierarchyFactories);
        j jsonCodec = new j(exclusionFilter, fieldNamingStrategy, adapters, false, false, false, false, false, false, false, longSerializationPolicy, null, 2, 2, factories, hierarchyFactories, allFactories);
        String json = context.getSharedPreferences("SHARE_PREFERENCES", 0).getString("SONG_PREFERENCES_CURENT_SONG", "");
        if (json.equals("")) {
            return null;
        }
        Track track = null;
        try {
            // The anonymous TypeToken subclass carries the Track type to fromJson. A parse failure
            // is logged and leaves track null.
            track = (Track) jsonCodec.fromJson(json, new TypeToken<Track>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return track;
    }

    /**
     * A null track stores the empty string, which loadCurrentSong turns back into null, so passing
     * null clears the saved song.
     */
    public static void saveCurrentSong(Context context, Track track) {
        if (context == null) {
            return;
        }
        // JSON serializer with default settings
        Excluder exclusionFilter = Excluder.DEFAULT;
        LongSerializationPolicy longSerializationPolicy = LongSerializationPolicy.DEFAULT;
        FieldNamingPolicy fieldNamingStrategy = FieldNamingPolicy.IDENTITY;
        HashMap adapters = new HashMap<>();
        List<TypeAdapterFactory> factories = new ArrayList<>();
        List hierarchyFactories = new ArrayList<>();
        ArrayList allFactories = new ArrayList<>(factories.size() + hierarchyFactories.size() + 3);
        allFactories.addAll(factories);
        Collections.reverse(allFactories);
        ArrayList reversedHierarchyFactories = new ArrayList<>(hierarchyFactories);
        Collections.reverse(reversedHierarchyFactories);
        allFactories.addAll(reversedHierarchyFactories);
        j jsonCodec = new j(exclusionFilter, fieldNamingStrategy, adapters, false, false, false, false, false, false, false, longSerializationPolicy, null, 2, 2, factories, hierarchyFactories, allFactories);
        String json = track != null ? jsonCodec.toJson(track) : "";
        context.getSharedPreferences("SHARE_PREFERENCES", 0).edit().putString("SONG_PREFERENCES_CURENT_SONG", json).apply();
    }

    /**
     * On API 24 and above this builds a content URI through FileProvider with the fixed authority,
     * which must match a provider the app declares. Any failure, such as a file outside the
     * provider's configured paths, is logged and gives null. Below API 24 a plain file URI is
     * returned.
     */
    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= 24) {
            Uri uri;
            try {
                uri = FileProvider.getPathStrategy(context, "media.musicskin.equalizer.musicplayer.FILE_PROVIDER").getUriForFile(file);
            } catch (Exception e) {
                e.printStackTrace();
                uri = null;
            }
            return uri;
        }
        return Uri.fromFile(file);
    }

    /**
     * Turns a URI into a file path by authority and scheme, or null when none is found. On API 19
     * and above, document URIs are handled first: external storage documents on the primary volume
     * only, download documents by numeric id, and media documents by type and row id. Other URIs
     * use the path of a file scheme or the _data column of a content scheme, and any other scheme
     * gives null.
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        Log.d("getPath", "getPath URI = " + uri);
        String path;
        if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)) {
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // Document ids have the form volume:relative path, so primary:Music/a.mp3 becomes
                // the external storage directory plus /Music/a.mp3. Non-primary volumes give null
                // here.
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                if ("primary".equalsIgnoreCase(split[0])) {
                    path = Environment.getExternalStorageDirectory() + "/" + split[1];
                } else {
                    path = null;
                }
            } else if (!"com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                    // Media document ids have the form type:row id. split[1] is matched against
                    // _id in the chosen MediaStore table.
                    String[] split = DocumentsContract.getDocumentId(uri).split(":");
                    String type = split[0];
                    // Anything that is neither an image nor audio is looked up as video
                    Uri contentUri = "image".equals(type) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                            : "video".equals(type) || !"audio".equals(type) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                            : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    path = queryDataPath(context, contentUri, "_id=?", new String[]{split[1]});
                } else {
                    path = null;
                }
            } else {
                // The document id must parse as a long, because Long.valueOf throws
                // NumberFormatException otherwise and nothing here catches it. The id is appended
                // to the public downloads table.
                String documentId = DocumentsContract.getDocumentId(uri);
                uri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                        Long.valueOf(documentId));
                path = queryDataPath(context, uri, null, null);
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            path = uri.getPath();
        } else if (!"content".equalsIgnoreCase(uri.getScheme())) {
            path = null;
        } else {
            path = queryDataPath(context, uri, null, null);
        }
        return path;
    }

    /**
     * Resolves a URI to a readable file path and covers more cases than getFilePathFromUri:
     * secondary storage volumes, raw download ids, two download tables and, as a last resort,
     * copying the content into the app cache and returning the copy's path. Returns null when no
     * path or copy can be produced.
     */
    @TargetApi(19)
    public static String resolveFilePath(Context context, Uri uri) {
        boolean isKitKat = Build.VERSION.SDK_INT >= 19;
        if (isKitKat && DocumentsContract.isDocumentUri(context, uri)) {
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                String type = split[0];
                if ("primary".equalsIgnoreCase(type)) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
                String path = "";
                // For a secondary volume on API 21 and above, the volume root comes from the
                // second external media dir, cut just before Android. For example,
                // /storage/XXXX-XXXX/Android/media/pkg gives /storage/XXXX-XXXX/ plus split[1].
                // With only one media dir the result stays the empty string, not null. Below API
                // 21 the path is built from /storage/, the volume name and the relative path.
                if (Build.VERSION.SDK_INT >= 21) {
                    File[] externalMediaDirs = context.getExternalMediaDirs();
                    if (externalMediaDirs.length > 1) {
                        String absolutePath = externalMediaDirs[1].getAbsolutePath();
                        path = absolutePath.substring(0, absolutePath.indexOf("Android")) + split[1];
                    }
                } else {
                    path = "/storage/" + type + "/" + split[1];
                }
                return path;
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                String documentId = DocumentsContract.getDocumentId(uri);
                // Ids with the raw: prefix already hold a path, so the four-character prefix is
                // dropped: raw:/sdcard/x.mp3 gives /sdcard/x.mp3.
                if (documentId != null && documentId.startsWith("raw:")) {
                    return documentId.substring(4);
                }
                // The id is tried against both download tables in order. Any failure, including a
                // non-numeric id, is logged and the next table is tried. Only when both fail does
                // the method fall through to copying.
                String[] downloadsUris = {"content://downloads/public_downloads", "content://downloads/my_downloads"};
                for (String downloadsUri : downloadsUris) {
                    try {
                        Uri withAppendedId = ContentUris.withAppendedId(Uri.parse(downloadsUri), Long.valueOf(documentId));
                        String path = queryDataColumn(context, withAppendedId, null, null);
                        if (path != null) {
                            return path;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                String fileName;
                // When the resolver reports no MIME type, the name comes from the _data path, or
                // else from the tail of the URI string. Otherwise it comes from the document's own
                // display name column.
                if (context.getContentResolver().getType(uri) == null) {
                    String path = queryDataColumn(context, uri, null, null);
                    if (path != null) {
                        fileName = new File(path).getName();
                    } else {
                        String uriString = uri.toString();
                        if (uriString != null) {
                            fileName = uriString.substring(uriString.lastIndexOf(47) + 1);
                        } else {
                            fileName = null;
                        }
                    }
                } else {
                    Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
                    if (cursor != null) {
                        try {
                            int columnIndex = cursor.getColumnIndex("_display_name");
                            cursor.moveToFirst();
                            fileName = cursor.getString(columnIndex);
                        } finally {
                            cursor.close();
                        }
                    } else {
                        fileName = null;
                    }
                }
                if (fileName != null) {
                    // Keep only the last path segment so the copy stays inside the cache folder
                    fileName = new File(fileName).getName();
                }
                // Copies the document into the app cache so it can be read by path
                File documentsDir = new File(context.getCacheDir(), "documents");
                if (!documentsDir.exists()) {
                    documentsDir.mkdirs();
                }
                File cacheFile;
                if (fileName != null) {
                    cacheFile = new File(documentsDir, fileName);
                    // Example: if song.mp3 is taken, the loop tries song(1).mp3, then song(2).mp3,
                    // and so on. A name with no extension, or whose extension mark sits at index
                    // 0, gets the number at its end.
                    if (cacheFile.exists()) {
                        String extension = "";
                        int lastIndexOf = fileName.lastIndexOf(46);
                        if (lastIndexOf > 0) {
                            extension = fileName.substring(lastIndexOf);
                            fileName = fileName.substring(0, lastIndexOf);
                        }
                        // Append (n) before the extension until the name is free
                        int copyNumber = 0;
                        while (cacheFile.exists()) {
                            copyNumber++;
                            cacheFile = new File(documentsDir, fileName + "(" + copyNumber + ")" + extension);
                        }
                    }
                    try {
                        // createNewFile returns false when the name was taken after the existence
                        // check. That case and an IOException both give null, since no target for
                        // the copy exists.
                        if (!cacheFile.createNewFile()) {
                            cacheFile = null;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        cacheFile = null;
                    }
                } else {
                    cacheFile = null;
                }
                // With no target file the method returns null here without opening the source.
                String cachePath = cacheFile != null ? cacheFile.getAbsolutePath() : null;
                if (cacheFile == null) {
                    return cachePath;
                }
                InputStream inputStream = null;
                BufferedOutputStream bufferedOutputStream = null;
                // Copies the whole stream in 1024-byte chunks and overwrites the target, since
                // append is false. An IOException makes the result null. Both streams are closed
                // in finally either way.
                try {
                    inputStream = context.getContentResolver().openInputStream(uri);
                    bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(cachePath, false));
                    byte[] buffer = new byte[1024];
                    int read;
                    while ((read = inputStream.read(buffer)) != -1) {
                        bufferedOutputStream.write(buffer, 0, read);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    cachePath = null;
                } finally {
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (bufferedOutputStream != null) {
                            bufferedOutputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return cachePath;
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // Uses the same type:row id split as getFilePathFromUri, but only the image, video
                // and audio types pick a table here.
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                String type = split[0];
                Uri contentUri = null;
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                return queryDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        } else {
            if ("content".equalsIgnoreCase(uri.getScheme())) {
                return queryDataColumn(context, uri, null, null);
            }
        }
        // Reached for non-document URIs with other schemes and for document URIs from any other
        // authority.
        return null;
    }

    /**
     * Finds which secondary storage root holds the file. Roots come from the external files dirs
     * other than the primary one, cut before /Android/data and canonicalized, and null entries for
     * unavailable volumes are skipped. If no root is found, /storage/sdcard1 is tried. Returns the
     * first root that prefixes the file's canonical path, or null when none matches or that path
     * cannot be computed.
     */
    @TargetApi(19)
    public static String getExternalRootFor(File file, Context context) {
        List<String> roots = new ArrayList<>();
        for (File externalDir : context.getExternalFilesDirs("external")) {
            if (externalDir != null && !externalDir.equals(context.getExternalFilesDir("external"))) {
                int lastIndexOf = externalDir.getAbsolutePath().lastIndexOf("/Android/data");
                if (lastIndexOf < 0) {
                    Log.d("ContentValues", "Unexpected external file dir: " + externalDir.getAbsolutePath());
                } else {
                    String root = externalDir.getAbsolutePath().substring(0, lastIndexOf);
                    try {
                        // If canonicalization fails, the uncanonicalized prefix is kept and still
                        // added.
                        root = new File(root).getCanonicalPath();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    roots.add(root);
                }
            }
        }
        if (roots.isEmpty()) {
            roots.add("/storage/sdcard1");
        }
        String[] rootArray = roots.toArray(new String[0]);
        for (int index = 0; index < rootArray.length; index++) {
            try {
                if (file.getCanonicalPath().startsWith(rootArray[index])) {
                    return rootArray[index];
                }
            } catch (IOException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Reads SONG_PREFERENCES_REPEAT, which defaults to 0 when unset or when context is null.
     */
    public static int getRepeatMode(Context context) {
        if (context == null) {
            return 0;
        }
        return context.getSharedPreferences("SHARE_PREFERENCES", 0).getInt("SONG_PREFERENCES_REPEAT", 0);
    }

    /**
     * Shuffle flag, false when unset or when context is null.
     */
    public static boolean isShuffleEnabled(Context context) {
        if (context == null) {
            return false;
        }
        return context.getSharedPreferences("SHARE_PREFERENCES", 0).getBoolean("SONG_PREFERENCES_SHUFFLE", false);
    }

    /**
     * Counterpart of savePlayingList. A null context, the empty-string marker and a parse failure
     * each give a new empty list, so these cases do not return null.
     */
    public static List<Track> loadPlayingList(Context context) {
        if (context == null) {
            return new ArrayList<>();
        }
        // JSON serializer with default settings
        Excluder exclusionFilter = Excluder.DEFAULT;
        LongSerializationPolicy longSerializationPolicy = LongSerializationPolicy.DEFAULT;
        FieldNamingPolicy fieldNamingStrategy = FieldNamingPolicy.IDENTITY;
        HashMap adapters = new HashMap<>();
        List<TypeAdapterFactory> factories = new ArrayList<>();
        List hierarchyFactories = new ArrayList<>();
        ArrayList allFactories = new ArrayList<>(factories.size() + hierarchyFactories.size() + 3);
        allFactories.addAll(factories);
        Collections.reverse(allFactories);
        ArrayList reversedHierarchyFactories = new ArrayList<>(hierarchyFactories);
        Collections.reverse(reversedHierarchyFactories);
        allFactories.addAll(reversedHierarchyFactories);
        j jsonCodec = new j(exclusionFilter, fieldNamingStrategy, adapters, false, false, false, false, false, false, false, longSerializationPolicy, null, 2, 2, factories, hierarchyFactories, allFactories);
        String string = context.getSharedPreferences("SHARE_PREFERENCES", 0).getString("SONG_PREFERENCES_LIST_PLAYING", "");
        if (string.equals("")) {
            return new ArrayList<>();
        }
        try {
            // The anonymous TypeToken carries the full generic List<Track> type to fromJson.
            return (List) jsonCodec.fromJson(string, new TypeToken<List<Track>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Picks the now-playing fragment from SONG_PREFERENCES_SKIN, which defaults to 1: 1 gives
     * NowPlayingFragment, 2 NowPlayingFragment2, 3 NowPlayingFragment3 and 4 SkinPlayerFragment. A
     * null context and any other stored value both give a NowPlayingFragment.
     */
    public static Fragment createSkinFragment(Context context) {
        BasePermissionFragment skinFragment = new NowPlayingFragment();
        if (context == null) {
            return new NowPlayingFragment();
        }
        switch (context.getSharedPreferences("SHARE_PREFERENCES", 0).getInt("SONG_PREFERENCES_SKIN", 1)) {
            case 1:
                return new NowPlayingFragment();
            case 2:
                return new NowPlayingFragment2();
            case 3:
                return new NowPlayingFragment3();
            case 4:
                return new SkinPlayerFragment();
            default:
                return skinFragment;
        }
    }

    /**
     * Starts SongService with ACTION_PREVIOUS_SONG and no extras, so the action string is the
     * whole request and must match what SongService checks. Each send method below follows the
     * same pattern with its own action.
     */
    public static void sendPreviousSongAction(Context context) {
        Intent intent = new Intent(context, SongService.class);
        intent.setAction("ACTION_PREVIOUS_SONG");
        context.startService(intent);
    }

    public static void sendShuffleAction(Context context) {
        Intent intent = new Intent(context, SongService.class);
        intent.setAction("ACTION_SHUFFLE");
        context.startService(intent);
    }

    public static void sendStopNotificationAction(Context context) {
        Intent intent = new Intent(context, SongService.class);
        intent.setAction("ACTION_STOP_NOTIFICATION");
        context.startService(intent);
    }

    public static void sendRepeatAction(Context context) {
        Intent intent = new Intent(context, SongService.class);
        intent.setAction("ACTION_REPEAT");
        context.startService(intent);
    }

    public static void sendNowPlayAction(Context context) {
        Intent intent = new Intent(context, SongService.class);
        intent.setAction("ACTION_NOW_PLAY");
        context.startService(intent);
    }

    public static void sendTogglePlayPauseAction(Context context) {
        Intent intent = new Intent(context, SongService.class);
        intent.setAction("ACTION_TOGGLE_PLAY_PAUSE");
        context.startService(intent);
    }

    public static void sendNextSongAction(Context context) {
        Intent intent = new Intent(context, SongService.class);
        intent.setAction("ACTION_NEXT_SONG");
        context.startService(intent);
    }

    /**
     * Builds a MediaStore item URI from a row id: mediaType 2 picks audio, 3 video, and any other
     * value images. Example: id 42 with type 3 gives the video table URI ending in /42.
     */
    public static Uri getMediaContentUri(long id, int mediaType) {
        Uri contentUri;
        switch (mediaType) {
            case 2:
                if (Build.VERSION.SDK_INT >= 29) {
                    MediaStore.Audio.Media.getContentUri("external");
                }
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                break;
            case 3:
                // On API 29 and above the video and image tables come from getContentUri with the
                // external volume name.
                contentUri = Build.VERSION.SDK_INT >= 29 ? MediaStore.Video.Media.getContentUri("external")
                        : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                break;
            default:
                contentUri = Build.VERSION.SDK_INT >= 29 ? MediaStore.Images.Media.getContentUri("external")
                        : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                break;
        }
        return ContentUris.withAppendedId(contentUri, id);
    }

    /**
     * Saved index into the playing list, -1 when unset or when context is null.
     */
    public static int getSavedSongPosition(Context context) {
        if (context == null) {
            return -1;
        }
        return context.getSharedPreferences("SHARE_PREFERENCES", 0).getInt("SONG_PREFERENCES_SONG_POSITION", -1);
    }

    /**
     * After the entry at removedIndex left the saved playing list, a saved position behind it moves
     * back by one, so it still names the same song.
     */
    public static void keepPositionAfterRemoval(Context context, int removedIndex) {
        // Example: a saved position of 5 with removedIndex 2 stores 4, while removing index 5 or 7
        // leaves 5. With the -1 default, no non-negative index is below it, so nothing is written.
        int position = getSavedSongPosition(context);
        if (removedIndex < position) {
            PrefsUtils.setSongPosition(context, position - 1);
        }
    }
}
