/*
 * Checks StreamUtils copying between streams and files: overwriting an existing file, creating
 * missing parent folders, reading a file into a stream, rejecting a missing path or a folder, and
 * reporting a failed write as ApplicationException. It also checks that isSocketClosed finds a
 * SocketException nested in a chain of causes.
 */
package jp.co.dortelor.commons.core.stream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.SocketException;

import jp.co.dortelor.commons.core.exception.ApplicationException;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * ストリームコピーのテスト
 */
public class StreamUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** 25: ストリームを新しいフォルダのファイルへ、ファイルをストリームへ写す */
    @Test
    public void copyStreams() throws Exception {
        byte[] data = new byte[10000];
        for (int i = 0; i < data.length; i++) {
            // Since 7 and 256 share no factor, the values cycle through every byte value, so a
            // shifted or dropped byte changes the array.
            data[i] = (byte) (i * 7);
        }
        File file = new File(tmp.getRoot(), "a/b/data.bin");
        // The old content is written first so the test shows that writeStream replaces it.
        FileUtils.writeStringToFile(file, "old content longer than nothing", "UTF-8");
        // With a 512-byte buffer the 10000 bytes take 19 full reads and one read of 272, so a
        // partial last read is covered too.
        StreamUtils.writeStream(new ByteArrayInputStream(data), file, 512);
        assertArrayEquals(data, FileUtils.readFileToByteArray(file));
        File created = new File(tmp.getRoot(), "c/new.bin");
        StreamUtils.writeStream(new ByteArrayInputStream(data), created);
        assertArrayEquals(data, FileUtils.readFileToByteArray(created));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StreamUtils.writeStream(file, out);
        assertArrayEquals(data, out.toByteArray());

        // A missing path and a folder must both fail with a message that starts with the absolute
        // path.
        for (File bad : new File[] { new File(tmp.getRoot(), "missing"), tmp.getRoot() }) {
            try {
                StreamUtils.writeStream(bad, new ByteArrayOutputStream());
                fail();
            } catch (ApplicationException e) {
                assertTrue(e.getMessage().startsWith("File[" + bad.getAbsolutePath() + "] IS NOT"));
            }
        }
        // a write that fails (a full disk) is reported, also when it happens on the last buffer
        OutputStream full = new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                throw new IOException("disk full");
            }
        };
        try {
            // The 20000-byte buffer is larger than the 10000 data bytes, so the only buffer is
            // also the last one.
            StreamUtils.writeStream(new ByteArrayInputStream(data), full, 20000);
            fail();
        } catch (ApplicationException e) {
            assertEquals("FAILED TO OUTPUT!", e.getMessage());
        }
        // The SocketException sits two causes down and is still found.
        assertTrue(StreamUtils.isSocketClosed(new IOException(new ApplicationException(new SocketException()))));
        assertFalse(StreamUtils.isSocketClosed(new IOException("x")));
    }
}
