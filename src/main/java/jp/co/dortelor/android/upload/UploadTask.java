/*
 * Uploads the files listed in the target list one at a time on a background thread, posting each
 * to the service URL with progress callbacks. The streaming post calls back into callback(), which
 * stores the bytes sent, publishes progress and throws UploadCanceledException to stop either one
 * item or the whole run. Each server response is saved to a result file and parsed from it. A
 * missing file, a non-200 status, a size mismatch or an I/O error ends the run, with an alert
 * posted through the Handler. onPreExecute and joinForUpload put the screen into upload mode;
 * onPostExecute and onCancelled undo it and detach the task from the service.
 */
package jp.co.dortelor.android.upload;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TabHost;

import java.io.File;
import java.io.IOException;
import java.net.URI;

import jp.co.dortelor.Utils;
import jp.co.dortelor.android.CommonUtils;
import jp.co.dortelor.android.upload.configuration.Configuration;
import jp.co.dortelor.android.upload.item.FileItem;
import jp.co.dortelor.android.upload.item.Result;
import jp.co.dortelor.android.upload.item.ResultFileReader;
import jp.co.dortelor.commons.core.regex.RegexUtils;
import jp.co.dortelor.stream.Callback;
import jp.co.dortelor.stream.CallbackHttpFilePost;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;

public class UploadTask extends AsyncTask<URI, FileItem, Long> implements AppConst, Callback {

  private static final String LOGTAG = UploadTask.class.getSimpleName();

  /**
   * Created in the constructor with no Looper argument, so its runnables run on the thread that
   * built the task; every UI change from the upload thread goes through it.
   */
  private Handler handler;
  /**
   * Item the loop is currently visiting; shared with callback(), the post-loop cancel check and
   * joinForUpload.
   */
  private FileItem current;
  /**
   * Last size reported by callback() for current; reset to -1 per item, so -1 later means no
   * progress report arrived.
   */
  private long currentUploadSize;
  
  /**
   * Checked at the top of each item and in callback(); only onCancelled sets it.
   */
  private boolean allCancel;

  private UploadFilesService service;

  /**
   * True from onPreExecute until onPostExecute or onCancelled; read through isUploading().
   */
  private boolean uploading = false;

  public UploadTask(UploadFilesService service) {
    this.service = service;
    this.handler = new Handler();
  }

  // PreExecute : MainThread
  @Override
  protected void onPreExecute() {
    this.setupForUpload();
    this.uploading = true;
  }

