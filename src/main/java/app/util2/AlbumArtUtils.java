/*
 * Saves a bitmap as album art through the media provider, with a fallback that writes a JPEG file
 * directly and registers it in the album-art table. Both write attempts in saveAlbumArt call
 * ensureFile to create their target path on demand.
 */
package app.util2;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import app.media.files.PlaybackHelper;

import app.media.util.MediaAdsHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class AlbumArtUtils {
	public static final Uri albumArtUri = Uri.parse("content://media/external/audio/albumart");
	/**
	 * Shared mutable decode options: RGB_565 without dithering, and a change here affects every
	 * caller.
	 */
	public static final BitmapFactory.Options albumArtOptions = new BitmapFactory.Options();

	static {
		albumArtOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		albumArtOptions.inDither = false;
	}

	/**
	 * Returns true if the file exists or was just created; a path with no parent directory makes
	 * getParentFile return null and throws.
	 */
	public static boolean ensureFile(String filePath) {
		File f = new File(filePath);

		if (f.exists()) {
			return true;
		} else {
			f.getParentFile().mkdirs();

			try {
				return f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return false;
	}

	/**
	 * Tries the content uri from MediaAdsHelper.getAlbumArtUri first. On an IOException or a failed
	 * compress it writes a timestamp-named file and inserts a row pointing at it. Returns false for a
	 * null bitmap or if both attempts fail.
	 */
	public static boolean saveAlbumArt(Context context, Bitmap bitmap, long albumId) {
		if (bitmap == null) {
			return false;
		}

		ContentResolver resolver = context.getContentResolver();

		try {
			Uri fileUri = MediaAdsHelper.getAlbumArtUri(albumId);

			String filePath = PlaybackHelper.getFilePathFromUri(context, fileUri);

			// With no resolvable path, the stream is opened without creating a file first.
			if (!TextUtils.isEmpty(filePath)) {
				ensureFile(filePath);
			}

			OutputStream outputStream = resolver.openOutputStream(fileUri);
			boolean compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 75, outputStream);
			outputStream.close();

			if (compressed) {
				return true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		String filePath = Environment.getExternalStorageDirectory() +
				"/Android/data/com.android.providers.media/albumthumbs/" + System.currentTimeMillis();

		if (ensureFile(filePath)) {
			try {
				OutputStream outputStream = new FileOutputStream(filePath);

				// A bitmap whose getConfig() is null is copied to RGB_565 before compressing.
				if (bitmap.getConfig() == null) {
					bitmap = bitmap.copy(Bitmap.Config.RGB_565, false);
				}

				boolean success = bitmap.compress(Bitmap.CompressFormat.JPEG, 75, outputStream);
				outputStream.close();

				if (success) {
					ContentValues values = new ContentValues();
					// The row ties albumId to the new file's path.
					values.put("album_id", albumId);
					values.put("_data", filePath);

					resolver.insert(AlbumArtUtils.albumArtUri, values);

					return true;
				} else {
					// A failed compress deletes the file, so no empty thumbnail is left behind.
					new File(filePath).delete();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return false;
	}
}
