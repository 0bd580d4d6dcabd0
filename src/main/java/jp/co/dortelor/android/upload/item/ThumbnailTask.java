/*
 * Background task that builds thumbnails for the FileItems it is given and hands each newly ready
 * item to JumbleListAdapter on the UI thread. Before its own work it cancels the chain of earlier
 * tasks it was given. onProgressUpdate asks the adapter for a prioritized item and stores it in
 * prioritizedFile. The background loop reads that field before every file, so the adapter's
 * preferred item is made ahead of the rest. The cancel flag, set by onCancelled, and isCancelled
 * are checked only between files.
 */
package jp.co.dortelor.android.upload.item;

import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import jp.co.dortelor.android.thumbnail.ThumbnailManager;

/**
 * サムネイル生成スレッド
 */
public class ThumbnailTask extends AsyncTask<FileItem, FileItem, Long> {
    
    /** ロガー名 */
    private static final String LOGTAG = ThumbnailTask.class.getSimpleName();
    
    /** サムネイルマネージャクラス. */
    private ThumbnailManager thumbnailManager;
    
    /** リストアダプタ. */
    private JumbleListAdapter jumbleListAdapter;
    
    /** PackageManager. */
    private PackageManager pm;
    
    /** 前回のタスク */
    private ThumbnailTask oldTask;
    
    /** このタスクを中止したかどうかのフラグ */
    private boolean cancel = false;
    
    /** 優先して処理を行うファイル（画面に表示されている画像など） */
    private FileItem prioritizedFile;
    
    /**
     * コンストラクタ
     * @param thumbnailManager
     */
    public ThumbnailTask(ThumbnailManager thumbnailManager,
            JumbleListAdapter jumbleListAdapter, PackageManager pm, 
            ThumbnailTask oldTask) {
        // oldTask may be null when there is no earlier task.
        this.thumbnailManager = thumbnailManager;
        this.jumbleListAdapter = jumbleListAdapter;
        this.oldTask = oldTask;
        this.pm = pm;
    }

    @Override
    protected void onPreExecute() {
        if (Log.isLoggable(LOGTAG, Log.INFO)) {
            Log.i(LOGTAG, jumbleListAdapter.getClass().getName() + " Start!");
        }
    }

    @Override
    protected Long doInBackground(FileItem... args) {
        
        // 前回のタスクをキャンセルする
        // The earlier tasks are cancelled from the background thread of this task, so two tasks
        // never keep producing thumbnails at the same time for long. One that was cancelled before
        // it ran never cancelled its own earlier task, so the chain is followed.
        for (ThumbnailTask task = oldTask; task != null; task = task.oldTask) {
            // cancel(true) also interrupts the earlier task's thread if it is running.
            task.cancel(true);
        }
        // Dropping the reference keeps cancelled tasks from staying reachable through this one.
        oldTask = null;
        
        // 実際の処理
        if (isNeedToDo(args)) {
            
            if (Log.isLoggable(LOGTAG, Log.INFO)) {
                Log.i(LOGTAG, "START MAKING THUMBNAIL!");
            }
            
            for (FileItem fileItem : args) {
                
                // 優先ファイルがあれば先にサムネイルを作成する
                checkPrioritizedFile();
                
                makeThumbnail(fileItem);
                
                // The loop stops after the current file once the task is cancelled.
                if (this.cancel || isCancelled()) {
                    // After a cancel, AsyncTask calls onCancelled rather than onPostExecute, so
                    // the returned value is not used.
                    return null;
                }
                
            }
            
        } else {
            if (Log.isLoggable(LOGTAG, Log.INFO)) {
                Log.i(LOGTAG, "THUMBNAIL TASK IS NOT NEED!");
            }
        }
        
        return null;
    }
    
    /**
     * 優先ファイルが設定されているかチェックし、設定されていたら処理を行う
     */
    private void checkPrioritizedFile() {
        // The field is read once into a local because onProgressUpdate can replace it from the UI
        // thread between the null check and the call.
        FileItem fileItem = prioritizedFile;
        if (fileItem != null) {
            makeThumbnail(fileItem);
        }
    }
    
    /**
     * サムネイルを作成する
     * @param fileItem
     */
    private void makeThumbnail(FileItem fileItem) {
        // Items already prepared are skipped, so the prioritized file costs nothing once it is
        // ready. One that stays unprepared is tried again before every following file.
        if (!fileItem.isRealImagePrepared()) {
            // サムネイルを生成
            thumbnailManager.createThumbnailDrawable(
                        fileItem.getFile(), pm);
            
            // サムネイルを登録
            fileItem.getRealImage();
            
            // 画像が変更されていたら描画を行う
            if (fileItem.isRealImagePrepared()) {
                publishProgress(fileItem);
            }
        }
    }

    @Override
    protected void onProgressUpdate(FileItem... values) {
        // リストアイテムを更新する
        FileItem fileItem = values[0];
        
        // 画像を変更する
        jumbleListAdapter.changeImage(fileItem);
        
        // 優先処理ファイルを取得する
        prioritizedFile = jumbleListAdapter.getPrioritizedItem();
        
        if (Log.isLoggable(LOGTAG, Log.DEBUG)) {
            Log.d(LOGTAG, fileItem.getFileName() + " Published!");
        }
    }

    @Override
    protected void onCancelled() {
        if (Log.isLoggable(LOGTAG, Log.DEBUG)) {
            Log.d(LOGTAG, jumbleListAdapter.getClass().getName() + " Cancelled!");
        }
        this.cancel = true;
    }

    @Override
    protected void onPostExecute(Long result) {
        if (Log.isLoggable(LOGTAG, Log.DEBUG)) {
            Log.d(LOGTAG, jumbleListAdapter.getClass().getName() + " Complete!");
        }
    }
    
    /**
     * タスクを実行する必要があるかチェックする
     * @param fileItems
     * @return
     */
    private boolean isNeedToDo(FileItem... fileItems) {
        // Stops at the first unprepared item; an empty argument list returns false.
        for (FileItem fileItem : fileItems) {
            if (!fileItem.isRealImagePrepared()) {
                return true;
            }
        }
        return false;
    }
}
