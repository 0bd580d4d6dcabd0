/*
 * Keeps a process-wide map from absolute path to FileItem for files that can have thumbnails, so
 * revisiting a folder reuses the same item with its loaded image and upload state; other files get
 * a new item on each call. Every access to the map is synchronized on it.
 */
package jp.co.dortelor.android.upload.item;

import android.app.Activity;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jp.co.dortelor.android.thumbnail.ThumbnailManager;
import jp.co.dortelor.android.upload.ItemResources;

public class FileItemManager {

    private static Map<String, FileItem> cash = new HashMap<String, FileItem>();

    public static FileItem getFileItem(final Activity activity, final File file) {
        return getFileItem(ItemResources.getInstance(activity), ThumbnailManager.getInstance(activity), file);
    }

    public static FileItem getFileItem(final AbstractItemResources resources, final ThumbnailManager thumbnailManager, final File file) {
        FileItem item = null;
        // On a cache hit, the resources and thumbnail manager passed in are not used; the item
        // keeps the ones it was created with.
        if (ThumbnailManager.hasThumbnail(file)) {
            synchronized (cash) {
                item = cash.get(file.getAbsolutePath());
                if (item == null) {
                    item = new FileItem(resources, thumbnailManager, file);
                    cash.put(file.getAbsolutePath(), item);
                }
            }
        } else {
            item = new FileItem(resources, thumbnailManager, file);
        }
        return item;
    }

    public static void clearCash() {
        synchronized (cash) {
            cash.clear();
        }
    }

    public static void clearCash(final Map<String, FileItem> cashToLeave) {
        synchronized (cash) {
            // Removal goes through the iterator, because removing from the map while looping over
            // its key set would throw ConcurrentModificationException.
            for (final Iterator<String> it = cash.keySet().iterator(); it.hasNext();) {
                final String path = it.next();
                if (!cashToLeave.containsKey(path)) {
                    it.remove();
                }
            }
        }
    }

    public static void removeFileItem(File file) {

        synchronized (cash) {
            cash.remove(file.getAbsolutePath());
        }
    }

}
