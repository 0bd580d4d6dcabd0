package jp.co.dortelor.android.file;

import java.io.File;

/**
 * Receives completion notices for file operations. The result flag, true when the operation
 * succeeded, is passed through unchanged to each implementation.
 */
public interface FileManagerCallback {
    /**
     * コピー完了時
     * @param src コピー元
     * @param dest コピー先
     */
    void completeCopy(File src, File dest, boolean result);

    /**
     * リネーム完了時
     * @param src リネーム前ファイル
     * @param dest リネーム後ファイル
     */
    void completeRename(File src, File dest, boolean result);

    /**
     * 削除完了時
     * @param target 削除対象
     */
    void completeDelete(File target, boolean result);

    /**
     * 新規作成完了時
     * @param newFile 新規作成ファイル
     * @param result 成功した場合true
     */
    void completeCreateNew(File newFile, boolean result);

    /**
     * TOP設定完了時
     */
    void completeSetHome();
}
