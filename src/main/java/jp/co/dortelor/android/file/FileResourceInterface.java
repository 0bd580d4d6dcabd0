package jp.co.dortelor.android.file;

import android.content.res.ColorStateList;

import java.io.File;

import jp.co.dortelor.android.CommonActivity;

/**
 * FILE_RESOURCES
 */
public interface FileResourceInterface {

    // -------------------- SERVICES --------------------
    /**
     * コモンアクティビティ取得
     */
    CommonActivity getCommonActivity();

    /**
     * メニューテキストカラー# getMenuTextColor
     * @return テキストカラー
     */
    ColorStateList getMenuTextColor();

    /**
     * メニューテキストカラー（OFF）# getMenuTextColorOff
     * @return テキストカラー
     */
    ColorStateList getMenuTextColorOff();

    // -------------------- OPERATION NAME --------------------
    /**
     * 実行<br>
     * # getOperationExecute
     * @return 実行
     */
    String getOperationExecute();

    /**
     * コピー# getOperationCopy
     * @return コピー
     */
    String getOperationCopy();

    /**
     * コピー対象一部# getCopyPart
     * @return コピー対象一部
     */
    String getCopyPart();

    /**
     * 切り取り# getOperationCut
     * @return 切り取り
     */
    String getOperationCut();

    /**
     * 貼り付け# getOperationPaste
     * @return 貼り付け
     */
    String getOperationPaste();

    /**
     * 削除# getOperationDelete
     * @return 削除
     */
    String getOperationDelete();

    /**
     * 名前変更# getOperationRename
     * @return 名前変更
     */
    String getOperationRename();

    /**
     * ページトップに設定# getOperationSetToHome
     * @return ページトップに設定
     */
    String getOperationSetToHome();

    /**
     * ZIP圧縮# getOperationZip
     * @return ZIP圧縮
     */
    String getOperationZip();

    /**
     * 新規# getOperationCreateNew
     * @return 新規
     */
    String getOperationCreateNew();

    /**
     * 新規フォルダ作成# getOperationCreateNewDirectory
     * @return 新規フォルダ作成
     */
    String getOperationCreateNewDirectory();

    /**
     * 新規ファイル作成# getOperationCreateNewFile
     * @return 新規ファイル作成
     */
    String getOperationCreateNewFile();

    /**
     * キャンセル# getOperationCancel
     * @return キャンセル
     */
    String getOperationCancel();

    /**
     * 操作# getOperation
     * @return 操作
     */
    String getOperation();

    // -------------------- ALERT TEXT --------------------

    /**
     * [削除]タイトル<br>
     * # getAlertDeleteTitle
     * @return 以下の項目を削除しますか？
     */
    CharSequence getAlertDeleteTitle();

    /**
     * [削除]文言<br>
     * # getAlertDeleteContent<br>
     * [#0 (#1)]<br>
     * 0=項目名(項目サイズ)<br>
     * 1=MORE文言<br>
     * ※一覧表示以外の場合はMORE文言は省略される
     * @param delFile 削除ファイル
     * @param isDirectory ディレクトリの場合true
     * @return [#0 (#1)]
     */
    CharSequence getAlertDeleteContent(File delFile, boolean isDirectory);

    /**
     * [名前変更]タイトル<br>
     * # getAlertRenameTitle
     * @return 以下の項目名を変更しますか？
     */
    CharSequence getAlertRenameTitle();

    /**
     * [名前変更]文言<br>
     * # getAlertRenameContent<br>
     * [#0]<br>
     * 0=項目名
     * @param target 名前変更対象ファイル
     * @return [#0]
     */
    CharSequence getAlertRenameContent(File target);

    /**
     * [複製]同名確認タイトル<br>
     * # getAlertCopyOverrideTitle<br>
     * 0=貼り付け
     * @return [#0]に同名ファイル/ディレクトリが存在します
     */
    CharSequence getAlertCopyOverrideTitle();

    /**
     * [複製]同名確認文言<br>
     * # getAlertCopyOverrideContent
     * 0=ファイル/ディレクトリ
     * @param src クリップファイル
     * @param dest クリックディレクトリ
     * @param isDirectory TRUE...ディレクトリ / FALSE...ファイル
     */
    CharSequence getAlertCopyOverrideContent(File src, File dest, boolean isDirectory);

    /**
     * 新規フォルダ作成タイトル<br>
     * # getAlertCreateNewDirectoryTitle
     * @return 以下のディレクトリを作成しますか？
     */
    CharSequence getAlertCreateNewDirectoryTitle();

    /**
     * 新規フォルダ作成文言<br>
     * # getAlertCreateNewDirectoryContent
     * @param newDir 追加ディレクトリ
     */
    CharSequence getAlertCreateNewDirectoryContent(File newDir);

