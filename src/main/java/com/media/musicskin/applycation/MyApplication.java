/*
 * Keeps a process-wide list of folders, each holding the tracks found in it. The list is built
 * once in the background by initialize and then patched in place by removeSong, replaceSong and
 * addRingtone instead of being reloaded. All three patch methods leave the folders alone while
 * folderList is still null, so a call made before loading ends only has its effects outside this
 * cache. addToFolder is the single grouping rule, shared by the first load and by new ringtones.
 */
package com.media.musicskin.applycation;

import android.app.Application;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;

import app.media.util.MediaAdsHelper;
import app.model.Playlist;
import app.model.Track;
import app.songdb.SongStore;
import app.util2.StorageAccess;

import com.media.musicskin.ui.activity.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds the device's songs grouped by folder (the folders tab) and keeps that cache in step with
 * deletes, renames and new ringtones.
 */
public class MyApplication extends Application {

    /**
     * Null until the first load completes; after that the methods below edit it in place.
     */
    public static List<Playlist> folderList;
    public static boolean dataLoaded;

    /**
     * Loads the songs from MediaStore in the background, groups them by folder and then asks the
     * main screen (message 14) to reload the folders tab.
     */
    public static void initialize(Context context) {
        // The list is built in a local variable and assigned only once every song is grouped, so
        // folderList is never a half-filled list.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            List<Playlist> folders = new ArrayList<>();
            for (Track song : MediaAdsHelper.loadAllSongs(context)) {
                addToFolder(context, folders, song);
            }
            folderList = folders;
            dataLoaded = true;
            // Null when the main screen is not up; the message is then skipped and the data waits
            // in folderList.
            if (MainActivity.mainHandler != null) {
                MainActivity.mainHandler.sendEmptyMessage(14);
            }
        });
    }

    // A folder is named by its path, shown by its directory name, and marked when on an SD card.
    private static void addToFolder(Context context, List<Playlist> folders, Track song) {
        File dir = new File(song.path).getParentFile();
        // A linear search by absolute path, so songs from the same directory land in one folder
        // whatever order they arrive in.
        for (Playlist folder : folders) {
            if (folder.name.equals(dir.getAbsolutePath())) {
                folder.items.add(song);
                return;
            }
        }
        boolean onSdCard = StorageAccess.isOnSdCard(dir, context);
        List<Track> items = new ArrayList<>();
        items.add(song);
        // For /storage/emulated/0/Music/a.mp3 this makes a folder shown as Music, keyed by
        // /storage/emulated/0/Music and tagged storage, unless the SD card check said otherwise.
        folders.add(new Playlist(dir.getName(), dir.getAbsolutePath(), items, onSdCard, onSdCard ? "sdcard" : "storage"));
    }

    /**
     * Drops a deleted song from every folder; a folder left empty goes too.
     */
    public static void removeSong(Track song) {
        if (folderList == null || song == null) {
            return;
        }
        // An explicit iterator lets emptied folders be removed during the loop.
        for (Iterator<Playlist> it = folderList.iterator(); it.hasNext(); ) {
            Playlist folder = it.next();
            // Matches by path, so a different Track object for the same file still counts.
            folder.items.removeIf(item -> item.path.equals(song.path));
            if (folder.items.isEmpty()) {
                it.remove();
            }
        }
    }

    /**
     * Puts a renamed song in place of the old one.
     */
    public static void replaceSong(Track oldSong, Track newSong) {
        if (folderList == null) {
            return;
        }
        // Folders are not regrouped: newSong takes every slot that held the old path, in whatever
        // folder that was.
        for (Playlist folder : folderList) {
            for (int i = 0; i < folder.items.size(); i++) {
                if (folder.items.get(i).path.equals(oldSong.path)) {
                    folder.items.set(i, newSong);
                }
            }
        }
    }

    /**
     * Called with the path of a file the cutter has saved: it joins the ringtone list
     * (TABLE_RINGTONE), its folder and the media database.
     */
    public static void addRingtone(Context context, String path) {
        Track song = MediaAdsHelper.readSongFromFile(context, path);
        if (song == null) {
            return;
        }
        SongStore store = new SongStore(context);
        store.open();
        store.insertSongToTable(context, "TABLE_RINGTONE", song);
        store.close();
        if (folderList != null) {
            addToFolder(context, folderList, song);
        }
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
