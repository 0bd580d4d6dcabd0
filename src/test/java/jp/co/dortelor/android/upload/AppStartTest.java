package jp.co.dortelor.android.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import jp.co.dortelor.android.upload.item.FileItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Each test gets a fresh folder that JUnit deletes afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void startListsHomeAndAsksUrlOnceUntilLater() throws Exception {
        final File home = tmp.newFolder("home");
        new File(home, "sub").mkdir();
        new File(home, "a.txt").createNewFile();
        final AppHost host = AppHost.start(home, null);
        final UploadFilesActivity activity = host.activity();

        // assertSame proves the bind handed the activity the very service instance that AppHost
        // created.
        assertSame(host.service.get(), activity.getService());
        assertEquals(UploadFilesService.class.getName(),
                     shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertEquals(home.getAbsolutePath(), activity.getService().getCurrentPath());
        final ListView list = (ListView)activity.findViewById(R.id.fileList);
        // Two rows: the folder and a.txt, with no parent entry listed.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("sub", ((FileItem)list.getAdapter().getItem(0)).getFile().getName());
        assertEquals("http://", ((TextView)activity.findViewById(R.id.targetUrl)).getText().toString());

        final AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.confirm_target_title), shadowOf(ask).getTitle().toString());
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppHost.idle();
        assertFalse(ask.isShowing());

        // Clears the latest dialog so that the null check below only sees dialogs from the new
        // launch.
        ShadowAlertDialog.reset();
        host.launch(new Intent(Intent.ACTION_MAIN));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null);
        assertNotNull(host.service.get().getActivity());
    }
}
