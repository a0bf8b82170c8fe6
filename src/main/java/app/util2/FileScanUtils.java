/*
 * Returns a directory's entries straight from File.listFiles.
 */
package app.util2;

import java.io.File;

public class FileScanUtils {
    // null when dir is not a readable directory
    public static File[] listFiles(File dir) {
        return dir.listFiles();
    }
}
