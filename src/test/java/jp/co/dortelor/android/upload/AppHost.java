package jp.co.dortelor.android.upload;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;
import java.util.function.BooleanSupplier;

import jp.co.dortelor.android.upload.configuration.Configuration;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowTabHost;

/**
 * The host's part of a start, for the tests and the start command: Robolectric records
 * startService/bindService but creates no service, so this creates UploadFilesService and hands
 * its binder to the bind, as Android would, then starts UploadFilesActivity from the launcher
 * (ACTION_MAIN) or from a link (ACTION_VIEW with the URL).
 */
public final class AppHost {

    /**
     * The service whose binder every activity of this host is bound to.
     */
    public final ServiceController<UploadFilesService> service;
    public final ActivityController<UploadFilesActivity> controller;

    /** The app's static state, which outlives a test in Robolectric's shared class loader. */
    private static final String[][] STATICS = {
        {"jp.co.dortelor.android.file.FileManager", "cut", "copies"},
        {"jp.co.dortelor.android.ImageUtils", "METRICS"},
        {"jp.co.dortelor.android.DrawableMap", "instance"},
        {"jp.co.dortelor.android.upload.CurrentUsage", "tabIndex", "fileListPosition", "targetListPosition"},
        {"jp.co.dortelor.android.upload.search.SearchFileResult", "RESULTS"},
        {"jp.co.dortelor.android.upload.item.FileItemManager", "cash"},
        {"jp.co.dortelor.android.upload.item.FileItemTargetHolder", "TARGET_FILES"},
        {"jp.co.dortelor.android.upload.ItemResources", "instance"},
        {"jp.co.dortelor.android.thumbnail.ThumbnailManager", "manager"},
    };

    private AppHost(final File home, final String url) {
        // Android's ActivityThread does this for an app that targets API 12 or lower; Robolectric doesn't.
        AsyncTask.setDefaultExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Runs before the service and activity are built, so neither sees what an earlier test
        // left.
        resetStatics();
        final Application app = RuntimeEnvironment.getApplication();
        // commit, not apply, writes at once, so the home folder is stored before the service and
        // activity are created.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(Configuration.HOME_DIRECTORY, home.getAbsolutePath()).commit();
        final Intent serviceIntent = new Intent(app, UploadFilesService.class);
        service = Robolectric.buildService(UploadFilesService.class, serviceIntent).create();
        // Registered before the activity's setup, because the activity binds during setup and
        // would otherwise get no binder.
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

    /** Starts another UploadFilesActivity on the same service with the given intent's action and data. */
    public UploadFilesActivity launch(final Intent intent) {
        // Only the component is set; the caller's action and data are kept.
        intent.setClass(RuntimeEnvironment.getApplication(), UploadFilesActivity.class);
        final UploadFilesActivity activity = Robolectric.buildActivity(UploadFilesActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** Runs the main thread until the condition holds; the app's tasks run on their own threads. */
    public static void waitFor(final BooleanSupplier condition) {
        // Gives up after 20 seconds in all. Each round runs the main thread and then sleeps 10 ms,
        // so the background threads can post their results.
        final long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Clears maps and collections in place, sets int and boolean fields to 0 and false, and sets
     * any other field to null. An unknown class or field, or a failing write, fails the test.
     */
    private static void resetStatics() {
        try {
            for (final String[] fields : STATICS) {
                for (int i = 1; i < fields.length; i++) {
                    final Field field = Class.forName(fields[0]).getDeclaredField(fields[i]);
                    field.setAccessible(true);
                    final Object value = field.get(null);
                    // Clearing in place keeps the same object, so a final field still works:
                    // Field.set cannot assign a static final field.
                    if (value instanceof Map) {
                        ((Map<?, ?>)value).clear();
                    } else if (value instanceof Collection) {
                        ((Collection<?>)value).clear();
                    } else if (field.getType() == int.class) {
                        field.setInt(null, 0);
                    } else if (field.getType() == boolean.class) {
                        field.setBoolean(null, false);
                    } else {
                        field.set(null, null);
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs what is posted to the main thread. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs a test class as the host of an upload: the app carries its own httpclient, so the sandbox
     * takes org.apache.http from it and not from android-all's old copies of some of its classes; and
     * TabHost gets its tab indicators, which UploadTask hides during an upload.
     */
    public static class Runner extends RobolectricTestRunner {
        public Runner(final Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(final FrameworkMethod method) {
            // Classes under org.apache.http are loaded from the test's class path as they are,
            // without the sandbox's instrumentation.
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquirePackage("org.apache.http.").build();
        }

        @Override
        protected Class<?>[] getExtraShadows(final FrameworkMethod method) {
            return new Class<?>[] {TabIndicators.class};
        }
    }

    /**
     * Robolectric's TabHost adds no indicator to the TabWidget; this adds one per tab and selects the
     * current one there, as Android does.
     */
    @Implements(TabHost.class)
    public static class TabIndicators extends ShadowTabHost {
        @Implementation
        @Override
        protected void addTab(final TabHost.TabSpec spec) {
            // The tab is added first, so getCurrentTab includes it when the widget's selection is
            // set.
            super.addTab(spec);
            final TextView indicator = new TextView(realView.getContext());
            indicator.setText(shadowOf(spec).getIndicatorLabel());
            ((TabHost)realView).getTabWidget().addView(indicator);
            ((TabHost)realView).getTabWidget().setCurrentTab(getCurrentTab());
        }

        @Implementation
        @Override
        protected void setCurrentTab(final int index) {
            ((TabHost)realView).getTabWidget().setCurrentTab(index);
            // The widget is set first, so its indicator matches by the time the host switches
            // tabs.
            super.setCurrentTab(index);
        }
    }
}
