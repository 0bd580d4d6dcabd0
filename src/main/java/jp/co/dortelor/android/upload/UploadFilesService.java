/*
 * Bound service that keeps upload state across activities: the target URL, the encoding, the
 * current folder with its back and forward history, the result directory, and the upload, search
 * and clean tasks. Clients bind, get the service from UploadFilesBinder and call setActivity; a
 * different later activity finishes the earlier one, and the upload task is pointed at the service
 * again. upload cancels any search before starting a new UploadTask on the URL, and searchFile
 * runs one search at a time. onDestroy cancels the tasks and clears thumbnails and the
 * FileItemManager cache. Result HTML files go under a single directory whose name is chosen lazily
 * from the clock.
 */
package jp.co.dortelor.android.upload;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.io.File;
import java.net.URI;
import java.util.LinkedList;

import jp.co.dortelor.Utils;
import jp.co.dortelor.android.CommonUtils;
import jp.co.dortelor.android.upload.item.FileItem;
import jp.co.dortelor.android.upload.item.FileItemManager;
import jp.co.dortelor.android.upload.search.SearchFileCondition;
import jp.co.dortelor.android.upload.search.SearchFileTask;

public class UploadFilesService extends Service implements AppConst {
    public static final String ACTION = "UploadFilesService";

    private static final String LOGTAG = UploadFilesService.class.getSimpleName();

    private UploadFilesActivity activity;

    /**
     * Null until setUrl is called; upload and getFormattedUrlForUser both read it.
     */
    private URI    url;
    private String encode;

    private UploadTask    uploadTask;
    private SearchFileTask       searchFileTask;
    private CleanTask     cleanTask;

    /**
     * urlAsked and urlLock are only stored here and exposed through their getters and setters.
     */
    private boolean       urlAsked;
    private boolean       urlLock;

    private String currentPath;

    /**
     * Assigned once, inside getResultFileDirSync.
     */
    private File   resultDir;

    //-------------------------------------
    // パス移動履歴
    //-------------------------------------
    private LinkedList<PathHistory> pathHistory = new LinkedList<PathHistory>();
    /**
     * Both histories hold the newest entry first: pathHistory holds folders left by moving on or
     * forward, and pathBackHistory holds folders left by going back, like a browser's back and
     * forward lists.
     */
    private LinkedList<PathHistory> pathBackHistory = new LinkedList<PathHistory>();

    public UploadFilesService() {
        super();
        this.urlAsked = false;
    }

    @Override
    public void onCreate() {
        if (Log.isLoggable(LOGTAG, Log.INFO)) {
            Log.i(LOGTAG, "onCreate");
        }

        // Cookie syncing and acceptance are set up once per service, and expired cookies are
        // dropped, before any result page loads in a WebView.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();

        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().removeExpiredCookie();

        // One CleanTask per service life; clean runs it only while isExecuted reports false.
        cleanTask = new CleanTask();

        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (Log.isLoggable(LOGTAG, Log.INFO)) {
            Log.i(LOGTAG, "onBind");
        }

        // Set only in onBind; later binds go to onRebind because onUnbind returns true.
        this.encode = DEFAULT_ENCODE;

        return new UploadFilesBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (Log.isLoggable(LOGTAG, Log.INFO)) {
            Log.i(LOGTAG, "onUnbind");
        }

        // Returning true makes the system call onRebind rather than onBind when clients bind
        // again.
        return true;
    }

    @Override
    public void onRebind(Intent intent) {
        if (Log.isLoggable(LOGTAG, Log.INFO)) {
            Log.i(LOGTAG, "onRebind");
        }

        super.onRebind(intent);
    }

    @Override
    public void onLowMemory() {
        if (Log.isLoggable(LOGTAG, Log.WARN)) {
            Log.w(LOGTAG, Utils.getMemoryString() + " Low Memory!");
        }

        // 検索中のタスクがある場合はキャンセルする
        if (searchFileTask != null && !searchFileTask.isCancelled()) {
            // Under memory pressure the search is interrupted and the user is told through the
            // current activity.
            searchFileTask.cancel(true);

            // 検索処理を終了警告ダイアログ表示
            CommonUtils.alert(
                this.activity,
                getResources().getString(R.string.err_search_low_memory_title),
                getResources().getString(R.string.err_search_low_memory_content)
            );
        }
    }

