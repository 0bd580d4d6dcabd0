/*
 * Checks that starting the app deletes result pages and thumbnails that no longer match a file in
 * the home folder, and keeps a thumbnail whose name still ends with its file's current
 * modification time. The test plants these files in the app's files directory, starts the host,
 * and polls until the stale ones are gone. It then launches a second screen to check that the
 * second screen replaces the first on the same service.
 */
package jp.co.dortelor.android.upload;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The clean-up of stale results and thumbnails at the start. */
@RunWith(RobolectricTestRunner.class)
public class CleanUpTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void startRemovesStaleResultsAndThumbnailsOnce() throws Exception {
        final File home = tmp.newFolder("home");
        final File kept = new File(home, "kept.txt");
        final File changed = new File(home, "changed.txt");
        assertTrue(kept.createNewFile() && changed.createNewFile());
        final File files = RuntimeEnvironment.getApplication().getFilesDir();
        final File result = create(new File(files, "result/1300000000000/" + kept.getPath() + ".html"));
        final File thumbs = new File(files, "thumbs_72_72");
        // A thumbnail name is the file's absolute path, an underscore and a time. This one ends
        // with kept's lastModified, so it must survive. changed's "_1" matches no modification
        // time, and gone's file does not exist.
        final File keptThumbnail = create(new File(thumbs, kept.getPath() + "_" + kept.lastModified()));
        final File changedThumbnail = create(new File(thumbs, changed.getPath() + "_1"));
        final File goneThumbnail = create(new File(thumbs, home.getPath() + "/gone/gone.txt_1"));

        final AppHost host = AppHost.start(home, null);
        // The test waits for the clean-up rather than assuming it is done when start returns. For
        // the gone thumbnail, its folder must be removed too.
        AppHost.waitFor(() -> !result.exists() && !changedThumbnail.exists() && !goneThumbnail.getParentFile().exists());
        // The whole numbered result folder goes, not only the page inside it.
        assertFalse(new File(files, "result/1300000000000").exists());
        assertTrue(keptThumbnail.exists());

        // A second screen on the same service replaces the first; the clean-up is not run again.
        final UploadFilesActivity first = host.activity();
        final UploadFilesActivity second = host.launch(new Intent(Intent.ACTION_MAIN));
        assertTrue(first.isFinishing());
        assertFalse(second.isFinishing());
        assertSame(second, host.service.get().getActivity());
    }

    private static File create(final File file) throws Exception {
        file.getParentFile().mkdirs();
        assertTrue(file.createNewFile());
        return file;
    }
}
