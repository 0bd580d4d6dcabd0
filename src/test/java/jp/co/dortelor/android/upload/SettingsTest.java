/*
 * Drives the settings screen under Robolectric. The first test opens the settings from the file
 * screen's menu, turns on hidden files and thumbnail clearing, and then checks the file list and
 * the thumbnail folder after leaving. The second test types paths into the home folder dialog and
 * checks which paths are refused, how input is trimmed, and the fall-back to the default folder.
 * Rows are clicked by list position, so the row constants must follow the order of the preferences
 * on the screen.
 */
package jp.co.dortelor.android.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;

import jp.co.dortelor.android.upload.configuration.Configuration;
import jp.co.dortelor.android.upload.configuration.ConfigurationActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings screen; the home folder check it rests on. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Rows of the settings list: 0 is the category. */
    private static final int HOME = 1;
    private static final int HIDDEN = 2;
    private static final int CLEAR_THUMBNAIL = 3;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void settingsShowHiddenFilesAndClearThumbnailsOnExit() throws Exception {
        final File home = tmp.newFolder("home");
        new File(home, "a.txt").createNewFile();
        new File(home, ".hidden").createNewFile();
        final AppHost host = AppHost.start(home, null);
        final UploadFilesActivity activity = host.activity();
        final ListView list = (ListView)activity.findViewById(R.id.fileList);
        // Hidden files stay out of the list until the setting is turned on.
        assertEquals("[a.txt]", BrowseTest.names(list));

        // Menu item 2 starts ConfigurationActivity. The intent it started is reused to build the
        // settings activity, so that its result can be handed back.
        shadowOf(activity).clickMenuItem(2);
        final Intent started = shadowOf(activity).getNextStartedActivity();
        final ConfigurationActivity settings = Robolectric.buildActivity(ConfigurationActivity.class, started).setup().get();
        clickRow(settings, HIDDEN);
        clickRow(settings, CLEAR_THUMBNAIL);
        settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(settings.isFinishing());
        // The settings' result code and intent are passed to the file screen with receiveResult.
        // After idling, the list is expected to be rebuilt with .hidden listed first.
        shadowOf(activity).receiveResult(started, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        AppHost.idle();
        assertEquals("[.hidden, a.txt]", BrowseTest.names(list));

        // The thumbnail goes where the clean-up looks: thumbs_72_72 followed by the file's
        // absolute path. With clearing on, the whole folder must be gone once the service is
        // destroyed.
        final File thumbnail = new File(activity.getFilesDir(), "thumbs_72_72" + home.getPath() + "/a.txt_1");
        thumbnail.getParentFile().mkdirs();
        assertTrue(thumbnail.createNewFile());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back on the file screen asks before closing, and the positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertTrue(activity.isFinishing());
        // The thumbnail folder is checked only after the service is destroyed.
        host.service.destroy();
        assertFalse(new File(activity.getFilesDir(), "thumbs_72_72").exists());
    }

    @Test
    public void homeFolderMustBeAnExistingFolder() throws Exception {
        final File home = tmp.newFolder("home");
        final File other = tmp.newFolder("other");
        final File file = tmp.newFile("file");
        Configuration.setHomeDirectory(RuntimeEnvironment.getApplication(), home, false);
        final ConfigurationActivity settings = Robolectric.buildActivity(ConfigurationActivity.class).setup().get();

        // A missing path and a plain file each raise their own alert title. Either way the saved
        // home stays at the folder set above.
        typeHome(settings, new File(tmp.getRoot(), "missing").getPath());
        assertEquals(settings.getString(R.string.alert_home_not_exists_title), BrowseTest.title());
        typeHome(settings, file.getPath());
        assertEquals(settings.getString(R.string.alert_home_not_directory_title), BrowseTest.title());
        assertEquals(home.getPath(), Configuration.getHomeDirectory(settings));

        // Surrounding spaces and a trailing slash are stripped before saving. The saved value and
        // the row's summary must then both equal other's path.
        typeHome(settings, " " + other.getPath() + "/ ");
        assertEquals(other.getPath(), Configuration.getHomeDirectory(settings));
        assertEquals(other.getPath(), settings.findPreference(Configuration.HOME_DIRECTORY).getSummary());
        // the dialog opens again on the saved folder, and OK keeps it
        clickRow(settings, HOME);
        final AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(other.getPath(), ((EditText)again.findViewById(android.R.id.edit)).getText().toString());
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(other.getPath(), Configuration.getHomeDirectory(settings));

        // A blank entry resets home to the default folder and shows a toast naming that folder.
        typeHome(settings, " ");
        assertEquals(Configuration.getDefaultHomeDirectory(), Configuration.getHomeDirectory(settings));
        assertEquals(settings.getString(R.string.toast_default_home_set, Configuration.getDefaultHomeDirectory()),
                     ShadowToast.getTextOfLatestToast());

        // A home folder removed since it was set falls back to the default, with a notice.
        Configuration.setHomeDirectory(settings, other, false);
        // The folder is deleted after being saved, so reading the setting back must notice it is
        // gone and return the default.
        assertTrue(other.delete());
        assertEquals(Configuration.getDefaultHomeDirectory(), Configuration.getHomeDirectory(settings));
        assertEquals(settings.getString(R.string.err_operation_home_no_exists), ShadowToast.getTextOfLatestToast());
    }

    private static void clickRow(final PreferenceActivity settings, final int row) {
        final ListView rows = settings.getListView();
        // The row index is used as position and id alike. The row's view comes from getChildAt, so
        // only rows that are laid out can be clicked.
        rows.performItemClick(rows.getChildAt(row), row, row);
    }

    /**
     * Opens the home row's dialog, replaces its text, presses OK and idles. Alerts and toasts are
     * then in place for the caller to check.
     */
    private static void typeHome(final PreferenceActivity settings, final String path) {
        clickRow(settings, HOME);
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText)dialog.findViewById(android.R.id.edit)).setText(path);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();
    }
}
