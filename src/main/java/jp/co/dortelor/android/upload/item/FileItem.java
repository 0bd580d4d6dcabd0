/*
 * Holds the row state of one file in the file list: the file, its lower-cased name, a type icon
 * from the item resources, a thumbnail loaded lazily through ThumbnailManager, and the upload
 * progress flags and Result. The constructor sets realImagePrepared from whether a cached
 * thumbnail exists. getRealImage asks the manager for the cached image and keeps it, and
 * resetImage clears both and asks the manager to clear its cache. Upload code sets the size and
 * status flags, and the progress and text getters derive the row's display from them, reading the
 * file's length from disk on each call.
 */
package jp.co.dortelor.android.upload.item;

import android.graphics.drawable.Drawable;

import java.io.File;
import java.math.BigDecimal;

import jp.co.dortelor.Const;
import jp.co.dortelor.Utils;
import jp.co.dortelor.android.thumbnail.ThumbnailManager;

/**
 * ファイル一覧の項目情報。
 *
 */
public class FileItem implements Const {

    private AbstractItemResources resources;

    /**
     * Null until a thumbnail is fetched or, for files without thumbnail support, set to the
     * default icon in the constructor.
     */
    private Drawable realImage = null;

    private Drawable defaultImage = null;

    /**
     * True once an image is ready to show; JumbleListAdapter.getPrioritizedItem picks the first
     * visible item where this is still false.
     */
    private boolean realImagePrepared = false;

    private File file = null;

    private String lowerName = null;
    /**
     * アップロード完了後結果画面
     */
    private File resultFile = null;

    private Result result = null;

    private long uploadedSize = 0;

    private boolean uploadStarted = false;
    private boolean uploadStopped = false;

    /**
     * アップロード中断信号
     */
    private boolean uploadCancelSignal = false;
    /**
     * アップロード中断済み
     */
    private boolean uploadCanceled = false;

    private boolean uploadComplete = false;
    /**
     * サムネイル取得可能か
     */
    private boolean hasThumbnail;

    private ThumbnailManager thumbnailManager;

    protected FileItem(final AbstractItemResources resources, final ThumbnailManager thumbnailManager, final File file) {
        super();

        this.resources = resources;
        this.thumbnailManager = thumbnailManager;

        this.file = file;
        this.lowerName = file.getName().toLowerCase();
        this.uploadComplete = false;

        this.defaultImage = resources.getDrawable(file);

        // Files without thumbnail support use the type icon as their real image and count as
        // prepared, so the loader never picks them.
        hasThumbnail = ThumbnailManager.hasThumbnail(file);
        if (hasThumbnail) {
            realImagePrepared = thumbnailManager.isThumbnailExists(file);
        } else {
            this.setRealImage(this.defaultImage);
        }
    }

    @Override
    public boolean equals(final Object obj) {
        // Equality depends only on the file, so two items for the same path are equal whatever
        // their upload state.
        return obj instanceof FileItem && ((FileItem) obj).file.equals(this.file);
    }

    private void setRealImage(final Drawable drawable) {
        this.realImage = drawable;
        realImagePrepared = true;
    }

    public Drawable getImage() {
        final Drawable image = getRealImage();
        return image == null ? this.getDefaultImage() : image;
    }

    public Drawable getRealImage() {
        Drawable result;
        result = realImage;
        if (realImage == null) {
            // The manager is asked again on every call while realImage is still null. A null
            // return keeps prepared false, so the item stays eligible for loading and getImage
            // shows the default icon.
            result = thumbnailManager.getCashImage(file, this.getDefaultImage());
            realImage = result;
            realImagePrepared = realImage != null ? true : false;
        }
        return result;
    }

    public void resetImage() {
        realImagePrepared = false;
        realImage = null;
        thumbnailManager.clearCash(this);
    }

    public boolean isRealImagePrepared() {
        return realImagePrepared;
    }

    public void setRealImagePrepared(final boolean realImagePrepared) {
        this.realImagePrepared = realImagePrepared;
    }

    public Drawable getDefaultImage() {
        return this.defaultImage;
    }

    public boolean hasThumbnail() {
        return hasThumbnail;
    }

    /**
     * Clears upload progress, flags and result so the item can be uploaded again; the file and the
     * images are kept.
     */
    public void resetStatuses() {
        this.uploadedSize = 0;
        this.uploadStarted = false;
        this.uploadStopped = false;
        this.uploadCancelSignal = false;
        this.uploadCanceled = false;
        this.uploadComplete = false;
        this.result = null;
        this.resultFile = null;
    }

    /**
     * 項目の結果画面を表示できるか
     *
     * @return 結果画面ファイルが保持されているか
     */
    public boolean hasResultPage() {
        return this.resultFile != null;
    }

    public String getParentPath() {
        // Backslashes become slashes, the same separator used for stored paths.
        return this.file.getParent().replace('\\', '/');
    }

