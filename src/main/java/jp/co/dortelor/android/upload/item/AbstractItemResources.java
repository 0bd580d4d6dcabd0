package jp.co.dortelor.android.upload.item;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.math.BigDecimal;

import jp.co.dortelor.Const;

/**
 * Formats upload progress text and picks list icons; sizes are passed as BigDecimal byte counts.
 */
public abstract class AbstractItemResources implements Const {

    protected Resources resources;

    public AbstractItemResources(final Resources resources) {
        this.resources = resources;
    }

    /**
     * 中断時のアップロード進捗メッセージ形成
     *
     * @param uploaded アップロード済みサイズ
     * @param fullSize ファイルサイズ
     * @return アップロードサイズ文字列。 ex) 0.023/546.345MB (15.2%) Canceled
     */
    public abstract String getCanceledDuringUpload(final BigDecimal uploaded, final BigDecimal fullSize);

    /**
     * キャンセル時のアップロード進捗メッセージ形成
     *
     * @return アップロードサイズ文字列。 ex) 0.023/546.345MB (0%) Canceled
     */
    public abstract String getCanceled();

    /**
     * アップロード進捗文字列
     *
     * @param uploaded アップロード済みサイズ
     * @param fullSize ファイルサイズ
     * @return アップロードサイズ文字列。 ex) 0.023/546.345MB (15.2%)
     */
    public abstract String getPersentString(final BigDecimal uploaded, final BigDecimal fullSize);

    /**
     * 完了時のアップロード進捗メッセージ形成
     *
     * @return アップロードサイズ文字列。 ex) Complete!!
     */
    public abstract String getUploadPersentComplete();

    /**
     * Text shown when the upload result is an error and carries no message of its own.
     */
    public abstract String getUploadPersentError();

    /**
     * 親ディレクトリを示す文字列
     *
     * @return ../
     */
    public abstract String getDirectoryParentName();

    /**
     * Icon for the parent-directory entry shown by getDirectoryParentName.
     */
    public abstract Drawable getDrawableDirectoryBack();

    /**
     * ファイル種別毎の項目画像
     *
     * @param file ファイル
     * @return 画像
     */
    public abstract Drawable getDrawable(final File file);

}
