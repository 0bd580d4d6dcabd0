/*
 * Starts the app on a temporary home and drives it as a user does: the file list, the home, up,
 * previous and next buttons, the back key, the typed-path dialog and the target tab. After each
 * step the tests check the service's current path and which drawable each button shows. The
 * helpers send real touch events, click and then run the main looper, and read names, titles and
 * images back. image, names, title and write are package-visible so that other tests can use them.
 */
package jp.co.dortelor.android.upload;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import jp.co.dortelor.android.upload.item.FileItem;
import jp.co.dortelor.android.upload.item.FileItemTargetHolder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Browsing folders; ticking targets; the path history they rest on. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    /**
     * Each test gets a fresh folder that JUnit deletes afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void browseWithTapButtonsHistoryAndTypedPath() throws Exception {
        final File home = tmp.newFolder("home");
        final File sub = new File(home, "sub");
        final File deep = new File(sub, "deep");
        deep.mkdirs();
        new File(home, "a.txt").createNewFile();
        new File(home, ".hidden").createNewFile();
        final UploadFilesActivity activity = AppHost.start(home, null).activity();
        final UploadFilesService service = activity.getService();
        final ListView list = (ListView)activity.findViewById(R.id.fileList);
        // .hidden is left out of the list, and the folder sorts before the file.
        assertEquals("[sub, a.txt]", names(list));
        assertImages(activity, R.drawable.home_off, R.drawable.arrow_up, R.drawable.arrow_previous_off, R.drawable.arrow_next_off);

        // A long press opens the menu and no tap follows it.
        touch(list, 0, ViewConfiguration.getLongPressTimeout() + ViewConfiguration.getTapTimeout());
        assertEquals(activity.getString(R.string.operation), title());
        // The path is still home, which shows the long press did not also act as a tap.
        assertEquals(home.getPath(), service.getCurrentPath());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        touch(list, 0, 0);
        assertEquals(sub.getPath(), service.getCurrentPath());
        assertImages(activity, R.drawable.home, R.drawable.arrow_up, R.drawable.arrow_previous, R.drawable.arrow_next_off);
        // performItemClick skips the touch events but reaches the same item handler as a tap.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(deep.getPath(), service.getCurrentPath());
        // Previous and then next walk the history from deep to sub and back to deep.
        click(activity, R.id.arrowPrev, sub);
        click(activity, R.id.arrowNext, deep);
        assertImages(activity, R.drawable.home, R.drawable.arrow_up, R.drawable.arrow_previous, R.drawable.arrow_next_off);
        // Back walks the history: deep to sub, then sub to home; at the oldest entry next is lit
        // and previous is off.
        back(activity, sub);
        back(activity, home);
        assertImages(activity, R.drawable.home_off, R.drawable.arrow_up, R.drawable.arrow_previous_off, R.drawable.arrow_next);
        // At the oldest entry back asks to close instead of moving, so the path stays home.
        back(activity, home);
        assertEquals(activity.getString(R.string.confirm_close_title), title());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        // Up from home opens its parent as a new history entry, so previous lights and next goes
        // off.
        click(activity, R.id.arrowUp, home.getParentFile());
        assertImages(activity, R.drawable.home, R.drawable.arrow_up, R.drawable.arrow_previous, R.drawable.arrow_next_off);
        click(activity, R.id.home, home);

        typePath(activity, new File(home, "missing").getPath());
        assertEquals(activity.getString(R.string.err_not_exist_title), title());
        typePath(activity, new File(home, "a.txt").getPath());
        assertEquals(activity.getString(R.string.err_not_directory_title), title());
        // Neither error dialog changed the path.
        assertEquals(home.getPath(), service.getCurrentPath());
        // The spaces around "/" are trimmed; at the root up shows its off image.
        typePath(activity, " / ");
        assertEquals("/", service.getCurrentPath());
        assertImages(activity, R.drawable.home, R.drawable.arrow_up_off, R.drawable.arrow_previous, R.drawable.arrow_next_off);
    }

    @Test
    public void tickedFilesAreListedInTargetsWithTotals() throws Exception {
        final File home = tmp.newFolder("home");
        new File(home, "sub").mkdir();
        // Sizes of 1000, 3000 and 2000 bytes make the totals below easy to trace.
        write(new File(home, "a.txt"), 1000);
        write(new File(home, "b.dat"), 3000);
        write(new File(home, "c.bin"), 2000);
        final UploadFilesActivity activity = AppHost.start(home, null).activity();
        final ListView list = (ListView)activity.findViewById(R.id.fileList);
        // Rows are sub, a.txt, b.dat and c.bin; this tap ticks a.txt and the next line ticks
        // b.dat.
        touch(list, 1, 0);
        list.getChildAt(2).findViewById(R.id.fileCheck).performClick();
        list.getChildAt(3).findViewById(R.id.item_img).performClick();
        // Row 3 is clicked twice, first on its image and then on its check, and ends unticked, so
        // only two targets remain.
        list.getChildAt(3).findViewById(R.id.fileCheck).performClick();
        assertEquals(2, FileItemTargetHolder.size());
        assertEquals(R.drawable.btn_check_on, image((ImageView)list.getChildAt(1).findViewById(R.id.fileCheck)));
        assertEquals(R.drawable.btn_check_off, image((ImageView)list.getChildAt(3).findViewById(R.id.fileCheck)));

        final TabHost tabs = (TabHost)activity.findViewById(R.id.tabhost);
        tabs.setCurrentTab(1);
        AppHost.idle();
        final ListView targets = (ListView)activity.findViewById(R.id.targetFileList);
        assertEquals("[a.txt, b.dat]", names(targets));
        // Totals are bytes sent over bytes to send, in units of 1024: 1000 + 3000 = 4000 bytes,
        // and 4000 / 1024 = 3.906KB.
        assertEquals("0.000/3.906KB", text(activity, R.id.targetTotalFileSize));
        assertEquals(activity.getString(R.string.upload_persent, "0%"), text(activity, R.id.targetTotalPersent));
        targets.getChildAt(0).findViewById(R.id.targetCancelButton).performClick();
        assertEquals("[b.dat]", names(targets));
        // With a.txt cancelled only b.dat is left: 3000 / 1024 = 2.930KB.
        assertEquals("0.000/2.930KB", text(activity, R.id.targetTotalFileSize));

        // On the target tab, back returns to the file tab without changing the path, and a.txt
        // shows unticked again.
        back(activity, home);
        assertEquals(0, tabs.getCurrentTab());
        assertEquals(R.drawable.btn_check_off, image((ImageView)list.getChildAt(1).findViewById(R.id.fileCheck)));
        assertEquals(1, FileItemTargetHolder.size());
    }

    @Test
    public void historyKeepsEachFolderOnceWithItsScrollPosition() throws Exception {
        final File home = tmp.newFolder("home");
        final File sub = new File(home, "sub");
        sub.mkdir();
        // Forty files, f100 to f139, plus sub give enough rows to scroll to position 20.
        for (int i = 0; i < 40; i++) {
            new File(home, "f" + (100 + i)).createNewFile();
        }
        final UploadFilesActivity activity = AppHost.start(home, null).activity();
        final ListView list = (ListView)activity.findViewById(R.id.fileList);
        list.setSelection(20);
        AppHost.idle();
        assertEquals(20, list.getFirstVisiblePosition());
        typePath(activity, sub.getPath());
        // The same folder typed again with a trailing slash does not add a second history entry.
        typePath(activity, sub.getPath() + "/");
        click(activity, R.id.home, home);
        // Home opens as a new entry at the top and does not reuse the remembered position.
        assertEquals(0, list.getFirstVisiblePosition());
        click(activity, R.id.arrowPrev, sub);
        click(activity, R.id.arrowPrev, home);
        // Two steps back reach the first home entry, which is restored at its saved scroll
        // position of 20.
        assertEquals(20, list.getFirstVisiblePosition());
        assertImages(activity, R.drawable.home_off, R.drawable.arrow_up, R.drawable.arrow_previous_off, R.drawable.arrow_next);
    }

    /** Taps (hold 0) or long-presses a row of the list with touch events, as a finger does. */
    private static void touch(final ListView list, final int row, final long holdMillis) {
        // row is a child index among the visible views.
        final View view = list.getChildAt(row);
        // The centre of the row, in the list's coordinates.
        final float x = view.getLeft() + view.getWidth() / 2f;
        final float y = view.getTop() + view.getHeight() / 2f;
        final long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advances the main looper's clock by the hold plus 10 ms; a hold past the long-press
        // timeout fires the long press, and 0 makes a plain tap.
        ShadowLooper.idleMainLooper(holdMillis + 10, TimeUnit.MILLISECONDS);
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // Waiting for the pressed-state duration lets the click that the list posts after
        // ACTION_UP run.
        ShadowLooper.idleMainLooper(ViewConfiguration.getPressedStateDuration() + 10, TimeUnit.MILLISECONDS);
    }

    private static void click(final Activity activity, final int id, final File expected) {
        activity.findViewById(id).performClick();
        AppHost.idle();
        // The current path is checked after the looper has run the click.
        assertEquals(expected.getPath(), ((UploadFilesActivity)activity).getService().getCurrentPath());
    }

    private static void back(final UploadFilesActivity activity, final File expected) {
        // Both key down and key up are sent, as a real key press would send them.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppHost.idle();
        assertEquals(expected.getPath(), activity.getService().getCurrentPath());
    }

    private static void typePath(final Activity activity, final String path) {
        // A long click on the path text opens the dialog that holds input_box.
        activity.findViewById(R.id.pathText).performLongClick();
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText)dialog.findViewById(R.id.input_box)).setText(path);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();
    }

    private static void assertImages(final Activity activity, final int... images) {
        // The expected images follow this order: home, up, previous, next.
        final int[] ids = {R.id.home, R.id.arrowUp, R.id.arrowPrev, R.id.arrowNext};
        for (int i = 0; i < ids.length; i++) {
            final ImageButton button = (ImageButton)activity.findViewById(ids[i]);
            // Compares resource entry names, so a failure shows readable names instead of
            // integers.
            assertEquals(activity.getResources().getResourceEntryName(images[i]),
                         activity.getResources().getResourceEntryName(image(button)));
        }
    }

    static int image(final ImageView view) {
        // getCurrent picks the drawable for the view's current state; the shadow gives the
        // resource id it was loaded from.
        return shadowOf(view.getDrawable().getCurrent()).getCreatedFromResId();
    }

    static String names(final ListView list) {
        final StringBuilder result = new StringBuilder("[");
        // Reads the adapter, so it counts every item, not only the visible rows.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            result.append(i == 0 ? "" : ", ").append(((FileItem)list.getAdapter().getItem(i)).getFileName());
        }
        return result.append("]").toString();
    }

    static String title() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    private static String text(final Activity activity, final int id) {
        return ((TextView)activity.findViewById(id)).getText().toString();
    }

    static void write(final File file, final int size) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes size zero bytes, so the file length equals size exactly.
            out.write(new byte[size]);
        }
    }
}