    public String getFileName() {
        return this.file.getName();
    }

    /**
     * ファイル名小文字
     *
     * @return ファイル名小文字
     */
    public String getLowerName() {
        return lowerName;
    }

    public int getProgress() {
        // Gives the percent of the file length, truncated: a 2000-byte file gives a divisor of 20,
        // so 500 uploaded bytes yields 25. An empty file has divisor 0 and reports 100 once any
        // byte is counted as uploaded, otherwise 0.
        final double devidedSize = this.file.length() / 100D;
        int result = 0;
        if (devidedSize == 0) {
            result = uploadedSize > 0 ? 100 : 0;
        } else {
            result = (int) (uploadedSize / devidedSize);
        }
        return result;
    }

    public int getSecondaryProgress() {
        // Returns 100 when the upload started and stopped, 0 when it was canceled, otherwise 100
        // as soon as any bytes are uploaded and 0 before that.
        return isUploadStarted() && isUploadStopped() ? 100 //
                : isUploadCanceled() ? 0 //
                        : uploadedSize > 0 ? 100 : 0;
    }

    public String getUploadedPersentString() {
        String result;
        // Order of precedence: a Result message, then the error text for an error Result, then the
        // complete text, then a canceled text that includes sizes only if the upload had started,
        // and finally the running percent string.
        if (this.result != null) {
            if (this.result.getMsg() != null) {
                result = this.result.getMsg();
            } else if (this.result.isError()) {
                result = this.resources.getUploadPersentError();
            } else {
                result = null;
            }
        } else
            result = null;
        if (result == null) {
            if (isUploadComplete()) {
                result = resources.getUploadPersentComplete();
            } else {
                final BigDecimal fBytes = new BigDecimal(this.getFileSize());
                result = this.isUploadCanceled() ? (isUploadStarted() ? resources.getCanceledDuringUpload(new BigDecimal(this.getUploadedSize()), fBytes)
                        : resources.getCanceled())
                        : resources.getPersentString(new BigDecimal(this.getUploadedSize()), fBytes);
            }
        }
        return result;
    }

    /**
     * アップロード結果メッセージを保持するか
     *
     * @return アップロード結果メッセージを保持する場合、true
     */
    public boolean hasUploadResultMsg() {
        return result != null && result.getMsg() != null;
    }

    /**
     * アップロードサイズの文字列表現。ex) 0.023/384.844MB
     *
     * @return アップロードサイズ文字列
     */
    public String getUploadedSizeString() {
        // Sizes come from the file's length on disk at the time of the call, so a file changed on
        // disk changes the displayed total.
        return Utils.formatUploadFileSize(this.uploadedSize, this.file.length());
    }

    public String getFullPath() {
        return this.file.getAbsolutePath();
    }

    public long getFileSize() {
        return this.file.length();
    }

    public String getFileSizeString() {
        return Utils.formatFileSize(this.file.length());
    }

    public boolean isFile() {
        return this.file.isFile();
    }

    public boolean isDirectory() {
        return this.file.isDirectory();
    }

    public File getFile() {
        return file;
    }

    /**
     * Replaces only the file; the lower-cased name, default icon and thumbnail flag keep the
     * values derived from the constructor's file.
     */
    public void setFile(final File file) {
        this.file = file;
    }

    public long getUploadedSize() {
        return uploadedSize;
    }

    public void setUploadedSize(final long uploadedSize) {
        this.uploadedSize = uploadedSize;
    }

    public boolean isUploadStarted() {
        return uploadStarted;
    }

    public void setUploadStarted(final boolean uploadStarted) {
        this.uploadStarted = uploadStarted;
    }

    public boolean isUploadStopped() {
        return uploadStopped;
    }

    public void setUploadStopped(final boolean uploadStopped) {
        this.uploadStopped = uploadStopped;
    }

    public boolean isUploadCancelSignal() {
        return uploadCancelSignal;
    }

    public void setUploadCancelSignal(final boolean uploadCancelSignal) {
        this.uploadCancelSignal = uploadCancelSignal;
    }

    public boolean isUploadCanceled() {
        return uploadCanceled;
    }

    public void setUploadCanceled(final boolean uploadCanceled) {
        this.uploadCanceled = uploadCanceled;
    }

    public boolean isUploadComplete() {
        return uploadComplete;
    }

    public void setUploadComplete(final boolean uploadComplete) {
        this.uploadComplete = uploadComplete;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(final Result result) {
        this.result = result;
    }

    public File getResultFile() {
        return resultFile;
    }

    public void setResultFile(final File resultFile) {
        this.resultFile = resultFile;
    }

    public boolean isError() {
        return this.result != null && this.result.isError();
    }

    public CharSequence getModifiedTimeString() {
        return Utils.formatDate(file.lastModified());
    }
}
