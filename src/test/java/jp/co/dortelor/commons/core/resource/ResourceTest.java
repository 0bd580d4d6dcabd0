/*
 * Reads one classpath properties file through ResourceUtils as a stream, a URL and a File. It also
 * reads the same file through PropertyUtils by bundle name in dotted and slashed form, and checks
 * that both forms give the same map.
 */
package jp.co.dortelor.commons.core.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.util.Properties;

import org.junit.Test;

/**
 * クラスパス上のリソースのテスト
 */
public class ResourceTest {

    /** 26: クラスパスのリソースをストリーム・URL・ファイルとして、バンドルをドット・スラッシュ区切りで読む */
    @Test
    public void classpathResources() throws Exception {
        String name = "jp/co/dortelor/commons/core/date/date.properties";
        Properties props = new Properties();
        try (InputStream is = ResourceUtils.getResourceAsStream(name)) {
            props.load(is);
        }
        assertEquals("yyyy/MM/dd", props.getProperty("default.date.format"));
        assertTrue(ResourceUtils.getResourceAsUrl(name).toString().endsWith(name));
        assertTrue(ResourceUtils.getResourceAsFile(name).isFile());
        // A space in the folder name must still resolve to an existing file.
        assertTrue(ResourceUtils.getResourceAsFile("jp/co/dortelor/commons/core/resource/a folder/a.txt").isFile());
        // A missing resource gives null, not an exception.
        assertNull(ResourceUtils.getResourceAsStream("jp/co/dortelor/none.properties"));

        PropertyUtils dotted = new PropertyUtils("jp.co.dortelor.commons.core.date.date");
        assertEquals(dotted.getMap(), new PropertyUtils("jp/co/dortelor/commons/core/date/date").getMap());
        assertEquals("yyyy/MM/dd HH:mm:ss", dotted.getValue("default.datetime.format"));
        // An unknown key gives null.
        assertNull(dotted.getValue("none"));
    }
}
