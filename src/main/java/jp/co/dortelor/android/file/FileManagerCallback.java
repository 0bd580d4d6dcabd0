package jp.co.dortelor.android.file;

import java.io.File;

/**
 * Receives completion notices for file operations. The addInfo flag is passed through unchanged to
 * each implementation.
 */
public interface FileManagerCallback {
    /**
     * コピー完了時
     * @param src コピー元
     * @param dest コピー先
     */
    void completeCopy(File src, File dest, boolean addInfo);

    /**
     * リネーム完了時
     * @param src リネーム前ファイル
     * @param dest リネーム後ファイル
     */
    void completeRename(File src, File dest, boolean addInfo);

    /**
     * 削除完了時
     * @param deleteOpe 削除対象
     */
    void completeDelete(File deleteOpe, boolean addInfo);

    /**
     * 新規作成完了時
     * @param newFile 新規作成ファイル
     * @param addInfo 追加情報フラグ
     */
    void completeCreateNew(File newFile, boolean addInfo);

    /**
     * TOP設定完了時
     */
    void completeSetHome();
}
