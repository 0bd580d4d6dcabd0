/*
 * Loads and stores the comparator chain through Configuration's sort tree setting in
 * FileComparator's string form. A null comparator clears the setting, and a missing or invalid
 * setting yields ascending name order.
 */
package jp.co.dortelor.android.upload.item.sort;

import android.content.Context;

import jp.co.dortelor.android.upload.configuration.Configuration;

public class FileComparatorFactory {
    
    public final static FileComparator getComparator(Context context) {
        return FileComparator.getFileComparator(
                Configuration.getSortTree(context));
    }
    
    public final static void saveComparator(Context context, FileComparator comparator) {
        
        if (comparator == null) {
            Configuration.setSortTree(context, null);
            return;
        }
        
        Configuration.setSortTree(context, comparator.getString());
    }
    
}
