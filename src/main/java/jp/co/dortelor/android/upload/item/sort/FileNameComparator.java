/*
 * Unlike the other comparators, this one overrides checkDirectory, so directories follow name
 * order in its direction wherever it sits in the chain. Files use compareByName, scaled by adjust
 * in the base class.
 */
package jp.co.dortelor.android.upload.item.sort;

import jp.co.dortelor.android.upload.item.FileItem;

/**
 * ファイル名での比較(一番初めのソート要素のときはこちらにせよ)
 * 
 */
public class FileNameComparator extends FileComparator {

    /**
     * Constructor
     * @param ascend 昇順かどうか
     */
    public FileNameComparator(boolean ascend) {
        super(ascend);
    }

    /**
     * ソート処理を継承する
     */
    @Override
    protected int checkDirectory(FileItem o1, FileItem o2) {
        return super.compareByName(o1, o2) * adjust;
    }

    @Override
    protected int checkFile(FileItem o1, FileItem o2) {
        return compareByName(o1, o2);
    }
}