  // DoInBackground : UploadThread(SubThread)
  @Override
  protected Long doInBackground(URI... params) {

    // The list is walked by index, and getCount() is re-read on every pass.
    ListView listView = (ListView) this.service.getActivity().findViewById(R.id.targetFileList);
    TargetListAdapter adapter = (TargetListAdapter) listView.getAdapter();

    for (int i = 0; i < adapter.getCount(); i++) {
      this.current = adapter.getItem(i);
      this.currentUploadSize = -1;

      final FileItem item = this.current;
      // Items already finished, canceled or failed are skipped, so a second run only sends what is
      // left.
      if (item.isUploadCanceled() || item.isUploadComplete() || item.isError()) {
        continue;
      }
      // A cancel signal set before this item started marks it canceled without sending; false also
      // disables its cancel button.
      if (item.isUploadCancelSignal()) {
        this.uploadCancel(item, false);
        continue;
      }
      // Checked before the item is marked started, so a cancel of the whole run never leaves a new
      // item half-started.
      if (this.allCancel || this.isCancelled()) {
        break;
      }

      //--------------------------------------------------
      // UPLOAD START!
      //--------------------------------------------------

      item.setUploadStarted(true);
      this.publishProgress(item);

      // The form field name comes from the URL query, falling back to the default.
      CallbackHttpFilePost post = new CallbackHttpFilePost(
          this.getUploadFieldName(this.service.getUrl()));
      try {
        if (Log.isLoggable(LOGTAG, Log.INFO)) {
          Log.i(LOGTAG, "UPLOAD FILE : " + item.getFileName());
        }
        // A missing file ends the whole run, not just this item.
        if (!item.getFile().exists()) {
          this.handleNoFileError(item.getFile());
          return null;
        }
        post.sendFile(this.service.getUrl(), this.service.getEncode(), item.getFile(), this,
            2046, this.calcCallbackSize(item.getFile()));
        StatusLine status = post.getStatus();
        String rtnmsg = post.getResponseMessage();
        if (Log.isLoggable(LOGTAG, Log.DEBUG)) {
          Log.d(LOGTAG, "RESPONSE : " + rtnmsg);
        }

        // The response is written to disk first and then parsed back from that file, so the item's
        // result and the stored file hold the same text.
        File resultFile = this.service.getResultFile(item);
        Utils.prepareFile(resultFile);
        FileUtils.writeStringToFile(resultFile, rtnmsg, DEFAULT_ENCODE);
        item.setResultFile(resultFile);

        Result result = ResultFileReader.readFile(resultFile, DEFAULT_ENCODE);
        item.setResult(result);

        // A fatal result is checked before the status code and thrown with false, the same
        // argument callback() uses when the whole run is canceled.
        if (result != null && result.isErrorFatal()) {
          throw new UploadCanceledException(false);
        }

        // On a non-200 status with no parsed result, a fatal Result is made so handleError always
        // gets one; the run then ends.
        if (HttpStatus.SC_OK != status.getStatusCode()) {
          if (result == null) {
            result = new Result();
            result.setErrorFatal();
          }
          this.handleError(item, status, result);
          return null;
        }
        // Compares the last reported size with the file size. With no callback at all the value
        // stays -1, and handleSizeError shows the nothing-uploaded alert.
        if (this.currentUploadSize != item.getFileSize()) {
          if (result == null) {
            result = new Result();
            result.setErrorLight();
          }
          this.handleSizeError(this.current, this.currentUploadSize, result);
          return null;
        }
        if (Log.isLoggable(LOGTAG, Log.DEBUG)) {
          Log.d(
              LOGTAG,
              Utils.getMemoryString() + " File[" + item.getFileName() + "] Uploaded!");
        }
        // The last upload directory is saved only after a successful item.
        String uploadDir = this.current.getFile().getParent();
        Configuration.setLastUploadDirectory(this.service, uploadDir);
      } catch (UploadCanceledException e) {
        if (Log.isLoggable(LOGTAG, Log.INFO)) {
          Log.i(LOGTAG, "Upload Canceled!");
        }
        // A single-item cancel moves on to the next item; any other cancel stops the loop.
        if (!e.isSingleItem()) {
          // ALL CANCEL
          break;
        }
        continue;
      } catch (IOException e) {
        this.handleError(e);
        return null;
      }

      // The cancel button of a finished item is disabled on the main thread.
      this.handler.post(new Runnable() {
        @Override
        public void run() {
          ListView listView = (ListView) UploadTask.this.service.getActivity().findViewById(
              R.id.targetFileList);
          TargetListAdapter adapter = (TargetListAdapter) listView.getAdapter();
          adapter.changeCancelButtonToUnable(item);
        }
      });

      // UpdateSize
      item.setUploadedSize(item.getFileSize());
      // Marks the item fully sent and clears both cancel flags, so a late cancel signal cannot
      // mark a completed item as canceled; the last publish shows this state.
      item.setUploadComplete(true);
      item.setUploadCancelSignal(false);
      item.setUploadCanceled(false);
      this.publishProgress(item);
    }

    // After a cancel of the whole run, the item in progress is marked canceled with its button
    // left enabled. Items already finished or never started are left as they are.
    if ((this.allCancel || this.isCancelled()) && this.current != null) {
      FileItem item = this.current;
      if (!item.isUploadCanceled() && !item.isUploadComplete() && item.isUploadStarted()) {
        this.uploadCancel(item, true);
      }
    }
    // The result is always null; onPostExecute ignores it.
    return null;
  }

