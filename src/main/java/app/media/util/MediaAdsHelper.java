/*
 * Static helpers for a music player, grouped around three jobs. Library and queue code reads
 * playlists from the JSON kept by PrefsUtils and mirrored in TABLE_PLAYLIST. It queries MediaStore
 * and scans folders for audio files to build Track and Playlist objects. It edits the saved play
 * queue through PlaybackHelper and PrefsUtils, then starts SongService actions and messages
 * MainActivity.mainHandler. Ad code sets up and mutes the ads SDK through mo2 and builds JSON
 * signals about views, clicks and the screen, all measured in dips through toDips. The rest are
 * future and precondition utilities, and formatLenient builds the messages for the index checks.
 */
package app.media.util;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.songdb.SongDatabaseHelper;
import app.songdb.SongStore;
import app.util2.FileListTokenA;
import app.util2.FileListTokenB;
import app.util2.FileListTokenC;
import app.util2.FileListTokenD;
import app.util2.FileListTokenE;
import app.util2.FileScanUtils;
import app.util2.PrefsUtils;
import app.model.Category;
import app.model.Header;
import app.model.Playlist;
import app.model.Series;
import app.model.Track;
import app.media.files.PlaybackHelper;
import app.support.CounterUtils;
import app.util.StringUtils;
import b.f.b.a.a.z.b.f1;
import b.f.b.a.e.a.cn2;
import b.f.b.a.e.a.cp1;
import b.f.b.a.e.a.d0;
import b.f.b.a.e.a.dm1;
import b.f.b.a.e.a.fm1;
import b.f.b.a.e.a.fo1;
import b.f.b.a.e.a.gm1;
import b.f.b.a.e.a.ip1;
import b.f.b.a.e.a.kp1;
import b.f.b.a.e.a.lo1;
import b.f.b.a.e.a.lo2;
import b.f.b.a.e.a.mo1;
import b.f.b.a.e.a.mo2;
import b.f.b.a.e.a.mp1;
import b.f.b.a.e.a.no2;
import b.f.b.a.e.a.od1;
import b.f.b.a.e.a.oo2;
import b.f.b.a.e.a.pm1;
import b.f.b.a.e.a.ra;
import b.f.b.a.e.a.rl1;
import b.f.b.a.e.a.sp1;
import b.f.b.a.e.a.tk;
import b.f.b.a.e.a.to1;
import b.f.b.a.e.a.uo1;
import b.f.b.a.e.a.vl1;
import b.f.b.a.e.a.vl2;
import b.f.b.a.e.a.wo1;
import b.f.b.a.e.a.xa;
import b.f.b.a.e.a.xo1;

import com.media.musicskin.applycation.MyApplication;
import com.media.musicskin.service.SongService;
import com.media.musicskin.ui.activity.MainActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;

import media.musicskin.equalizer.musicplayer.R;

import org.checkerframework.checker.nullness.compatqual.NonNullDecl;
import org.checkerframework.checker.nullness.compatqual.NullableDecl;
import org.checkerframework.checker.nullness.qual.EnsuresNonNull;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.gson.Gson;

/**
 * Holds no state of its own. The shared state it touches is the preferences JSON, TABLE_PLAYLIST,
 * MyApplication.folderList and Track's static sort fields.
 */
