// Stand-in for androidx.documentfile.provider.TreeDocumentFile: a document of a granted tree, through DocumentsContract.
package androidx.documentfile.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

public class TreeDocumentFile extends DocumentFile {
    public Context mContext;
    public Uri mUri;

    TreeDocumentFile(Context context, Uri uri) {
        mContext = context;
        mUri = uri;
    }

    @Override
    public DocumentFile createDirectory(String name) {
        return createFile(Document.MIME_TYPE_DIR, name);
    }

    @Override
    public DocumentFile createFile(String mimeType, String name) {
        try {
            Uri uri = DocumentsContract.createDocument(mContext.getContentResolver(), mUri, mimeType, name);
            return uri == null ? null : new TreeDocumentFile(mContext, uri);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public DocumentFile findFile(String name) {
        Uri children = DocumentsContract.buildChildDocumentsUriUsingTree(mUri, DocumentsContract.getDocumentId(mUri));
        String[] columns = {Document.COLUMN_DOCUMENT_ID, Document.COLUMN_DISPLAY_NAME};
        try (Cursor cursor = mContext.getContentResolver().query(children, columns, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                if (name.equals(cursor.getString(1))) {
                    return new TreeDocumentFile(mContext, DocumentsContract.buildDocumentUriUsingTree(mUri, cursor.getString(0)));
                }
            }
        } catch (Exception e) {
            // an unreadable tree has no such child
        }
        return null;
    }
}