  private String getUploadFieldName(URI uri) {
    String querystr = uri.getQuery();
    String fieldname = DEFAULT_UPLOAD_FILE_FIELD;
    if (StringUtils.isBlank(querystr)) {
      return fieldname;
    }
    // Prefixing "&" lets the first query parameter match too. With the constant written as P, the
    // query a=1&P=doc matches &P=doc; skipping P's length plus 2 for the & and = leaves doc. No
    // match or a blank value gives the default.
    fieldname = RegexUtils.getString("&" + querystr, "&" + PARAM_UPLOAD_INPUT_NAME + "=[^&]+");
    if (fieldname != null) {
      fieldname = fieldname.substring(PARAM_UPLOAD_INPUT_NAME.length() + 2);
    }
    if (!StringUtils.isBlank(fieldname)) {
      if (Log.isLoggable(LOGTAG, Log.INFO)) {
        Log.i(LOGTAG, "FILE FIELD NAME = " + fieldname);
      }
      return fieldname;
    }
    return DEFAULT_UPLOAD_FILE_FIELD;
  }

  /**
   * Derives sendFile's last argument from the file length. 50 MB gives 50 whole MB, which is over
   * 10, so 1,048,576/10 = 104,857. 5 MB gives only 5, so it falls through to 5,242,880/100 =
   * 52,428. Files of 100 bytes or less get 2046.
   */
  private long calcCallbackSize(File file) {
    long fileSize = file.length();
    long div = fileSize;
    long divs = -1;
    if (fileSize > 1024L * 1024L * 1024L) {
      divs = 1024L * 1024L * 1024L;
      div = fileSize / divs;
    } else if (fileSize > 1024L * 1024L) {
      divs = 1024L * 1024L;
      div = fileSize / divs;
    } else if (fileSize > 1024L) {
      divs = 1024L;
      div = fileSize / divs;
    }
    if (divs != -1 && div > 10L) {
      return divs / 10L;
    }
    return fileSize > 100 ? fileSize / 100 : 2046L;
  }

  private void handleSizeError(final FileItem item, final long uploadedSize, final Result result) {
    if (Log.isLoggable(LOGTAG, Log.ERROR)) {
      Log.e(LOGTAG, "Failed to Upload to Size[" + item.getFileSize() + "] Uploaded ["
          + uploadedSize + "] URL[" + this.service.getUrl() + "]");
    }
    // The result is stored on the calling thread; the stopped flag and the alert follow on the
    // main thread.
    item.setResult(result);
    this.handler.post(new Runnable() {
      @Override
      public void run() {
        item.setUploadStopped(true);
        // -1 means callback() never ran for this item, so a separate nothing-uploaded message is
        // shown instead of the size-mismatch one.
        if (uploadedSize == -1) {
          CommonUtils.alert(
              UploadTask.this.service.getActivity(),
              UploadTask.this.service.getResources().getString(
                  R.string.err_upload_error_no_uploaded_title),
              UploadTask.this.service.getResources().getString(
                  R.string.err_upload_error_no_uploaded_content, UploadTask.this.service.getUrl()));
        } else {
          CommonUtils.alert(UploadTask.this.service.getActivity(), UploadTask.this.service
              .getResources().getString(R.string.err_upload_error_size_title),
              UploadTask.this.service.getResources().getString(
                  R.string.err_upload_error_size_content, UploadTask.this.service.getUrl()));
        }
      };
    });
  }

  /**
   * Used for I/O failures during the upload; the exception is logged with its stack trace, and the
   * alert shows the URL.
   */
  private void handleError(final IOException e) {
    if (Log.isLoggable(LOGTAG, Log.ERROR)) {
      Log.e(LOGTAG, "Failed to Upload to URL[" + this.service.getUrl() + "]", e);
    }
    this.handler.post(new Runnable() {
      @Override
      public void run() {
        CommonUtils.alert(
            UploadTask.this.service.getActivity(),
            UploadTask.this.service.getResources().getString(R.string.err_upload_error_title),
            UploadTask.this.service.getResources().getString(R.string.err_upload_error_content,
                UploadTask.this.service.getUrl()));
      }
    });
  }

