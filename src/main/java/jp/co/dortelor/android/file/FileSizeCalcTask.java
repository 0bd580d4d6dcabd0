/*
 * Sums the sizes of all files under one directory on a background thread while a detail dialog
 * shows the running total. onPreExecute opens the dialog and finds its size label, which progress
 * updates and onPostExecute then fill. doInBackground walks the tree from the constructor's file
 * and ignores the execute arguments. Closing the dialog stops the walk through the cancel flag and
 * TaskCanceledException. A nesting limit raises TooMuchDeepException, which comes back as a
 * sentinel result that onPostExecute turns into a toast and an error label.
 */
package jp.co.dortelor.android.file;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import java.io.File;
import java.math.BigDecimal;

import jp.co.dortelor.Utils;
import jp.co.dortelor.android.common.exception.TaskCanceledException;
import jp.co.dortelor.android.common.exception.TooMuchDeepException;
import jp.co.dortelor.android.upload.AppConst;
import jp.co.dortelor.android.upload.R;

/**
 * ファイル合計サイズ計算タスク
 */
public class FileSizeCalcTask extends AsyncTask<File, BigDecimal, CharSequence> implements AppConst {

    private static final String LOGTAG = FileSizeCalcTask.class.getSimpleName();

    /** エラー指定用文言 */
    private static final CharSequence ERROR_TOO_MUCH_DEEP = "ERROR_TOO_MUCH_DEEP";

    /** ダイアログ */
    private AlertDialog dialog;
    private TextView fileSize;

    /** 呼び出し元アクティビティ */
    private Activity activity;

    /** 対象ファイル */
    private File file;

    /** キャンセルフラグ */
    private boolean cancel;

    /**
     * コンストラクタ
     * @param activity アクティビティ
     * @param targetFile 対象ファイル
     */
    public FileSizeCalcTask(Activity activity, File targetFile) {
        this.activity = activity;
        this.file = targetFile;
        this.cancel = false;
    }

    @Override
    protected void onPreExecute() {
        // The dialog must exist before doInBackground starts, because addSize reads
        // dialog.isShowing for every directory.
        dialog = FileManager.showDirectoryDialog(activity, file);
        fileSize = (TextView) dialog.findViewById(R.id.dialog_detail_file_size);
        super.onPreExecute();
    }

    @Override
    protected CharSequence doInBackground(File... params) {

        try {
            final BigDecimal size = addSize(file, BigDecimal.ZERO, 0);
            return Utils.formatFileSize(size);

        } catch (TaskCanceledException e) {
            if (Log.isLoggable(LOGTAG, Log.INFO)) {
                Log.i(LOGTAG, "CALICULATING FILE SIZE [" + file.getAbsolutePath() + "] CANCELED!");
            }
        } catch (TooMuchDeepException e) {
            if (Log.isLoggable(LOGTAG, Log.INFO)) {
                Log.i(LOGTAG, "CALICULATING FILE SIZE [" + file.getAbsolutePath() + "] !");
            }
            return ERROR_TOO_MUCH_DEEP;
        } finally {
            if (Log.isLoggable(LOGTAG, Log.INFO)) {
                Log.i(LOGTAG, "CALICULATING FILE SIZE [" + file.getAbsolutePath() + "] FINISHED!");
            }
        }
        // This is reached only after cancellation, and a null result makes onPostExecute leave the
        // label unchanged.
        return null;
    }

    /**
     * ファイルサイズを加算
     * @param parent 加算するファイル先頭
     * @param size 現在の合計サイズ
     * @param deepCount 階層
     * @return 加算後の合計サイズ
     * @throws TaskCanceledException
     * @throws TooMuchDeepException
     */
    private BigDecimal addSize(File parent, BigDecimal size, int deepCount) throws TaskCanceledException, TooMuchDeepException {
        // A dismissed dialog counts as cancellation, so the walk stops at the next directory it
        // enters.
        if (!dialog.isShowing()) {
            cancel = true;
        }
        if (cancel) {
            // キャンセル時
            throw new TaskCanceledException();
        }

        // There is one update per directory entered, carrying the total before this directory's
        // own files are added.
        publishProgress(size);

        // 再帰呼び出しカウンタ
        if (++deepCount >= 100) {
            // カウンタが行き過ぎる場合
            throw new TooMuchDeepException();
        }

        // With the counter check above, the starting directory counts as 1, so a directory nested
        // 99 levels below it throws TooMuchDeepException.
        File[] files = parent.listFiles();
        // listFiles returns null for a plain file or an unreadable directory, which then adds
        // nothing, so a plain start file yields 0.
        if (files == null) {
            return size;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                // deepCount is passed by value, so siblings share one level and the counter
                // measures nesting depth, not the number of directories visited.
                size = addSize(f, size, deepCount);
            } else if (f.isFile()) {
                // Lengths are summed as BigDecimal, so the total cannot overflow; entries that are
                // neither a directory nor a file are skipped.
                size = size.add(new BigDecimal(f.length()));
            }
        }
        return size;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        cancel = true;

        if (isCancelled()) {
            Utils.toast(activity, activity.getResources().getString(R.string.toast_operation_detail_calculating_canceled, file.getName()));
        }
    }

    @Override
    protected void onProgressUpdate(BigDecimal... values) {
        if (dialog.isShowing()) {
            fileSize.setText(Utils.formatFileSize(values[0]));
        }
    }

    @Override
    protected void onPostExecute(CharSequence result) {

        if (result != null) {
            if (ERROR_TOO_MUCH_DEEP.equals(result)) {
                Utils.toast(activity, activity.getResources().getString(R.string.toast_operation_detail_calculating_too_deep));
                fileSize.setText(activity.getResources().getString(R.string.operation_detail_error_calculate_size));
            } else {
                if (dialog.isShowing()) {
                    fileSize.setText(result);
                }
            }
        }
    }
}
