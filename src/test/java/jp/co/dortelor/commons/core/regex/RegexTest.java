/*
 * Checks RegexMatcher validators for blanks, mail, URLs and telephone numbers, and RegexUtils
 * extraction of the first match or of every match, including a regex that can match the empty
 * string.
 */
package jp.co.dortelor.commons.core.regex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/**
 * 正規表現による検証のテスト
 */
public class RegexTest {

    /** 22: 空白・メール・URL・電話番号の検証と文字列の抜き出し */
    @Test
    public void validation() {
        // A full-width space counts as blank, as do an ASCII space and a tab.
        assertTrue(RegexMatcher.isBlank(" \t\u3000"));
        assertFalse(RegexMatcher.isBlank(" a "));
        assertTrue(RegexMatcher.isValidMail("taro.yamada+up@mail.example.co.jp"));
        assertFalse(RegexMatcher.isValidMail("taro@localhost"));
        assertTrue(PatternFactory.getMobileMailPattern().matcher("taro..@docomo.ne.jp").matches());
        assertTrue(RegexMatcher.isValidUrl("http://127.0.0.1:8080/upload?UPLOAD_INPUT_NAME=f&x=%20"));
        assertFalse(RegexMatcher.isValidUrl("ftp://example.com/"));
        assertEquals("&UPLOAD_INPUT_NAME=file",
                RegexUtils.getString("&a=1&UPLOAD_INPUT_NAME=file&b=2", "&UPLOAD_INPUT_NAME=[^&]+"));
        // The third argument drops that many leading characters of the match:
        // "&UPLOAD_INPUT_NAME=" is 19 characters long, which leaves "file".
        assertEquals("file", RegexUtils.getString("&UPLOAD_INPUT_NAME=file", "&UPLOAD_INPUT_NAME=[^&]+", 19));
        assertNull(RegexUtils.getString("&a=1", "&UPLOAD_INPUT_NAME=[^&]+"));
        assertEquals(Arrays.asList("12", "345"), RegexUtils.getStrings("a12b345", "[0-9]+"));
    }

    /** 空文字に一致する正規表現でも、抜き出しは入力の終わりで止まる */
    @Test(timeout = 10000)
    public void getStringsWithEmptyMatch() {
        // Matches come at 0 (empty), 1 ("12"), 3 (empty before b) and 4 (empty at the end); the
        // timeout turns a loop that never steps past an empty match into a failure instead of a
        // hang.
        assertEquals(Arrays.asList("", "12", "", ""), RegexUtils.getStrings("a12b", "[0-9]*"));
    }

    /** 電話番号は書式と、区切りを除いた桁数の両方で判定される */
    @Test
    public void tel() {
        for (String ok : new String[] { "03-1234-5678", "(03)1234-5678", "090-1234-5678", "0312345678" }) {
            assertTrue(ok, RegexMatcher.isValidTel(ok));
        }
        // These are rejected for a first digit other than 0, for a doubled hyphen, or for having
        // 9, 6, 12 or 7 digits once separators are dropped.
        for (String ng : new String[] { "3-1234-5678", "03-1234-567", "0-1-2345", "03--1234-5678", "090-1234-56789", "03-1-2345" }) {
            assertFalse(ng, RegexMatcher.isValidTel(ng));
        }
    }
}
