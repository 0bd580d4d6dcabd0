/*
 * Walks a directory tree on a background thread for files matching a SearchFileCondition and
 * returns a SearchFileResult. On the UI thread, a pulsing animation starts on the search button
 * before the walk; afterward it is removed, the task is cleared from the service and a finish
 * dialog is shown. The walk stops with an exception after 100 levels, at 1000 matches or on
 * cancel, and the files found so far still go into the result. A progress dialog opened through
 * showSearchingProgress shows the directory being scanned, fed by publishProgress and the current
 * field.
 */
package jp.co.dortelor.android.upload.search;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

import jp.co.dortelor.Utils;
import jp.co.dortelor.android.common.JumbleFileFilter;
import jp.co.dortelor.android.common.exception.TaskCanceledException;
import jp.co.dortelor.android.common.exception.TooMuchDeepException;
import jp.co.dortelor.android.upload.R;
import jp.co.dortelor.android.upload.UploadFilesActivity;
import jp.co.dortelor.android.upload.UploadFilesService;

/**
 * 指定したディレクトリ以下の指定したファイルを検索するタスククラスです。
 *
 */
public class SearchFileTask extends 
    AsyncTask<SearchFileCondition, File, SearchFileResult> {

    private static final String LOGTAG = SearchFileTask.class.getSimpleName();

    private UploadFilesService service;

    private File current;

    private AlertDialog dialog;

    /**
     * Set in onPreExecute and cleared when the walk ends or is canceled; addFile reads it on the
     * worker thread and isSearching reports it to callers.
     */
    private boolean searching = false;

    /**
     * コンストラクタ。
     * 
     * @param service {@link UploadFilesService}
     */
    public SearchFileTask(UploadFilesService service) {
        this.service = service;
    }

    @Override
    protected void onPreExecute() {
        searching = true;
        Utils.toast(service, R.string.toast_search_start);
        prepareForSearch();
    }

    @Override
    protected SearchFileResult doInBackground(SearchFileCondition... params) {
        // Only the first condition is used.
        SearchFileCondition cond = params[0];
        File targetDir = cond.getRoodDirectory();
        if(Log.isLoggable(LOGTAG, Log.INFO)) {
            Log.i(LOGTAG, "FILE COUNT START targetDir["
                    + targetDir.getAbsolutePath() + "]");
        }
        List<File> results = new ArrayList<File>();

        // JumbleFileFilter decides what listFiles returns, so an excluded entry is neither matched
        // nor descended into.
        FilenameFilter ff = new JumbleFileFilter(service);

        try {
            addFile(targetDir, cond, results, ff, 0);
            return new SearchFileResult(service, cond, results);
        } catch (Exception e) {
            // Any exception, the limit and cancel ones included, still yields a result that holds
            // the files gathered so far along with the exception.
            return new SearchFileResult(service, cond, results, e);
        } finally {
            // Cleared in finally so that isSearching turns false whether the walk finished or
            // threw.
            searching = false;
        }
    }

    private void addFile(File d, SearchFileCondition cond,
            List<File> acc, FilenameFilter ff, int depth)
    throws SearchResultOverException, TooMuchDeepException,
           TaskCanceledException {
        // The root is level 1, so the call for a directory 100 levels below the root sees depth
        // 101 and throws.
        if (++depth > 100) {
            throw new TooMuchDeepException();
        }
        // The flag and the task's cancel are checked before each directory, so a cancel takes
        // effect at the next directory entered.
        if(!searching || isCancelled()) {
            throw new TaskCanceledException();
        }

        // Remembered so that a progress dialog opened later can show this directory at once.
        current = d;
        if(dialog != null && dialog.isShowing()) {
            publishProgress(d);
        }

        File[] files = d.listFiles(ff);
        // listFiles returns null for a directory it cannot list, and such a directory is skipped.
        if(files != null) {
            for(File f : files) {
                if(f.isFile()) {
                    if(cond.isMatch(f)) {
                        acc.add(f);
                        // The limit is checked after adding, so a result stopped by it holds
                        // exactly 1000 files.
                        if(acc.size() >= 1000) {
                            throw new SearchResultOverException();
                        }
                    }
                } else if(f.isDirectory()) {
                    addFile(f, cond, acc, ff, depth);
                }
            }
        }
    }

    @Override
    protected void onProgressUpdate(File... values) {
        if(dialog != null && dialog.isShowing()) {
            adjustProgress(dialog, values[0]);
        }
    }

    private boolean adjustProgress(AlertDialog dialog, File f) {
        if(dialog == null) {
            return false;
        }

        dialog.getLayoutInflater();

        // DIALOG_SEARCHING_DIRECTORYの値を変更
        TextView currentPathLabel = (TextView) dialog.findViewById(R.id.searching_directory);
        // Backslashes are shown as forward slashes.
        currentPathLabel.setText(f.getAbsolutePath().replace('\\', '/'));
        return true;
    }

    @Override
    protected void onCancelled() {
        searching = false;
        resetForCancel();
        service.clearSearchFileTask();
        Toast.makeText(service.getActivity(), service.getString(R.string.notification_search_cancel), Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onPostExecute(final SearchFileResult result) {
        searching = false;
        resetForCancel();
        service.clearSearchFileTask();

        if(dialog != null && dialog.isShowing()) {
            // The progress dialog is closed before the finish dialog appears.
            dialog.cancel();
        }

        final UploadFilesService service = this.service;
        AlertDialog.Builder dlg = new AlertDialog.Builder(service.getActivity());

        Exception e = result.getException();
        // Over-limit and too-deep results get a dialog that offers the partial result; any other
        // exception returns here with no dialog and no result shown.
        if(e != null) {
            int messageId = 0;
            if(e instanceof SearchResultOverException) {
                messageId = R.string.confirm_operation_search_end_over_content;
            } else if(e instanceof TooMuchDeepException) {
                messageId = R.string.confirm_operation_search_end_too_deep;
            } else {
                return;
            }

            dlg.setIcon(R.drawable.search_folder_on);
            dlg.setTitle(service.getString(R.string.confirm_operation_search_end_title));
            dlg.setMessage(service.getString(messageId));
            dlg.setPositiveButton(R.string.button_display_search_result, new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SearchFileOperation op = new SearchFileOperation(service);
                    op.showSearchFileResult(result);
                }
            });
            dlg.setNegativeButton(R.string.button_cancel, null);
        } else {
            dlg.setIcon(R.drawable.search_folder_on);
            dlg.setTitle(service.getString(R.string.confirm_operation_search_end_title));
            dlg.setMessage(service.getString(R.string.confirm_operation_search_end_content));
            // After a normal finish, OK opens the result screen.
            dlg.setPositiveButton(R.string.button_ok, new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SearchFileOperation op = new SearchFileOperation(service);
                    op.showSearchFileResult(result);
                }
            });
        }

        dlg.show();
    }

    private void prepareForSearch() {
        ImageButton cancelButton =
            (ImageButton) service.getActivity().findViewById(R.id.searchFolder);

        AlphaAnimation anim = new AlphaAnimation(1, 0.5f);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        // Opacity swings between full and half every 1.5 seconds, back and forth, until
        // resetForCancel clears it.
        anim.setDuration(1500);

        cancelButton.startAnimation(anim);
    }

    private void resetForCancel() {
        ImageButton cancelButton =
            (ImageButton) service.getActivity().findViewById(R.id.searchFolder);

        cancelButton.clearAnimation();
    }

    public void showSearchingProgress() {

        final SearchFileTask task = this;

        // A new dialog is built only when none is showing, so repeated calls do not stack dialogs.
        if(dialog == null || !dialog.isShowing()) {
            UploadFilesActivity activity = service.getActivity();

            LayoutInflater factory = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View v = factory.inflate(
                    R.layout.dialog_searching,
                    (ViewGroup) activity.findViewById(R.id.layout_dialog_searching)
            );

            AlertDialog.Builder dlg
                        = new AlertDialog.Builder(activity);

            dlg.setIcon(R.drawable.search_folder_on);
            dlg.setTitle(service.getString(R.string.confirm_operation_searching_title));
            dlg.setView(v);
            // Back cannot dismiss it; Close only dismisses it while the search goes on, and
            // showSearchingProgress can open it again.
            dlg.setCancelable(false);
            dlg.setPositiveButton(service.getString(R.string.button_stop), new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // cancel(true) marks the task canceled: the walk stops at the next directory
                    // and onCancelled follows.
                    task.cancel(true);
                }
            });
            dlg.setNegativeButton(service.getString(R.string.button_close), new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            // The dialog is kept so progress updates and onPostExecute can reach it.
            this.dialog = dlg.show();

            if(current != null) {
                // Progress is published only while a dialog is showing, so the label is filled
                // from the last directory entered.
                adjustProgress(dialog, current);
            }
        }
    }

    public boolean isSearching() {
        return searching;
    }
}
