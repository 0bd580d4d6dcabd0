/*
 * Runs the app under Robolectric with native graphics as a manual start command, taking all its
 * input from system properties and asserting nothing. It starts the host on the home folder and
 * optional link, then prints the current path, the file list, the URL and any open alert. Given
 * upload names, it ticks those files and runs the upload to its end. Finally it draws the window
 * into a PNG file. The print and upload steps read the same views the screen shows, so their
 * output follows the layout ids.
 */
package jp.co.dortelor.android.upload;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import jp.co.dortelor.android.upload.item.FileItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README): runs the app in Robolectric, its host, with the home folder given by
 * -Dhome (and, given -Durl, as a link does), prints what the screen shows and saves a PNG of it
 * (-Dshot, default target/start.png). Given -Dupload=a.txt,b.dat too, it ticks those files of the
 * home folder, presses Upload, confirms, waits for the end and prints the targets. Not part of the
 * test run.
 */
@RunWith(AppHost.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Without -Dhome, the working directory becomes the home folder.
        final File home = new File(System.getProperty("home", System.getProperty("user.dir")));
        final AppHost host = AppHost.start(home, System.getProperty("url"));
        final UploadFilesActivity activity = host.activity();
        print(activity);
        if (System.getProperty("upload") != null) {
            // Names are split on commas without trimming, so a space around a name keeps it from
            // matching any file.
            upload(activity, System.getProperty("upload").split(","));
        }
        // Robolectric's TabHost shows every tab's content; hide the tab that isn't current, as Android does.
        final int current = ((TabHost)activity.findViewById(R.id.tabhost)).getCurrentTab();
        activity.findViewById(R.id.content1).setVisibility(current == 0 ? View.VISIBLE : View.GONE);
        activity.findViewById(R.id.content2).setVisibility(current == 1 ? View.VISIBLE : View.GONE);
        final View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out width and height. If either were zero,
        // createBitmap would throw.
        final Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        final File shot = new File(System.getProperty("shot", "target/start.png"));
        try (FileOutputStream out = new FileOutputStream(shot)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved: " + shot.getAbsolutePath());
    }

    static void print(final UploadFilesActivity activity) {
        System.out.println("path: " + activity.getService().getCurrentPath());
        final ListView list = (ListView)activity.findViewById(R.id.fileList);
        // Every adapter item is printed, including items that are not on screen.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            final FileItem item = (FileItem)list.getAdapter().getItem(i);
            System.out.println("  " + (item.getFile().isDirectory() ? "[dir] " : "      ") + item.getFile().getName());
        }
        System.out.println("url: " + ((TextView)activity.findViewById(R.id.targetUrl)).getText());
        final Dialog dialog = ShadowDialog.getLatestDialog();
        // Only an alert that is still showing is printed. An older alert that was dismissed is
        // skipped.
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            System.out.println("dialog: " + shadowOf((AlertDialog)dialog).getTitle()
                               + " / " + shadowOf((AlertDialog)dialog).getMessage());
        }
    }

    private static void upload(final UploadFilesActivity activity, final String[] names) {
        final ListView list = (ListView)activity.findViewById(R.id.fileList);
        for (final String name : names) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (name.equals(((FileItem)list.getAdapter().getItem(i)).getFile().getName())) {
                    // The row is first scrolled into view and laid out, because only visible rows
                    // exist as children. Its child index is then the adapter position minus the
                    // first visible position. A name that matches no item is skipped without
                    // notice.
                    list.setSelection(i);
                    AppHost.idle();
                    list.getChildAt(i - list.getFirstVisiblePosition()).findViewById(R.id.fileCheck).performClick();
                }
            }
        }
        activity.findViewById(R.id.buttonUpload).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        // Polls until the service reports that the upload has ended.
        AppHost.waitFor(() -> !activity.getService().isUploading());
        System.out.println("targets:");
        final ListView targets = (ListView)activity.findViewById(R.id.targetFileList);
        // Target rows are read from child views, so a row scrolled out of view is not printed.
        for (int i = 0; i < targets.getChildCount(); i++) {
            final View row = targets.getChildAt(i);
            System.out.println("  " + ((TextView)row.findViewById(R.id.targetText)).getText() + "  "
                               + ((ProgressBar)row.findViewById(R.id.targetProgressBar)).getProgress() + "%  "
                               + ((TextView)row.findViewById(R.id.targetPersent)).getText());
        }
        System.out.println("total: " + ((TextView)activity.findViewById(R.id.targetTotalPersent)).getText() + " "
                           + ((TextView)activity.findViewById(R.id.targetTotalFileSize)).getText());
        final Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            System.out.println("dialog: " + shadowOf((AlertDialog)dialog).getTitle() + " / " + shadowOf((AlertDialog)dialog).getMessage());
        }
    }
}