    protected void clean() {
        if (!this.cleanTask.isExecuted()) {
            this.cleanTask.execute(this);
        }
    }

    protected void upload() {
        // 検索しているものは止める
        if (searchFileTask != null) {
            // The search is cancelled, but the field keeps pointing at it.
            searchFileTask.cancel(true);
        }

        // アップロード用タスクを生成し、処理開始
        uploadTask = new UploadTask(this);
        uploadTask.execute(url);
    }

    protected void clearUploadTask() {
        uploadTask = null;
    }

    /**
     * A new search starts only when there is no task or the last one was cancelled; a task that
     * ended without being cancelled blocks new searches until clearSearchFileTask is called.
     */
    public synchronized void searchFile(SearchFileCondition condition) {
        if (searchFileTask == null || searchFileTask.isCancelled()) {
            SearchFileTask task = new SearchFileTask(this);
            task.execute(condition);

            this.searchFileTask = task;
        }
        else {
            if (Log.isLoggable(LOGTAG, Log.INFO)) {
                Log.i(LOGTAG, "NOW ON SEARCHING!");
            }
        }
    }

    public void clearSearchFileTask() {
        if (searchFileTask != null) {
            searchFileTask.cancel(true);
        }

        this.searchFileTask = null;
    }

    protected String getFormattedUrlForUser() {
        String formattedUrl = url.toString();

        int idx = formattedUrl.indexOf(";");
        if (idx != -1) {
            formattedUrl = formattedUrl.substring(0, idx);
        }
        else {
            idx = formattedUrl.indexOf("?");
            if (idx != -1) {
                formattedUrl = formattedUrl.substring(0, idx);
            }
        }

        return formattedUrl;
    }

    @Override
    public void onDestroy() {
        // アップロードタスクが残っていたらキャンセルしておく
        if (uploadTask != null) {
            uploadTask.cancel(true);
        }

        if (searchFileTask != null) {
            searchFileTask.cancel(true);
        }

        cleanTask.cancel(true);

        // アクティビティのサムネイルをクリアしておく
        if (this.activity != null) {
            if (Log.isLoggable(LOGTAG, Log.INFO)) {
                Log.i(LOGTAG, "CLEAR THUMBNAIL!");
            }

            this.activity.clearThumbnail();
        }

        // The FileItemManager cache is cleared with the service, after the activity's thumbnails.
        FileItemManager.clearCash();

        super.onDestroy();
    }
    
    /**
     * Appends the item's full path and ".html" to the result directory, e.g. ".../result/1234"
     * with "/sdcard/a.jpg" gives ".../result/1234/sdcard/a.jpg.html".
     */
    public File getResultFile(FileItem item) {
        File resultDir = this.getResultFileDir();
        return new File(resultDir.getAbsolutePath() + item.getFullPath() + ".html");
    }

    /**
     * An unsynchronized check serves the common case; only the first callers take the synchronized
     * path.
     */
    private File getResultFileDir() {
        return resultDir != null ? resultDir : this.getResultFileDirSync();
    }

    private synchronized File getResultFileDirSync() {
        // 同期化している内に、別スレッドで生成されているかもしれないので
        // もう一度チェック
        if (resultDir != null) {
            return resultDir;
        }
        
        // 存在しないディレクトリ名が得られるまで繰り返す
        File result = getSimpleReulstFileDir();

        // Sleeps 1 ms between tries so currentTimeMillis can move on; the directory is only named
        // here, not created.
        while (result.exists()) {
            try {
                Thread.sleep(1);
            }
            catch (InterruptedException e) {
                throw new RuntimeException("FAILED TO SLEEP", e);
            }

            result = getSimpleReulstFileDir(); 
        }

        if (Log.isLoggable(LOGTAG, Log.INFO)) {
            Log.i(LOGTAG, "PREPARE RESULT DIR[" + result.getAbsolutePath() + "]");
        }

        resultDir = result;

        return resultDir;
    }

    /**
     * Names a directory under the app's files dir after the current millisecond.
     */
    protected File getSimpleReulstFileDir() {
        return new File(getFilesDir(), "result/" + System.currentTimeMillis());
    }


    //-------------------------------------------------------------------------
    // ゲッタ・セッタ
    //-------------------------------------------------------------------------
    public void setUrl(URI url) {
        this.url = url;
    }

    public URI getUrl() {
        return url;
    }

    public String getEncode() {
        return encode;
    }

    public String getCurrentPath() {
        return currentPath;
    }

