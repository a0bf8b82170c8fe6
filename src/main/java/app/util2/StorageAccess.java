/*
 * Checks and obtains write access to folders, mainly on removable SD card storage, and deletes or
 * renames files there. Plain java.io calls are tried first; when they fail on API 21 and later,
 * the code falls back to the Storage Access Framework. It walks down from a tree uri read from
 * shared preferences under SHARE_SD_CARD_URI_RESULT to the matching DocumentFile. findStorageRoot
 * decides whether a path lies on the SD card, and getDocumentFile and the rename fallback build on
 * it. When no tree is granted, requestFolderAccess and showAccessDialog launch the folder picker
 * with request code 1357, whose result arrives in the launching activity's or fragment's
 * onActivityResult.
 */
package app.util2;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.documentfile.provider.DocumentFile;
import androidx.documentfile.provider.TreeDocumentFile;
import androidx.fragment.app.Fragment;

import app.media.files.PlaybackHelper;
import app.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import media.musicskin.equalizer.musicplayer.R;

import merged.DocumentsContractHelpers;

public final class StorageAccess {
    /**
     * Set to the launch time in milliseconds when requestFolderAccess opens the volume picker;
     * holds 500 until then.
     */
    public static long pickerStartTime = 500;
    /**
     * Path of the folder whose access was last requested through the volume picker; empty until
     * the first such request.
     */
    public static String pendingPath = "";

    // Returns 1 when the folder can be written, 0 when it cannot, 2 when access has been requested
    public static int requestFolderAccess(Fragment fragment, AppCompatActivity activity, File file) {
        int i = Build.VERSION.SDK_INT;
        if (i >= 21) {
            // Outside the SD card roots, ordinary file permissions decide between 1 and 0.
            if (!isOnSdCard(file, activity)) {
                return file.canWrite() ? 1 : 0;
            } else if (!file.exists() || !file.isDirectory()) {
                // A missing path or a plain file on the SD card cannot be granted as a folder.
                return 0;
            } else {
                boolean needsAccess = true;
                // Access already exists when java.io can write, or else when the folder's SAF
                // document holds a write grant and a write, delete or create flag; getDocumentFile
                // is asked for a directory, so missing path parts are created as folders.
                if ((!file.exists() || !file.isDirectory()) ? false : !file.canWrite() ? canWriteDocument(getDocumentFile(activity, file, true)) : true) {
                    needsAccess = false;
                }
                if (needsAccess) {
                    // Volume-specific picker intents exist only from API 24; the dialog fallback
                    // passes no fragment, so its picker result also goes to the activity.
                    if (Build.VERSION.SDK_INT >= 24) {
                        StorageManager storageManager = (StorageManager) activity.getSystemService(Context.STORAGE_SERVICE);
                        StorageVolume storageVolume = null;
                        if (storageManager != null) {
                            // The last removable volume in the list is kept, so with several SD
                            // cards only the final one is offered.
                            for (StorageVolume next : storageManager.getStorageVolumes()) {
                                if (next.isRemovable()) {
                                    storageVolume = next;
                                }
                                next.getDescription(activity);
                            }
                        }
                        if (storageVolume != null) {
                            // API 29 and later use the volume's open document tree intent; API 24
                            // to 28 use the scoped access intent, where a null directory asks for
                            // the whole volume.
                            Intent createOpenDocumentTreeIntent = Build.VERSION.SDK_INT >= 29 ? storageVolume.createOpenDocumentTreeIntent() : storageVolume.createAccessIntent(null);
                            pickerStartTime = System.currentTimeMillis();
                            pendingPath = file.getPath();
                            activity.startActivityForResult(createOpenDocumentTreeIntent, 1357);
                            // 2 means the answer comes later through the activity result for
                            // request code 1357, not from this call.
                            return 2;
                        }
                    }
                    // Before 24, and on 24+ when no removable volume was found, the dialog asks
                    // for the folder.
                    showAccessDialog(null, activity, file.getPath());
                    return 2;
                }
                return 1;
            }
        } else {
            // Below API 21 only API 19 treats the SD card specially: there any SD card path gives
            // 1 without a write check, while off the card, and on other old versions, canWrite
            // decides.
            if (i != 19) {
                if (file.canWrite()) {
                    return 1;
                }
            } else if (!isOnSdCard(file, activity)) {
                return file.canWrite() ? 1 : 0;
            } else {
                return 1;
            }
            return 0;
        }
    }

