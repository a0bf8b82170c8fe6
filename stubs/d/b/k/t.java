// Stand-in for R8-merged androidx static helpers (DocumentsContract query, closeQuietly, DrawableCompat).
package d.b.k;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;

public class t {
    // Reads one string column of a document, or gives the default.
    public static String b0(Context context, Uri uri, String column, String defaultValue) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null);
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getString(0);
            }
            return defaultValue;
        } catch (Exception e) {
            return defaultValue;
        } finally {
            i(cursor);
        }
    }

    // closeQuietly
    public static void i(AutoCloseable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception ignored) {
            }
        }
    }

    // DrawableCompat.wrap
    public static Drawable w0(Drawable drawable) {
        return drawable;
    }

    // DrawableCompat.setTintList
    public static void o0(Drawable drawable, ColorStateList tint) {
        drawable.setTintList(tint);
    }
}
