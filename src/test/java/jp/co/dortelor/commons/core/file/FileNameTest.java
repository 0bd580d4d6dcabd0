/*
 * Checks FileNameStringUtils' name helpers and ContentTypeUtils' lookups from extension to content
 * type, using fixed names.
 */
package jp.co.dortelor.commons.core.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

/**
 * ファイル名とコンテントタイプのテスト
 */
public class FileNameTest {

    /** 23: 拡張子・名前の切り出し、ファイル名の検査と補正、拡張子からのコンテントタイプ */
    @Test
    public void namesAndContentTypes() {
        // Only the part after the last dot counts: "a.tar.gz" gives ".gz", while a name that is
        // only a leading dot or whose last part contains "-" gives "".
        assertEquals(".gz", FileNameStringUtils.getExtentionPart("a.tar.gz"));
        assertEquals("", FileNameStringUtils.getExtentionPart(".profile"));
        assertEquals("", FileNameStringUtils.getExtentionPart("a.b-c"));
        // The simple form drops the dot and gives null, not "", when there is no extension.
        assertEquals("gz", FileNameStringUtils.getSimpleExtentionPart("a.tar.gz"));
        assertNull(FileNameStringUtils.getSimpleExtentionPart("README"));
        assertEquals("a.tar", FileNameStringUtils.getNamePart("a.tar.gz"));
        assertFalse(FileNameStringUtils.isValidForFileName("a:b"));
        // adjustInvalidWord swaps each of the nine characters \ / : * ? " < > | for '_', after
        // which the name passes the check.
        assertTrue(FileNameStringUtils.isValidForFileName(
                FileNameStringUtils.adjustInvalidWord("a\\b/c:d*e?f\"g<h>i|j", '_')));

        // Upper-case extensions such as .JPG still map to a content type; a name without an
        // extension, or an unknown type, gives null.
        assertEquals("image/jpeg", ContentTypeUtils.getContentType(new File("/sd/PHOTO.JPG")));
        assertEquals("application/pdf", ContentTypeUtils.getContentType("doc.pdf"));
        assertNull(ContentTypeUtils.getContentType("README"));
        assertNull(ContentTypeUtils.toContentType("unknown"));
        assertTrue(ContentTypeUtils.isExtensionImage("png"));
        assertTrue(ContentTypeUtils.isExtensionVideo("3gp"));
        assertTrue(ContentTypeUtils.isExtensionAudio("mp3"));
        assertFalse(ContentTypeUtils.isExtensionImage("mp3"));
        // The File form finds a zip in "A.ZIP", while isExtensionZip rejects "ZIP", so the bare
        // extension check depends on case.
        assertTrue(ContentTypeUtils.isContentTypeZip(new File("A.ZIP")));
        assertFalse(ContentTypeUtils.isExtensionZip("ZIP"));
        assertTrue(ContentTypeUtils.isContentTypeVideo("video/mp4"));
        assertTrue(Arrays.asList(ContentTypeUtils.getExtensions()).contains("txt"));
    }
}
