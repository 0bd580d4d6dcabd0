package jp.co.dortelor.android;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import java.io.File;

import jp.co.dortelor.android.file.FileOperationMenu;
import jp.co.dortelor.android.upload.FileManagerCallbackExt;
import jp.co.dortelor.android.upload.FileMangerResource;
import jp.co.dortelor.android.upload.R;
import jp.co.dortelor.android.upload.UploadFilesService;
import jp.co.dortelor.android.upload.configuration.ConfigurationActivity;

/**
 * Base of the app's activities. onCreate starts and binds UploadFilesService, then lets the
 * subclass build its screen with initOnCreate; initAfterServicePrepared follows once the service
 * is bound. The options menu offers file operations on the current folder and the settings.
 */
public abstract class CommonActivity extends Activity {

    private static final String LOGTAG = CommonActivity.class.getSimpleName();

    /** メニュー：操作 */
    private static final int MENU_OPERATION = Menu.FIRST;

    /** メニュー：設定 */
    private static final int MENU_CONFIGURE = Menu.FIRST + 1;

    /** 設定画面の呼び出しコード */
    private static final int REQUEST_CONFIGURE = 1;

    private UploadFilesService service;

    /**
     * True only while bindService reported success, so onDestroy unbinds only a bound connection;
     * unbinding one that is not bound throws IllegalArgumentException.
     */
    private boolean bound;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(final ComponentName name, final IBinder binder) {
            if (Log.isLoggable(LOGTAG, Log.INFO)) {Log.i(LOGTAG, "SERVICE CONNECTED");}
            service = ((UploadFilesService.UploadFilesBinder) binder).getService();
            // This runs on every connection, so after a disconnect and reconnect the subclass
            // setup runs again.
            initAfterServicePrepared();
        }

        @Override
        public void onServiceDisconnected(final ComponentName name) {
            if (Log.isLoggable(LOGTAG, Log.INFO)) {Log.i(LOGTAG, "SERVICE DISCONNECTED");}
            // getService returns null from here until the service connects again.
            service = null;
        }
    };

    /**
     * 画面の初期化。サービスの接続前に呼ばれます。
     */
    protected abstract void initOnCreate(final Bundle savedInstanceState);

    /**
     * サービス接続後の初期化。{@link #getService()} が使えます。
     */
    protected abstract void initAfterServicePrepared();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The service is started as well as bound, so it outlives this activity while an upload
        // runs.
        final Intent intent = new Intent(this, UploadFilesService.class);
        startService(intent);
        // Runs before bindService, so getService is still null inside initOnCreate.
        initOnCreate(savedInstanceState);
        bound = bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bound) {
            unbindService(connection);
            bound = false;
        }
    }

    /**
     * 表示中のファイル一覧を読み込み直します。ファイル一覧を持たない画面では何もしません。
     */
    public void refreshFiles() {
    }

    /**
     * @return バインド済みのサービス。バインド前はnull
     */
    public UploadFilesService getService() {
        return service;
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // The ids Menu.FIRST and Menu.FIRST + 1 are matched in onOptionsItemSelected; returning
        // true lets the menu show.
        menu.add(Menu.NONE, MENU_OPERATION, Menu.NONE, R.string.menu_operation).setIcon(R.drawable.menu_file);
        menu.add(Menu.NONE, MENU_CONFIGURE, Menu.NONE, R.string.menu_configure).setIcon(R.drawable.menu_config);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
        case MENU_OPERATION:
            // Operations from the menu act on the folder being viewed: create new and paste.
            final FileOperationMenu menu = new FileOperationMenu(new FileManagerCallbackExt(this));
            // The current path comes from the bound service, so this branch needs the connection
            // made.
            menu.showMenu(new FileMangerResource(this), new File(getService().getCurrentPath()), true);
            return true;
        case MENU_CONFIGURE:
            startActivityForResult(new Intent(this, ConfigurationActivity.class), REQUEST_CONFIGURE);
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * ConfigurationActivity reports RESULT_REFRESH when the hidden-file flag changed; the list is
     * then read again.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result from the settings screen leaves the list as it is.
        if (requestCode == REQUEST_CONFIGURE && resultCode == ConfigurationActivity.RESULT_REFRESH) {
            refreshFiles();
        }
    }
}
