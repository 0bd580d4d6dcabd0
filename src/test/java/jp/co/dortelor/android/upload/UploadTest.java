/*
 * Tests the upload path end to end over real HTTP on the loopback address. The server is either a
 * script from stubs/ run as a child process, or an in-process HttpServer that answers by file name
 * and can be held back by a latch. Each test starts the host with a link or asks for a typed URL,
 * ticks files, presses Upload and confirms. It then reads the target rows, alerts, notifications
 * and cookies. The fields hold the child process, the server, the latch and the file names the
 * server saw, and stopServers releases them after each test.
 */
package jp.co.dortelor.android.upload;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import jp.co.dortelor.Utils;
import jp.co.dortelor.android.upload.search.SearchFileCondition;
import jp.co.dortelor.android.upload.search.SearchFileCondition.SearchFileType;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The URL (typed or from a link) and the upload from the app through UploadTask
 * and CallbackHttpFilePost to a server on 127.0.0.1: the stand-in server of stubs/, or a small one
 * here for answers the stand-in never gives (500, a page without a message, a held answer).
 */
@RunWith(AppHost.Runner.class)
public class UploadTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Process stub;
    private HttpServer server;
    /** The server here reads a request only once this is open. */
    private volatile CountDownLatch gate = new CountDownLatch(0);
    /**
     * Handler threads add to this list, so it is synchronized. Entries follow the order in which
     * requests arrived.
     */
    private final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    @After
    public void stopServers() {
        if (stub != null) {
            stub.destroy();
        }
        if (server != null) {
            // Opening the gate lets a handler still blocked in await return before the server
            // stops.
            gate.countDown();
            server.stop(0);
        }
    }

    @Test
    public void linkUploadsTwoFilesToTheStubServerWithCookies() throws Exception {
        final File home = tmp.newFolder("home");
        final File a = write(new File(home, "a.txt"), "hello".getBytes(UTF_8));
        final byte[] data = new byte[3000];
        new Random(1).nextBytes(data);
        final File b = write(new File(home, "b.dat"), data);
        final File stored = tmp.newFolder("stored");
        final int port;
        // Binding port 0 picks a free port. The socket is closed at once so the child server can
        // bind the port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        stub = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "stubs/UploadServer.java",
                                  String.valueOf(port), stored.getPath()).redirectErrorStream(true).start();
        final BufferedReader log = new BufferedReader(new InputStreamReader(stub.getInputStream(), UTF_8));
        // Reading the child's first line waits until it reports that it is listening.
        assertTrue(log.readLine().startsWith("UploadServer on"));
        final String base = "http://127.0.0.1:" + port + "/";
        // Both cookies are set for the base URL and are expected to travel with each upload
        // request.
        CookieManager.getInstance().setCookie(base, "SID=abc");
        CookieManager.getInstance().setCookie(base, "LANG=ja");

        final UploadFilesActivity activity = AppHost.start(home, "uploadfiles://127.0.0.1:" + port
                                                                 + "/up%20load?UPLOAD_INPUT_NAME=data").activity();
        // The uploadfiles scheme is shown as http, the escaped space stays escaped, and the query
        // is left out of the shown URL.
        assertEquals(base + "up%20load", text(activity, R.id.targetUrl));
        // The link locks the URL: its button only shows it.
        activity.findViewById(R.id.buttonUrl).performClick();
        // Because the URL came from a link, its button shows the URL as a message instead of an
        // input box.
        assertEquals(base + "up%20load", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        tick(activity, a, b);
        ((TabHost)activity.findViewById(R.id.tabhost)).setCurrentTab(1);
        upload(activity);

        assertArrayEquals("hello".getBytes(UTF_8), Files.readAllBytes(new File(stored, "a.txt").toPath()));
        assertArrayEquals(data, Files.readAllBytes(new File(stored, "b.dat").toPath()));
        assertEquals("a.txt uploaded (5 bytes)", text(row(activity, a), R.id.targetPersent));
        assertEquals("b.dat uploaded (3000 bytes)", text(row(activity, b), R.id.targetPersent));
        assertEquals(100, ((ProgressBar)row(activity, b).findViewById(R.id.targetProgressBar)).getProgress());
        assertEquals(activity.getString(R.string.upload_persent_complete), text(activity, R.id.targetTotalPersent));
        // 3005 bytes is the two files together, 5 plus 3000, all of it sent.
        assertEquals(Utils.formatUploadFileSize(3005, 3005), text(activity, R.id.targetTotalFileSize));
        assertEquals(activity.getString(R.string.notification_upload_complete),
                     shadowOf(notifications()).getNotification(R.string.app_name).extras.getCharSequence("android.text").toString());
        // The WebView's cookies went with each file; the server's Set-Cookie is kept for it.
        final List<String> cookies = new ArrayList<String>();
        // The child's log is read up to the line for storing b.dat. The last line collected before
        // that is taken as b.dat's Cookie header.
        for (String line = log.readLine(); !line.startsWith("Stored " + new File(stored, "b.dat")); line = log.readLine()) {
            cookies.add(line);
        }
        // The second request carries UPLOAD_COUNT=1, which the server set in its first answer.
        // After the second answer, the cookie store holds 2.
        assertEquals(Set.of("SID=abc", "LANG=ja", "UPLOAD_COUNT=1"),
                     Set.of(cookies.get(cookies.size() - 1).substring("Cookie: ".length()).split("; ")));
        assertTrue(CookieManager.getInstance().getCookie(base).contains("UPLOAD_COUNT=2"));
    }

    @Test
    public void typedUrlIsPrefixedAndRememberedAndAnInvalidOneAskedAgain() throws Exception {
        final File home = tmp.newFolder("home");
        final UploadFilesActivity activity = AppHost.start(home, null).activity();
        assertEquals("http://", input().getText().toString());

        enterUrl("exa mple/up");
        final AlertDialog invalid = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.err_target_content, "http://exa mple/up"), shadowOf(invalid).getMessage().toString());
        invalid.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        enterUrl("127.0.0.1:8/up");
        assertEquals("http://127.0.0.1:8/up", activity.getService().getUrl().toString());
        assertEquals("http://127.0.0.1:8/up", text(activity, R.id.targetUrl));
        // The accepted URL is written to url_history in the files directory. The next start offers
        // it again in the input box.
        assertEquals("http://127.0.0.1:8/up", Files.readString(new File(activity.getFilesDir(), "url_history").toPath()));

        final UploadFilesActivity again = AppHost.start(home, null).activity();
        assertEquals("http://127.0.0.1:8/up", input().getText().toString());
        // A typed https scheme is kept as it is and not prefixed.
        enterUrl("https://127.0.0.1:8/up");
        assertEquals("https://127.0.0.1:8/up", again.getService().getUrl().toString());
    }

    @Test
    public void resultPageServerErrorAndDeletedFile() throws Exception {
        final File home = tmp.newFolder("home");
        final File page = write(new File(home, "page.txt"), "p".getBytes(UTF_8));
        final File bad = write(new File(home, "bad.txt"), "b".getBytes(UTF_8));
        final File gone = write(new File(home, "gone.txt"), "g".getBytes(UTF_8));
        final UploadFilesActivity activity = AppHost.start(home, serve()).activity();
        tick(activity, page, bad, gone);
        // gone.txt is deleted after it is ticked, so the app meets the missing file only during
        // the upload.
        assertTrue(gone.delete());

        upload(activity);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.err_upload_error_code_title), shadowOf(alert).getTitle().toString());
        // bad.txt's 500 answer raises the error-code alert and marks its row as an error.
        assertTrue(shadowOf(alert).getMessage().toString().contains("500"));
        assertEquals(activity.getString(R.string.upload_persent_error), text(row(activity, bad), R.id.targetPersent));
        // A page without a message: the row links to it.
        row(activity, page).findViewById(R.id.targetPersent).performClick();
        alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.confirm_upload_result_title), shadowOf(alert).getTitle().toString());
        final WebView web = (WebView)((ViewGroup)shadowOf(alert).getView()).getChildAt(1);
        assertEquals("<html><body>Thanks</body></html>", shadowOf(web).getLastLoadDataWithBaseURL().data);

        // This second upload reports gone.txt by name. Across both uploads, the server saw only
        // page.txt and bad.txt, so no request was made for the missing file.
        upload(activity);
        alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.err_upload_error_title), shadowOf(alert).getTitle().toString());
        assertTrue(shadowOf(alert).getMessage().toString().contains("gone.txt"));
        assertEquals(List.of("page.txt", "bad.txt"), received);
    }

    @Test
    public void cancelOneGoesOnWithTheNext() throws Exception {
        final UploadFilesActivity activity = cancelWhileSending(false);
        // After big.bin is canceled, next.txt still goes out and its row shows the server's ok.
        // One notification remains.
        assertEquals("ok", text(row(activity, new File(tmp.getRoot(), "home/next.txt")), R.id.targetPersent));
        assertEquals(List.of("big.bin", "next.txt"), received);
        assertEquals(1, notifications().getActiveNotifications().length);
    }

    @Test
    public void cancelAllStopsTheBatch() throws Exception {
        final UploadFilesActivity activity = cancelWhileSending(true);
        // Canceling all restores the Upload button's label and sends nothing more. No notification
        // is left.
        assertEquals(activity.getString(R.string.button_upload), text(activity, R.id.buttonUpload));
        assertEquals(List.of("big.bin"), received);
        assertEquals(0, notifications().getActiveNotifications().length);
    }

    /**
     * Uploads big.bin and next.txt while the server holds its answer; once big.bin is being sent,
     * cancels it (or all, by the Upload button) and lets the server go on.
     */
    private UploadFilesActivity cancelWhileSending(final boolean all) throws Exception {
        final File home = tmp.newFolder("home");
        final File big = new File(home, "big.bin");
        // larger than the socket buffers, so its upload waits for the held server
        try (RandomAccessFile out = new RandomAccessFile(big, "rw")) {
            // 64 shifted left by 20 is 64 MiB. The size is set by length, without writing any
            // data.
            out.setLength(64L << 20);
        }
        final File next = write(new File(home, "next.txt"), "n".getBytes(UTF_8));
        final UploadFilesActivity activity = AppHost.start(home, serve()).activity();
        tick(activity, big, next);
        // With the latch closed, the handler blocks before reading, so the client stalls once the
        // buffers fill.
        gate = new CountDownLatch(1);
        upload(activity, false);
        // The wait ends once big.bin's row exists and its secondary progress reaches 100, the sign
        // used here that sending has begun.
        AppHost.waitFor(() -> row(activity, big) != null
                              && ((ProgressBar)row(activity, big).findViewById(R.id.targetProgressBar)).getSecondaryProgress() == 100);
        // other tasks still run while an upload is under way, as on the Android the app was written for
        activity.getService().searchFile(new SearchFileCondition(home, SearchFileType.ALL, "next", false));
        AppHost.waitFor(() -> !activity.getService().isSearchingFile());
        // The upload must still be running after the search has finished.
        assertTrue(activity.getService().isUploading());
        (all ? activity.findViewById(R.id.buttonUpload) : row(activity, big).findViewById(R.id.targetCancelButton)).performClick();
        // The gate opens only after the cancel click, so the cancel lands while the request is
        // held.
        gate.countDown();
        AppHost.waitFor(() -> !activity.getService().isUploading());
        // The canceled text is formatted with an empty argument, and only that prefix is compared.
        assertTrue(text(row(activity, big), R.id.targetPersent).startsWith(activity.getString(R.string.upload_persent_canceled, "")));
        return activity;
    }

    /**
     * Starts the server here; it notes each file name, answers 500 to "bad*", a page without a
     * message to "page*" and a message otherwise.
     *
     * @return the link to it
     */
    private String serve() throws IOException {
        // Port 0 picks a free port on loopback. A backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try (exchange) {
                gate.await();
                final InputStream in = exchange.getRequestBody();
                // Only the first 400 bytes are searched for the multipart filename. With no match,
                // replaceAll returns the text unchanged, and that whole head is recorded.
                final String head = new String(in.readNBytes(400), ISO_8859_1).replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
                received.add(head);
                // The rest of the body is drained before the answer is sent.
                in.transferTo(OutputStream.nullOutputStream());
                // A page* file gets an HTML page with no message, and a bad* file gets HTML with
                // status 500. Any other file gets a msg element with the value ok.
                final byte[] out = (head.startsWith("page") ? "<html><body>Thanks</body></html>"
                                    : head.startsWith("bad") ? "<html>Oops</html>" : "<msg value=\"ok\"/>").getBytes(UTF_8);
                exchange.sendResponseHeaders(head.startsWith("bad") ? 500 : 200, out.length);
                exchange.getResponseBody().write(out);
            } catch (IOException | InterruptedException e) {
                // a canceled upload ends its request early
            }
        });
        server.start();
        // The link uses the app's uploadfiles scheme, this server's port and the path /up.
        return "uploadfiles://127.0.0.1:" + server.getAddress().getPort() + "/up";
    }

    private static void tick(final UploadFilesActivity activity, final File... files) {
        for (final File file : files) {
            // Throws if a file has no laid-out row, because find then returns null.
            find((ListView)activity.findViewById(R.id.fileList), file).findViewById(R.id.fileCheck).performClick();
        }
    }

    private static void upload(final UploadFilesActivity activity) {
        upload(activity, true);
    }

    /** Presses Upload and confirms; waits for the end if asked. */
    private static void upload(final UploadFilesActivity activity, final boolean waitForEnd) {
        activity.findViewById(R.id.buttonUpload).performClick();
        final AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.confirm_upload_content), shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work queued by the confirm before the caller checks state.
        AppHost.idle();
        if (waitForEnd) {
            AppHost.waitFor(() -> !activity.getService().isUploading());
        }
    }

    private static View row(final Activity activity, final File file) {
        return find((ListView)activity.findViewById(R.id.targetFileList), file);
    }

    /**
     * Rows are matched by a tag equal to the file's absolute path. Only laid-out children are
     * searched, and the method returns null when no row matches.
     */
    private static View find(final ListView list, final File file) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (file.getAbsolutePath().equals(list.getChildAt(i).getTag())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static EditText input() {
        // The input box of the most recent alert, which is the URL dialog in these tests.
        return (EditText)ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.input_box);
    }

    private static void enterUrl(final String url) {
        input().setText(url);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();
    }

    private static String text(final Activity activity, final int id) {
        return ((TextView)activity.findViewById(id)).getText().toString();
    }

    private static String text(final View row, final int id) {
        return ((TextView)row.findViewById(id)).getText().toString();
    }

    private static NotificationManager notifications() {
        return (NotificationManager)RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static File write(final File file, final byte[] data) throws IOException {
        // Files.write creates the file or truncates an existing one, then returns its path as a
        // File.
        return Files.write(file.toPath(), data).toFile();
    }
}
