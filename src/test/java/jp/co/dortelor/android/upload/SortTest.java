/*
 * Checks the file list's sort dialog and the sort chain it stores. Each confirmed sort goes to the
 * front of the chain, and earlier entries break ties. The chain is saved as comma-separated
 * type-direction pairs, so a second start reads it back and the dialog preselects the leading
 * entry. In every expected list, folders come ahead of files.
 */
package jp.co.dortelor.android.upload;

import static jp.co.dortelor.android.upload.BrowseTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import java.io.File;

import jp.co.dortelor.android.upload.configuration.Configuration;
import jp.co.dortelor.android.upload.item.sort.FileComparator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Sorting the file list; the sort chain it saves. */
@RunWith(RobolectricTestRunner.class)
public class SortTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void sortDialogResortsAndIsKeptForTheNextStart() throws Exception {
        final File home = tmp.newFolder("home");
        new File(home, "y").mkdir();
        new File(home, "z").mkdir();
        write(new File(home, "a.txt"), 3000);
        write(new File(home, "b.txt"), 1000);
        write(new File(home, "c.dat"), 2000);
        final UploadFilesActivity activity = AppHost.start(home, null).activity();
        // The default order is by name, ascending.
        assertEquals("[y, z, a.txt, b.txt, c.dat]", names(activity));
        // Spinner position 3 descending orders the files by size: a.txt 3000, c.dat 2000, b.txt
        // 1000. Position 3 is therefore the size sort.
        sort(activity, 3, false);
        assertEquals("[y, z, a.txt, c.dat, b.txt]", names(activity));

        final UploadFilesActivity next = AppHost.start(home, null).activity();
        assertEquals("[y, z, a.txt, c.dat, b.txt]", names(next));
        next.findViewById(R.id.sort).performClick();
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The reopened dialog preselects the saved leading sort: size, descending.
        assertEquals(3, ((Spinner)dialog.findViewById(R.id.sort_types)).getSelectedItemPosition());
        assertTrue(((RadioButton)dialog.findViewById(R.id.operation_sort_radiobutton_desc)).isChecked());
    }

    @Test
    public void eachSortLeadsTheChainAndEarlierOnesBreakTies() throws Exception {
        final File home = tmp.newFolder("home");
        new File(home, "x").mkdir();
        new File(home, "y").mkdir();
        write(new File(home, "a.txt"), 1000);
        write(new File(home, "b.txt"), 3000);
        write(new File(home, "c.dat"), 3000);
        write(new File(home, "d.dat"), 1000);
        final UploadFilesActivity activity = AppHost.start(home, null).activity();
        sort(activity, 3, false);
        sort(activity, 1, true);
        // The chain began as name ascending. Size descending and then type ascending were each put
        // in front of it.
        assertEquals("FileTypeComparator-A,SizeComparator-D,FileNameComparator-A", Configuration.getSortTree(activity));
        // Type ascending groups .dat before .txt, and size descending orders each group: c.dat
        // 3000 before d.dat 1000, and b.txt 3000 before a.txt 1000.
        assertEquals("[x, y, c.dat, d.dat, b.txt, a.txt]", names(activity));
        // Position 0 is the name sort. Name descending now leads, so the folders become y, x and
        // the files d, c, b, a. Because every name is unique, the later keys never decide
        // anything.
        sort(activity, 0, false);
        assertEquals("FileNameComparator-D,FileTypeComparator-A,SizeComparator-D", Configuration.getSortTree(activity));
        assertEquals("[y, x, d.dat, c.dat, b.txt, a.txt]", names(activity));

        // Read back, the first of a repeated type wins and unknown entries are skipped.
        assertEquals("SizeComparator-D,FileTypeComparator-A", FileComparator.getFileComparator(
                "SizeComparator-D,bad,FileTypeComparator-A,SizeComparator-A,NoComparator-A").getString());
        // With no valid entry, the chain falls back to name ascending.
        assertEquals("FileNameComparator-A", FileComparator.getFileComparator("bad").getString());
    }

    /**
     * Picks a spinner position and a direction, confirms, and idles so the list is resorted before
     * the caller reads it.
     */
    private static void sort(final UploadFilesActivity activity, final int type, final boolean ascend) {
        activity.findViewById(R.id.sort).performClick();
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((Spinner)dialog.findViewById(R.id.sort_types)).setSelection(type);
        dialog.findViewById(ascend ? R.id.operation_sort_radiobutton_ascend : R.id.operation_sort_radiobutton_desc).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();
    }

    /**
     * Lists the file names in adapter order.
     */
    private static String names(final UploadFilesActivity activity) {
        return BrowseTest.names((ListView)activity.findViewById(R.id.fileList));
    }
}
