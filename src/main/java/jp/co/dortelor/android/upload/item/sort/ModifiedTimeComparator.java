/*
 * Orders files by File.lastModified in milliseconds. It returns 1, 0 or -1 instead of subtracting,
 * which avoids overflow when narrowing a long to int. Equal times leave the decision to the child
 * comparator.
 */
package jp.co.dortelor.android.upload.item.sort;

import jp.co.dortelor.android.upload.item.FileItem;

/**
 * 変更日時での比較
 * 
 */
public class ModifiedTimeComparator extends FileComparator {

    /**
     * Constructor
     * @param ascend 昇順かどうか
     */
    public ModifiedTimeComparator(boolean ascend) {
        super(ascend);
    }

    @Override
    protected int checkFile(FileItem o1, FileItem o2) {
        
        long lastModified1 = o1.getFile().lastModified();
        long lastModified2 = o2.getFile().lastModified();
        
        return lastModified1 > lastModified2 ? 1 : 
               lastModified1 == lastModified2 ? 0 : -1;
    }

}
