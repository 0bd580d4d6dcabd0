/*
 * Drives a two-tab screen for browsing folders, choosing files and sending them to an upload URL
 * held by the bound UploadFilesService. Once the service is ready, initAfterServicePrepared wires
 * the tabs, lists and listeners. It then picks the start folder and target URL depending on
 * whether a VIEW intent carried a link and whether an upload is already running. Folder moves go
 * through changePath, which checks the folder, records it in the service's history with the scroll
 * position, refills the file list and starts a thumbnail task. The last URL entered is kept in a
 * small file under the app's files directory. An upload request passes checks on the selected
 * items and the URL, then a confirmation dialog, before the service is called.
 */
package jp.co.dortelor.android.upload;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import jp.co.dortelor.Utils;
import jp.co.dortelor.android.CommonActivity;
import jp.co.dortelor.android.CommonUtils;
import jp.co.dortelor.android.common.JumbleFileFilter;
import jp.co.dortelor.android.custom.MarqueeView;
import jp.co.dortelor.android.thumbnail.ThumbnailManager;
import jp.co.dortelor.android.upload.configuration.Configuration;
import jp.co.dortelor.android.upload.item.FileItem;
import jp.co.dortelor.android.upload.item.FileItemManager;
import jp.co.dortelor.android.upload.item.FileItemTargetHolder;
import jp.co.dortelor.android.upload.item.JumbleListAdapter;
import jp.co.dortelor.android.upload.item.ThumbnailTask;
import jp.co.dortelor.android.upload.item.sort.FileComparatorFactory;
import jp.co.dortelor.android.upload.item.sort.SortOperation;
import jp.co.dortelor.android.upload.search.SearchFileOperation;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;

public class UploadFilesActivity extends CommonActivity implements AppConst {
    private static final String LOGTAG = UploadFilesActivity.class.getSimpleName();
    /**
     * Tab tags: index 0 is the folder browser and index 1 the upload target list; onTabChanged
     * picks its branch by comparing the tag with TAB[0].
     */
    private static final String[] TAB = {"tab1","tab2"};
    
    /**
     * The most recent task started by executeThumbnailTask. Each new task is built with the
     * previous one passed in, and only this latest one is cancelled in onDestroy.
     */
    private ThumbnailTask thumbnailTask;
    
    @Override
    protected void initOnCreate(final Bundle savedInstanceState) {
        setContentView(R.layout.main);
    }

