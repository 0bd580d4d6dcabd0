/*
 * Runs the upload app under Robolectric with native graphics, through AppHost, on a temporary home
 * folder, to check how list rows get their pictures. One test writes a PNG after the start and
 * checks that its 72-pixel thumbnail appears in its row and is also saved under the app's files
 * folder, while other rows show type icons, and that the in-memory copy is dropped on low memory.
 * The other test fills a folder with 200 large PNGs, leaves it at once and checks that far fewer
 * thumbnails were written. Both tests wait for AsyncTask's thread pool to go idle, since
 * thumbnails are made there.
 */
package jp.co.dortelor.android.thumbnail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.concurrent.ThreadPoolExecutor;

import jp.co.dortelor.android.ImageUtils;
import jp.co.dortelor.android.upload.AppHost;
import jp.co.dortelor.android.upload.R;
import jp.co.dortelor.android.upload.UploadFilesActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Image thumbnails in the list, kept in memory and in files/thumbs_*; type icons for the rest. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class ThumbnailTest {

    /**
     * Each test gets a fresh folder that JUnit deletes afterwards, and the app's home is made
     * inside it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Each test sets this before icon or shows is called, because both read their rows from it.
     */
    private ListView list;

    /**
     * The row is a child index among the visible views, not an adapter position; the casts assume
     * item_img holds a BitmapDrawable.
     */
    private Bitmap icon(final int row) {
        return ((BitmapDrawable)((ImageView)list.getChildAt(row).findViewById(R.id.item_img)).getDrawable()).getBitmap();
    }

    /**
     * Compares pixels with the resource decoded anew, so it checks the picture shown and not which
     * drawable object is used.
     */
    private boolean shows(final int row, final int drawable) {
        return icon(row).sameAs(BitmapFactory.decodeResource(list.getResources(), drawable));
    }

    @Test
    public void imageGetsThumbnailOtherFilesTypeIcon() throws Exception {
        final File home = tmp.newFolder("home");
        new File(home, "a.txt").createNewFile();
        new File(home, "m.mp4").createNewFile();
        // The assertions below expect row 0 to be dir, row 1 a.txt and row 2 m.mp4, and the later
        // p.png to be row 3.
        new File(home, "dir").mkdir();

        final UploadFilesActivity activity = AppHost.start(home, null).activity();
        list = (ListView)activity.findViewById(R.id.fileList);
        // The picture comes once the start's tasks end: the clean-up at the start removes empty
        // thumbnail folders, also one just made for a thumbnail that is being saved.
        AppHost.waitFor(() -> ((ThreadPoolExecutor)AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
        final File png = new File(home, "p.png");
        // The picture is solid red, so any pixel of a scaled copy is red whatever scaling is used.
        final Bitmap picture = Bitmap.createBitmap(300, 150, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        try (OutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Relists the folder so the new file gets a row and a thumbnail request.
        activity.refreshFiles();
        AppHost.idle();
        // For example, /x/home/p.png modified at time 1000 maps to
        // files/thumbs_72_72/x/home/p.png_1000.
        final File thumb = new File(activity.getFilesDir(), "thumbs_72_72" + png.getAbsolutePath() + "_" + png.lastModified());
        // The thumbnail arrives on a pool thread, so row 3 is polled until its bitmap is 72 wide.
        AppHost.waitFor(() -> icon(3).getWidth() == 72);
        // (36, 36) is the centre of a 72-pixel bitmap.
        assertEquals(Color.RED, icon(3).getPixel(36, 36));
        final Bitmap saved = BitmapFactory.decodeFile(thumb.getPath());
        assertEquals(72, saved.getHeight());
        assertEquals(Color.RED, saved.getPixel(0, 0));
        assertTrue(shows(0, R.drawable.file_folder));
        assertTrue(shows(1, R.drawable.file_document));
        assertTrue(shows(2, R.drawable.file_video_file));

        final ThumbnailManager manager = ThumbnailManager.getInstance(activity);
        // With the saved file deleted, a non-null lookup can only come from memory.
        assertTrue(thumb.delete());
        assertNotNull(manager.getCashImage(png, null));
        // After onLowMemory the memory copy is gone too, so the same lookup returns null.
        activity.onLowMemory();
        assertNull(manager.getCashImage(png, null));

        // The third argument becomes the height: asking for 10 and 20 gives a bitmap 20 wide and
        // 10 high.
        final Bitmap resized = ImageUtils.resize(activity, picture, 10, 20);
        assertEquals(10, resized.getHeight());
        assertEquals(20, resized.getWidth());
    }

    /** The thumbnails of a folder that the user leaves stop after the current one. */
    @Test
    public void leavingAFolderStopsTheMakingOfItsThumbnails() throws Exception {
        final File home = tmp.newFolder("home");
        new File(home, "dir").mkdir();
        final File first = new File(home, "p000.png");
        try (OutputStream out = new FileOutputStream(first)) {
            // At 2000x2000 each thumbnail is slow to make, so leaving the folder happens while
            // most are still unmade.
            Bitmap.createBitmap(2000, 2000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Copies the file to p001 to p199, which makes 200 identical pictures.
        for (int i = 1; i < 200; i++) {
            Files.copy(first.toPath(), new File(home, String.format("p%03d.png", i)).toPath());
        }
        final UploadFilesActivity activity = AppHost.start(home, null).activity();
        list = (ListView)activity.findViewById(R.id.fileList);
        // Row 0 is dir, which sorts before the pictures, so tapping it leaves home right after the
        // start.
        list.performItemClick(list.getChildAt(0), 0, 0);
        AppHost.waitFor(() -> ((ThreadPoolExecutor)AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
        final String[] made = new File(activity.getFilesDir(), "thumbs_72_72" + home.getAbsolutePath()).list();
        // Fewer than 150 of the 200 shows that the work stopped well before the end; the message
        // reports the count.
        assertTrue(String.valueOf(made.length), made.length < 150);
    }
}