  /**
   * Shares its string resources with the I/O error alert, but passes the file name where that
   * alert passes the URL.
   */
  private void handleNoFileError(final File file) {
    if (Log.isLoggable(LOGTAG, Log.ERROR)) {
      Log.e(LOGTAG, "Failed to Upload to URL[" + this.service.getUrl() + "] FILE NOT FOUND ["
          + file.getName() + "]");
    }
    this.handler.post(new Runnable() {
      @Override
      public void run() {
        CommonUtils.alert(
            UploadTask.this.service.getActivity(),
            UploadTask.this.service.getResources().getString(R.string.err_upload_error_title),
            UploadTask.this.service.getResources().getString(R.string.err_upload_error_content,
                file.getName()));
      }
    });
  }

  private void handleError(final FileItem item, final StatusLine status, final Result result) {
    if (Log.isLoggable(LOGTAG, Log.ERROR)) {
      Log.e(LOGTAG, "Failed to Upload to URL[" + this.service.getUrl() + "] StatusCode["
          + status.getStatusCode() + "]");
    }
    item.setResult(result);
    this.handler.post(new Runnable() {
      @Override
      public void run() {
        ListView listView = (ListView) UploadTask.this.service.getActivity().findViewById(
            R.id.targetFileList);
        TargetListAdapter adapter = (TargetListAdapter) listView.getAdapter();
        // The item's row is reset before the status-code alert is shown.
        adapter.reset(item);
        CommonUtils.alert(UploadTask.this.service.getActivity(), UploadTask.this.service
            .getResources().getString(R.string.err_upload_error_code_title),
            UploadTask.this.service.getResources().getString(
                R.string.err_upload_error_code_content, String.valueOf(status.getStatusCode()),
                UploadTask.this.service.getUrl()));
      };
    });
  }

  /**
   * Runs on the upload thread from inside sendFile. The size and progress are always recorded
   * first, and cancel checks happen only while complete is false, so the final report cannot be
   * cancelled.
   */
  @Override
  public void callback(long size, boolean complete) {
    this.currentUploadSize = size;
    this.current.setUploadedSize(this.currentUploadSize);
    this.publishProgress(this.current);
    if (!complete) {
      if (this.allCancel || this.isCancelled()) {
        throw new UploadCanceledException(false);
      }
      // A per-item cancel marks the item canceled and disables its button before throwing true,
      // which makes doInBackground continue with the next item.
      if (this.current.isUploadCancelSignal()) {
        this.uploadCancel(this.current, false);
        throw new UploadCanceledException(true);
      }
    }
  }

  /**
   * The canceled flag is set at once on the calling thread so the loop sees it; the row changes
   * are posted to the main thread.
   */
  private void uploadCancel(final FileItem item, final boolean buttonEnabled) {
    item.setUploadCanceled(true);
    this.handler.post(new Runnable() {
      @Override
      public void run() {
        ListView listView = (ListView) UploadTask.this.service.getActivity().findViewById(
            R.id.targetFileList);
        TargetListAdapter adapter = (TargetListAdapter) listView.getAdapter();
        if (!buttonEnabled) {
          adapter.changeCancelButtonToUnable(item);
        }
        adapter.changeToCancel(item);
      }
    });
  }

  // UiThread
  @Override
  protected void onProgressUpdate(FileItem... item) {
    // Each publishProgress call passes a single item, so only the first element is read.
    FileItem fileItem = item[0];
    ListView listView = (ListView) this.service.getActivity().findViewById(R.id.targetFileList);
    TargetListAdapter adapter = (TargetListAdapter) listView.getAdapter();
    adapter.adjustItem(fileItem);
  }