public class MediaAdsHelper {
    // lay danh sach playlist
    public static List<Header> loadPlaylists(Context context){
        // Builds the full playlist list by parsing the JSON list kept by PrefsUtils, then filling
        // each entry's items from SongStore using the entry's id as key. A null context, an empty
        // preference, unparsable JSON and a null parse result each give a fresh empty list instead
        // of null, so callers can iterate without checks.
        if(context ==null)
            return  new ArrayList<Header>();
        List<Header> playlists = new ArrayList<Header>();
       Gson gson = new Gson();
       String data = PrefsUtils.getPlaylistList(context);
       if(TextUtils.isEmpty(data))
           return new ArrayList<Header>();
        // A parse exception is only printed; playlists then keeps its empty initial list, and that
        // empty list is returned.
        try
        {
            Type type = new FileListTokenC().getType();
            playlists = gson.fromJson(data, type);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        if(playlists == null)
            return  new ArrayList<Header>();
        // doc du lieu tu db
        if(playlists.size() >0)
        {
            // One SongStore connection serves the whole loop and is closed once after it. Any item
            // lists stored in the JSON are discarded and replaced by what the store returns for
            // each id.
            SongStore songStore = new SongStore(context);
            songStore.open();
            for (int i=0;i<playlists.size();i++)
            {
                List<Track> songs = songStore.getPlaylistSongs(context, playlists.get(i).id);
                playlists.get(i).items = songs;
            }
            songStore.close();
        }

        return playlists;
    }
    /**
     * Looks up one playlist by id and returns a new Header holding the songs read from SongStore.
     * Returns null when context is null, the name is empty, preferences hold nothing, parsing
     * yields null, or no entry has that id. A null name throws NullPointerException at the equals
     * call.
     */
    public static Header getPlaylistByName(Context context, String name){
        if(context ==null || name.equals(""))
            return  null;
        List<Header> playlists = new ArrayList<Header>();
        Gson gson = new Gson();
        String data = PrefsUtils.getPlaylistList(context);
        if(TextUtils.isEmpty(data))
            return null;
        try
        {
            Type type = new FileListTokenA().getType();
            playlists = gson.fromJson(data, type);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        if(playlists == null)
            return  null;
        Header playlist = null;
        // doc du lieu tu db
        if(playlists.size() >0)
        {
            SongStore songStore = new SongStore(context);
            songStore.open();
            for (int i=0;i<playlists.size();i++)
            {
                // The store is queried only for the first entry whose id matches; the break skips
                // any later entries with the same id.
                if(name.equals(playlists.get(i).id)) {
                    List<Track> songs = songStore.getPlaylistSongs(context, name);
                    playlist = new Header(name, songs);
                    break;
                }
            }
            songStore.close();
        }
        return playlist;
    }
    /**
     * Returns an already-failed future of type xo1.a. `throw null` raises NullPointerException, so
     * a null throwable never produces a future.
     */
    public static <V> cp1<V> createFailedFuture(Throwable throwable) {
        if (throwable == null) {
            throw null;
        } else {
            return new xo1.a<>(throwable);
        }
    }
    /**
     * Runs ads SDK setup at most once across callers, guarded by the lock mobileAdsManager.b_4.
     * While d_4 is true, a second caller's listener is queued into a_4. Once e is true, the
     * listener is called at once with a(). Otherwise this call sets d_4, queues its own listener
     * and runs the setup sequence. A RemoteException during setup is logged as a warning and the
     * method returns with d_4 still true.
     */
    public static void initializeMobileAds(Context context, OnInitializationCompleteListener listener) {
        mo2 mobileAdsManager = mo2.e();
        synchronized(mobileAdsManager.b_4) {
            if (mobileAdsManager.d_4) {
                mo2.e().a_4.add(listener);
                return;
            }

            if (mobileAdsManager.e) {
                listener.onInitializationComplete(mobileAdsManager.a());
                return;
            }

            // d_4 is set before any remote call, so concurrent callers that enter the lock
            // afterwards take the queueing branch above instead of repeating setup.
            mobileAdsManager.d_4 = true;
            mo2.e().a_4.add(listener);

            try {
                // ra.b is created lazily on first use and reused by every later call.
                if (ra.b == null) {
                    ra.b = new ra();
                }
                ra.b.a(context, null);
                mobileAdsManager.d(context);
                mobileAdsManager.c.a2(mobileAdsManager.new a(null));
                mobileAdsManager.c.L4(new xa());
                mobileAdsManager.c.W();
                cn2 adService = mobileAdsManager.c;
                adService.X8(null, new ObjectWrapper<>(new lo2(mobileAdsManager, context)));
                // The request configuration is pushed only when at least one of g.a and g.b
                // differs from -1. A RemoteException here is logged and setup continues.
                if (mobileAdsManager.g.a != -1 || mobileAdsManager.g.b != -1) {
                    RequestConfiguration requestConfig = mobileAdsManager.g;

                    try {
                        mobileAdsManager.c.W5(new b.f.b.a.e.a.i(requestConfig));
                    } catch (RemoteException e) {
                        CounterUtils.logError("Unable to set request configuration parcel.", e);
                    }
                }

                d0.a(context);
                // When vl2.j.f.a(d0.M2) is false and b() does not end in "0", an no2 built from
                // the manager is stored in h and an oo2 holding the manager and listener is posted
                // to tk.b_4.
                if(!vl2.j.f.a(d0.M2).booleanValue() && !mobileAdsManager.b().endsWith("0")) {
                    CounterUtils.logInfo("Google Mobile Ads SDK initialization functionality unavailable for this session. Ad requests can be made at any time.");
                    mobileAdsManager.h = new no2(mobileAdsManager);
                    tk.b_4.post(new oo2(mobileAdsManager, listener));
                }
                return;
            } catch (RemoteException e) {
                CounterUtils.logWarning("MobileAdsSettingManager initialization failed", e);
                return;
            }
        }
    }
    /**
     * Forwards the mute state through mo2's c under the same lock that initializeMobileAds takes.
     * checkStateWithMessage throws IllegalStateException while c is null, and a RemoteException
     * from A4 is only logged.
     */
    public static void setAppMuted(boolean mute) {
        mo2 mobileAds = mo2.e();
        synchronized(mobileAds.b_4) {
            checkStateWithMessage(mobileAds.c != null, "MobileAds.initialize() must be called prior to setting app muted state.");

            try {
                mobileAds.c.A4(mute);
            } catch (RemoteException e) {
                CounterUtils.logError("Unable to set app mute state.", e);
            }

        }
    }
    /**
     * Renames a playlist in both stores. The entry in the preferences JSON is rebuilt from the new
     * name and its old items, and rows in TABLE_PLAYLIST whose PLAYLIST_NAME equals the old id are
     * updated to the new name. A parse failure, a null result or an empty list leaves both stores
     * untouched.
     */
    public static void renamePlaylist(Context context, String playListID, String playListName)
    {
        if(context ==null)
            return;
        List<Header> playlists = new ArrayList<Header>();
        Gson gson = new Gson();
        String data = PrefsUtils.getPlaylistList(context);
        try
        {
            Type type = new FileListTokenE().getType();
            playlists = gson.fromJson(data, type);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return;
        }
        if(playlists == null)
            return;
        if(playlists.size() < 1)
            return;
        // The loop does not stop at the first match, so each entry with the old id is rewritten,
        // and the JSON is saved and the table updated once per match.
        for(int i=0;i<playlists.size();i++){
            if(playListID.equals(playlists.get(i).id))
            {
                List<Track> songs = playlists.get(i).items;
                playlists.set(i, new Header(playListName, songs));

                // sa file json
                String playlistData = gson.toJson(playlists);
                PrefsUtils.setPlaylistList(context, playlistData);

                // A new SongDatabaseHelper is opened for each match, and its database is closed
                // right after the update.
                SongDatabaseHelper songStore= new SongDatabaseHelper(context);
                SQLiteDatabase database = songStore.getWritableDatabase();
                ContentValues contentValues = new ContentValues();
                contentValues.put("PLAYLIST_NAME", playListName);

                database.update("TABLE_PLAYLIST", // table
                        contentValues, // column/value
                        "PLAYLIST_NAME=?",
                        new String[]{playListID});
                database.close();
            }
        }
    }
    /**
     * Rewrites the MediaStore row whose DATA equals oldSong.path: DATA gets newSong.path, and the
     * title goes into DISPLAY_NAME from Android Q on and into TITLE before it. Any exception,
     * including a SecurityException from the resolver, is printed and swallowed, so the caller
     * gets no signal when nothing changed.
     */
    public static void updateMediaStoreSong(Context context, Track oldSong, Track newSong) {
        try {


            ContentValues values = new ContentValues();

            values.put(
                    MediaStore.Audio.AudioColumns.DATA,
                    newSong.path);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(
                        MediaStore.Audio.AudioColumns.DISPLAY_NAME,
                        newSong.title);
            } else values.put(
                    MediaStore.Audio.AudioColumns.TITLE,
                    newSong.title);


            // Defines selection criteria for the rows you want to update
            String mSelectionClause = MediaStore.Audio.Media.DATA + " =? ";
            String[] mSelectionArgs = {oldSong.path};
            context.getContentResolver().update(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    values, mSelectionClause, mSelectionArgs);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Copies input to output in 1 KB chunks and returns the number of bytes written. With
     * closeStreams set, both streams are closed in finally even when a read or write throws, and
     * close failures are ignored so they cannot replace the copy exception. Without closeStreams,
     * both streams stay open for the caller.
     */
    @Deprecated
    public static long copyStream(
            InputStream input, OutputStream output,
            boolean closeStreams) throws IOException {
        final int BUFFER_SIZE = 1024;
        byte[] buffer = new byte[BUFFER_SIZE];
        try {
            long count = 0;
            int n = 0;
            // read returns -1 only at end of stream, which ends the loop. Example: a 2500-byte
            // stream is read as 1024, 1024 and 452 bytes, and 2500 is returned.
            while ((n = input.read(buffer, 0, BUFFER_SIZE)) != -1) {
                output.write(buffer, 0, n);
                count += n;
            }
            return count;
        } finally {
            if (closeStreams) {
                try {
                    if (input != null) {input.close();}
                } catch (IOException ignored) {
                }
                try {
                    if (output != null) {output.close();}
                } catch (IOException ignored) {
                }
            }
        }
    }
    /**
     * Returns the input future unchanged when it is already done. Otherwise it wraps the future in
     * an ip1 and schedules a kp1 for that wrapper on scheduledExecutor after the given delay. It
     * stores the scheduled handle in result.j and also registers the same kp1 on the input future
     * with mo1.INSTANCE. The kp1 is therefore both scheduled and attached as a listener.
     */
    public static <V> cp1<V> withTimeout(cp1<V> future, long timeout, TimeUnit unit, ScheduledExecutorService scheduledExecutor) {
        if (future.isDone()) {
            return future;
        } else {
            ip1<V> result = new ip1<>(future);
            kp1<V> timeoutTask = new kp1<>(result);
            result.j = scheduledExecutor.schedule(timeoutTask, timeout, unit);
            future.b(timeoutTask, mo1.INSTANCE);
            return result;
        }
    }



    /**
     * Builds a JSON description of a view's geometry in dips. "frame" holds the measured size, the
     * screen position and the maximum visible size; "visible_bounds" comes from
     * getGlobalVisibleRect. A null view gives an empty object. An exception while measuring is
     * logged and leaves whichever keys were already put.
     */
    public static JSONObject getNativeAdViewSignals(Context context, View v) {
        JSONObject result = new JSONObject();
        if (v == null) {
            return result;
        } else {
            try {
                int[] locationOnScreen = getViewScreenLocation(v);
                int[] maxSizes = new int[]{v.getMeasuredWidth(), v.getMeasuredHeight()};
                ViewParent parent = v.getParent();

                // The maximum visible size is clamped by every ViewGroup ancestor. Example: a
                // 300x250 view inside a 320x200 parent inside a 360x640 root ends with 300x200.
                while(parent instanceof ViewGroup) {
                    maxSizes[0] = Math.min(((ViewGroup)parent).getMeasuredWidth(), maxSizes[0]);
                    maxSizes[1] = Math.min(((ViewGroup)parent).getMeasuredHeight(), maxSizes[1]);
                    parent = parent.getParent();
                }

                JSONObject frame = new JSONObject();
                frame.put("width", toDips(context, v.getMeasuredWidth()));
                frame.put("height", toDips(context, v.getMeasuredHeight()));
                frame.put("x", toDips(context, locationOnScreen[0]));
                frame.put("y", toDips(context, locationOnScreen[1]));
                frame.put("maximum_visible_width", toDips(context, maxSizes[0]));
                frame.put("maximum_visible_height", toDips(context, maxSizes[1]));
                frame.put("relative_to", "window");
                result.put("frame", frame);
                Rect visibleRect = new Rect();
                JSONObject visibleBounds;
                // When no part of the view is visible, a zero-size bounds object is placed at the
                // view's screen position, so the key is still present.
                if (v.getGlobalVisibleRect(visibleRect)) {
                    visibleBounds = rectToJson(context, visibleRect);
                } else {
                    visibleBounds = new JSONObject();
                    visibleBounds.put("width", 0);
                    visibleBounds.put("height", 0);
                    visibleBounds.put("x", toDips(context, locationOnScreen[0]));
                    visibleBounds.put("y", toDips(context, locationOnScreen[1]));
                    visibleBounds.put("relative_to", "window");
                }

                result.put("visible_bounds", visibleBounds);
            } catch (Exception e) {
                CounterUtils.logDebug("Unable to get native ad view bounding box");
            }

            // When vl2.j.f.a(d0.A3) is true, the parent's template type is read by reflection and
            // added as "native_template_type".
            if (vl2.j.f.a(d0.A3).booleanValue()) {
                ViewParent parent = v.getParent();

                try {
                    String templateTypeName = "";
                    if (parent != null) {
                        try {
                            // Reflection is used because the parent's class is only known at run
                            // time. A parent without getTemplateTypeName keeps the empty name,
                            // which maps to type 0.
                            Method method = parent.getClass().getMethod("getTemplateTypeName");
                            templateTypeName = (String)method.invoke(parent);
                        } catch (NoSuchMethodException unused) {

                        } catch (SecurityException | IllegalAccessException | InvocationTargetException exception) {
                            CounterUtils.logError("Cannot access method getTemplateTypeName: ", exception);
                        }
                    }

                    byte templateType = -1;
                    // The switch dispatches on the string's hash and then confirms with equals, so
                    // a hash collision cannot select the wrong template. "small_template" maps to
                    // 1, "medium_template" to 2, and any other name, including the empty one, to
                    // 0.
                    switch(templateTypeName.hashCode()) {
                        case -2066603854:
                            if (templateTypeName.equals("small_template")) {
                                templateType = 0;
                            }
                            break;
                        case 2019754500:
                            if (templateTypeName.equals("medium_template")) {
                                templateType = 1;
                            }
                    }

                    switch(templateType) {
                        case 0:
                            result.put("native_template_type", 1);
                            break;
                        case 1:
                            result.put("native_template_type", 2);
                            break;
                        default:
                            result.put("native_template_type", 0);
                    }
                    return result;
                } catch (JSONException exception) {
                    // A JSONException from the template put is logged, and the result is returned
                    // without the template key.
                    CounterUtils.logError("Could not log native template signal to JSON", exception);
                }
            }

            return result;
        }
    }

    /**
     * Passes an uo1 wrapping both the future and the callback to future.b with executor. A null
     * callback throws NullPointerException before anything is registered.
     */
    public static <V> void addCallback(cp1<V> future, to1<? super V> callback, Executor executor) {
        if (callback == null) {
            throw null;
        } else {
            future.b(new uo1<>(future, callback), executor);
        }
    }
    /**
     * Decides whether this app's package is excluded for the given od1 config. When adConfig.I is
     * false the answer is always false. When vl2.j.f.a(d0.k4) is true, the value for d0.n4 is
     * returned directly. Otherwise the string for d0.l4 is split on ';' and each piece is compared
     * with the package name. Example: "com.a;com.b" with package com.b gives true; an empty string
     * or a null context gives false.
     */
    public static boolean isPackageExcluded(Context context, od1 adConfig) {
        if (!adConfig.I) {
            return false;
        }
        else if(vl2.j.f.a(d0.k4).booleanValue())
            return vl2.j.f.a(d0.n4).booleanValue();
        else {
            String exPckage = vl2.j.f.a(d0.l4);
            if(exPckage.isEmpty() || context == null)
            {
                return false;
            }
            String pkgName = context.getPackageName();
            dm1 splitter = dm1.a(new vl1(';'));
            gm1 strategy = splitter.b_4;
            // A null b_4 on the splitter raises NullPointerException through throw null before any
            // piece is compared.
            if (strategy == null) {
                throw null;
            }
            rl1 iterator = new fm1(strategy, splitter, exPckage);

            // Each piece the fm1 iterator yields is compared with String.equals, and the first
            // exact match returns true.
            while (iterator.hasNext()) {
                if (iterator.next().equals(pkgName)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Inserts tracks to play right after the current song in the saved play queue, then persists
     * the queue and notifies SongService and MainActivity. The passed list is edited in place: the
     * current song is removed from it. A null context or list does nothing. An empty list only
     * shows list_is_empty. A single track equal to the playing song shows song_is_playing and
     * returns without saving anything.
     */
    public static void addToPlayNext(Context context, List<Track> list){
        if(context!=null && list!=null  ) {
            int message = 0;
            boolean isNewList = false;
            if (list.size() <= 0) {
                message = R.string.list_is_empty;
            } else {
                Track currentSong = PlaybackHelper.loadCurrentSong(context);
                if (currentSong != null) {
                    if(list.size() == 1 && list.get(0).path.equals(currentSong.path)) {
                        message = R.string.song_is_playing;
                        StringUtils.showToast(context, message, context, Toast.LENGTH_SHORT);
                        return;
                    }
                    // xóa bài đang play
                    for (int j = 0; j < list.size(); j++) {
                        // Only the first entry in the caller's list whose path matches the current
                        // song is removed; the current song keeps its place in the queue.
                        if (list.get(j).path.equals(currentSong.path)) {
                            list.remove(j);
                            break;
                        }
                    }
                }
                else {
                    isNewList = true;
                }

                List<Track> allSongs = PlaybackHelper.loadPlayingList(context);
                //xoa bai hat trong danh sach phat truoc khi them vao
                if (allSongs.size() > 0) {
                    // Tracks already queued are first removed from the queue, so they move to the
                    // next slot instead of appearing twice. An entry with the current song's path
                    // is never removed, and this pass stops once the queue holds one item or
                    // fewer.
                    for (int i = 0; i < list.size(); i++) {
                        if (allSongs.size() <= 1)
                            break;
                        for (int j = 0; j < allSongs.size(); j++) {
                            if (allSongs.get(j).path.equals(list.get(i).path) && ( currentSong == null ||  !currentSong.path.equals(allSongs.get(j).path)) ) {
                                allSongs.remove(j);
                                // a song before the saved position was removed, so shift the position back
                                int pIn = PlaybackHelper.getSavedSongPosition(context);
                                // Example: with a saved position of 5, removing index 2 saves 4,
                                // while removing index 7 leaves 5 as it was.
                                if (j < pIn) {
                                    pIn = pIn - 1;
                                    PrefsUtils.setSongPosition(context, pIn);
                                }
                            }
                        }
                    }
                    // With no current song, the new tracks go to the front, the first becomes
                    // current at position 0, and SongService is asked to refresh the player.
                    // isNewList also makes MainActivity's handler receive message 1 below.
                    if(currentSong == null) {

                        // sap xep lai playlist
                        allSongs.addAll(0, list);
                        PlaybackHelper.saveCurrentSong(context, allSongs.get(0));
                        PrefsUtils.setSongPosition(context, 0);

                        Intent intentA = new Intent(context, SongService.class);
                        intentA.setAction("ACTION_REFRESH_MEDIA_PLAYER");
                        context.startService(intentA);

                        isNewList = true;
                    }
                    else {
                        if(allSongs.size()>0) {
                            // The tracks go directly after the first queue entry whose path equals
                            // the current song. If no entry matches, nothing is inserted, but the
                            // queue is still saved.
                            for (int i = 0; i < allSongs.size(); i++) {
                                if (currentSong.path.equals(allSongs.get(i).path)) {
                                    // them bai hat duoc chon vao playlist
                                    allSongs.addAll(i+1, list);
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    // With an empty queue the tracks become the whole queue, the first becomes
                    // current at position 0, and the player is refreshed.
                    allSongs.addAll(list);
                    PlaybackHelper.saveCurrentSong(context, allSongs.get(0));
                    PrefsUtils.setSongPosition(context, 0);

                    Intent intentA = new Intent(context, SongService.class);
                    intentA.setAction("ACTION_REFRESH_MEDIA_PLAYER");
                    context.startService(intentA);
                }
                PlaybackHelper.savePlayingList(context, allSongs);

                // The shuffle refresh is sent only when shuffle is on, and only after the new
                // queue has been saved.
                if (PlaybackHelper.isShuffleEnabled(context)) {
                    Intent intent = new Intent(context, SongService.class);
                    intent.setAction("ACTION_REFRESH_LIST_SHUFFLE");
                    context.startService(intent);
                }

                if (MainActivity.mainHandler != null && isNewList)
                    MainActivity.mainHandler.sendEmptyMessage(1);
                message = R.string.add_list_song_to_playnext_sucsess;
            }
            StringUtils.showToast(context, message, context, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Appends tracks to the end of the saved queue, skipping any already in it, then persists the
     * queue and notifies the service. Like addToPlayNext, it edits the caller's list by removing
     * tracks found in the queue. A null context or list does nothing, and an empty list only shows
     * list_is_empty.
     */
    public static void addToQueue(Context context, List<Track> list){
        if(context!=null && list!=null){
            int message = 0;
            boolean isPlayNow = false;
            if (list.size() <= 0) {
                message = R.string.list_is_empty;
            } else {
                Track currentSong = PlaybackHelper.loadCurrentSong(context);


                List<Track> allSongs = PlaybackHelper.loadPlayingList(context);
                // With no current song, everything is appended and the first queue entry becomes
                // current at position 0. That entry may be a track that was already queued rather
                // than the first new one.
                if (currentSong == null) {
                    allSongs.addAll(list);
                    PlaybackHelper.saveCurrentSong(context, allSongs.get(0));
                    PrefsUtils.setSongPosition(context, 0);

                    Intent intentA = new Intent(context, SongService.class);
                    intentA.setAction("ACTION_REFRESH_MEDIA_PLAYER");
                    context.startService(intentA);
                    isPlayNow = true;
                } else if (allSongs.size() > 0) {
                        //xoa bai hat trong danh sach phat truoc khi them vao
                        for (int j = 0; j < allSongs.size(); j++) {
                            // For each queue entry, at most one matching track is removed from
                            // list. Example: queue [A, B] and list [B, C] leave list [C], which is
                            // appended to give [A, B, C].
                            for (int i = 0; i < list.size(); i++) {
                                if (allSongs.get(j).path.equals(list.get(i).path)) {
                                    list.remove(i);
                                    break;
                                }
                            }
                        }
                        if(list.size()>0)
                            allSongs.addAll(list);

                }
                else {
                    // This branch is reached with a current song but an empty queue. The list
                    // becomes the queue and the player restarts from its first track, but
                    // isPlayNow stays false, so MainActivity gets no message.
                    allSongs.addAll(list);
                    PlaybackHelper.saveCurrentSong(context, allSongs.get(0));
                    PrefsUtils.setSongPosition(context, 0);

                    Intent intentA = new Intent(context, SongService.class);
                    intentA.setAction("ACTION_REFRESH_MEDIA_PLAYER");
                    context.startService(intentA);
                }
                PlaybackHelper.savePlayingList(context, allSongs);

                if (PlaybackHelper.isShuffleEnabled(context)) {
                    Intent intent = new Intent(context, SongService.class);
                    intent.setAction("ACTION_REFRESH_LIST_SHUFFLE");
                    context.startService(intent);
                }

                if (MainActivity.mainHandler != null && isPlayNow)
                    MainActivity.mainHandler.sendEmptyMessage(1);
                message = R.string.add_list_song_to_queue_sucsess;
            }
            StringUtils.showToast(context, message, context, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Reads a future's value through CounterUtils.getUninterruptibly and turns an
     * ExecutionException into an unchecked one: an Error cause is wrapped in lo1, and any other
     * cause in sp1. A null future throws NullPointerException.
     */
    public static <V> V getUncheckedResult(Future<V> future) {
        if (future == null) {
            throw null;
        } else {
            try {
                return CounterUtils.getUninterruptibly(future);
            } catch (ExecutionException e) {
                Throwable t = e.getCause();
                if (t instanceof Error) {
                    throw new lo1((Error)t);
                } else {
                    throw new sp1(t);
                }
            }
        }
    }
    /**
     * Substitutes args into each "%s" of template in order and never throws for a count mismatch.
     * A null template becomes "null" and null args become "null". An argument whose toString
     * throws is replaced by a "<Class@hash threw ExceptionClass>" marker after a warning is
     * logged. Surplus args are appended in square brackets, and surplus placeholders stay as text.
     * Example: ("%s of %s", 3) gives "3 of %s"; ("x=%s", 1, 2) gives "x=1 [2]".
     */
    public static String formatLenient(@NullableDecl String template, @NullableDecl Object... args) {
        template = String.valueOf(template);
        int builderLength = 0;

        int templateStart;
        int i;
        for(templateStart = 0; templateStart < args.length; ++templateStart) {
            Object arg = args[templateStart];
            if (arg == null) {
                arg = "null";
            }
            else {
                try {
                    arg = arg.toString();
                } catch (Exception e) {
                    String originalToString = arg.getClass().getName() + '@' + Integer.toHexString(System.identityHashCode(arg));
                    Logger.getLogger("com.google.common.base.Strings")
                            .logp(Level.WARNING,  "com.google.common.base.Strings", "lenientToString", "Exception during lenientFormat for " + originalToString, e);
                    String exceptionName = e.getClass().getName();
                    arg = "<" + originalToString + " threw " + exceptionName + ">";
                }
            }

            // The args array is overwritten in place with the string forms, so an array passed
            // directly as the varargs parameter is changed for the caller.
            args[templateStart] = arg;
        }

        // The capacity estimate of 16 characters per argument on top of the template only affects
        // allocation, not the output.
        StringBuilder builder = new StringBuilder(template.length() + args.length * 16);
        templateStart = 0;

        // builderLength counts the args consumed so far. The loop stops at the first missing "%s"
        // or when the args run out, and templateStart skips the two placeholder characters after
        // each substitution.
        for(i = template.indexOf("%s", templateStart); i != -1 && builderLength < args.length; i = template.indexOf("%s", templateStart)) {
            builder.append(template, templateStart, i).append(args[builderLength++]);
            templateStart = i + 2;
        }

        builder.append(template, templateStart, template.length());
        if (builderLength < args.length) {
            builder.append(" [").append(args[builderLength++]);

            while(builderLength < args.length) {
                builder.append(", ").append(args[builderLength++]);
            }

            builder.append(']');
        }

        return builder.toString();

    }
    /**
     * Builds lock-screen signals for a view: can_show_on_lock_screen comes from f1.J(v) and
     * is_keyguard_locked from KeyguardManager. A null view gives an empty object. A null context
     * or a service that is not a KeyguardManager reports false. A JSONException is logged, and
     * whatever was already put stays.
     */
    public static JSONObject getLockScreenSignals(Context context, View v) {
        JSONObject result = new JSONObject();
        if (v == null) {
            return result;
        } else {
            try {
                result.put("can_show_on_lock_screen", f1.J(v));
                boolean keyguardLocked = false;
                if (context != null) {
                    Object systemService = context.getSystemService(Context.KEYGUARD_SERVICE);
                    KeyguardManager keyguardManager = systemService instanceof KeyguardManager ? (KeyguardManager) systemService : null;
                    if (keyguardManager != null && keyguardManager.isKeyguardLocked()) {
                        keyguardLocked = true;
                    }
                }
                result.put("is_keyguard_locked", keyguardLocked);
            } catch (JSONException e) {
                CounterUtils.logDebug("Unable to get lock screen information");
            }

            return result;
        }
    }
    /**
     * Throws IllegalStateException with message unless called on the main looper's thread.
     */
    public static void ensureMainThread(String message) {
        if (!((Looper.getMainLooper() == Looper.myLooper()))) {
            throw new IllegalStateException(message);
        }
    }
    /**
     * Returns the display size in dips from the DisplayMetrics that f1.c yields for the window
     * service. It returns null when a JSON put fails, so callers must handle null as well as a
     * filled object.
     */
    public static JSONObject getScreenSizeSignals(@Nonnull Context context) {
        JSONObject result = new JSONObject();
        DisplayMetrics metrics = f1.c((WindowManager)context.getSystemService(Context.WINDOW_SERVICE));

        try {
            result.put("width", toDips(context, metrics.widthPixels));
            result.put("height", toDips(context, metrics.heightPixels));
        } catch (JSONException e) {
            return null;
        }

        return result;
    }
    // MurmurHash3 (x86, 32-bit) of the UTF-8 bytes, seed 0
    public static int murmurHash32(String key) {
        // Hashes the string's UTF-8 bytes in three phases. Whole 4-byte little-endian blocks are
        // mixed into h; the 1 to 3 trailing bytes are mixed without the rotation step on h; then
        // the length and the shift-multiply rounds finalize the result. Example: 7 bytes give
        // roundedEnd 4, so one block and a 3-byte tail. The platform default charset is used only
        // if UTF-8 encoding throws.
        byte[] data;
        try {
            data = key.getBytes("UTF-8");
        } catch(UnsupportedEncodingException e) {
            data = key.getBytes();
        }
        int length = data.length;
        int tail = 0;
        int roundedEnd = length & ~3;
        int h = 0;

        for (int i = 0; i < roundedEnd; i += 4) {
            // Masking with 0xff keeps the lower bytes unsigned. The top byte needs no mask because
            // shifting by 24 drops its sign-extended bits.
            int k = (data[i] & 0xff | (data[i + 1] & 0xff) << 8 | (data[i + 2] & 0xff) << 16
                    | data[i + 3] << 24) * -862048943;
            h ^= (k << 15 | k >>> 17) * 461845907;
            h = (h >>> 19 | h << 13) * 5 - 430675100;
        }

        // Handle the last few bytes of the input array
        int k;
        // The cases fall through on purpose: a 3-byte tail collects bytes 2 and 1 and is then
        // mixed in case 1. When length & 3 is 0, no tail is mixed.
        switch (length & 3) {
            case 3:
                tail = (data[roundedEnd + 2] & 0xff) << 16;
            case 2:
                tail |= (data[roundedEnd + 1] & 0xff) << 8;
            case 1:
                k = (data[roundedEnd] & 0xff | tail) * -862048943;
                h ^= (k >>> 17 | k << 15) * 461845907;
        }

        // Mixing in the length makes inputs that differ only by trailing zero bytes hash
        // differently. The final xor-shift and multiply rounds spread each input bit across the
        // whole result.
        h ^= length;
        h = (h ^ h >>> 16) * -2048144789;
        h = (h ^ h >>> 13) * -1028477387;
        return h ^ h >>> 16;
    }
    /**
     * Inverse of ensureMainThread: throws IllegalStateException with message when called on the
     * main looper's thread.
     */
    public static void ensureNotMainThread(String message) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw new IllegalStateException(message);
        }
    }
    /**
     * Converts a pixel count to dips by delegating to vl2.j.a.g. All sizes and positions in the
     * JSON signal builders here pass through this method.
     */
    public static int toDips(Context context, int pixelSize) {
       return vl2.j.a.g(context, pixelSize);
    }
    /**
     * Returns true unless vl2.j.f.a(d0.A1) is true and vl2.j.f.a(d0.B1) is false. Only in that
     * case is version compared against the fixed inclusive upper bound 15299999.
     */
    public static boolean isSdkVersionSupported(int version) {
        if(!vl2.j.f.a(d0.A1).booleanValue()) {
            return true;
        } else {
            if(!vl2.j.f.a(d0.B1).booleanValue()) {
                return version <= 15299999;
            }
            return true;
        }
    }
    /**
     * Adds an empty playlist named playListName to the preferences JSON and returns a status
     * string. It returns "PLAYLIST_CREATE_ERROR" for a null context and "PLAYLIST_EXISTS" when an
     * entry's id already equals the name. Otherwise it saves and returns
     * "PLAYLIST_CREATE_SUCCESS". Nothing is written to TABLE_PLAYLIST here.
     */
    public static String createPlaylist(Context context, String playListName)
    {
        if(context== null)
            return "PLAYLIST_CREATE_ERROR";
        Gson gson = new Gson();
        List<Header> playlist = new ArrayList<>();
        String data = PrefsUtils.getPlaylistList(context);
        try
        {
            // If parsing throws, playlist keeps its empty initial list, so the save below replaces
            // the stored JSON with a list holding only the new playlist.
            Type type = new FileListTokenB().getType();
            playlist = gson.fromJson(data, type);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        if(playlist == null)
            playlist = new ArrayList<>();
        // Both branches add the same empty entry; only the non-empty branch first checks for a
        // duplicate id.
        if(playlist.size() <= 0)
        {
            List<Track> songs = new ArrayList<>();
            playlist.add(new Header(playListName, songs));
        }
        else
        {
            for(int i=0;i<playlist.size();i++){
                if(playlist.get(i).id.equals(playListName))
                {
                    return "PLAYLIST_EXISTS";
                }
            }
            List<Track> songs = new ArrayList<>();
            playlist.add(new Header(playListName, songs));
        }
        // sa file json
        String playlistData = gson.toJson(playlist);
        PrefsUtils.setPlaylistList(context, playlistData);
        return  "PLAYLIST_CREATE_SUCCESS";
    }
    /**
     * Removes the first playlist whose id equals playListID from the preferences JSON, deletes its
     * rows from TABLE_PLAYLIST and returns true. It returns false for a null context, unparsable
     * or empty JSON, or no match, and in those cases neither store changes.
     */
    public static boolean deletePlaylist(Context context, String playListID)
    {
        if(context == null)
            return false;
        Gson gson = new Gson();
        List<Header> playlists = new ArrayList<>();
        String data = PrefsUtils.getPlaylistList(context);
        try
        {
            Type type = new FileListTokenD().getType();
            playlists = gson.fromJson(data, type);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
        if(playlists == null)
            return false;
        if(playlists.size() > 0){
            for(int i=0;i<playlists.size();i++){
                if(playListID.equals(playlists.get(i).id))
                {
                    // Returning right after the removal keeps the loop from reading shifted
                    // indexes. Later entries with the same id remain.
                    playlists.remove(i);

                    // sa file json
                    String playlistData = gson.toJson(playlists);
                    PrefsUtils.setPlaylistList(context, playlistData);

                    SongDatabaseHelper dbPlaylist = new SongDatabaseHelper(context);
                    SQLiteDatabase db = dbPlaylist.getWritableDatabase();

                    db.delete("TABLE_PLAYLIST",
                            "PLAYLIST_NAME=?",
                            new String[]{playListID});
                    if (db != null)
                        db.close();

                    return true;
                }
            }
            return false;
        }
        else
            return  false;
    }
    /**
     * Reports whether a view sits inside a scrolling container, under the key
     * "contained_in_scroll_view". When vl2.j.f.a(d0.j4) is true, the ancestors are searched for a
     * ScrollView. When it is false, the nearest AdapterView ancestor must return a position other
     * than -1 for the view. Any exception is swallowed, leaving the object without the key.
     */
    public static JSONObject getScrollContainmentSignals(View view) {
        JSONObject jsonObject = new JSONObject();
        if (view == null) {
            return jsonObject;
        }

        try {
            boolean contained;
            if (vl2.j.f.a(d0.j4).booleanValue()) {
                ViewParent parent =  view.getParent();

                while (parent != null && (!(parent instanceof ScrollView))) {
                    parent = parent.getParent();
                }
                contained = parent != null;
                jsonObject.put("contained_in_scroll_view", contained);
            } else {
                ViewParent parent = view.getParent();

                while (parent != null && (!(parent instanceof AdapterView))) {
                    parent = parent.getParent();
                }

                int position = parent == null ? -1 : ((AdapterView<?>) parent).getPositionForView(view);
                contained = position != -1;
                jsonObject.put("contained_in_scroll_view", contained);
            }
        } catch (Exception e) {
        }
        return jsonObject;
    }
    /**
     * Builds window layout params for a wrap-content, transparent, application-type window with
     * zero offsets, anchored at the top and the layout-direction start. The flags are taken from
     * vl2.j.f.a(d0.m4).
     */
    public static WindowManager.LayoutParams createOverlayLayoutParams() {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, 0, 0, PixelFormat.TRANSPARENT);
        lp.flags = vl2.j.f.a(d0.m4).intValue();
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        lp.gravity = Gravity.TOP | Gravity.START;
        return lp;
    }
    /**
     * Walks directory depth-first and appends one Playlist for each folder holding at least one
     * readable audio track. Folders without tracks add nothing, but their subfolders are still
     * scanned. The folder's own playlist is appended after the loop that recurses, so subfolder
     * playlists come before their parent's in results. A null or empty listing from FileScanUtils
     * stops the scan at that folder.
     */
    public static void scanDirectoryRecursive(Context context, File directory, List<Playlist> results, String type)
    {
        boolean foundTrack = false;
        Playlist playlist = new Playlist(directory.getName(),directory.getAbsolutePath(),new ArrayList<Track>(),true, type);
        File[] files = FileScanUtils.listFiles(directory);
        if ( files == null || files.length == 0)
            return;
        for (File file : files) {
            if (file != null && !file.getAbsolutePath().startsWith(".") )
            {
                if (file.isDirectory())  // it is a folder...
                {
                    // Folders whose names start with a dot are skipped, together with their whole
                    // subtree.
                    if(!file.getName().startsWith(".")) // skip folders starting with a .
                    {
                        scanDirectoryRecursive(context, file, results, type);
                    }
                }
                else  // it is a file...
                {
                    // The extension test ignores case, so "SONG.MP3" counts. Files with other
                    // extensions are ignored without being opened.
                    if (StringUtils.endsWithIgnoreCase(file.getName(), ".mp3") ||
                            StringUtils.endsWithIgnoreCase(file.getName(), ".m4a") ||
                            StringUtils.endsWithIgnoreCase(file.getName(), ".ogg") ||
                            StringUtils.endsWithIgnoreCase(file.getName(), ".wma") ||
                            StringUtils.endsWithIgnoreCase(file.getName(), ".aac") ||
                            StringUtils.endsWithIgnoreCase(file.getName(), ".wav") ||
                            StringUtils.endsWithIgnoreCase(file.getName(), ".pcm") ||
                            StringUtils.endsWithIgnoreCase(file.getName(), ".aiff") ||
                            StringUtils.endsWithIgnoreCase(file.getName(), ".flac")
                    ) // if the file is a single media file
                    {
                        // readSongFromFile returns null for files without a positive duration or
                        // with zero length, so such files neither appear in the playlist nor mark
                        // the folder as found.
                        Track item = readSongFromFile(context, file.getAbsolutePath());
                        if(item!=null) {
                            playlist.items.add(item);
                            if(!foundTrack)
                                foundTrack =true;
                        }
                    }
                }
            }
        }
        if(foundTrack)
            results.add(playlist);
    }
    /**
     * Runs the same depth-first scan as scanDirectoryRecursive, but over File.listFiles, with
     * playlist type "storage" and the boolean flag false. Paths containing
     * "/storage/emulated/0/Android/data/" are skipped entirely, including their subfolders. An
     * empty directory still reaches the loop and simply adds nothing.
     */
    public static void scanStorageDirectory(Context context, File directory, List<Playlist> results)
    {
        String folderName = directory.getName();
        // Only the external storage root is named by its full path. Example: scanning the root
        // gives the name "/storage/emulated/0", while "/storage/emulated/0/Music" keeps the name
        // "Music".
        if(directory.getAbsolutePath().equals(Environment.getExternalStorageDirectory().toString()))
            folderName = "/storage/emulated/0";
        boolean foundTrack = false;
        Playlist playlist = new Playlist(folderName,directory.getAbsolutePath(),new ArrayList<Track>(),false, "storage");
        File[] files = directory.listFiles();
        if (files == null )
            return;
        for (File file : files) {
            if (file != null && !file.getAbsolutePath().startsWith(".") && !file.getAbsolutePath().contains("/storage/emulated/0/Android/data/"))
            {
                if (file.isDirectory())  // it is a folder...
                {
                    if(!file.getName().startsWith(".")) // skip folders starting with a .
                    {
                        scanStorageDirectory(context, file, results);
                    }
                }
                else  // it is a file...
                {
                    if (StringUtils.endsWithIgnoreCase(file.getName(), ".mp3") ||
                            StringUtils.endsWithIgnoreCase(file.getName(), ".m4a") ||
                            StringUtils.endsWithIgnoreCase(file.getName(), ".ogg") ||
                            StringUtils.endsWithIgnoreCase(file.getName(), ".wma") ||
                            StringUtils.endsWithIgnoreCase(file.getName(), ".aac") ||
                            StringUtils.endsWithIgnoreCase(file.getName(), ".wav") ||
                            StringUtils.endsWithIgnoreCase(file.getName(), ".pcm") ||
                            StringUtils.endsWithIgnoreCase(file.getName(), ".aiff") ||
                            StringUtils.endsWithIgnoreCase(file.getName(), ".flac")
                    ) // if the file is a single media file
                    {
                        Track item = readSongFromFile(context, file.getAbsolutePath());
                        if(item!=null) {
                            playlist.items.add(item);
                            if(!foundTrack)
                                foundTrack =true;
                        }
                    }
                }
            }
        }
        if(foundTrack)
            results.add(playlist);
    }
    /**
     * Loads one artist from MediaStore by id, with its songs from loadSongsByQuery type 21; an
     * empty name becomes "Unknown". Returns null when context is null, no row matches, or any
     * exception is thrown.
     */
    public static Series getArtistById(Context context, long artistId) {
        if(context== null)
            return  null;
        String[] proj = {
                MediaStore.Audio.Artists._ID,
                MediaStore.Audio.ArtistColumns.ARTIST,
                MediaStore.Audio.ArtistColumns.NUMBER_OF_ALBUMS

        };
        Series artist = null;
        Cursor cursor = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
                    proj,
                    MediaStore.Audio.Artists._ID + "=" + artistId,
                    null,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Artists._ID));
                String name = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.ArtistColumns.ARTIST));
                name = TextUtils.isEmpty(name) ? "Unknown" : name;
                int albumCount = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.ArtistColumns.NUMBER_OF_ALBUMS));

                List<Track> songs = new ArrayList<>();
                loadSongsByQuery(context, id, songs, 21);
                artist = new Series(id, name, albumCount, songs, new ArrayList<>());
                if (songs.size() > 0) {
                    List<Category> categories = new ArrayList<>();
                    // albumMap only serves as a seen-set: each distinct non-zero dateAdded value
                    // among the songs is passed to getAlbumById once, and non-null results are
                    // collected.
                    Map<Long, Long> albumMap = new HashMap<>();
                    for (int i = 0; i < songs.size(); i++) {
                        Track song = songs.get(i);
                        if (song != null && song.dateAdded != 0) {
                            if (!albumMap.containsKey(song.dateAdded)) {
                                Category album = getAlbumById(context, song.dateAdded);
                                albumMap.put(song.dateAdded, song.dateAdded);
                                if (album != null)
                                    categories.add(album);
                            }
                        }
                    }
                    // The artist's category list is replaced only when at least one Category was
                    // found; otherwise it is left as the constructor set it.
                    if (categories.size() > 0) {
                        artist.categories.clear();
                        artist.categories.addAll(categories);
                    }
                    // xóa items in album map
                    albumMap.clear();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // The cursor is closed in finally, so it is released on the exception path too.
            if (cursor != null)
                cursor.close();
        }
        return artist;
    }
    /**
     * Linear search of the shared MyApplication.folderList for the first Playlist whose name
     * equals name, returning null when there is none. As a side effect, a null folderList is
     * replaced by an empty list, so later readers of that field see a list.
     */
    public static Playlist findFolderByName(String name) {
        if (MyApplication.folderList == null)
            MyApplication.folderList = new ArrayList<>();
        List<Playlist> allFolders = MyApplication.folderList;
        if (allFolders == null || allFolders.size() == 0)
            return null;
        for (int i = 0; i < allFolders.size(); i++) {
            if (allFolders.get(i).name.equals(name)) {
                return allFolders.get(i);
            }
        }
        return null;
    }
    /**
     * Collects the audio tracks directly inside fodlerPath, without descending into subfolders,
     * and returns them as a "storage" Playlist named after the folder. An empty path returns null,
     * and a null path throws NullPointerException. A path that cannot be listed still returns a
     * playlist, with no songs.
     */
    public static Playlist scanFolder(Context context, String fodlerPath)
    {
        List<Track> songs = new ArrayList<>();
        if(fodlerPath.equals(""))
            return null;
        File directory = new File(fodlerPath) ;
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file != null && !file.isDirectory())
                {
                    if(StringUtils.endsWithIgnoreCase(file.getName(), ".mp3") ||
                            StringUtils.endsWithIgnoreCase(file.getName(), ".m4a") ||
                            StringUtils.endsWithIgnoreCase(file.getName(), ".ogg") ||
                            StringUtils.endsWithIgnoreCase(file.getName(), ".wma") ||
                            StringUtils.endsWithIgnoreCase(file.getName(), ".aac") ||
                            StringUtils.endsWithIgnoreCase(file.getName(), ".wav") ||
                            StringUtils.endsWithIgnoreCase(file.getName(), ".pcm") ||
                            StringUtils.endsWithIgnoreCase(file.getName(), ".aiff") ||
                            StringUtils.endsWithIgnoreCase(file.getName(), ".flac")
                    )
                    {
                        Track item = readSongFromFile(context, file.getAbsolutePath());
                        if(item!=null) {
                            songs.add(item);

                        }
                    }
                }
            }
        }
        return new Playlist(directory.getName(),fodlerPath,songs,false, "storage");
    }
    /**
     * Returns the name before its last dot. Examples: "a.b.mp3" gives "a.b" and ".hidden" gives
     * "". "track" gives "track", because lastIndexOf returns -1 and the resulting substring
     * exception is caught below.
     */
    public static String stripExtension(String fileName)
    {
        int i = fileName.lastIndexOf(".");
        try
        {
            return fileName.substring(0, i);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return fileName;
        }
    }
    /**
     * Formats a byte count with at most one decimal and a KB, MB or GB suffix. Each step up needs
     * strictly more than 1024 of the previous unit, and the first division is long division, so
     * fractions of a KB are dropped. Examples: 1024 bytes gives "0 KB" and 1536 gives "1 KB". For
     * 5,000,000, 5000000/1024 = 4882, then 4882/1024 ≈ 4.77, giving "4.8 MB".
     */
    public static String formatFileSize(long fileSize)
    {
        DecimalFormat df = new DecimalFormat("###.#");
        String ddSize = " KB";
        float size = 0;
        if (fileSize > 1024)
        {
            size = fileSize / 1024;
            if (size > 1024)
            {
                size = size / 1024;
                if (size > 1024)
                {
                    size = size / 1024;
                    ddSize = " GB";
                }else
                    ddSize = " MB";
            }
        }

        return df.format(size) + ddSize;
    }
    /**
     * Builds a Track for an audio file from its metadata. Returns null when context is null, the
     * file is missing, the duration is not positive, or the file is empty. The title comes from
     * the file name without its extension; album and artist fall back to "Unknown", and an empty
     * title to "Song Unknown". The Track gets id -1 and zero album, artist and date values.
     */
    public static Track readSongFromFile(Context context, String path)
    {
        if(context == null)
            return null;
        Track song = null;
        try
        {
            File file = new File(path);

            MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
            String mTitle = stripExtension(file.getName());
            String mArtist ="Unknown";
            String mAlbum = "Unknown";
            long mDuration = 0;

            // A RuntimeException from reading metadata, such as parseLong failing on a missing
            // duration, is printed and the defaults are kept. A duration still at 0 then makes the
            // method return null.
            try {
                metaRetriever.setDataSource(path);
                // extractMetadata may return null, which the isEmpty checks below turn into
                // "Unknown".
                mAlbum = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
                mArtist = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                mDuration = Long.parseLong(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            } catch (RuntimeException rex) {
                rex.printStackTrace();
            }

            // The existence check runs after extraction; a missing file leaves song null, but the
            // retriever is still released below.
            if(!TextUtils.isEmpty(path) && new File(path).exists()) {
                mTitle = TextUtils.isEmpty(mTitle) ? "Song Unknown" : mTitle;
                mArtist = TextUtils.isEmpty(mArtist) ? "Unknown" : mArtist;
                mAlbum = TextUtils.isEmpty(mAlbum) ? "Unknown" : mAlbum;


                String mSize = formatFileSize(file.length());
                if (mDuration > 0 && file.length() > 0) {
                    song = new Track(-1, mTitle, mAlbum, mArtist, path,0, 0, mDuration, 0, mSize,"",-1, false);
                }
            }

            // release is reached even after a metadata failure, because that failure is caught
            // above.
            metaRetriever.release();

        }
        catch (Throwable throwable)
        {
            // pass on checked exceptions (such as from release()) without declaring them
            throw sneakyThrow(throwable);
        }
        return song;
    }

    /**
     * Returns the MediaStore _ID of the audio row whose DATA equals path. Returns 0 when context
     * or path is null or empty, no row matches, or the query throws.
     */
    public static long getSongIdByPath(Context context, String path) {
        long songId = 0;
        if (context == null || path == null || path.isEmpty())
            return songId;

        String[] projection = new String[] {
                MediaStore.Audio.Media._ID
        };

        Cursor cursor = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                    MediaStore.Audio.Media.DATA + "=?", new String[] {path} , null);
            if (cursor != null && cursor.moveToFirst()) {
                songId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return songId;
    }
    /**
     * Replaces the play queue with list, turns shuffle on and starts playback from a random track.
     * Null inputs do nothing, and an empty list only shows list_is_empty.
     */
    public static void playShuffled(Context context, List<Track> list) {
        if (context== null || list== null)
            return;

        if (list.size() <= 0) {
            StringUtils.showToast(context, R.string.list_is_empty, context, Toast.LENGTH_SHORT );
            return;
        }

        PlaybackHelper.savePlayingList(context, list);
        PrefsUtils.setShuffle(context, true);

        Random rand = new Random();
        // The expression reduces to nextInt(list.size()), a uniform index from 0 to size-1.
        // Example: 5 tracks give an index from 0 to 4 inclusive.
        int position = rand.nextInt((list.size() - 1) - 0 + 1) + 0;
        PlaybackHelper.saveCurrentSong(context, list.get(position));
        PrefsUtils.setSongPosition(context, position);


        // The player refresh intent is started before the shuffle refresh, and sendNowPlayAction
        // and handler messages 5 and 11 follow.
        Intent intentA = new Intent(context, SongService.class);
        intentA.setAction("ACTION_REFRESH_MEDIA_PLAYER");
        context.startService(intentA);

        Intent intentC = new Intent(context, SongService.class);
        intentC.setAction("ACTION_REFRESH_LIST_SHUFFLE");
        context.startService(intentC);
        PlaybackHelper.sendNowPlayAction(context);
        if (MainActivity.mainHandler != null) {
            MainActivity.mainHandler.sendEmptyMessage(5);
            MainActivity.mainHandler.sendEmptyMessage(11);
        }
    }

    /**
     * Converts a touch's raw screen coordinates into coordinates inside view by subtracting the
     * view's screen origin. Example: raw (500, 900) on a view at (100, 800) gives (400, 100). A
     * null view has origin (0, 0), so the raw point is returned.
     */
    public static Point getTouchPositionInView(MotionEvent event, View view) {
        int[] screenLocation = getViewScreenLocation(view);
        int viewX = (int) event.getRawX() - screenLocation[0];
        int viewY = (int) event.getRawY() - screenLocation[1];
        return new Point(viewX, viewY);
    }
    /**
     * Wraps callable in an mp1, hands it to executor, and returns that same mp1 as the future.
     */
    public static  <O> cp1<O> submitAsync(fo1<O> callable, Executor executor) {
        mp1<O> task = new mp1<>(callable);
        executor.execute(task);
        return task;
    }

    /**
     * Returns obj when it is non-null. Otherwise it throws NullPointerException with a message
     * built by formatLenient from errorTemplate and errorArg, so the formatting cost is paid only
     * on failure.
     */
    @NonNullDecl
    public static <T> T requireNonNullFormatted(@NonNullDecl T obj, @NullableDecl String errorTemplate, @NullableDecl Object errorArg) {

        if (obj == null) {
            throw new NullPointerException(formatLenient(errorTemplate, errorArg));
        } else {
            return obj;
        }
    }
    /**
     * Returns the value of an already completed future through CounterUtils.getUninterruptibly. On
     * an unfinished future it throws IllegalStateException naming the future instead of waiting.
     * An ExecutionException propagates to the caller.
     */
    public static <V> V getDoneResult(Future<V> future) throws ExecutionException {
        if (!future.isDone()) {
            throw new IllegalStateException(formatLenient("Future was expected to be done: %s", future));
        } else {
            return CounterUtils.getUninterruptibly(future);
        }
    }
    /**
     * Reports a click in dips, with the release point under "x" and "y" and the press point under
     * "start_x" and "start_y". Returns null if a JSON put fails. Null points throw
     * NullPointerException, which is not caught here.
     */
    public static  JSONObject getClickSignals(Context context, Point downPoint, Point upPoint) {
        JSONObject result = new JSONObject();

        try {
            result.put("x", toDips(context, upPoint.x));
            result.put("y", toDips(context, upPoint.y));
            result.put("start_x", toDips(context, downPoint.x));
            result.put("start_y", toDips(context, downPoint.y));
        } catch (JSONException e) {
            CounterUtils.logError("Error occurred while putting signals into JSON object.", e);
            return null;
        }

        return result;
    }

    /**
     * Converts a Rect into a dips JSON object, with width and height from its edges and x and y
     * from its top-left corner, labelled relative_to "self". A JSONException propagates to the
     * caller.
     */
    public static JSONObject rectToJson(Context context, Rect rect) throws JSONException {
        JSONObject rectDict = new JSONObject();
        rectDict.put("width", toDips(context, rect.right - rect.left));
        rectDict.put("height", toDips(context, rect.bottom - rect.top));
        rectDict.put("x", toDips(context, rect.left));
        rectDict.put("y", toDips(context, rect.top));
        rectDict.put("relative_to", "self");
        return rectDict;
    }
    /**
     * Handles each asset view still reachable through its WeakReference. It records the view's
     * frame and visible bounds relative to rootView in dips, adds text attributes for a TextView,
     * and notes whether the view counts as clickable, all keyed by asset name. Cleared references
     * are skipped, and a null assetViews or rootView gives an empty object.
     */
    public static JSONObject getAssetViewsSignals(Context context, Map<String, WeakReference<View>> assetViews, Map<String, WeakReference<View>> clickableViews, View rootView) {
        JSONObject result = new JSONObject();

        if (assetViews != null && rootView != null) {
            int[] rootPos = getViewScreenLocation(rootView);

            for (Map.Entry<String, WeakReference<View>> entry : assetViews.entrySet()) {
                WeakReference<View> weakView = entry.getValue();
                View v = weakView.get();
                if(v !=null) {
                    int[] pos = getViewScreenLocation(v);
                    JSONObject assetData = new JSONObject();
                    JSONObject position = new JSONObject();

                    try {
                        position.put("width", toDips(context, v.getMeasuredWidth()));
                        position.put("height", toDips(context, v.getMeasuredHeight()));
                        // Positions subtract the root's screen location so that frames are
                        // relative to the ad view. Example: a view at (120, 600) with the root at
                        // (100, 500) gives (20, 100) pixels before dip conversion.
                        position.put("x", toDips(context, pos[0] - rootPos[0]));
                        position.put("y", toDips(context, pos[1] - rootPos[1]));
                        position.put("relative_to", "ad_view");
                        assetData.put("frame", position);
                        Rect visibleRect = new Rect();
                        JSONObject visibleBounds;
                        // getLocalVisibleRect gives bounds in the view's own coordinates, which
                        // rectToJson labels "self". A fully hidden view falls back to a zero-size
                        // box at its frame position.
                        if (v.getLocalVisibleRect(visibleRect)) {
                            visibleBounds = rectToJson(context, visibleRect);
                        } else {
                            visibleBounds = new JSONObject();
                            visibleBounds.put("width", 0);
                            visibleBounds.put("height", 0);
                            visibleBounds.put("x", toDips(context, pos[0] - rootPos[0]));
                            visibleBounds.put("y", toDips(context, pos[1] - rootPos[1]));
                            visibleBounds.put("relative_to", "ad_view");
                        }
                        assetData.put("visible_bounds", visibleBounds);
                        if (v instanceof TextView) {
                            TextView textView = (TextView) v;
                            assetData.put("text_color", textView.getCurrentTextColor());
                            assetData.put("font_size", textView.getTextSize());
                            assetData.put("text", textView.getText());
                        }
                        boolean isClickable = false;
                        if (clickableViews != null) {
                            // An asset counts as clickable only when its name is a key in
                            // clickableViews and the view itself is clickable. A null map means no
                            // asset is clickable.
                            if (clickableViews.containsKey(entry.getKey()) && v.isClickable()) {
                                isClickable = true;
                            }
                        } else {
                            isClickable = false;
                        }

                        assetData.put("is_clickable", isClickable);
                        result.put(entry.getKey(), assetData);
                    } catch (JSONException e) {
                        // A JSON failure drops only this asset; the loop continues with the
                        // remaining entries.
                        CounterUtils.logDebug("Unable to get asset views information");
                    }
                }

            }
        }

        return result;
    }

    /**
     * Wraps getClickSignals under "click_point" and puts the asset name under "asset_id". If
     * getClickSignals returns null, org.json's put with a null value removes the key, so
     * "click_point" is absent rather than null. Any exception is logged, and the partly built
     * object is still returned.
     */
    public static JSONObject getAssetClickSignals(String assetName, Context context, Point downPoint, Point upPoint) {
        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject();
            JSONObject clickData = getClickSignals(context, downPoint, upPoint);
            jsonObject.put("click_point", clickData);
            jsonObject.put("asset_id", assetName);
        } catch (Exception e) {
            CounterUtils.logError("Error occurred while grabbing click signals.", e);
        }

        return jsonObject;
    }
    /**
     * Returns an already completed future holding value. A null value reuses the shared xo1.c, so
     * every null-valued immediate future is the same object.
     */
    public static <V> cp1<V> createImmediateFuture(@NullableDecl V value) {
        return value == null ? (cp1<V>) xo1.c : new xo1<V>(value);
    }
    /**
     * Throws IllegalArgumentException without a message when expression is false.
     */
    public static void checkArgumentTrue(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }
    /**
     * Works like checkArgumentTrue but uses String.valueOf(errorMessage) as the message, so a null
     * message becomes "null".
     */
    public static void checkArgumentWithMessage(boolean expression, @NullableDecl Object errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }
    /**
     * Returns string unchanged, or throws IllegalArgumentException when it is null or has length
     * zero. A string made only of spaces passes.
     */
    public static String requireNonEmpty(String string) {
        if (TextUtils.isEmpty(string))
            throw new IllegalArgumentException("Given String is empty or null");
        return string;
    }
    /**
     * Builds the message for a failed index check. A negative index is reported first; a negative
     * size makes this method itself throw IllegalArgumentException; otherwise the index is said to
     * exceed size. Example: (7, 5, "end index") gives "end index (7) must not be greater than size
     * (5)".
     */
    public static String formatIndexError(int index, int size, @NullableDecl String desc) {
        if (index < 0) {
            return formatLenient("%s (%s) must not be negative", desc, index);
        } else if (size < 0) {
            throw new IllegalArgumentException(StringUtils.buildWithInt( 26, "negative size: ", size));
        } else {
            return formatLenient("%s (%s) must not be greater than size (%s)", desc, index, size);
        }
    }
    /**
     * Returns reference, or throws NullPointerException with the fixed message "null reference".
     */
    @EnsuresNonNull("#1")
    public static <T> T requireNonNull(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        } else {
            return reference;
        }
    }

    /**
     * Works like requireNonNull, but the caller's message is converted with String.valueOf, and
     * only when the check fails.
     */
    @EnsuresNonNull("#1")
    public static <T> T requireNonNullDetail(T reference, Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        } else {
            return reference;
        }
    }
    /**
     * Behaves the same as requireNonNullDetail; only the nullness annotations differ.
     */
    @NonNullDecl
    public static <T> T requireNonNullAnnotated(@NonNullDecl T obj, @NullableDecl Object errorMessage) {

        if (obj == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        } else {
            return obj;
        }
    }
    /**
     * Splits sentence into tokens by Unicode code point. Runs of letters, digits and combining
     * marks form words. CJK and kana letters, and letters in two fixed code-point ranges, each
     * become one-character tokens. Everything else separates tokens and is dropped, and with
     * plus_apostrophe "'" counts as a word character. Examples: "Don't stop" gives ["Don't",
     * "stop"], or ["Don", "t", "stop"] without apostrophes; "ab漢字c" gives ["ab", "漢", "字", "c"]. A
     * null sentence returns null.
     */
    public static String[] splitIntoWords(String sentence, boolean plus_apostrophe) {
        if (sentence == null)
            return null;
        ArrayList<String> list = new ArrayList();
        boolean word = false;
        int startPos = 0;

        char[] arr = sentence.toCharArray();
        int length = sentence.length();
        int inWord = 0;
        while (inWord < length) {
            // Reading by code point keeps surrogate pairs together, so characters outside the
            // basic plane are tested and emitted whole, and charCount advances past both chars.
            int codePoint = Character.codePointAt(arr, inWord);
            int charCount = Character.charCount(codePoint);
            boolean cjk = false;
            if(Character.isLetter(codePoint)) {
                Character.UnicodeBlock unicodeBlock = Character.UnicodeBlock.of(codePoint);
                if (
                        unicodeBlock == Character.UnicodeBlock.BOPOMOFO || unicodeBlock == Character.UnicodeBlock.BOPOMOFO_EXTENDED
                                || unicodeBlock == Character.UnicodeBlock.CJK_COMPATIBILITY || unicodeBlock == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                                || unicodeBlock == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS_SUPPLEMENT || unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                                || unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A || unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                                || unicodeBlock == Character.UnicodeBlock.ENCLOSED_CJK_LETTERS_AND_MONTHS || unicodeBlock == Character.UnicodeBlock.HANGUL_JAMO
                                || unicodeBlock == Character.UnicodeBlock.HANGUL_SYLLABLES || unicodeBlock == Character.UnicodeBlock.HIRAGANA
                                || unicodeBlock == Character.UnicodeBlock.KATAKANA || unicodeBlock == Character.UnicodeBlock.KATAKANA_PHONETIC_EXTENSIONS
                ) {
                    cjk = true;
                }
                else if ((codePoint >= 65382 && codePoint <= 65437) || (codePoint >= 65441 && codePoint <= 65500)) {
                    cjk = true;
                }
            }
            // Only letters are ever tested against the CJK blocks, so CJK punctuation takes the
            // separator path.
            if (!cjk) {
                boolean isWordChar = (Character.isLetterOrDigit(codePoint) || Character.getType(codePoint) == Character.NON_SPACING_MARK
                        || Character.getType(codePoint) == Character.COMBINING_SPACING_MARK);
                boolean apostrophe_added = plus_apostrophe && (Character.charCount(codePoint) == 1) &&(Character.toChars(codePoint)[0] == '\'');
                if (isWordChar || apostrophe_added) {
                    // startPos records where the current word began and stays fixed while word
                    // remains true.
                    if(!word) startPos = inWord;
                    word = true;
                } else if(word) {
                    list.add(new String(arr, startPos, inWord - startPos));
                    word = false;
                }
            } else {
                // A CJK character first closes any open word and is then emitted alone.
                if(word)
                    list.add(new String(arr, startPos, inWord - startPos));

                String ch = new String(arr, inWord, charCount);
                list.add(ch);
                word = false;
            }
            inWord += charCount;
        }
        // A word still open at the end of the input is added here.
        if(word) {
            list.add(new String(arr, startPos, inWord - startPos));
        }
        return list.toArray(new String[list.size()]);
    }
    /**
     * Throws IllegalStateException without a message when expression is false.
     */
    public static void checkStateTrue(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
    /**
     * Validates the half-open range [start, end) against size. It throws IndexOutOfBoundsException
     * describing the first problem found: a bad start, then a bad end, then an end before the
     * start. Examples with size 5: (6, 6) reports the start index, (2, 7) reports the end index,
     * and (3, 1) gives "end index (1) must not be less than start index (3)". start == end == size
     * is allowed.
     */
    public static void checkFromToIndexes(int start, int end, int size) {
        if (start < 0 || end < start || end > size) {
            throw new IndexOutOfBoundsException(start >= 0 && start <= size ?
                    (end >= 0 && end <= size ?
                            formatLenient("end index (%s) must not be less than start index (%s)", end, start) :
                            formatIndexError(end, size, "end index")) : formatIndexError(start, size, "start index"));
        }
    }
    /**
     * Throws IllegalStateException with String.valueOf(errorMessage) as the message when
     * expression is false.
     */
    public static void checkStateWithMessage(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalStateException(String.valueOf(errorMessage));
        }
    }
    /**
     * Sums the elements' hash codes, counting null as 0, which follows the Set.hashCode contract,
     * so the result does not depend on iteration order. int overflow wraps silently.
     */
    public static int computeSetHashCode(Set<?> s) {
        int hashCode = 0;
        for(Object o: s){
            hashCode += o != null ? o.hashCode() : 0;
        }
        return hashCode;
    }

    /**
     * Returns a wo1 built from the flag true and pm1.u(futures).
     */
    public static <V> wo1<V> allFuturesAsList(Iterable<? extends cp1<? extends V>> futures) {
        return new wo1<>(true, pm1.u(futures), null);
    }

    /**
     * Returns index when 0 <= index < size, the bound for element access. Otherwise it throws
     * IndexOutOfBoundsException, or IllegalArgumentException when size is negative and index is
     * not. Example with size 3: index 3 fails here, while checkPositionInBounds accepts it.
     */
    public static int checkIndexInBounds(int index, int size) {
        if (index >= 0 && index < size) {
            return index;
        } else {
            String message;
            if (index < 0) {
                message = formatLenient("%s (%s) must not be negative", "index", index);
            } else if (size < 0) {
                throw new IllegalArgumentException(StringUtils.buildWithInt(26, "negative size: ", size));
            } else {
                message = formatLenient("%s (%s) must be less than size (%s)", "index", index, size);
            }
            throw new IndexOutOfBoundsException(message);
        }
    }
    /**
     * Deletes one MediaStore item in the way the running Android version allows, and reports
     * whether a deletion was launched or done. From Android R, it launches the system delete
     * confirmation through createDeleteRequest, and the outcome reaches the fragment's
     * onActivityResult with requestCode. On Q, it deletes directly and, when exactly one row went,
     * calls onActivityResult itself with RESULT_OK, so both paths end in the same handler. Below
     * Q, nothing is deleted and false is returned.
     */
    public static boolean requestDeleteMedia(final Fragment fragment, Uri media, int requestCode ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ArrayList<Uri> editPendingUri = new ArrayList<Uri>();
            editPendingUri.add(media);
            PendingIntent pi =MediaStore.createDeleteRequest(fragment.getActivity().getContentResolver(), editPendingUri);
            try {
                // Returning true here means only that the confirmation was launched, not that the
                // user accepted it.
                fragment.startIntentSenderForResult(pi.getIntentSender(), requestCode, null	, 0, 0, 0, null  );
                return true;
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
        else
        {
            try {
                boolean isDelete = false;
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                {
                    // A SecurityException from this direct delete makes the method return false
                    // without calling onActivityResult.
                    isDelete =  fragment.getActivity().getContentResolver().delete(media, null, null) == 1;
                }

                if(isDelete) {
                    fragment.onActivityResult(requestCode, Activity.RESULT_OK, new Intent());

                    return true;
                }
            } catch (SecurityException e) {
                // Handle the security exception
                return false;
            }
        }
        return false;
    }
    /**
     * Null-safe equality: two nulls are equal, and otherwise a's equals method decides, so the
     * result follows a's equals rather than b's.
     */
    public static boolean areEqual(@NullableDecl Object a, @NullableDecl Object b) {
        return (a == b) || (a != null && a.equals(b));
    }
    /**
     * Accepts 0 <= index <= size, the bound for insertion or cursor positions. Otherwise it throws
     * IndexOutOfBoundsException with a formatIndexError message under the name "index".
     */
    public static int checkPositionInBounds(int index, int size) {
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException(formatIndexError(index, size, "index"));
        } else {
            return index;
        }
    }
    /**
     * Loads one album from MediaStore by id, with its songs from loadSongsByQuery type 20, using
     * "Unknown" for an empty title or artist. Returns null for a null context, no matching row or
     * any exception, and closes the cursor in every case.
     */
    public static Category getAlbumById(Context context, long albumId) {
        if(context == null)
            return  null;
        String[] proj = {
                MediaStore.Audio.Albums._ID,
                MediaStore.Audio.AlbumColumns.ALBUM,
                MediaStore.Audio.AlbumColumns.ARTIST
        };
        Category album = null;
        Cursor cursor = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                    proj,
                    MediaStore.Audio.Albums._ID + " =? ",
                    new String[]{"" + albumId},
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                String mTitle = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AlbumColumns.ALBUM));
                String mArtist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AlbumColumns.ARTIST));
                mTitle = TextUtils.isEmpty(mTitle) ? "Unknown" : mTitle;
                mArtist = TextUtils.isEmpty(mArtist) ? "Unknown" : mArtist;

                List<Track> songs = new ArrayList<>();
                loadSongsByQuery(context, albumId, songs, 20);
                album = new Category(albumId, mTitle, mArtist, songs);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null)
                cursor.close();
        }
        return album;
    }
    /**
     * Returns the view's top-left corner in screen pixels as {x, y}. A null view gives {0, 0}, so
     * callers can compute offsets without a null check.
     */
    public static int[] getViewScreenLocation(View view) {
        int[] screenLocation = {0, 0};

        if (view != null) {
            view.getLocationOnScreen(screenLocation);
        }
        return screenLocation;
    }
    /**
     * Decodes the album art served for albumId under the albumart content URI. Returns null when
     * no descriptor opens or decoding fails. Errors, such as running out of memory while decoding,
     * are swallowed along with Exceptions, and the descriptor is closed after decoding whether or
     * not it succeeded.
     */
    public static Bitmap getAlbumArtBitmap(Context context, long albumId) {
        ParcelFileDescriptor pfd;
        BitmapFactory.Options bfo = new BitmapFactory.Options();
        Bitmap bm = null;
        try {
            Uri uri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
            pfd = context.getContentResolver().openFileDescriptor(uri, "r");
            if (pfd != null) {
                try {
                    bm = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor(), null, bfo);
                } finally {
                    pfd.close();
                }
            }
        } catch (java.lang.Error e) {
        } catch (java.lang.Exception e) {
        }
        return bm;
    }
    /**
     * Loads every audio row from MediaStore as a Track, skipping rows whose file no longer exists,
     * has zero length or has no positive duration. The title comes from the file name and the
     * ALBUM column becomes the album; empty values fall back to "Song Unknown" or "Unknown". A
     * null context returns an empty list, and a query failure returns whatever was collected,
     * unsorted.
     */
    public static List<Track> loadAllSongs(Context context)
    {
        List<Track> songList = new ArrayList<>();
        if (context == null)
            return songList;
        String[] proj = {
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.AudioColumns.ALBUM,
                MediaStore.Audio.AudioColumns.ARTIST,
                MediaStore.Audio.AudioColumns.DATA,
                MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.ARTIST_ID,
                MediaStore.Audio.AudioColumns.DURATION,
                MediaStore.Audio.AudioColumns.DATE_ADDED
        };
        // One retriever is shared by every row and released once in finally.
        MediaMetadataRetriever metaRetriver = new MediaMetadataRetriever();
        try {
            ContentResolver resolver = context.getContentResolver();
            Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    proj,
                    null,
                    null,
                    MediaStore.Audio.AudioColumns.DATE_ADDED + " DESC");
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    long mId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                    String mTitle = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM));
                    String mArtist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST));
                    String mPath = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATA));
                    long mAlbumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                    long mArtistId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID));
                    long mDuration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DURATION));

                    // Durations under one second in MediaStore are re-read from the file. If that
                    // fails, the stored value stays, and the row is kept only if that value is
                    // still positive.
                    if (mDuration < 1000) {
                        try {
                            metaRetriver.setDataSource(mPath);
                            mDuration = Long.parseLong(metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                        } catch (RuntimeException rex) {
                            rex.printStackTrace();
                        }
                    }

                    long mAddedDate = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATE_ADDED));
                    File file = new File(mPath);
                    String title = stripExtension(file.getName());

                    // continue in a do-while jumps to the moveToNext condition, so a missing file
                    // skips just that row.
                    if(TextUtils.isEmpty(mPath) || !new File(mPath).exists()) {
                        continue;
                    }

                    title = TextUtils.isEmpty(title) ? "Song Unknown" : title;
                    mArtist = TextUtils.isEmpty(mArtist) ? "Unknown" : mArtist;
                    String mAlbum = TextUtils.isEmpty(mTitle) ? "Unknown" : mTitle;
                    String mSize = formatFileSize(file.length());
                    if (mDuration > 0 && file.length() > 0) {
                        Track song = new Track(mId, title, mAlbum, mArtist, mPath,mAlbumId, mArtistId, mDuration, mAddedDate, mSize, "",-1, false);
                        songList.add(song);
                    }
                } while (cursor.moveToNext());
                cursor.close();
            }



            // Track's sort fields are static, so setting them here changes how every later sort of
            // Tracks compares until the next load sets them again. Collections.sort is stable, so
            // tracks that compare equal keep the DATE_ADDED descending order of the query.
            Track.sortKey = PrefsUtils.getSortSongBy(context);
            Track.sortOrder = PrefsUtils.getSortSongOrder(context);
            Collections.sort(songList);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try {
                metaRetriver.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return songList;
    }
    /**
     * Appends to songList the tracks of one album (type 20), artist (type 21) or genre (type 22)
     * with the given id. Tracks are filtered and named as in loadAllSongs, except that an empty
     * title becomes "Unknown". Any other type queries nothing. The whole list, including entries
     * it held before, is then sorted with the shared Track sort settings.
     */
    public static void loadSongsByQuery(Context context,  long id, List<Track> songList, int type)
    {
        String[] proj = {
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.AudioColumns.ALBUM,
                MediaStore.Audio.AudioColumns.ARTIST,
                MediaStore.Audio.AudioColumns.DATA,
                MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.ARTIST_ID,
                MediaStore.Audio.AudioColumns.DURATION,
                MediaStore.Audio.AudioColumns.DATE_ADDED
        };
        MediaMetadataRetriever metaRetriver = new MediaMetadataRetriever();
        try {
            ContentResolver resolver = context.getContentResolver();
            Cursor cursor = null;
            Uri contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            switch (type) {
                case 20: // songs of an album
                    cursor = resolver.query(contentUri,
                            proj,
                            MediaStore.Audio.Media.ALBUM_ID + "=" + id,
                            null,
                            null);
                    break;
                case 21: // songs of an artist
                    cursor = resolver.query(contentUri,
                            proj,
                            MediaStore.Audio.Media.ARTIST_ID + "=" + id,
                            null,
                            null);
                    break;
                case 22: // songs of a genre
                    // Genre members are read from the genre's own member URI, so no selection
                    // clause is needed.
                    cursor = resolver.query(MediaStore.Audio.Genres.Members.getContentUri("external", id),
                            proj,
                            null,
                            null,
                            null);
                    break;
            }
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    long mId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                    String mTitle = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM));
                    String mArtist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST));
                    String mPath = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATA));
                    long mAlbumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                    long mArtistId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID));
                    long mDuration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DURATION));

                    if (mDuration < 1000) {
                        try {
                            metaRetriver.setDataSource(mPath);
                            mDuration = Long.parseLong(metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                        } catch (RuntimeException rex) {
                            rex.printStackTrace();
                        }
                    }

                    long mAddedDate = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATE_ADDED));
                    File file = new File(mPath);
                    String title = stripExtension(file.getName());

                    if(TextUtils.isEmpty(mPath) || !new File(mPath).exists()) {
                        continue;
                    }

                    title = TextUtils.isEmpty(title) ? "Unknown" : title;
                    mArtist = TextUtils.isEmpty(mArtist) ? "Unknown" : mArtist;
                    String mAlbum = TextUtils.isEmpty(mTitle) ? "Unknown" : mTitle;
                    String mSize = formatFileSize(file.length());
                    if (mDuration > 0 && file.length() > 0) {
                        Track song = new Track(mId, title, mAlbum, mArtist, mPath,mAlbumId, mArtistId, mDuration, mAddedDate, mSize,"",-1, false);
                        songList.add(song);
                    }
                } while (cursor.moveToNext());
                cursor.close();
            }


            Track.sortKey = PrefsUtils.getSortSongBy(context);
            Track.sortOrder = PrefsUtils.getSortSongOrder(context);
            Collections.sort(songList);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try {
                metaRetriver.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Builds the same albumart content URI that getAlbumArtBitmap opens, without checking that any
     * art exists for albumId.
     */
    public static Uri getAlbumArtUri(long albumId) {
        Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
        return ContentUris.withAppendedId(sArtworkUri, albumId);
    }
    /**
     * Returns cover art for the file at path: the embedded picture decoded from its bytes when
     * present, otherwise a frame from getFrameAtTime. Returns null when the data source cannot be
     * set. Once the source is set, the retriever is released in finally on every path, and release
     * errors are only printed.
     */
    public static Bitmap getEmbeddedArtwork(String path) {
        MediaMetadataRetriever mmr;
        try {
            mmr = new MediaMetadataRetriever();
            mmr.setDataSource(path);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        } catch (RuntimeException e) {
            // any other error is indeterminate
            e.printStackTrace();
            return null;
        }
        byte[] rawArt;
        try {
            rawArt = mmr.getEmbeddedPicture();
            if (null != rawArt) {
                return BitmapFactory.decodeByteArray(rawArt, 0, rawArt.length);
            }
            return mmr.getFrameAtTime();
        } finally {
            try {
                mmr.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rethrows any Throwable, checked or not, without declaring it: the cast to T is erased, so
     * the compiler sees only the generic throws clause. The declared RuntimeException return type
     * lets callers write throw sneakyThrow(t), and the method never returns normally.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
