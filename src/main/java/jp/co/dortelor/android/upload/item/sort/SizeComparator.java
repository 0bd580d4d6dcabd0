/*
 * Orders files by File.length in bytes, returning 1, 0 or -1 explicitly. Equal sizes pass to the
 * child comparator, and the base class applies the direction.
 */
package jp.co.dortelor.android.upload.item.sort;

import jp.co.dortelor.android.upload.item.FileItem;

/**
 * サイズでの比較
 * 
 */
public class SizeComparator extends FileComparator {

    /**
     * Constructor.
     * @param ascend 昇順かどうか
     */
    public SizeComparator(boolean ascend) {
        super(ascend);
    }
    
    @Override
    protected int checkFile(FileItem o1, FileItem o2) {
        
        long size1 = o1.getFile().length();
        long size2 = o2.getFile().length();
        
        return size1 > size2 ? 1 : 
               size1 == size2 ? 0 : -1;
    }

}
