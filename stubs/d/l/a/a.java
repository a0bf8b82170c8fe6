// Stand-in for androidx.documentfile.provider.DocumentFile: fromTreeUri gives a b_2 over DocumentsContract.
package d.l.a;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

public abstract class a {
    // createDirectory
    public abstract a a(String name);

    // createFile
    public abstract a b(String mimeType, String name);

    // findFile
    public abstract a c(String name);

    // fromTreeUri
    public static a d(Context context, Uri treeUri) {
        String id = DocumentsContract.isDocumentUri(context, treeUri)
                ? DocumentsContract.getDocumentId(treeUri) : DocumentsContract.getTreeDocumentId(treeUri);
        return new b_2(context, DocumentsContract.buildDocumentUriUsingTree(treeUri, id));
    }
}
