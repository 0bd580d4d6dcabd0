/*
 * Static, insertion-ordered collection of the FileItems chosen as upload targets, keyed by
 * absolute path so the same file is held at most once.
 */
package jp.co.dortelor.android.upload.item;

import java.io.File;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class FileItemTargetHolder {

    private static final Map<String, FileItem> TARGET_FILES = new LinkedHashMap<String, FileItem>();

    private FileItemTargetHolder() {
    }

    public static boolean hasFileItem(FileItem item) {
        return TARGET_FILES.containsKey(item.getFullPath());
    }

    public static void addFileItem(FileItem item) {
        // A duplicate path is ignored, so the first item added stays and keeps its position.
        if (!hasFileItem(item)) {
            TARGET_FILES.put(item.getFullPath(), item);
        }
    }

    public static void removeFileItem(FileItem item) {
        TARGET_FILES.remove(item.getFullPath());
    }

    public static void removeFileItem(File file) {
        TARGET_FILES.remove(file.getAbsolutePath());
    }

    public static Collection<FileItem> getTargetFiles() {
        // Returns the map's live values view in insertion order; later changes to the holder show
        // through it.
        return TARGET_FILES.values();
    }

    public static FileItem getFileItem(final File file) {
        return TARGET_FILES.get(file.getAbsolutePath());
    }

    public static int size() {
        return TARGET_FILES.size();
    }
}
