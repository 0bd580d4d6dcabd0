/*
 * Checks ZipUtils and Zip against a fixed tree built in setUp: a.txt, sub/b.txt, c.log and an
 * empty folder. Archives are read back with ZipFile and their entry names are compared as sorted
 * strings, so entry order does not matter. The cases cover whole and partial extraction, building
 * an archive entry by entry, single-file and filtered archives, an empty root folder, and a write
 * failure while the archive is being finished.
 */
package jp.co.dortelor.commons.zip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.SuffixFileFilter;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * ZIP圧縮・展開のテスト
 */
public class ZipUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File src;

    @Before
    public void setUp() throws Exception {
        src = tmp.newFolder("src");
        FileUtils.writeStringToFile(new File(src, "a.txt"), "A", "UTF-8");
        FileUtils.writeStringToFile(new File(src, "sub/b.txt"), "B", "UTF-8");
        FileUtils.writeStringToFile(new File(src, "c.log"), "C", "UTF-8");
        // The empty folder shows that a folder with no files still gets a "name/" entry.
        new File(src, "empty").mkdir();
    }

    /** 16: フォルダを圧縮して展開し直す、一部だけ展開する、Zipでファイルを束ねる */
    @Test
    public void zipAndUnzip() throws Exception {
        File zipFile = new File(tmp.getRoot(), "all.zip");
        ZipUtils.zip(src, zipFile);
        // Only the empty folder has its own entry; sub appears only as a prefix of sub/b.txt.
        assertEquals("[a.txt, c.log, empty/, sub/b.txt]", entries(zipFile));

        File out = tmp.newFolder("out");
        Set<File> files = ZipUtils.unzip(zipFile, out);
        // The returned set holds the four extracted entries, the empty folder included.
        assertEquals(4, files.size());
        assertEquals("B", FileUtils.readFileToString(new File(out, "sub/b.txt"), "UTF-8"));
        assertTrue(new File(out, "empty").isDirectory());

        File part = tmp.newFolder("part");
        // The leading and doubled slashes still match sub/b.txt, and the file lands directly in
        // part without the sub folder.
        ZipUtils.unzip(zipFile, "/sub//b.txt", part);
        assertEquals("B", FileUtils.readFileToString(new File(part, "b.txt"), "UTF-8"));

        Zip zip = new Zip();
        zip.add(new File(src, "empty"), "x");
        zip.add(new File(src, "a.txt"), "x/a.txt");
        File made = new File(tmp.getRoot(), "new/made.zip");
        // The folder new does not exist yet, so writing made.zip there also creates it.
        zip.out(made);
        assertEquals("[x/, x/a.txt]", entries(made));
        File dirPart = tmp.newFolder("dirPart");
        // Naming the folder x extracts its contents straight into dirPart.
        ZipUtils.unzip(made, "x", dirPart);
        assertEquals("A", FileUtils.readFileToString(new File(dirPart, "a.txt"), "UTF-8"));
        File empty = new File(tmp.getRoot(), "empty.zip");
        // An archive with no entries still opens with ZipFile.
        new Zip().out(empty);
        assertEquals("[]", entries(empty));
    }

    /** 単一ファイルはファイル名だけのエントリになり、フィルタは対象ファイルを絞る */
    @Test
    public void singleFileAndFilter() throws Exception {
        File one = new File(tmp.getRoot(), "one.zip");
        ZipUtils.zip(new File(src, "a.txt"), one);
        assertEquals("[a.txt]", entries(one));
        File back = tmp.newFolder("back");
        ZipUtils.unzip(one, back);
        assertEquals("A", FileUtils.readFileToString(new File(back, "a.txt"), "UTF-8"));

        File filtered = new File(tmp.getRoot(), "filtered.zip");
        ZipUtils.zip(src, new FileOutputStream(filtered), new SuffixFileFilter(".txt"));
        // The suffix filter drops c.log, but the empty folder entry survives.
        assertEquals("[a.txt, empty/, sub/b.txt]", entries(filtered));
    }

    /** 空のフォルダは空のZIPになり、中央ディレクトリが書けなければ失敗として例外を返す */
    @Test
    public void emptyRootAndFailedFinish() throws Exception {
        File emptyZip = new File(tmp.getRoot(), "empty.zip");
        ZipUtils.zip(new File(src, "empty"), emptyZip);
        assertEquals("[]", entries(emptyZip));

        ByteArrayOutputStream whole = new ByteArrayOutputStream();
        ZipUtils.zip(src, whole);
        // 末尾の終端レコード（22バイト）を書く前に失敗する出力先
        final int limit = whole.size() - 22;
        OutputStream full = new OutputStream() {
            private int written = 0;

            @Override
            public void write(int b) throws IOException {
                // The pre-increment lets exactly limit bytes through; for a 600-byte archive,
                // bytes 1 to 578 succeed and byte 579 throws.
                if (++written > limit) {
                    throw new IOException("disk full");
                }
            }
        };
        try {
            ZipUtils.zip(src, full);
            fail();
        } catch (ZipFileException e) {
            // The IOException from the stream is kept as the cause.
            assertEquals("disk full", e.getCause().getMessage());
        }
    }

    /**
     * Returns the entry names sorted in TreeSet string form, for example "[a.txt, empty/]".
     */
    private static String entries(File file) throws Exception {
        try (ZipFile zip = new ZipFile(file)) {
            Set<String> names = new TreeSet<String>();
            for (ZipEntry e : Collections.list(zip.entries())) {
                names.add(e.getName());
            }
            return names.toString();
        }
    }
}