    /**
     * Does nothing when the path is unchanged. The activity must be set, since a change updates
     * its buttons; the passed topIndex is stored with the path being left.
     */
    public void setCurrentPath(String currentPath, int topIndex, boolean saveHistory) {
        if (Log.isLoggable(LOGTAG, Log.INFO)) {
            Log.i(LOGTAG, "PATH CHANGED TO [" + currentPath + "]");
        }

        // 違うフォルダに移動した場合のみ、処理
        if (!currentPath.equals(this.currentPath)) {
            // カレントフォルダを、履歴に残す
            if (saveHistory && this.currentPath != null) {
                this.pathHistory.addFirst(new PathHistory(this.currentPath, topIndex));

                // 新しいパスの訪問時に、先のパス履歴をクリア
                this.pathBackHistory.clear();
            }

            this.currentPath = currentPath;
            this.activity.adjustButtonStatus();
        }
    }

    /**
     * Moves the current path onto the back list and returns the previous one, or null when there
     * is none; currentPath itself is not changed here.
     */
    public PathHistory popLastPath(int topIndex) {
        PathHistory last =  null;

        if (this.isPathHistoryExists()) {
            // もとのパスを、バックヒストリに格納
            this.pathBackHistory.addFirst(new PathHistory(currentPath, topIndex));

            // 過去のパス履歴をポップ
            last = this.pathHistory.getFirst();
            this.pathHistory.removeFirst();
        }

        return last;
    }

    public boolean isPathHistoryExists() {
        return pathHistory.size() > 0;
    }

    /**
     * Mirror of popLastPath: the current path goes onto pathHistory and the newest back entry is
     * returned, or null when there is none.
     */
    public PathHistory popBackLastPath(int topIndex) {
        PathHistory last =  null;

        if (this.isBackPathHistoryExists()) {
            // もとのパスを、ヒストリに格納
            this.pathHistory.addFirst(new PathHistory(currentPath, topIndex));

            // 次のパス履歴をポップ
            last = this.pathBackHistory.getFirst();
            this.pathBackHistory.removeFirst();
        }

        return last;
    }

    public boolean isBackPathHistoryExists() {
        return pathBackHistory.size() > 0;
    }

    public UploadFilesActivity getActivity() {
        return activity;
    }

    public void setActivity(UploadFilesActivity activity) {
        if (Log.isLoggable(LOGTAG, Log.INFO)) {
            Log.i(LOGTAG, "NEW ACTIVITY IS SET.");
        }

        // A different previous activity is finished, so only the new one stays open.
        if (this.activity != null && !this.activity.equals(activity)) {
            if (Log.isLoggable(LOGTAG, Log.INFO)) {
                Log.i(LOGTAG, "OLD ACTIVITY IS FINISHED.");
            }
            this.activity.finish();
        }

        this.activity = activity;

        if (this.uploadTask != null) {
            // Keeps a running upload reporting to this service, and through it to the new
            // activity.
            uploadTask.setService(this);
        }
    }

    //-------------------------------------------------------------------------
    // inner class
    //-------------------------------------------------------------------------
    public class UploadFilesBinder extends Binder {
        /**
         * Lets a bound client reach this service instance directly.
         */
        public UploadFilesService getService() {
            return UploadFilesService.this;
        }
    }

    /**
     * When an upload is running, joinForUpload is called on its task; nothing happens otherwise.
     */
    public void setting() {
        // 設定後、復帰
        if (isUploading()) {
            if (this.uploadTask != null) {
                this.uploadTask.joinForUpload();    
            }
        }
    }

    public void showSearchingProgress() {
        if (this.searchFileTask != null) {
            this.searchFileTask.showSearchingProgress();
        }
    }

    public boolean isSearchingFile() {
        // False when no search task exists, otherwise the task's own searching state.
        return searchFileTask == null ? false : searchFileTask.isSearching();
    }

    public boolean isUploading() {
        // False when no upload task exists; clearUploadTask sets the field back to null.
        return uploadTask == null ? false : uploadTask.isUploading();
    }

    public boolean isUrlLock() {
        return urlLock;
    }

    public void setUrlLock(boolean urlLock) {
        this.urlLock = urlLock;
    }

    public boolean isUrlAsked() {
        return urlAsked;
    }

    public void setUrlAsked(boolean urlAsked) {
        this.urlAsked = urlAsked;
    }
}
