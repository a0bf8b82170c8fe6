// Stand-in for R8-merged androidx static helpers (in d.b.k.t in the built app): DocumentFile's
// DocumentsContract string query and its closeQuietly, which have no public class of their own.
package merged;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class DocumentsContractHelpers {
    // Reads one string column of a document, or gives the default.
    public static String queryForString(Context context, Uri uri, String column, String defaultValue) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null);
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getString(0);
            }
            return defaultValue;
        } catch (Exception e) {
            // Here a failure is silent, while the androidx version logs a warning before it
            // returns the default.
            return defaultValue;
        } finally {
            closeQuietly(cursor);
        }
    }

    public static void closeQuietly(AutoCloseable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception ignored) {
            }
        }
    }
}
