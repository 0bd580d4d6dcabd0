/*
 * Drives the file search through the app's own screens under Robolectric. Each test lays out files
 * in a temporary folder, starts the app on it with AppHost, fills in and confirms the search
 * dialog, waits for the end dialog and builds SearchResultActivity from the intent the main
 * activity started. The helpers form one chain: openSearch records the dialog's opening values in
 * prefilled and fills the fields; search confirms them and checks the end message and that the
 * service has stopped searching; showResults confirms that end dialog and opens the results. Every
 * helper reads host, so each test assigns it before its first helper call, and prefilled holds
 * only the most recent opening.
 */
package jp.co.dortelor.android.upload.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Set;
import java.util.TreeSet;

import jp.co.dortelor.android.upload.AppHost;
import jp.co.dortelor.android.upload.R;
import jp.co.dortelor.android.upload.item.FileItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Search from the main screen, its progress and Stop, its limits and the results screen. */
@RunWith(RobolectricTestRunner.class)
// Its image files get thumbnails in the background; NATIVE decodes a half-written one as the device does.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchFileTest {

    /**
     * A fresh temporary folder per test lets every test call newFolder("home") without meeting the
     * previous test's files.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Assigned by start() or directly by a test; the helpers dereference it, so none may run
     * before it is set.
     */
    private AppHost host;

    /** What the search dialog showed when it opened: type|name|case. */
    private String prefilled;

    @Test
    public void searchListsHitsTickedHitBecomesTargetAndConditionIsShown() throws Exception {
        // The tree from start holds Photo_1.JPG, a/photo_2.png and a/b/Song.mp3. With type 0 and
        // case off, " photo " must hit both photo files whatever their case and skip the mp3, so
        // the spaces around the name do not block matches.
        final File home = start();
        final SearchResultActivity result = showResults(search(" photo ", 0, false, R.string.confirm_operation_search_end_content));
        final ListView list = (ListView)result.findViewById(R.id.searchResultList);
        // rows sorts into a TreeSet, so the expected order is string order, not list order: home +
        // "/Photo_1.JPG" comes first because 'P' sorts before 'a'.
        assertEquals("[" + home + "/Photo_1.JPG, " + home + "/a/photo_2.png]", rows(list).toString());

        final File hit = new File(home, "a/photo_2.png");
        // Each row's tag is compared with the hit's full path; only rows currently laid out as
        // children are visited, which covers both hits here.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hit.getPath().equals(list.getChildAt(i).getTag())) {
                list.getChildAt(i).findViewById(R.id.fileCheck).performClick();
            }
        }
        // The ticked hit is expected as the only item of the target list on tab 1; idling after
        // the switch lets the main screen catch up before the adapter is read.
        final TabHost tabs = (TabHost)host.activity().findViewById(R.id.tabhost);
        tabs.setCurrentTab(1);
        AppHost.idle();
        final ListView targets = (ListView)host.activity().findViewById(R.id.targetFileList);
        assertEquals(1, targets.getAdapter().getCount());
        assertEquals(hit, ((FileItem)targets.getAdapter().getItem(0)).getFile());

        // The condition dialog reads directory|type|name|case: the name comes back as "photo",
        // without the spaces it was typed with, type 0 shows as "All files" and case off as "No".
        result.findViewById(R.id.buttonSearchCondition).performClick();
        final AlertDialog condition = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getPath() + "|All files|photo|No",
                     text(condition, R.id.dialog_operation_search_directory) + "|" + text(condition, R.id.dialog_operation_search_type)
                     + "|" + text(condition, R.id.dialog_operation_search_name) + "|" + text(condition, R.id.dialog_operation_search_case_sensitive));
    }

    @Test
    public void searchHonoursTypeAndCasePrefillsLastSearchAndMayFindNothing() throws Exception {
        final File home = start();
        // With an empty name only the type filter applies, and spinner position 3 keeps Song.mp3
        // alone of the three files.
        ListView list = (ListView)showResults(search("", 3, false, R.string.confirm_operation_search_end_content)).findViewById(R.id.searchResultList);
        assertEquals("[" + home + "/a/b/Song.mp3]", rows(list).toString());

        list = (ListView)showResults(search("photo", 0, true, R.string.confirm_operation_search_end_content)).findViewById(R.id.searchResultList);
        // The dialog reopened with the last search's type and case; the name field is empty
        // because the last name was empty.
        assertEquals("3||false", prefilled);
        // With case on, "photo" still hits photo_2.png but no longer Photo_1.JPG.
        assertEquals("[" + home + "/a/photo_2.png]", rows(list).toString());

        final SearchResultActivity none = showResults(search("zzz", 0, false, R.string.confirm_operation_search_end_content));
        // This time the previous name "photo" and case on come back as well.
        assertEquals("0|photo|true", prefilled);
        assertEquals(0, ((ListView)none.findViewById(R.id.searchResultList)).getCount());
        // An empty result still opens the results screen, with the not-found view shown in place
        // of rows.
        assertEquals(View.VISIBLE, none.findViewById(R.id.searchFileNotFound).getVisibility());
        // results are cleared also when none were kept in files
        SearchFileResult.clearSearchResult(none);
    }

    @Test
    public void stopEndsSearchThatWouldNotEndOnItsOwn() throws Exception {
        final File home = start();
        // Two links back to their own folder: a walk of 2^40 folders before the links stop resolving.
        final File loop = new File(home, "loop");
        loop.mkdir();
        Files.createSymbolicLink(new File(loop, "x").toPath(), loop.toPath());
        Files.createSymbolicLink(new File(loop, "y").toPath(), loop.toPath());
        // This dialog is only confirmed, not passed to search(), because the walk through the
        // links is not expected to end, so no end dialog is awaited.
        final AlertDialog dialog = openSearch("", 0, false);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();

        // Pressing the search button while a search runs opens the progress dialog, whose title
        // differs from the search dialog's.
        host.activity().findViewById(R.id.searchFolder).performClick();
        final AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(host.activity().getString(R.string.confirm_operation_searching_title), shadowOf(progress).getTitle().toString());
        // Stop is pressed only once the progress dialog names a folder under home, so it lands
        // while the walk is under way.
        AppHost.waitFor(() -> text(progress, R.id.searching_directory).startsWith(home.getPath()));
        progress.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        final String stopped = host.activity().getString(R.string.notification_search_cancel);
        // The cancel toast is the sign that the stopped search has ended.
        AppHost.waitFor(() -> stopped.equals(ShadowToast.getTextOfLatestToast()));

        // The button now opens the ordinary search dialog again, which shows that no search is
        // left running after Stop.
        host.activity().findViewById(R.id.searchFolder).performClick();
        assertEquals(host.activity().getString(R.string.confirm_operation_search_title),
                     shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void hitAndDepthLimitsEndSearchWithTheirMessages() throws Exception {
        final File home = tmp.newFolder("home");
        // i runs from 0 to 1000 inclusive, giving 1001 files: one more than the 1000 rows
        // expected, so the hit limit cuts the list and brings the over message.
        for (int i = 0; i <= 1000; i++) {
            new File(home, "f" + i + ".txt").createNewFile();
        }
        // start() is not used here because its tree would add hits; the app is started on the flat
        // folder directly.
        host = AppHost.start(home, null);
        assertEquals(1000, ((ListView)showResults(search("", 0, false, R.string.confirm_operation_search_end_over_content))
                .findViewById(R.id.searchResultList)).getCount());

        // 101 nested folders named "d"; the name "zzz" matches none of the 1001 files, so only the
        // depth limit can end this search, and it ends with no rows.
        File deep = home;
        for (int i = 0; i < 101; i++) {
            deep = new File(deep, "d");
        }
        assertTrue(deep.mkdirs());
        assertEquals(0, ((ListView)showResults(search("zzz", 0, false, R.string.confirm_operation_search_end_too_deep))
                .findViewById(R.id.searchResultList)).getCount());
    }

    private File start() throws Exception {
        final File home = tmp.newFolder("home");
        // mkdirs creates a and a/b first, because createNewFile does not create missing parent
        // folders.
        new File(home, "a/b").mkdirs();
        new File(home, "Photo_1.JPG").createNewFile();
        new File(home, "a/photo_2.png").createNewFile();
        new File(home, "a/b/Song.mp3").createNewFile();
        host = AppHost.start(home, null);
        return home;
    }

    /** Opens the search dialog from the main screen's button and fills it in. */
    private AlertDialog openSearch(final String name, final int type, final boolean caseOn) {
        host.activity().findViewById(R.id.searchFolder).performClick();
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        final Spinner spinner = (Spinner)dialog.findViewById(R.id.search_file_type);
        final EditText input = (EditText)dialog.findViewById(R.id.search_file_name);
        final CheckBox check = (CheckBox)dialog.findViewById(R.id.case_sensitive);
        // Read before any field is changed, as position|text|checked, so it records what the
        // dialog opened with.
        prefilled = spinner.getSelectedItemPosition() + "|" + input.getText() + "|" + check.isChecked();
        spinner.setSelection(type);
        input.setText(name);
        check.setChecked(caseOn);
        return dialog;
    }

    /** Runs a search to its end and returns the end dialog, checking its message. */
    private AlertDialog search(final String name, final int type, final boolean caseOn, final int message) {
        final AlertDialog dialog = openSearch(name, type, caseOn);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work queued by the positive button, after which the start toast is the
        // latest one.
        AppHost.idle();
        assertEquals(host.activity().getString(R.string.toast_search_start), ShadowToast.getTextOfLatestToast());
        // The end dialog is recognised only as a dialog other than the search dialog, so no other
        // dialog may open in between.
        AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
        final AlertDialog end = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(host.activity().getString(message), shadowOf(end).getMessage().toString());
        // By the time the end dialog shows, the service reports no search running.
        assertFalse(host.service.get().isSearchingFile());
        return end;
    }

    private SearchResultActivity showResults(final AlertDialog end) {
        // Confirming the end dialog makes the main activity start the results screen; its intent
        // is taken from Robolectric's record of started activities, and the activity is built from
        // it through create, start and resume.
        end.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        final SearchResultActivity activity = Robolectric.buildActivity(SearchResultActivity.class,
                shadowOf(host.activity()).getNextStartedActivity()).setup().get();
        // Idling again lets the result list lay out its rows before callers read its children.
        AppHost.idle();
        return activity;
    }

    /** The rows as shown: folder and name. */
    private static Set<String> rows(final ListView list) {
        // A TreeSet orders the rows and would fold two identical folder/name rows into one.
        final Set<String> rows = new TreeSet<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView)list.getChildAt(i).findViewById(R.id.searchResultDirText)).getText() + "/"
                     + ((TextView)list.getChildAt(i).findViewById(R.id.searchResultText)).getText());
        }
        return rows;
    }

    /**
     * The id must name a TextView inside the given dialog.
     */
    private static String text(final AlertDialog dialog, final int id) {
        return ((TextView)dialog.findViewById(id)).getText().toString();
    }
}
