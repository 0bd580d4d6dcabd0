/*
 * Orders files by extension, compared without case. A file with a null extension comes first, two
 * such files fall back to name order, and equal extensions return 0 so the child decides.
 */
package jp.co.dortelor.android.upload.item.sort;

import jp.co.dortelor.android.upload.item.FileItem;
import jp.co.dortelor.commons.core.file.FileNameStringUtils;

/**
 * ファイル種別での比較
 * 
 */
public class FileTypeComparator extends FileComparator {

    /**
     * Constructor
     * @param ascend 昇順かどうか
     */
    public FileTypeComparator(boolean ascend) {
        super(ascend);
    }

    @Override
    protected int checkFile(FileItem o1, FileItem o2) {
        
        String ext1 = FileNameStringUtils.getSimpleExtentionPart(o1.getFileName());
        String ext2 = FileNameStringUtils.getSimpleExtentionPart(o2.getFileName());
        
        int result;
        // Example: "a" against "b.txt" gives -1, before checkFileLoop applies the direction.
        if (ext1 == null) {
            result = ext2 == null ? 
                     compareByName(o1, o2) 
                   : -1;
        } else {
            result = ext2 == null ? 
                     1 
                   : ext1.toLowerCase().compareTo(ext2.toLowerCase());
        }
        
        return result;
    }

}