  // UiThread
  @Override
  protected void onCancelled() {
    // Comes only after doInBackground has returned; the upload thread sees isCancelled() in
    // callback and at the top of the loop, so the running upload stops at its next progress report.
    this.uploading = false;
    this.allCancel = true;
    this.resetForUploadCancel();
    this.service.clearUploadTask();
  }

  // UiThread
  @Override
  protected void onPostExecute(Long result) {
    // Also runs after the early null returns for errors, so the completion notice is shown after a
    // failed run too.
    this.uploading = false;
    this.resetForUploadCancel();
    this.service.clearUploadTask();
    this.service.getActivity().notify(
        this.service.getString(R.string.notification_upload_complete));
  }

  /**
   * Switches to tab index 1 and re-applies the upload-mode UI, then gives rows already canceled or
   * completed their canceled look with a disabled button, but only once some item has been
   * visited.
   */
  protected void joinForUpload() {
    TabHost tabHost = (TabHost) this.service.getActivity().findViewById(R.id.tabhost);
    tabHost.setCurrentTab(1);
    this.setupForUpload();
    ListView listView = (ListView) this.service.getActivity().findViewById(R.id.targetFileList);
    TargetListAdapter adapter = (TargetListAdapter) listView.getAdapter();

    final FileItem current = this.current;
    if (current != null) {
      for (int i = 0; i < adapter.getCount(); i++) {
        final FileItem item = adapter.getItem(i);
        if (item.isUploadCanceled() || item.isUploadComplete()) {
          adapter.changeCancelButtonToUnable(item);
          adapter.changeToCancel(item);
        }
      }
    }
  }

  private void setupForUpload() {
    TabHost tabHost = (TabHost) this.service.getActivity().findViewById(R.id.tabhost);
    // Tab 0 is hidden and disabled while uploading; resetForUploadCancel restores it.
    View fileTab = tabHost.getTabWidget().getChildAt(0);
    fileTab.setClickable(false);
    fileTab.setEnabled(false);
    fileTab.setVisibility(View.INVISIBLE);

    ListView listView = (ListView) this.service.getActivity().findViewById(R.id.targetFileList);
    TargetListAdapter adapter = (TargetListAdapter) listView.getAdapter();

    Button button = (Button) this.service.getActivity().findViewById(R.id.buttonUpload);
    button.setText(this.service.getActivity().getString(R.string.button_upload_cancel));
    final UploadTask task = this;
    button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // cancel(true) also interrupts the upload thread; the loop and callback() stop through
        // isCancelled().
        task.cancel(true);
      }
    });

    for (int i = 0; i < listView.getCount(); i++) {
      FileItem item = adapter.getItem(i);
      adapter.changeCancelButtonForUploading(item);
    }
  }

  private void resetForUploadCancel() {
    TabHost tabHost = (TabHost) this.service.getActivity().findViewById(R.id.tabhost);
    View fileTab = tabHost.getTabWidget().getChildAt(0);
    fileTab.setClickable(true);
    fileTab.setEnabled(true);
    fileTab.setVisibility(View.VISIBLE);

    Button button = (Button) this.service.getActivity().findViewById(R.id.buttonUpload);
    // A new UploadButtonListener takes back the upload button from the cancel listener set in
    // setupForUpload.
    button.setOnClickListener(new UploadButtonListener(this.service));
    button.setText(this.service.getActivity().getString(R.string.button_upload));

    ListView listView = (ListView) this.service.getActivity().findViewById(R.id.targetFileList);
    TargetListAdapter adapter = (TargetListAdapter) listView.getAdapter();
    adapter.resetAll();
  }

  public boolean isUploading() {
    return this.uploading;
  }

  /**
   * Posted runnables read UploadTask.this.service when they run, so a replaced service takes
   * effect for UI work that is already queued.
   */
  public void setService(UploadFilesService service) {
    this.service = service;
  }
}