    // Write permission on the document uri plus a writable, deletable or creatable document flag
    private static boolean canWriteDocument(DocumentFile documentFile) {
        // getDocumentFile yields null when the path is off the SD card, no tree uri is stored or a
        // step of the walk gives null.
        if (documentFile == null) {
            return false;
        }
        // The cast relies on the document coming from a tree uri, as getDocumentFile's do, because
        // the context and uri fields of TreeDocumentFile are read directly.
        TreeDocumentFile treeFile = (TreeDocumentFile) documentFile;
        Context context = treeFile.mContext;
        Uri uri = treeFile.mUri;
        // Flag 2 asks about write permission; any result other than 0, the granted value, means no
        // writable grant on this uri.
        if (context.checkCallingOrSelfUriPermission(uri, 2) != 0) {
            return false;
        }
        // An empty mime type means the document could not be queried, so the method returns false
        // whatever the flags hold.
        String mimeType = DocumentsContractHelpers.queryForString(context, uri, "mime_type", null);
        long flags = 0;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{"flags"}, null, null, null);
            // If the query throws or returns no row, flags stays 0, so every flag check below
            // fails and the result is false.
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                flags = cursor.getLong(0);
            }
        } catch (Exception e) {
            Log.w("DocumentFile", "Failed query: " + e);
        } finally {
            DocumentsContractHelpers.closeQuietly(cursor);
        }
        int flagBits = (int) flags;
        // Bits 4, 8 and 2 are the delete, directory-create and write flags of
        // DocumentsContract.Document; for example a folder with flags 8 passes, and a file with
        // flags 6 passes through bit 4.
        return !TextUtils.isEmpty(mimeType) && ((flagBits & 4) != 0
                || "vnd.android.document/directory".equals(mimeType) && (flagBits & 8) != 0
                || !TextUtils.isEmpty(mimeType) && (flagBits & 2) != 0);
    }

    /**
     * Deletes a file or folder, trying java.io first, then MediaStore on API 19 or SAF on the SD
     * card; on success it removes the MediaStore row and starts a media scan, and it returns
     * whether a deletion route succeeded.
     */
    public static boolean deleteFile(Context context, File file) {
        // deleteRecursive runs first and already tries java.io, SAF and the API 19 MediaStore
        // route, so the branches below are further attempts after it reports failure.
        boolean deleteRecursive = deleteRecursive(file, context);
        boolean result = false;
        if (file.delete() || deleteRecursive) {
            result = true;
        } else if (Build.VERSION.SDK_INT < 21 || !isOnSdCard(file, context)) {
            if (Build.VERSION.SDK_INT == 19) {
                ContentResolver contentResolver = context.getContentResolver();
                try {
                    Uri mediaUriForPath = getMediaUriForPath(file.getAbsolutePath(), context);
                    if (mediaUriForPath == null) {
                        result = false;
                    } else {
                        // Deleting the media row for the path, which getMediaUriForPath inserts
                        // when missing, is the removal attempt, and success is judged by the file
                        // being gone.
                        contentResolver.delete(mediaUriForPath, null, null);
                        result = !file.exists();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("ContentValues", "Error when deleting file " + file.getAbsolutePath());
                    result = false;
                }
            } else {
                result = !file.exists();
            }
        } else {
            // On the SD card at API 21 and later, the stored tree is walked to the file; with
            // isDirectory false, a missing last path part is created as a file.
            DocumentFile documentFile = getDocumentFile(context, file, false);
            if (documentFile != null) {
                boolean deleted = false;
                try {
                    // Any exception from the provider leaves deleted false, so it counts as
                    // failure.
                    deleted = DocumentsContract.deleteDocument(((TreeDocumentFile) documentFile).mContext.getContentResolver(), ((TreeDocumentFile) documentFile).mUri);
                } catch (Exception unused) {
                }
                if (deleted) {
                    result = true;
                }
            }
        }
        if (result) {
            // The MediaStore entry for the deleted path is removed so media queries stop returning
            // it.
            context.getContentResolver().delete(MediaStore.Files.getContentUri("external"), "_data=?", new String[]{file.getAbsolutePath()});
            String[] paths = {file.getAbsolutePath()};
            try {
                Intent intent = null;
                // Below API 19 the whole external storage is announced as mounted; from API 19
                // only the deleted path is scanned, and a scan broadcast with no data is sent as
                // well.
                if (Build.VERSION.SDK_INT < 19) {
                    intent = new Intent("android.intent.action.MEDIA_MOUNTED", Uri.parse("file://" + Environment.getExternalStorageDirectory()));
                } else {
                    MediaScannerConnection.scanFile(context, paths, null, (path, uri) -> {
                        Log.d("ExternalStorage12", "Scanned " + path + ":");
                        Log.d("ExternalStorage12", "-> uri=" + uri);
                    });
                    intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                }
                context.sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("ExternalStorage12", "scanMediaStore failed");
            }
        }
        return result;
    }
    
    /**
     * Renames file to the name of file2 inside file's own folder; file2's folder is only compared
     * with file's, never used as a target.
     */
    public static boolean renameFile(Context context, File file, File file2) {
        String str = file.getParent() + "/" + file2.getName();
        boolean result = false;
        // The java.io rename is tried only when the parent folder is writable; if it succeeds, the
        // final else returns true.
        if (file.getParentFile().canWrite() ? !file.renameTo(new File(str)) : true) {
            // The SAF fallback needs API 21 or later, a target name not yet in use, the same
            // folder for both files and an external root for file; otherwise false is returned.
            if (file2.exists() || Build.VERSION.SDK_INT < 21 || !file.getParent().equals(file2.getParent()) || PlaybackHelper.getExternalRootFor(file, context) == null) {
                return result;
            }
            DocumentFile documentFile = null;
            String externalRootFor = PlaybackHelper.getExternalRootFor(file, context);
            if (externalRootFor != null) {
                String relativePath = null;
                try {
                    String canonicalPath = file.getCanonicalPath();
                    Log.d("TEST_FOLDER", "fullPath=" + canonicalPath);
                    if (!externalRootFor.equals(canonicalPath)) {
                        // For root /storage/ABCD-1234 and file /storage/ABCD-1234/Music/a.mp3 this
                        // gives Music/a.mp3, which is split below into Music and a.mp3.
                        relativePath = canonicalPath.substring(externalRootFor.length() + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return result;
                }
                // Without a stored tree uri there is no document to rename, and false is returned.
                String string = context.getSharedPreferences("SHARE_PREFERENCES", 0).getString("SHARE_SD_CARD_URI_RESULT", null);
                if (string != null) {
                    DocumentFile fromTreeUri = DocumentFile.fromTreeUri(context, Uri.parse(string));
                    if (relativePath != null) {
                        String[] split = relativePath.split("\\/");
                        Log.d("TEST_FOLDER", "relativePath=" + relativePath + "_len=" + split.length);
                        int i = 0;
                        // Unlike getDocumentFile, every missing part, the file's own name
                        // included, is created as a directory; the walk stops early at a null or
                        // non-directory node.
                        while (i < split.length) {
                            if (fromTreeUri == null || !"vnd.android.document/directory".equals(DocumentsContractHelpers.queryForString(((TreeDocumentFile) fromTreeUri).mContext, ((TreeDocumentFile) fromTreeUri).mUri, "mime_type", null))) {
                                break;
                            }
                            DocumentFile child = fromTreeUri.findFile(split[i]);
                            Log.d("TEST_FOLDER", "part " + i + ": " + split[i]);
                            if (child == null) {
                                fromTreeUri = fromTreeUri.createDirectory(split[i]);
                            } else {
                                fromTreeUri = child;
                            }
                            i++;
                        }
                    }
                    // When file is the storage root itself, relativePath stays null and the tree
                    // root is the document renamed.
                    documentFile = fromTreeUri;
                }
            }
            if (documentFile != null) {
                TreeDocumentFile treeFile = (TreeDocumentFile) documentFile;
                String name = file2.getName();
                boolean renamed = false;
                try {
                    Uri renameDocument = DocumentsContract.renameDocument(treeFile.mContext.getContentResolver(), treeFile.mUri, name);
                    if (renameDocument != null) {
                        // The provider can return a new uri for the renamed document, so the tree
                        // file is pointed at it.
                        treeFile.mUri = renameDocument;
                        renamed = true;
                    }
                } catch (Exception unused) {
                }
                if (renamed) {
                    result = true;
                }
            }
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Deletes children first, ignoring their results, then the item itself by java.io, SAF and, on
     * API 19, MediaStore in turn; it returns true as soon as one succeeds or when the path no
     * longer exists.
     */
    public static boolean deleteRecursive(File file, Context context) {
        if (!file.exists()) {
            return true;
        }
        File[] listFiles = file.listFiles();
        if (listFiles != null && listFiles.length > 0) {
            for (File file2 : listFiles) {
                deleteRecursive(file2, context);
            }
        }
        if (file.delete()) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= 21) {
            // Asking for a directory means missing path parts are created as folders, not as a
            // file.
            DocumentFile documentFile = getDocumentFile(context, file, true);
            if (documentFile != null) {
                boolean deleted = false;
                try {
                    deleted = DocumentsContract.deleteDocument(((TreeDocumentFile) documentFile).mContext.getContentResolver(), ((TreeDocumentFile) documentFile).mUri);
                } catch (Exception unused) {
                }
                if (deleted) {
                    return true;
                }
            }
        }
        if (Build.VERSION.SDK_INT == 19) {
            ContentResolver contentResolver = context.getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put("_data", file.getAbsolutePath());
            // On API 19 an Images row for the path is inserted and then the Files row with the
            // same path deleted; the outcome is read only from whether the file still exists.
            contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            contentResolver.delete(MediaStore.Files.getContentUri("external"), "_data=?", new String[]{file.getAbsolutePath()});
        }
        return !file.exists();
    }

    @TargetApi(19)
    public static boolean isOnSdCard(File file, Context context) {
        // True when findStorageRoot matches the path against a secondary storage root, or against
        // the fallback root when none is found.
        return findStorageRoot(file, context) != null;
    }

    /**
     * Looks up the newest MediaStore Files row whose data column equals the path; if none exists,
     * a row is inserted and its uri returned, so the lookup can add a row.
     */
    public static Uri getMediaUriForPath(String str, Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor query = contentResolver.query(MediaStore.Files.getContentUri("external"), new String[]{"_id"}, "_data = ?", new String[]{str}, "date_added desc");
        query.moveToFirst();
        // isAfterLast right after moveToFirst means the query returned no rows.
        if (query.isAfterLast()) {
            query.close();
            ContentValues contentValues = new ContentValues();
            contentValues.put("_data", str);
            return contentResolver.insert(MediaStore.Files.getContentUri("external"), contentValues);
        }
        int i = query.getInt(query.getColumnIndex("_id"));
        Uri uri = MediaStore.Files.getContentUri("external").buildUpon().appendPath(Integer.toString(i)).build();
        query.close();
        return uri;
    }

    // Walks the granted SD card tree down to the file, creating missing parts on the way
    public static DocumentFile getDocumentFile(Context context, File file, boolean isDirectory) {
        // Paths off the SD card roots have no document.
        String findStorageRoot = findStorageRoot(file, context);
        if (findStorageRoot == null) {
            return null;
        }
        String relativePath = null;
        try {
            String canonicalPath = file.getCanonicalPath();
            Log.d("TEST_FOLDER", "fullPath=" + canonicalPath);
            if (!findStorageRoot.equals(canonicalPath)) {
                // Adding one to the root length drops the slash: root /storage/ABCD-1234 and path
                // /storage/ABCD-1234/DCIM/x.jpg give DCIM/x.jpg.
                relativePath = canonicalPath.substring(findStorageRoot.length() + 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        String string = context.getSharedPreferences("SHARE_PREFERENCES", 0).getString("SHARE_SD_CARD_URI_RESULT", null);
        if (string == null) {
            return null;
        }
        DocumentFile fromTreeUri = DocumentFile.fromTreeUri(context, Uri.parse(string));
        // A file that is the root itself maps to the tree root.
        if (relativePath == null) {
            return fromTreeUri;
        }
        String[] split = relativePath.split("\\/");
        Log.d("TEST_FOLDER", "relativePath=" + relativePath + "_len=" + split.length);
        int i = 0;
        while (i < split.length) {
            // The walk stops at a null node or one that is not a directory and returns that node
            // as it is, which may be null or a file.
            if (fromTreeUri == null || !"vnd.android.document/directory".equals(DocumentsContractHelpers.queryForString(((TreeDocumentFile) fromTreeUri).mContext, ((TreeDocumentFile) fromTreeUri).mUri, "mime_type", null))) {
                break;
            }
            DocumentFile child = fromTreeUri.findFile(split[i]);
            Log.d("TEST_FOLDER", "part " + i + ": " + split[i]);
            if (child == null) {
                // Only the last missing part becomes a file, with mime type image, and only when
                // isDirectory is false; other missing parts become folders. For DCIM/x.jpg with
                // DCIM present, x.jpg absent and false, x.jpg is created as a file.
                if (i >= split.length - 1 && !isDirectory) {
                    fromTreeUri = fromTreeUri.createFile("image", split[i]);
                } else {
                    fromTreeUri = fromTreeUri.createDirectory(split[i]);
                }
            } else {
                fromTreeUri = child;
            }
            i++;
        }
        return fromTreeUri;
    }

    @TargetApi(19)
    public static String findStorageRoot(File file, Context context) {
        // Collects the storage roots of every app files dir except the primary one, so only
        // secondary volumes such as SD cards are listed.
        ArrayList arrayList = new ArrayList();
        for (File file2 : context.getExternalFilesDirs("external")) {
            if (file2 != null && !file2.equals(context.getExternalFilesDir("external"))) {
                // The root is the part before /Android/data:
                // /storage/1A2B-3C4D/Android/data/pkg/files/external gives /storage/1A2B-3C4D,
                // canonicalised so it compares with canonical file paths.
                int lastIndexOf = file2.getAbsolutePath().lastIndexOf("/Android/data");
                if (lastIndexOf < 0) {
                    Log.d("ContentValues", StringUtils.newBuilder("Unexpected external file dir: ").append(file2.getAbsolutePath()).toString());
                } else {
                    String substring = file2.getAbsolutePath().substring(0, lastIndexOf);
                    try {
                        substring = new File(substring).getCanonicalPath();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    arrayList.add(substring);
                }
            }
        }
        // With no secondary volume found, /storage/sdcard1 is assumed as the root.
        if (arrayList.isEmpty()) {
            arrayList.add("/storage/sdcard1");
        }
        String[] roots = (String[]) arrayList.toArray(new String[0]);
        int i = 0;
        while (i < roots.length) {
            try {
                // The first root that prefixes the file's canonical path is returned; an
                // IOException while canonicalising ends the search with null.
                if (file.getCanonicalPath().startsWith(roots[i])) {
                    return roots[i];
                }
                i++;
            } catch (IOException unused) {
                return null;
            }
        }
        return null;
    }

    /**
     * Opens the system folder picker with grant flag 2 for write access and request code 1357,
     * reporting to the fragment if one is given, else to the activity; below API 21, or with no
     * picker app, nothing happens.
     */
    public static void launchOpenDocumentTree(Fragment fragment, AppCompatActivity activity, DialogInterface dialogInterface, int which) {
        if (Build.VERSION.SDK_INT >= 21) {
            Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
            intent.addFlags(2);
            try {
                if (fragment != null) {
                    fragment.startActivityForResult(intent, 1357);
                } else {
                    activity.startActivityForResult(intent, 1357);
                }
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Shows a dialog that puts the path between two explanation strings; Open launches the folder
     * picker for the fragment or activity, and Cancel only shows a toast. Without a layout
     * inflater no dialog appears.
     */
    public static void showAccessDialog(Fragment fragment, AppCompatActivity activity, String path){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.needsaccess);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return;
        }
        View view = inflater.inflate(R.layout.lexadrawer, null);
        builder.setView(view);
        ((TextView) view.findViewById(R.id.description)).setText(activity.getResources().getString(R.string.needsaccesssummary) + "\n" + path + "\n" + activity.getResources().getString(R.string.needsaccesssummary1));
        builder.setPositiveButton(R.string.open, (dialogInterface, i) -> launchOpenDocumentTree(fragment, activity, dialogInterface, i));
        builder.setNegativeButton(android.R.string.cancel, (dialogInterface, i) -> Toast.makeText(activity, R.string.skip, Toast.LENGTH_SHORT).show());
        builder.create().show();
    }

}
