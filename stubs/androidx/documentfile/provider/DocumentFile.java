// Stand-in for androidx.documentfile.provider.DocumentFile: fromTreeUri gives a TreeDocumentFile over DocumentsContract.
package androidx.documentfile.provider;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

public abstract class DocumentFile {
    public abstract DocumentFile createDirectory(String name);

    public abstract DocumentFile createFile(String mimeType, String name);

    public abstract DocumentFile findFile(String name);

    public static DocumentFile fromTreeUri(Context context, Uri treeUri) {
        String id = DocumentsContract.isDocumentUri(context, treeUri)
                ? DocumentsContract.getDocumentId(treeUri) : DocumentsContract.getTreeDocumentId(treeUri);
        return new TreeDocumentFile(context, DocumentsContract.buildDocumentUriUsingTree(treeUri, id));
    }
}