    /**
     * [新規ファイル作成]タイトル<br>
     * # getAlertCreateNewFileTitle
     */
    CharSequence getAlertCreateNewFileTitle();

    /**
     * 新規メニュータイトル<br>
     * # getAlertCreateNewTitle
     */
    CharSequence getAlertCreateNewTitle();

    // -------------------- ERR TEXT --------------------
    /**
     * ファイル削除エラー# getErrMsgDeleteFailed
     * <p>
     * FILE_DELETE_FAILED
     * </p>
     * @return ファイルの削除に失敗しました。
     */
    CharSequence getErrMsgDeleteFailed();

    /**
     * ファイル書き込み不可<br>
     * # getErrMsgNotWritable
     */
    CharSequence getErrMsgNotWritable();

    /**
     * コピー操作エラー# getErrMsgCopyFailedTitle
     * <p>
     * COPY_FAILED
     * </p>
     * @return ファイルのコピーに失敗しました。
     */
    CharSequence getErrMsgCopyFailedTitle();

    /**
     * ファイルが存在しない場合<br>
     * # getErrMsgCopyNotExists
     */
    CharSequence getErrMsgCopyNotExists();

    /**
     * 階層が深いファイルをコピー<br>
     * # getErrMsgCopySubDirectory
     * @param sub コピー対象ディレクトリ
     */
    CharSequence getErrMsgCopySubDirectory(File sub);

    /**
     * ディレクトリを階層違いでコピー<br>
     * # getErrMsgCopyFileToDirectory
     * @param pasteFile 貼り付け元ファイル
     */
    CharSequence getErrMsgCopyFileToDirectory(File pasteFile);

    /**
     * ファイルをディレクトリ違いでコピー<br>
     * # getErrMsgCopyDirectoryToFile
     * @param pasteFile 貼り付け元ファイル
     */
    CharSequence getErrMsgCopyDirectoryToFile(File pasteFile);

    /**
     * Error message shown when the paste base is not a directory.
     */
    CharSequence getErrMsgCopyNotDirectory(File baseDir);

    /**
     * 同一項目を切り取り貼り付けを実行した場合、ファイルの操作に失敗した際のエラーメッセージ
     * @param cutDir 切り取り対象項目
     * @return 切り取り対象項目と同一の項目に切り取り貼り付け
     */
    CharSequence getErrMsgCutSameFile(File cutDir);

    /**
     * コピー操作トースト# getErrMsgCopyFailed
     * @param src 複製元
     * @param dest 複製先
     */
    CharSequence getErrMsgCopyFailed(File src, File dest);

    /**
     * コピー操作トースト# getErrMsgCopySameDirectory
     * @param dest 複製先
     * @return 同一項目に貼り付け操作を行うことはできません。
     */
    CharSequence getErrMsgCopySameDirectory(File dest);

    /**
     * リネーム操作エラー# getErrMsgRenameFailed
     * <p>
     * RENAME_FAILED
     * </p>
     * @return ファイルの名前変更に失敗しました。
     */
    CharSequence getErrMsgRenameFailed(File srcFile, File destFile);

    /**
     * リネーム名ファイルが存在する<br>
     * # getErrMsgRenameFileExists
     */
    CharSequence getErrMsgRenameFileExists(File newFile);

    /**
     * リネーム名なし# getErrMsgRenameNoName
     * @return 名前が空のため名前を変更できませんでした。
     */
    CharSequence getErrMsgRenameNoName();

    /**
     * リネーム同じ名前<br>
     * # getErrMsgRenameSameName
     */
    CharSequence getErrMsgRenameSameName(File oldFile);

    /**
     * 作成ファイルなし# getErrMsgCreateNoName
     * @return 名前が空のためファイルを作成できませんでした。
     */
    CharSequence getErrMsgCreateNoName();

    /**
     * 作成ファイルすでにあり# getErrMsgCreateFileExists
     * @return ファイルがすでに存在するため作成できませんでした。
     */
    CharSequence getErrMsgCreateFileExists(File newFile);

    // -------------------- BUTTON --------------------
    /**
     * 「OK」ボタン# getButtonOk
     * @return 「OK」ボタン
     */
    CharSequence getButtonOk();

    /**
     * 「キャンセル」ボタン# getButtonCancel
     * @return 「キャンセル」ボタン
     */
    CharSequence getButtonCancel();

    /**
     * 「はい」ボタン# getButtonYes
     * @return 「はい」ボタン
     */
    CharSequence getButtonYes();

    /**
     * 「いいえ」ボタン# getButtonNo
     * @return 「いいえ」ボタン
     */
    CharSequence getButtonNo();

}
