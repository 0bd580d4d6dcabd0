/*
 * Unchecked exception for a canceled upload that carries a singleItem flag, which a catcher reads
 * through isSingleItem.
 */
package jp.co.dortelor.android.upload;

public class UploadCanceledException extends RuntimeException {
    /** for serialize */
    private static final long serialVersionUID = -7889286013260001585L;

    private boolean singleItem;

    public UploadCanceledException(boolean singleItem) {this.singleItem = singleItem;}

    public boolean isSingleItem() {
        return singleItem;
    }
}
