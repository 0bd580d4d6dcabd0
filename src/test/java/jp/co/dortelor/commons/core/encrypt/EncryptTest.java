/*
 * Checks that Encrypt round-trips strings and files. The default getInstance() uses a Blowfish
 * key; a string encrypted with encript differs from its plain text and comes back through decrypt,
 * also when it is URL-encoded first and undone by decryptAndUrlDecode. secondInstanceDecrypts
 * repeats the round trip for each EncryptAlgorithm, with a new instance for every step.
 */
package jp.co.dortelor.commons.core.encrypt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.File;
import java.net.URLEncoder;

import jp.co.dortelor.commons.core.encrypt.Encrypt.EncryptAlgorithm;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * 暗号化・復号のテスト
 */
public class EncryptTest {

    /**
     * Holds the plain, encrypted and decrypted files of each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** 15: 既定のアルゴリズムで文字列とファイルを暗号化・復号 */
    @Test
    public void encryptAndDecrypt() throws Exception {
        Encrypt encrypt = Encrypt.getInstance();
        assertEquals("Blowfish", encrypt.getKey().getAlgorithm());
        String encrypted = encrypt.encript("user=42&t=2020");
        assertNotEquals("user=42&t=2020", encrypted);
        assertEquals("user=42&t=2020", encrypt.decrypt(encrypted));
        // The ciphertext is URL-encoded with UTF-8 before decryptAndUrlDecode receives it, so that
        // method has to undo the encoding before it decrypts.
        assertEquals("user=42&t=2020",
                encrypt.decryptAndUrlDecode(URLEncoder.encode(encrypted, "UTF-8"), "UTF-8", 3));

        File plain = tmp.newFile("plain.bin");
        File crypted = new File(tmp.getRoot(), "crypted.bin");
        File decrypted = new File(tmp.getRoot(), "decrypted.bin");
        // (byte) i wraps every 256 steps, so the 3000 bytes hold every byte value several times
        // and span many cipher blocks.
        byte[] data = new byte[3000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        FileUtils.writeByteArrayToFile(plain, data);
        encrypt.encrypt(plain, crypted);
        encrypt.decrypt(crypted, decrypted);
        // Only the decrypted file is compared; the encrypted one is not inspected.
        assertArrayEquals(data, FileUtils.readFileToByteArray(decrypted));
    }

    /** 各アルゴリズムで、暗号化した文とファイルを新しい別のインスタンスで復号できる（鍵は種だけで決まる） */
    @Test
    public void secondInstanceDecrypts() throws Exception {
        for (EncryptAlgorithm algorithm : EncryptAlgorithm.values()) {
            String text = "secret text " + algorithm;
            // Text encrypted by encriptWithChunk is read back by the ordinary decrypt of another
            // instance.
            String encrypted = Encrypt.getInstance(algorithm).encriptWithChunk(text);
            assertEquals(text, Encrypt.getInstance(algorithm).decrypt(encrypted));

            // File names carry the algorithm because newFile refuses a name that already exists in
            // the folder.
            File plain = tmp.newFile(algorithm + ".txt");
            File crypted = new File(tmp.getRoot(), algorithm + ".enc");
            File decrypted = new File(tmp.getRoot(), algorithm + ".dec");
            FileUtils.writeStringToFile(plain, text, "UTF-8");
            Encrypt.getInstance(algorithm).encrypt(plain, crypted);
            Encrypt.getInstance(algorithm).decrypt(crypted, decrypted);
            assertEquals(text, FileUtils.readFileToString(decrypted, "UTF-8"));
        }
    }
}