    @Override
    protected void initAfterServicePrepared() {
        final UploadFilesService service = getService();
        // The activity registers itself with the service, and the tab listener below reaches it
        // back through service.getActivity().
        service.setActivity(this);
        final TabHost tabs = (TabHost)findViewById(R.id.tabhost);
        // setup() has to run before tabs are added, because the TabHost is looked up by id here
        // rather than supplied by a TabActivity.
        tabs.setup();
        
        {
            final TabHost.TabSpec spec = tabs.newTabSpec(TAB[0]);
            spec.setIndicator(getText(R.string.tab1_title), getResources().getDrawable(android.R.drawable.ic_menu_gallery));
            spec.setContent(R.id.content1);
            tabs.addTab(spec);
        }
        
        {
            final TabHost.TabSpec spec = tabs.newTabSpec(TAB[1]);
            spec.setIndicator(getText(R.string.tab2_title), getResources().getDrawable(android.R.drawable.ic_menu_upload));
            spec.setContent(R.id.content2);
            tabs.addTab(spec);
        }
        
        tabs.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(final String tabId) {
                // saveContent runs before either list is rebuilt and loadContent after it, both
                // with false. refreshFiles uses the same bracketing.
                CurrentUsage.saveContent(service.getActivity(), false);
                
                if (TAB[0].equals(tabId)) {
                    // Re-lists the service's current folder with saveHistory false, so switching
                    // tabs never adds a history entry.
                    changePath(service.getCurrentPath(), false);
                    executeThumbnailTask(R.id.fileList);
                }
                else {
                    // target files
                    prepareTargetList();
                    executeThumbnailTask(R.id.targetFileList);
                }

                CurrentUsage.loadContent(service.getActivity(), false);
            }
        });
        
        final Button uploadButton = (Button)findViewById(R.id.buttonUpload);
        uploadButton.setOnClickListener(new UploadButtonListener(service));
        
        final MarqueeView pathText = (MarqueeView)findViewById(R.id.pathText);
        final PathActionListener listener = new PathActionListener(service);
        // A short tap goes to the marquee's default listener, and only a long press reaches
        // PathActionListener.
        pathText.setOnClickListener(new MarqueeView.DefaultOnClickListener());
        pathText.setOnLongClickListener(listener);
        
        final ListView listView = (ListView)findViewById(R.id.fileList);
        // One listener object serves both item clicks and long clicks on the file list.
        final FileListItemSelectListener fileListListener = new FileListItemSelectListener(this, listView);
        listView.setClickable(true);
        listView.setOnItemClickListener(fileListListener);
        listView.setOnItemLongClickListener(fileListListener);
        listView.setEmptyView(findViewById(R.id.fileNotFound));
        // The adapter starts with its own JumbleFileFilter. addFiles replaces it with the filter
        // that produced each listing.
        final FileListAdapter adapter = new FileListAdapter(this, (ListView)findViewById(R.id.fileList), new JumbleFileFilter(this));
        listView.setAdapter(adapter);
        
        final ListView targetListView = (ListView)findViewById(R.id.targetFileList);
        targetListView.setEmptyView(findViewById(R.id.targetNotFound));
        final TargetListAdapter targetListAdapter = new TargetListAdapter(getService());
        targetListView.setAdapter(targetListAdapter);
        
        final TextView text = (TextView)findViewById(R.id.targetUrl);
        
        // The finally block runs on every path out of this block, including the returns after a
        // link is handled or rejected. So service.clean() and CurrentUsage.loadContent(this, true)
        // always close the setup.
        try {
            final Intent intent = getIntent();
            final String action = intent.getAction();
            
            // Any action other than ACTION_VIEW, including none, is handled as a launch from the
            // menu.
            if (!Intent.ACTION_VIEW.equals(action)) {
                //from menu
                if (Log.isLoggable(LOGTAG, Log.INFO)) {Log.i(LOGTAG, "FROM MENU");}
                
                // With no URL yet, browsing starts at getDefaultPath and the URL stays editable.
                // The URL prompt opens only if the user has not pressed its "later" button, which
                // sets urlAsked.
                if (service.getUrl() == null) {
                    if (Log.isLoggable(LOGTAG, Log.INFO)) {Log.i(LOGTAG, "FROM MENU - SET DEFAULT");}
                    
                    changePath(getDefaultPath(), true);
                    text.setText(DEFAULT_URL_HEADER);
                    service.setUrlLock(false);
                    if (!service.isUrlAsked()) {
                        inputUrl(true);
                    }
                }
                else {
                    if (Log.isLoggable(LOGTAG, Log.INFO)) {Log.i(LOGTAG, "FROM MENU - UPLOADING");}
                    // setting() is called once here and again when an upload is in progress.
                    service.setting();
                    changePath(service.getCurrentPath(), true);
                    text.setText(service.getFormattedUrlForUser());
                    
                    if (service.isUploading()) {
                        service.setting();
                    }
                }
            }
            else {
                if (Log.isLoggable(LOGTAG, Log.INFO)) {Log.i(LOGTAG, "FROM LINK");}
                // from link
                final Uri uri = intent.getData();
                final String url = "http:" + uri.getEncodedSchemeSpecificPart();
                
                try {
                    final URI newURL = new URI(url);
                    
                    // With no upload running, the link's URL replaces the service URL and is
                    // locked. Later URL requests then only show the read-only check dialog.
                    if (!service.isUploading()) {
                        if (Log.isLoggable(LOGTAG, Log.INFO)) {Log.i(LOGTAG, "FROM LINK - NO UPLOADING");}
                        service.setUrl(newURL);
                        changePath(getDefaultPath(), true);
                        text.setText(service.getFormattedUrlForUser());
                        service.setUrlLock(true);
                    }
                    else {
                        // While uploading, the running upload's URL is kept. The link's URL is
                        // only compared with it as a string, and an alert is shown when the two
                        // differ.
                        if (Log.isLoggable(LOGTAG, Log.INFO)) {Log.i(LOGTAG, "FROM LINK - UPLOADING");}
                        changePath(service.getCurrentPath(), true);
                        text.setText(service.getFormattedUrlForUser());
                        service.setting();
                        
                        if (!newURL.toString().equals(service.getUrl().toString())) {
                            CommonUtils.alert(this, getString(R.string.err_uploading_title), getString(R.string.err_uploading_content));
                        }
                    }
                    
                    return;
                }
                catch (URISyntaxException e) {
                    // For a link that cannot be parsed, the header text is shown and an alert is
                    // raised. Dismissing the alert unlocks the URL and opens the input dialog.
                    if (Log.isLoggable(LOGTAG, Log.WARN)) {Log.w(LOGTAG, new StringBuilder("INVALID URL[").append(url).append("]").toString());}
                    text.setText(DEFAULT_URL_HEADER);
                    CommonUtils.alert(this,
                                      getString(R.string.err_upload_url_title),
                                      getString(R.string.err_upload_url_content, url),
                                      new DialogInterface.OnClickListener() {
                          @Override
                          public void onClick(final DialogInterface dialog, final int which) {
                              service.setUrlLock(false);
                              inputUrl(true);
                          }
                    });
                    return;
                }
            }
        }
        finally {
            getService().clean();
            CurrentUsage.loadContent(this, true);
        }
    }

    /**
     * Clears the target adapter before loading every file currently held in FileItemTargetHolder,
     * so removed selections do not linger.
     */
    private void prepareTargetList() {
        final ListView targetList = (ListView)findViewById(R.id.targetFileList);
        final TargetListAdapter targetListAdapter = (TargetListAdapter)targetList.getAdapter();
        targetListAdapter.resetAll();
        targetListAdapter.setAll(FileItemTargetHolder.getTargetFiles());
    }

    /**
     * Uses the service's current folder when there is one. Otherwise it falls back to the last
     * upload directory from Configuration.
     */
    protected File getDefaultPath() {
        if (getService() != null && getService().getCurrentPath() != null)
            return new File(getService().getCurrentPath());
        else
            return Configuration.getLastUploadDirectory(this);
    }

    public void onButtonUrlClicked(final View view) {
        inputUrl(true);
    }
    /**
     * Navigates only when the current folder differs from home. The check compares File objects,
     * that is, abstract pathnames.
     */
    public void onButtonHomeClicked(final View view) {
        final File home = Configuration.getHomeDirectoryFile(this);
        final UploadFilesService service = getService();
        if (service == null || !new File(service.getCurrentPath()).equals(home))
            changePath(home, true);
    }
    /**
     * getParentFile() returns null at the filesystem root, so the button does nothing there.
     */
    public void onButtonUpClicked(final View view) {
        final File dir = new File(getService().getCurrentPath());
        final File parent = dir.getParentFile();
        if (parent != null)
            changePath(parent, true);
    }
    public void onButtonAllowPrevClicked(final View view) {
        // The current scroll position goes to the service with the pop. The returned PathHistory
        // brings back a folder and a list position, which the PathHistory overload of changePath
        // restores.
        final PathHistory lastPath = getService().popLastPath(CurrentUsage.getFirstVisiblePositionForFileList(this));
        if (lastPath != null)
            changePath(lastPath, false);
    }
    public void onButtonAllowNextClicked(final View view) {
        // Forward counterpart of the previous button: popBackLastPath returns the entry to move
        // forward to, or null when there is none.
        final PathHistory lastPath = getService().popBackLastPath(CurrentUsage.getFirstVisiblePositionForFileList(this));
        if (lastPath != null)
            changePath(lastPath, false);
    }
    public void onButtonSortClicked(final View view) {
        final SortOperation sort = new SortOperation(getService());
        sort.execute();
    }
    public void onButtonSearchFolderClicked(final View view) {
        final SearchFileOperation search = new SearchFileOperation(getService());
        search.execute();
    }
    
    /**
     * All callers pass false, so moving through history does not record a new entry. setSelection
     * must follow the refill done by changePath, or the saved position would be applied to the old
     * list.
     */
    private void changePath(final PathHistory pathHistoryItem, final boolean saveHistory) {
        changePath(pathHistoryItem.getPath(), saveHistory);
        
        final ListView fileList = (ListView)findViewById(R.id.fileList);
        fileList.setSelection(pathHistoryItem.getFirstVisiblePosition());
    }
    
    public void changePath(final String path, final boolean saveHistory) {
        changePath(new File(path), saveHistory);
    }
    
    /**
     * A missing folder or a non-folder raises an alert and sets the path text back to the
     * service's current folder. Neither the service state nor the list changes in that case.
     */
    public void changePath(final File pathFile, final boolean saveHistory) {
        final String path = pathFile.getAbsolutePath();
        
        if (!pathFile.exists()) {
            CommonUtils.alert(this, getString(R.string.err_not_exist_title), getString(R.string.err_not_exist_contnt, pathFile.getAbsolutePath()));
            final MarqueeView pathText = (MarqueeView)findViewById(R.id.pathText);
            pathText.setText(getService().getCurrentPath());
        }
        else if (!pathFile.isDirectory()) {
            CommonUtils.alert(this, getString(R.string.err_not_directory_title), getString(R.string.err_not_directory_contnt, pathFile.getAbsolutePath()));
            final MarqueeView pathText = (MarqueeView)findViewById(R.id.pathText);
            pathText.setText(getService().getCurrentPath());
        }
        else {
            final MarqueeView pathText = (MarqueeView)findViewById(R.id.pathText);
            pathText.setText(path);
            // The current scroll position is passed along so the history entry for the path being
            // left can restore it. saveHistory is passed through to the service unchanged.
            getService().setCurrentPath(path, CurrentUsage.getFirstVisiblePositionForFileList(this), saveHistory);
            // The list is refilled before the thumbnail task starts, because executeThumbnailTask
            // copies whatever the adapter holds at that moment.
            addDirectoryFiles(pathFile);
            executeThumbnailTask(R.id.fileList);
        }
    }
    
    /**
     * Does nothing until the service is bound. Home is enabled when the current path string
     * differs from the configured home string, Up when a parent exists, and Previous/Next when the
     * service reports history in that direction.
     */
    public void adjustButtonStatus() {
        if (Log.isLoggable(LOGTAG, Log.INFO)) {Log.i(LOGTAG, "ADJUST BUTTON STATUS!");}
        final UploadFilesService service = getService();
        
        if (service != null) {
            CommonUtils.setUpButton((ImageButton)UploadFilesActivity.this.findViewById(R.id.home),
                                    !service.getCurrentPath().equals(Configuration.getHomeDirectory(this)),
                                    R.drawable.home, R.drawable.home_on, R.drawable.home_off);
            CommonUtils.setUpButton((ImageButton)UploadFilesActivity.this.findViewById(R.id.arrowUp),
                                    new File(service.getCurrentPath()).getParentFile() != null,
                                    R.drawable.arrow_up, R.drawable.arrow_up_on, R.drawable.arrow_up_off);
            CommonUtils.setUpButton((ImageButton)UploadFilesActivity.this.findViewById(R.id.arrowPrev),
                                    service.isPathHistoryExists(),
                                    R.drawable.arrow_previous, R.drawable.arrow_previous_on, R.drawable.arrow_previous_off);
            CommonUtils.setUpButton((ImageButton)UploadFilesActivity.this.findViewById(R.id.arrowNext),
                                    service.isBackPathHistoryExists(),
                                    R.drawable.arrow_next, R.drawable.arrow_next_on, R.drawable.arrow_next_off);
        }
    }
    
    @Override
    public void refreshFiles() {
        CurrentUsage.saveContent(this, false);
        addDirectoryFiles(new File(getService().getCurrentPath()));
        executeThumbnailTask(R.id.fileList);
        CurrentUsage.loadContent(this, false);
    }
    
    public FileItem getTargetFileItem(final File file) {
        return FileItemTargetHolder.getFileItem(file);
    }
    
    /**
     * When the URL is locked by a link or an upload is running, the user only sees the current
     * URL. Otherwise an editable dialog opens.
     */
    private void inputUrl(final boolean allowAdd) {
        final UploadFilesService service = getService();
        
        if (service.isUrlLock() || service.isUploading()) {
            checkUrlDialog();
        }
        else {
            inputUrlDialog(allowAdd);
        }
    }

    /**
     * With allowAdd true, a "later" button marks the URL as asked, so the start-up prompt is not
     * repeated. With false, as called from upload(), a cancel button is offered and OK goes on to
     * upload.
     */
    private void inputUrlDialog(final boolean allowAdd) {
        final UploadFilesService service = getService();
        final View layout = CommonUtils.getInputDialogLayout(this, getString(R.string.confirm_target_content));
        final EditText text = CommonUtils.getInputDialogLayoutEditText(layout);
        text.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
        
        // The field is pre-filled with the last stored URL, or the header when none is stored,
        // until the service holds a URL.
        if (service.getUrl() == null)
            text.setText(getDefaultUrl());
        else
            text.setText(service.getUrl().toString());
        
        final AlertDialog.Builder builder = new AlertDialog.Builder(this)
                                               .setIcon(R.drawable.icon_m)
                                               .setTitle(getString(R.string.confirm_target_title))
                                               .setView(layout)
                                               .setPositiveButton(getString(R.string.confirm_target_button_ok),
                                                                  new DialogInterface.OnClickListener() {
                                                           @Override
                                                           public void onClick(final DialogInterface dialog, final int which) {
                                                               changeUrl(text.getText().toString(), allowAdd);
                                                               
                                                               // On the upload path the service URL was null before
                                                               // the dialog opened. It is non-null here only if
                                                               // changeUrl parsed the input, so a bad entry starts
                                                               // nothing.
                                                               if (!allowAdd && service.getUrl() != null)
                                                                   upload();
                                                           }
                                                       });
        
        if (allowAdd) {
            builder.setNegativeButton(getString(R.string.confirm_target_button_later),
                                      new DialogInterface.OnClickListener() {
                               @Override
                               public void onClick(final DialogInterface dialog, final int which) {
                                   service.setUrlAsked(true);
                               }
                           });
        }
        else {
            builder.setNeutralButton(getString(R.string.confirm_target_button_cancel), null);
        }
        
        builder.show();
    }
    
    /**
     * Read-only view of the current target, used while the URL is locked or an upload is running;
     * OK only closes it.
     */
    private void checkUrlDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this)
                                               .setIcon(R.drawable.icon_m)
                                               .setTitle(getString(R.string.check_target_title))
                                               .setMessage(getService().getFormattedUrlForUser())
                                               .setPositiveButton(getString(R.string.confirm_target_button_ok), null);
        
        builder.show();
    }
    
    /**
     * The input is normalised, parsed, stored in the service, shown, and saved as the default for
     * the next prompt. A parse failure raises an alert whose button reopens inputUrl with the same
     * allowAdd. The user can therefore retry until the input parses or the dialog is cancelled.
     */
    private void changeUrl(final String inputValue, final boolean allowAdd) {
        final String formattedValue = getUrlTextValue(inputValue);
        
        try {
            final UploadFilesService service = getService();
            getService().setUrl(new URI(formattedValue));
            final TextView text = (TextView)findViewById(R.id.targetUrl);
            text.setText(service.getUrl().toString());
            setDefaultUrl(service.getUrl().toString());
        }
        catch (URISyntaxException e) {
            final UploadFilesActivity activity = this;
            CommonUtils.alert(this, getString(R.string.err_target_title), getString(R.string.err_target_content, formattedValue),
                                                  new DialogInterface.OnClickListener() {
                                      @Override
                                      public void onClick(final DialogInterface dialog, final int which) {
                                          activity.inputUrl(allowAdd);
                                      }
                                  });
        }
    }
    
    private String getUrlTextValue(final String inputValue) {
        String value = inputValue.trim();
        
        if (!value.startsWith(DEFAULT_URL_HEADER) && !value.startsWith("https://")) {
            if (value.startsWith(":")) {
                value = DEFAULT_SCHEMA + value;
            }
            else if (value.startsWith("//")) {
                value = "http:" + value;
            }
            else if (value.startsWith("/")) {
                value = "http:/" + value;
            }
            else {
                value = DEFAULT_URL_HEADER + value;
            }
        }
        
        return value;
    }
    
    /**
     * listFiles returns null when the folder cannot be listed; toFileItems turns that into an
     * empty array.
     */
    private void addDirectoryFiles(final File targetDir) {
        final FilenameFilter filenameFilter = new JumbleFileFilter(this);
        addFiles(targetDir.listFiles(filenameFilter), filenameFilter);
    }
    
    /**
     * Does nothing if the list has no adapter. Otherwise the adapter is emptied and refilled with
     * the items sorted by the comparator from FileComparatorFactory.
     */
    private void addFiles(final File[] files, final FilenameFilter filenameFilter) {
        final ListView listView = (ListView)findViewById(R.id.fileList);
        final FileListAdapter adapter = (FileListAdapter)listView.getAdapter();

        if (adapter != null) {
            adapter.setFilenameFilter(filenameFilter);
            adapter.clear();
            
            FileItem[] items = toFileItems(files);
            
            Arrays.sort(items, FileComparatorFactory.getComparator(this));
            
            for(FileItem item : items) {
                adapter.add(item);
            }
        }
        
    }
    
    /**
     * Builds one FileItem per file, in the same order, through FileItemManager, using the shared
     * item resources and thumbnail manager.
     */
    private FileItem[] toFileItems(final File[] files) {
        final FileItem[] ret;
        
        if (files != null) {
            ret = new FileItem[files.length];
            for(int i = 0; i < files.length; i++) {
                ret[i] = FileItemManager.getFileItem(ItemResources.getInstance(this),
                                                     ThumbnailManager.getInstance(this),
                                                     files[i]);
            }
        }
        else {
            ret = new FileItem[0];
        }
        
        return ret;
    }
    
    /**
     * prepareUrlHistoryFile creates the file if it is missing, so a first run reads it back blank.
     * Both a blank value and a read error fall back to DEFAULT_URL_HEADER.
     */
    private String getDefaultUrl() {
        final File lastUrl = prepareUrlHistoryFile();
        
        try {
            final String value = FileUtils.readFileToString(lastUrl, DEFAULT_ENCODE);
            
            if (StringUtils.isNotBlank(value))
                return value;
            else
                return DEFAULT_URL_HEADER;
        }
        catch (IOException e) {
            if (Log.isLoggable(LOGTAG, Log.WARN)) {Log.w(LOGTAG, "FAILED TO READ LAST URL FILE[" + lastUrl.getAbsolutePath() + "]");}
            return DEFAULT_URL_HEADER;
        }
    }

    public void upload() {
        // With no targets, the target tab is shown with an alert. Otherwise an item counts as
        // pending unless it is cancelled, complete or in error. For example, two targets, one
        // complete and one in error, count as all done and only raise the "complete" alert.
        if (FileItemTargetHolder.size() != 0) {
            boolean isAllUploaded = true;
            for(final FileItem item : FileItemTargetHolder.getTargetFiles()) {
                if (!item.isUploadCanceled() && !item.isUploadComplete() && !item.isError()) {
                    isAllUploaded = false;
                    break;
                }
            }
            
            if (isAllUploaded) {
                changeTabToTargetList();
                CommonUtils.alert(this, getString(R.string.err_file_complete_title), getString(R.string.err_file_complete_content));
            }
            else if (getService().getUrl() == null) {
                inputUrl(false);
            }
            else {
                uploadConfirm();
            }
        }
        else {
            changeTabToTargetList();
            CommonUtils.alert(this, getString(R.string.err_file_not_selected_title), getString(R.string.err_file_not_selected_content));
        }
    }
    
    /**
     * Switches to the target tab first, so the list to be sent sits behind the dialog. Only OK
     * reaches the service's upload.
     */
    private void uploadConfirm() {
        changeTabToTargetList();
        final AlertDialog.Builder dlg = new AlertDialog.Builder(this);
        dlg.setIcon(R.drawable.icon_m);
        dlg.setTitle(getString(R.string.confirm_upload_title));
        dlg.setMessage(getString(R.string.confirm_upload_content));
        final UploadFilesActivity activity = this;
        dlg.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int buttonId) {
                activity.uploadExecute();
            }
        });
        dlg.setNeutralButton(R.string.button_cancel, null);
        dlg.show();
    }

    private void uploadExecute() {
        getService().upload();
    }

    /**
     * A write failure becomes a RuntimeException, whereas getDefaultUrl treats read failures by
     * falling back to the header.
     */
    private void setDefaultUrl(final String url) {
        final File lastUrl = prepareUrlHistoryFile();
        
        try {
            FileUtils.writeStringToFile(lastUrl, url, DEFAULT_ENCODE);
        }
        catch (IOException e) {
            throw new RuntimeException("FAILED TO READ LAST URL FILE[" + lastUrl.getAbsolutePath() + "]", e);
        }
    }
    
    private File prepareUrlHistoryFile() {
        // The path joins getFilesDir() and URL_HISTORY_FILE as strings, so the constant has to
        // supply its own separator. A missing file is created empty, and failure to create it
        // raises a RuntimeException.
        final File lastUrl = new File(getFilesDir() + URL_HISTORY_FILE);
        
        try {
            if (!lastUrl.exists() && !lastUrl.createNewFile()) {
                throw new RuntimeException("FAILED TO CREATE LAST URL FILE[" + lastUrl.getAbsolutePath() + "]");
            }
        }
        catch (IOException e) {
            throw new RuntimeException("FAILED TO CREATE LAST URL FILE[" + lastUrl.getAbsolutePath() + "]", e);
        }
        
        return lastUrl;
    }
    
    /**
     * Copies the adapter's items and starts a new ThumbnailTask over them, handing it the previous
     * task. The new task is stored before it runs, so onDestroy cancels the latest one. A list
     * without an adapter is only logged.
     */
    private void executeThumbnailTask(final int resourceId) {
        final ListView listView = (ListView)findViewById(resourceId);
        final JumbleListAdapter adapter = (JumbleListAdapter)listView.getAdapter();
        
        if (adapter == null) {
            if (Log.isLoggable(LOGTAG, Log.INFO)) {Log.i(LOGTAG, "JUMBLE List Adapter is null!");}
        }
        else {
            final FileItem[] items = getFileItems(adapter);
            final ThumbnailTask newTask = new ThumbnailTask(ThumbnailManager.getInstance(this), adapter, getPackageManager(), thumbnailTask);
            thumbnailTask = newTask;
            newTask.execute(items);
        }
    }
    
    @Override
    public void onLowMemory() {
        if (Log.isLoggable(LOGTAG, Log.WARN)) {Log.w(LOGTAG, new StringBuilder(String.valueOf(Utils.getMemoryString())).append(" Low Memory!").toString());}
        ThumbnailManager.getInstance(this).clearCash();
        final Map<String, FileItem> holder = getCurrentFileItemMap();
        FileItemManager.clearCash(holder);
    }
    
    /**
     * Keyed by absolute path, so a target item replaces a browsed item for the same file.
     */
    private Map<String, FileItem> getCurrentFileItemMap() {
        final Map<String, FileItem> holder = new HashMap<String, FileItem>();
        for (FileItem item: getFileItems(R.id.fileList)) {
            holder.put(item.getFile().getAbsolutePath(), item);
        }

        for (FileItem item: FileItemTargetHolder.getTargetFiles()) {
            holder.put(item.getFile().getAbsolutePath(), item);
        }
        
        return holder;
    }

    private FileItem[] getFileItems(final int resourceId) {
        final ListView listView = (ListView)findViewById(resourceId);
        return getFileItems((JumbleListAdapter)listView.getAdapter());
    }
    
    private FileItem[] getFileItems(final JumbleListAdapter adapter) {
        // avoid ConcurrentModification
        synchronized(adapter) {
            // Copies the adapter into an array inside the lock, so the thumbnail task walks a
            // fixed snapshot rather than the live adapter.
            final FileItem[] items = new FileItem[adapter.getCount()];
            
            for(int i = 0, n = adapter.getCount(); i < n; i++) {
                items[i] = adapter.getItem(i);
            }
            
            return items;
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (Log.isLoggable(LOGTAG, Log.INFO)) {Log.i(LOGTAG, "onDestroy");}
        // cancel(true) allows the running thumbnail task to be interrupted.
        if (thumbnailTask != null)
            thumbnailTask.cancel(true);
    }
    
    /**
     * Clears stored thumbnails only when Configuration enables it.
     */
    protected void clearThumbnail() {
        if (Configuration.isClearThumbnail(this)) {
            if (Log.isLoggable(LOGTAG, Log.INFO)) {Log.i(LOGTAG, "CLEAR THUMBNAIL!");}
            ThumbnailManager.getInstance(this).clearThumbnail();
        }
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
        if (Log.isLoggable(LOGTAG, Log.INFO)) {Log.i(LOGTAG, "onRestart");}
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (Log.isLoggable(LOGTAG, Log.INFO)) {Log.i(LOGTAG, "onStart");}
        // Button states are recomputed each time the screen becomes visible.
        adjustButtonStatus();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        if (Log.isLoggable(LOGTAG, Log.INFO)) {Log.i(LOGTAG, "onStop");}
        // Saves usage with true, the same flag that setup uses when it loads usage at the end of
        // initAfterServicePrepared.
        CurrentUsage.saveContent(this, true);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        final UploadFilesService service = getService();
        
        // Refreshes only once the service is bound; before that, initAfterServicePrepared fills
        // the list.
        if (service != null) {
            refreshFiles();
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            final UploadFilesService service = getService();
            
            if (service == null) {
                return super.onKeyDown(keyCode, event);
            }
            else {
                // While uploading, confirming only finishes the activity and leaves the service
                // running.
                if (service.isUploading()) {
                    final AlertDialog.Builder dlg = new AlertDialog.Builder(this);
                    dlg.setIcon(R.drawable.icon_m);
                    dlg.setTitle(R.string.confirm_background_title);
                    dlg.setMessage(R.string.confirm_background_content);
                    dlg.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int buttonId) {
                            finish();
                        }
                    });
                    dlg.setNegativeButton(R.string.button_cancel, null);
                    dlg.show();
                }
                else {
                    final TabHost tabs = (TabHost)findViewById(R.id.tabhost);
                    
                    // On the browser tab, BACK first walks back through folder history. Only when
                    // history is empty does it offer to stop the service and close.
                    if (tabs.getCurrentTab() == 0) {
                        final PathHistory lastPath = service.popLastPath(CurrentUsage.getFirstVisiblePositionForFileList(this));
                        
                        if (lastPath == null) {
                            final Service runningService = service;
                            final AlertDialog.Builder dlg = new AlertDialog.Builder(this);
                            dlg.setIcon(R.drawable.icon_m);
                            dlg.setTitle(R.string.confirm_close_title);
                            dlg.setMessage(R.string.confirm_close_content);
                            dlg.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, final int buttonId) {
                                    if (runningService != null)
                                        runningService.stopSelf();

                                    finish();
                                }
                            });
                            dlg.setNegativeButton(R.string.button_cancel, null);
                            dlg.show();
                        }
                        else {
                            changePath(lastPath, false);
                        }
                    }
                    else {
                        // On the target tab, BACK returns to the browser tab.
                        changeTabToFileList();
                    }
                }
            }
            return false;
        }
        else {
            return super.onKeyDown(keyCode, event);
        }
    }
    
    public boolean isUploading() {
        return getService().isUploading();
    }
    
    protected void changeTabToFileList() {
        final TabHost tabs = (TabHost)findViewById(R.id.tabhost);
        tabs.setCurrentTab(0);
    }

    protected void changeTabToTargetList() {
        final TabHost tabs = (TabHost)findViewById(R.id.tabhost);
        tabs.setCurrentTab(1);
    }
    
    protected void notify(final String explain) {
        notify(getString(R.string.notification), explain);
    }
    
    /**
     * The notification always uses the id R.string.app_name and cancels that id first, so each
     * call replaces the previous notice. Tapping it reopens the activity with the intent that
     * started it.
     */
    protected void notify(final String title, final String explain) {
        final NotificationManager nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        final Notification notification = new Notification(R.drawable.icon, getString(R.string.app_name), System.currentTimeMillis());
        final PendingIntent intent = PendingIntent.getActivity(this, 0, getIntent(), 0);
        notification.setLatestEventInfo(this, title, explain, intent);
        nm.cancel(R.string.app_name);
        nm.notify(R.string.app_name, notification);
    }

    /**
     * Expects the service URL to be set; the string comes from URI.toString().
     */
    public String getUrl() {
        return getService().getUrl().toString();
    }

    /**
     * Returns the most recently started thumbnail task, or null before any list has been filled.
     */
    public ThumbnailTask getThumbnailTask() {
        return thumbnailTask;
    }
}
