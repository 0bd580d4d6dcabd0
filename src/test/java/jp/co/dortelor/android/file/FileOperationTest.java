/*
 * Exercises the file operations of UploadFilesActivity under Robolectric on a fresh temporary home
 * holding a.txt and dir/sub/b.txt. Each test long-presses or taps list rows, picks menu entries by
 * their label text, types into input dialogs and presses dialog buttons, then checks the files on
 * disk, the names listed, dialog messages and the latest toast. The helpers that act on the screen
 * end with AppHost.idle, so queued work and list refreshes finish before the next step reads the
 * result.
 */
package jp.co.dortelor.android.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;

import jp.co.dortelor.Utils;
import jp.co.dortelor.android.custom.MarqueeView;
import jp.co.dortelor.android.upload.AppHost;
import jp.co.dortelor.android.upload.R;
import jp.co.dortelor.android.upload.UploadFilesActivity;
import jp.co.dortelor.android.upload.configuration.Configuration;
import jp.co.dortelor.android.upload.item.FileItem;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** File operations from a long press on a row and from the options menu "operation". */
@RunWith(RobolectricTestRunner.class)
public class FileOperationTest {

    /**
     * A new folder per test, removed afterwards, so no test sees another's files.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private UploadFilesActivity activity;

    private File home;

    @Before
    public void start() throws Exception {
        home = tmp.newFolder("home");
        FileUtils.writeStringToFile(new File(home, "a.txt"), "aaa", "UTF-8");
        // writeStringToFile creates the missing dir/sub folders; the sizes, 3 and 5 bytes, are
        // what the detail test expects.
        FileUtils.writeStringToFile(new File(home, "dir/sub/b.txt"), "bbbbb", "UTF-8");
        activity = AppHost.start(home, null).activity();
        // AppHost.start leaves a dialog open; its negative button closes it so the file list can
        // be used.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppHost.idle();
    }

    /** Long-presses (or taps) the row of the named entry in the file list. */
    private void longPress(final String name, final boolean tap) {
        // Waiting first lets a refresh from the previous step fill the adapter before it is
        // searched.
        AppHost.idle();
        final ListView list = (ListView)activity.findViewById(R.id.fileList);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((FileItem)list.getAdapter().getItem(i)).getFile().getName().equals(name)) {
                // getChildAt counts only rows on screen, hence the offset by the first visible
                // position.
                final View row = list.getChildAt(i - list.getFirstVisiblePosition());
                if (tap) {
                    // A tap runs the item click listener, which in these tests opens a folder.
                    list.performItemClick(row, i, list.getItemIdAtPosition(i));
                } else {
                    // A long press opens the file menu for that row.
                    row.performLongClick();
                }
                AppHost.idle();
                return;
            }
        }
        // Fails the test when no row carries the name.
        throw new AssertionError(name + " not listed");
    }

    private void longPress(final String name) {
        longPress(name, false);
    }

    /** Opens the options menu "operation" on the current folder. */
    private void operationMenu() {
        // RoboMenu receives the items from onCreateOptionsMenu; the entry is then dispatched as
        // the options panel would, reaching onOptionsItemSelected.
        final RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            // Matched by title because the menu ids are private to CommonActivity.
            if (menu.getItem(i).getTitle().equals(activity.getString(R.string.menu_operation))) {
                activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(i));
                AppHost.idle();
                return;
            }
        }
        throw new AssertionError("no operation menu");
    }

    /** Clicks the entries of the latest menu dialogs that show the given labels, one after another. */
    private void choose(final int... labels) {
        for (final int label : labels) {
            // Each label reads the latest dialog, since choosing an entry such as edit_file opens
            // a new menu dialog for the next label.
            final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            final String text = activity.getString(label);
            boolean found = false;
            for (int i = 0; i < dialog.getListView().getAdapter().getCount() && !found; i++) {
                // The list entries are FileMenu objects, compared by their label text.
                if (((FileMenu)dialog.getListView().getAdapter().getItem(i)).getValue().equals(text)) {
                    shadowOf(dialog).clickOnItem(i);
                    AppHost.idle();
                    found = true;
                }
            }
            assertTrue(text + " not offered", found);
        }
    }

    /** Types the text into the latest dialog's input box and presses its positive button. */
    private void enter(final String text) {
        // The input dialogs keep their text box under input_box, as CommonUtils builds it.
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText)dialog.findViewById(R.id.input_box)).setText(text);
        press(AlertDialog.BUTTON_POSITIVE);
    }

    private void press(final int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        AppHost.idle();
    }

    private String[] listed() {
        final ListView list = (ListView)activity.findViewById(R.id.fileList);
        final String[] names = new String[list.getAdapter().getCount()];
        for (int i = 0; i < names.length; i++) {
            // Names come in adapter order, which the assertions show as folders first, then files,
            // each alphabetical.
            names[i] = ((FileItem)list.getAdapter().getItem(i)).getFileName();
        }
        return names;
    }

    private String toast() {
        // Tests call ShadowToast.reset where an earlier toast could otherwise satisfy the check.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void executeOpensViewerOrOffersTypes() throws Exception {
        final File a = new File(home, "a.txt");
        final Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(a), "text/plain");
        final ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new android.content.pm.ActivityInfo();
        viewer.activityInfo.packageName = "viewer";
        viewer.activityInfo.name = "viewer.View";
        // Registering a viewer for exactly this data and type makes execute find an application
        // for a.txt.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(view, viewer);
        longPress("a.txt");
        choose(R.string.operation_execute);
        // Execute starts ACTION_VIEW on the file URI with the type taken from the extension.
        final Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.fromFile(a), started.getData());
        assertEquals("text/plain", started.getType());

        new File(home, "c.xyz").createNewFile();
        new File(home, "d.pdf").createNewFile();
        // New files show only after the list is read again.
        activity.refreshFiles();
        longPress("d.pdf");
        choose(R.string.operation_execute);
        // pdf has a known type, but no viewer is registered for it, so execute only reports that.
        assertEquals(activity.getString(R.string.toast_no_application), toast());

        ShadowToast.reset();
        longPress("c.xyz");
        choose(R.string.operation_execute);
        final AlertDialog types = ShadowAlertDialog.getLatestAlertDialog();
        // An unknown extension makes execute ask how to open the file, offering five entries.
        assertEquals(5, types.getListView().getAdapter().getCount());
        choose(R.string.operation_open_photo);
        // Opening it as a photo finds no viewer either.
        assertEquals(activity.getString(R.string.toast_no_application), toast());
    }

    @Test
    public void editCutCopyPasteDeleteRename() throws Exception {
        longPress("a.txt");
        choose(R.string.operation_edit_file, R.string.operation_cut);
        longPress("dir");
        // Pasting on a folder's row puts the cut file inside that folder, and the source is gone.
        choose(R.string.operation_edit_file, R.string.operation_paste);
        assertFalse(new File(home, "a.txt").exists());
        assertEquals("aaa", FileUtils.readFileToString(new File(home, "dir/a.txt"), "UTF-8"));
        assertArrayEquals(new String[] {"dir"}, listed());

        longPress("dir");
        choose(R.string.operation_edit_file, R.string.operation_rename);
        // Only the new name is listed afterwards.
        enter("top");
        assertArrayEquals(new String[] {"top"}, listed());

        longPress("top");
        choose(R.string.operation_edit_file, R.string.operation_copy);
        // Pasting from the options menu targets the folder being viewed, where top already exists,
        // so the copy gets the " - Copy" suffix and takes the whole tree.
        operationMenu();
        choose(R.string.operation_paste);
        assertEquals("bbbbb", FileUtils.readFileToString(new File(home, "top - Copy/sub/b.txt"), "UTF-8"));
        assertArrayEquals(new String[] {"top", "top - Copy"}, listed());

        longPress("top");
        choose(R.string.operation_edit_file, R.string.operation_delete);
        // A non-empty folder asks for a confirmation naming it before anything is deleted.
        assertEquals(activity.getString(R.string.confirm_operation_delete_directory_content, "top"),
                     shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(new File(home, "top").exists());
        assertArrayEquals(new String[] {"top - Copy"}, listed());

        // a delete that fails (the file went before it was confirmed) says so
        final File gone = new File(home, "gone.txt");
        assertTrue(gone.createNewFile());
        activity.refreshFiles();
        longPress("gone.txt");
        choose(R.string.operation_edit_file, R.string.operation_delete);
        assertTrue(gone.delete());
        press(AlertDialog.BUTTON_POSITIVE);
        // The vanished file is reported as not writable.
        assertEquals(activity.getString(R.string.err_operation_not_writable), toast());
    }

    @Test
    public void detailShowsFileAndCountsFolderSize() throws Exception {
        final File a = new File(home, "a.txt");
        longPress("a.txt");
        choose(R.string.operation_detail);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // 3 bytes stay in the byte unit, without decimals; the file is readable and writable, not
        // a folder.
        assertEquals("3B", ((TextView)dialog.findViewById(R.id.dialog_detail_file_size)).getText().toString());
        assertEquals("-rw", ((TextView)dialog.findViewById(R.id.dialog_detail_file_permissions)).getText().toString());
        // The same detail formatter is used, so the comparison holds in any time zone.
        assertEquals(Utils.formatDateDetail(a.lastModified()),
                     ((TextView)dialog.findViewById(R.id.dialog_detail_file_modified_time)).getText().toString());
        // the name fits a view narrower than "..." too, and a view made in code measures before it has text
        final MarqueeView name = (MarqueeView)dialog.findViewById(R.id.dialog_detail_file_name);
        name.measure(MeasureSpec.makeMeasureSpec(1, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(20, MeasureSpec.EXACTLY));
        name.draw(new Canvas(Bitmap.createBitmap(1, 20, Bitmap.Config.ARGB_8888)));
        new MarqueeView(activity).measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        dialog.dismiss();

        FileUtils.writeStringToFile(new File(home, "dir/c.txt"), "cc", "UTF-8");
        longPress("dir");
        choose(R.string.operation_detail);
        final TextView size = (TextView)ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_detail_file_size);
        // The folder size is filled in later, so waitFor polls until the 5 bytes of sub/b.txt and
        // the 2 of c.txt add up to 7B.
        AppHost.waitFor(() -> "7B".equals(size.getText().toString()));
    }

    @Test
    public void setAsHome() throws Exception {
        final File dir = new File(home, "dir");
        longPress("dir");
        choose(R.string.operation_home);
        // Choosing home stores the folder's absolute path in Configuration and confirms it with a
        // toast.
        assertEquals(dir.getAbsolutePath(), Configuration.getHomeDirectory(activity));
        assertEquals(activity.getString(R.string.msg_operation_home, dir.getAbsolutePath()), toast());
        assertTrue(activity.findViewById(R.id.home).isEnabled());
        // The home button now leads to dir, which lists only sub.
        activity.findViewById(R.id.home).performClick();
        AppHost.idle();
        assertArrayEquals(new String[] {"sub"}, listed());
    }

    @Test
    public void operationMenuCreatesAndPastes() throws Exception {
        operationMenu();
        choose(R.string.operation_create_new, R.string.operation_create_new_directory);
        enter("new");
        assertTrue(new File(home, "new").isDirectory());

        operationMenu();
        choose(R.string.operation_create_new, R.string.operation_create_new_file);
        enter("memo");
        // A new file typed without an extension is given .txt by the default type.
        assertTrue(new File(home, "memo.txt").isFile());

        operationMenu();
        choose(R.string.operation_create_new, R.string.operation_create_new_file);
        ((Spinner)ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.create_new_file_type)).setSelection(1);
        enter("arc");
        assertArrayEquals(new byte[] {'P', 'K', 5, 6}, java.util.Arrays.copyOf(FileUtils.readFileToByteArray(new File(home, "arc.zip")), 4));
        assertArrayEquals(new String[] {"dir", "new", "a.txt", "arc.zip", "memo.txt"}, listed());

        longPress("a.txt");
        choose(R.string.operation_edit_file, R.string.operation_copy);
        // Tapping opens new, so the next paste from the options menu lands inside it.
        longPress("new", true);
        operationMenu();
        choose(R.string.operation_paste);
        assertArrayEquals(new String[] {"a.txt"}, listed());
        assertEquals("aaa", FileUtils.readFileToString(new File(home, "new/a.txt"), "UTF-8"));
    }

    @Test
    public void pasteRefusesSubFolderCopiesNameAndAsksToOverwrite() throws Exception {
        longPress("dir");
        choose(R.string.operation_edit_file, R.string.operation_copy);
        longPress("dir", true);
        longPress("sub");
        choose(R.string.operation_edit_file, R.string.operation_paste);
        // dir may not be pasted into its own subfolder sub; the error names dir, and sub keeps
        // only b.txt.
        assertEquals(activity.getString(R.string.err_operation_copy_sub_directory, "dir"), toast());
        assertArrayEquals(new String[] {"b.txt"}, new File(home, "dir/sub").list());

        longPress("sub", true);
        longPress("b.txt");
        choose(R.string.operation_edit_file, R.string.operation_copy);
        operationMenu();
        choose(R.string.operation_paste);
        operationMenu();
        choose(R.string.operation_paste);
        // Each paste into the folder already holding b.txt adds a copy name before the extension,
        // numbered from the second, and "b - Copy (2).txt" lists before "b - Copy.txt".
        assertArrayEquals(new String[] {"b - Copy (2).txt", "b - Copy.txt", "b.txt"}, listed());

        // Back in dir, an older b.txt is written to clash with the b.txt copied earlier.
        activity.findViewById(R.id.arrowUp).performClick();
        FileUtils.writeStringToFile(new File(home, "dir/b.txt"), "old", "UTF-8");
        operationMenu();
        choose(R.string.operation_paste);
        assertEquals(activity.getString(R.string.confirm_operation_override_file_content, "b.txt"),
                     shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The neutral button skips the file, leaving the old content.
        press(AlertDialog.BUTTON_NEUTRAL);
        assertEquals("old", FileUtils.readFileToString(new File(home, "dir/b.txt"), "UTF-8"));
        operationMenu();
        choose(R.string.operation_paste);
        // The positive button overwrites it with the copied content.
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("bbbbb", FileUtils.readFileToString(new File(home, "dir/b.txt"), "UTF-8"));

        longPress("b.txt");
        choose(R.string.operation_edit_file, R.string.operation_cut);
        operationMenu();
        choose(R.string.operation_paste);
        // Cutting and pasting into the same folder is refused with an error naming the file.
        assertEquals(activity.getString(R.string.err_operation_cut_same, "b.txt"), toast());
    }

    @Test
    public void renameAndCreateRefuseEmptySameAndExistingNames() throws Exception {
        final String[] names = {"", "a.txt ", "dir"};
        // Each name is paired with the error it should raise: empty, the same name with a trailing
        // space, which is ignored, and the name of an existing folder.
        final String[] errors = {activity.getString(R.string.err_operation_rename_no_name),
            activity.getString(R.string.err_operation_rename_same_name_file),
            activity.getString(R.string.err_operation_rename_exists_directory, "dir")};
        for (int i = 0; i < names.length; i++) {
            longPress("a.txt");
            choose(R.string.operation_edit_file, R.string.operation_rename);
            enter(names[i]);
            assertEquals(errors[i], toast());
        }
        operationMenu();
        choose(R.string.operation_create_new, R.string.operation_create_new_directory);
        // A name of only a space counts as no name.
        enter(" ");
        assertEquals(activity.getString(R.string.err_operation_create_new_no_name), toast());
        operationMenu();
        choose(R.string.operation_create_new, R.string.operation_create_new_directory);
        enter("dir");
        assertEquals(activity.getString(R.string.err_operation_create_new_exists_directory, "dir"), toast());
        operationMenu();
        choose(R.string.operation_create_new, R.string.operation_create_new_file);
        // memo gave memo.txt, so a gives a.txt, which exists.
        enter("a");
        assertEquals(activity.getString(R.string.err_operation_create_new_exists_file, "a.txt"), toast());
        // None of the refused operations changed the folder.
        assertArrayEquals(new String[] {"dir", "a.txt"}, listed());
    }
}
