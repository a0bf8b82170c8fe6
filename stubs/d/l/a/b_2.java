// Stand-in for androidx.documentfile.provider.TreeDocumentFile: a document of a granted tree, through DocumentsContract.
package d.l.a;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

public class b_2 extends a {
    public Context a;
    public Uri b;

    b_2(Context context, Uri uri) {
        a = context;
        b = uri;
    }

    @Override
    public a a(String name) {
        return b(Document.MIME_TYPE_DIR, name);
    }

    @Override
    public a b(String mimeType, String name) {
        try {
            Uri uri = DocumentsContract.createDocument(a.getContentResolver(), b, mimeType, name);
            return uri == null ? null : new b_2(a, uri);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public a c(String name) {
        Uri children = DocumentsContract.buildChildDocumentsUriUsingTree(b, DocumentsContract.getDocumentId(b));
        String[] columns = {Document.COLUMN_DOCUMENT_ID, Document.COLUMN_DISPLAY_NAME};
        try (Cursor cursor = a.getContentResolver().query(children, columns, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                if (name.equals(cursor.getString(1))) {
                    return new b_2(a, DocumentsContract.buildDocumentUriUsingTree(b, cursor.getString(0)));
                }
            }
        } catch (Exception e) {
            // an unreadable tree has no such child
        }
        return null;
    }
}
