package jp.co.dortelor.android.upload;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.io.File;

import jp.co.dortelor.android.upload.configuration.Configuration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/**
 * The host's part of a start, for the tests and the start command: Robolectric records
 * startService/bindService but creates no service, so this creates UploadFilesService and hands
 * its binder to the bind, as Android would, then starts UploadFilesActivity from the launcher
 * (ACTION_MAIN) or from a link (ACTION_VIEW with the URL).
 */
public final class AppHost {

    public final ServiceController<UploadFilesService> service;
    public final ActivityController<UploadFilesActivity> controller;

    private AppHost(final File home, final String url) {
        final Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(Configuration.HOME_DIRECTORY, home.getAbsolutePath()).commit();
        final Intent serviceIntent = new Intent(app, UploadFilesService.class);
        service = Robolectric.buildService(UploadFilesService.class, serviceIntent).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, UploadFilesService.class), service.get().onBind(serviceIntent));
        final Intent intent = url == null ? new Intent(Intent.ACTION_MAIN)
                                          : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setClass(app, UploadFilesActivity.class);
        controller = Robolectric.buildActivity(UploadFilesActivity.class, intent).setup();
        idle();
    }

    /** Starts the app with the given home folder; url null starts it as the launcher does. */
    public static AppHost start(final File home, final String url) {
        return new AppHost(home, url);
    }

    public UploadFilesActivity activity() {
        return controller.get();
    }

    /** Runs what is posted to the main thread. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
