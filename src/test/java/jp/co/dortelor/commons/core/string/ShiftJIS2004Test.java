/*
 * Checks conversion to Shift_JIS-2004 by comparing the bytes with the JDK charset x-SJIS_0213. It
 * covers a string, a file copied from UTF-8 with CRLF line ends, a combining pair and an unmapped
 * character. It also checks that a failed write throws IOException.
 */
package jp.co.dortelor.commons.core.string;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Shift_JIS-2004変換のテスト
 */
public class ShiftJIS2004Test {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** 17: 文字列とファイルをShift_JIS-2004へ変換（JDKのx-SJIS_0213と一致、行末はCRLF） */
    @Test
    public void convert() throws Exception {
        // The text mixes half-width kana, kana, ASCII with a backslash and a tilde, kanji and a
        // surrogate pair.
        String text = "ｱいA\\~表\u9dd7\ud840\udc89";
        assertArrayEquals(text.getBytes("x-SJIS_0213"), StringSpecificUtils.getByteArrayShiftJIS2004(text));

        File from = tmp.newFile("utf8.txt");
        File to = new File(tmp.getRoot(), "sjis.txt");
        FileUtils.writeStringToFile(from, "一行目\n二行目", "UTF-8");
        FileSpecificUtils.copyFileToShiftJIS2004(from, "UTF-8", to);
        // A final CRLF is expected even though the source has no trailing newline, so every line
        // gets one.
        assertArrayEquals("一行目\r\n二行目\r\n".getBytes("x-SJIS_0213"), FileUtils.readFileToByteArray(to));
    }

    /** 書き出し先が満杯なら、コピーは失敗として例外を返す */
    @Test(expected = IOException.class)
    public void copyToFullDisk() throws Exception {
        File from = tmp.newFile("utf8.txt");
        FileUtils.writeStringToFile(from, "一行目", "UTF-8");
        // /dev/full rejects writes for lack of space, so this test needs a system that provides
        // it.
        FileSpecificUtils.copyFileToShiftJIS2004(from, "UTF-8", new File("/dev/full"));
    }

    /** 結合文字の組は一つのコードになり、表にない文字は0x3Fになる */
    @Test
    public void pairAndUnknown() throws Exception {
        ShiftJIS2004[] pair = StringSpecificUtils.getShiftJIS2004Array("か\u309aか");
        assertEquals(2, pair.length);
        assertEquals("82F5", pair[0].getCode());
        assertEquals("82A9", pair[1].getCode());
        assertArrayEquals("か\u309aか".getBytes("x-SJIS_0213"), StringSpecificUtils.getByteArrayShiftJIS2004("か\u309aか"));

        ShiftJIS2004[] unknown = StringSpecificUtils.getShiftJIS2004Array("\ud83d\ude00");
        assertEquals(1, unknown.length);
        assertEquals("3F", unknown[0].getCode());
        assertEquals(-1, unknown[0].getVersion());
    }
}
