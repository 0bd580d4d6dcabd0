/*
 * Static helpers behind Encrypt. When the class loads they read the key seed and the algorithm
 * name from the encrypt properties resource. Each call builds a fresh Cipher and either converts
 * strings to bytes and Base64 text or streams files through a CipherInputStream. Every checked
 * crypto or I/O failure is logged and rethrown as EncryptException. String methods use the
 * platform default charset in both directions, so encrypted text round-trips between machines only
 * if their defaults agree.
 */
package jp.co.dortelor.commons.core.encrypt;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import jp.co.dortelor.commons.core.resource.PropertyUtils;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

class EncryptUtil {

    private static final Log LOG = LogFactory.getLog(EncryptUtil.class);

    // ●秘密鍵の生成の元となる文字
    private static final byte[] KEY_SEEDS = new PropertyUtils("jp/co/dortelor/commons/core/encrypt/encrypt").getValue("key").getBytes();
    // ●秘密鍵の生成で使うアルゴリズム（Blowfish、DESedeから選択）
    private static final String ALGORITHM = new PropertyUtils("jp/co/dortelor/commons/core/encrypt/encrypt").getValue("algorithm").toLowerCase();

    public static String getAlgorithm() {
        return ALGORITHM;
    }

    public static byte[] getDefaultKeySeeds() {
        // Returns the shared array itself, so changing it would alter the seed for every later
        // key.
        return KEY_SEEDS;
    }

    public static byte[] getDefaultKeySeeds(int length) {
        // Repeats the seed cyclically: a 5-byte seed with length 16 uses seed indices 0-4, 0-4,
        // 0-4, 0, and a longer seed is cut. The seed must be non-empty, because i % 0 throws
        // ArithmeticException.
        byte[] keyBytes = new byte[length];
        for (int i = 0, n = keyBytes.length; i < n; i++) {
            keyBytes[i] = KEY_SEEDS[i % KEY_SEEDS.length];
        }
        return keyBytes;
    }

    /**
     * 暗号文の生成.
     * @param plain　ターゲット文字列 - 暗号化する文字列
     */
    public static final String encrypt(String plain, Key key, String algorithm, boolean isChunk)
        throws EncryptException
    {
        if (LOG.isDebugEnabled()) {
            LOG.debug("encrypt string");
        }

        Cipher cipher = getCipher(key, algorithm, Cipher.ENCRYPT_MODE);

        try {
            // Base64 keeps the ciphertext printable; with isChunk true the output is split into
            // lines of 76 characters, each ending in CRLF.
            return new String(Base64.encodeBase64(cipher.doFinal(plain.getBytes()), isChunk));
        } catch (IllegalBlockSizeException e) {
            String errMsg = "Block size is invalid";
            LOG.error(errMsg, e);
            throw new EncryptException (errMsg, e);
        } catch (BadPaddingException e) {
            String errMsg = "Padding is invalid";
            LOG.error(errMsg, e);
            throw new EncryptException (errMsg, e);
        }
    }

    /**
     * 暗号文の生成.
     * @param plain　ターゲット文字列 - 暗号化する文字列
     */
    public static final String encrypt(String plain, Key key, String algorithm)
        throws EncryptException
    {
        return encrypt(plain, key, algorithm, false);
    }


    /**
     * 暗号文の復号.
     * @param encrypted　ターゲット文字列 - 復号する文字列
     */
    public static final String decrypt(String encrypted, Key key, String algorithm)
        throws EncryptException
    {
        if (LOG.isDebugEnabled()) {
            LOG.debug("encrypt string [" + encrypted + "]");
        }

        Cipher cipher = getCipher(key, algorithm, Cipher.DECRYPT_MODE);

        try {
            // Reverses encrypt: Base64 text back to bytes, decrypt, then bytes to a String in the
            // default charset.
            return new String(cipher.doFinal(Base64.decodeBase64(encrypted.getBytes())));
        } catch (IllegalBlockSizeException e) {
            String errMsg = "Block size is invalid [" + encrypted + "]";
            LOG.error(errMsg, e);
            throw new EncryptException (errMsg, e);
        } catch (BadPaddingException e) {
            String errMsg = "Padding is invalid [" + encrypted + "]";
            LOG.error(errMsg, e);
            throw new EncryptException (errMsg, e);
        }
    }


    /**
     * 指定したファイルを暗号化して出力する
     *
     * @param fromFile 暗号化元のファイル
     * @param toFile 暗号化済みのファイル
     * @exception EncryptException 上書き不可で暗号化済みのファイルが既に存在する場合、または処理に失敗した場合
     */
    public static final void encryptFile(File fromFile, File toFile, Key key
            , String algorithm, boolean overwrite) throws EncryptException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("encrypt file[" + fromFile.getAbsolutePath() + "] to file[" + toFile.getAbsolutePath() + "]");
        }
        criptFile(fromFile, toFile, key, algorithm, overwrite, Cipher.ENCRYPT_MODE);
    }


    /**
     * 指定したファイルを復号化して出力する
     *
     * @param fromFile 復号化元のファイル
     * @param toFile 復号化済みのファイル
     * @exception EncryptException 上書き不可で復号化済みのファイルが既に存在する場合、または処理に失敗した場合
     */
    public static final void decriptFile(File fromFile, File toFile, Key key
            , String algorithm, boolean overwrite) throws EncryptException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("decrypt file[" + fromFile.getAbsolutePath() + "] to file[" + toFile.getAbsolutePath() + "]");
        }
        criptFile(fromFile, toFile, key, algorithm, overwrite, Cipher.DECRYPT_MODE);
    }

    /**
     * Cipher インスタンス生成処理.
     */
    private static final Cipher getCipher(Key key, String algorithm
            , int crypeMode) throws EncryptException {

        Cipher cipher = null;
        try {
            // When the name gives no mode or padding, as with "Blowfish", the provider's defaults
            // apply.
            cipher = Cipher.getInstance(algorithm);
            // init binds the key and the mode; a key that does not fit the algorithm fails here
            // with InvalidKeyException.
            cipher.init(crypeMode, key);
        } catch (NoSuchAlgorithmException e) {
            String errMsg = "Failed to get algorithm[" + algorithm + "]";
            LOG.error(errMsg, e);
            throw new EncryptException (errMsg, e);
        } catch (NoSuchPaddingException e) {
            String errMsg = "Failed to padding";
            LOG.error(errMsg, e);
            throw new EncryptException (errMsg, e);
        } catch (InvalidKeyException e) {
            String errMsg = "Invalid Key";
            LOG.error(errMsg, e);
            throw new EncryptException (errMsg, e);
        }
        return cipher;
    }


    /**
     * ファイルの暗号化・復号処理.
     */
    private static final void criptFile(File fromFile, File toFile, Key key
            , String algorithm, boolean overwrite, int cryptMode) throws EncryptException {
        // Checked before any stream opens, so a refused overwrite leaves both files untouched.
        if (!overwrite && toFile.exists()) {
            throw new EncryptException("File [" + toFile.getAbsolutePath() + "] is exists! no overwride!");
        }

        InputStream inStream = null;
        OutputStream outStream = null;
        try {
            // The input is opened first, so a missing source fails before toFile is created or
            // truncated.
            inStream = getCryptInputStream(fromFile, key, algorithm, cryptMode);
            outStream = new BufferedOutputStream(new FileOutputStream(toFile));
            copy (inStream, outStream);
            // Closing inside try lets errors at close time reach the IOException handler. The
            // quiet closes in finally cover the error paths and do no harm after a successful
            // close.
            outStream.flush();
            outStream.close();
            inStream.close();
        } catch (FileNotFoundException e) {
            String errMsg = "From file is not Exists!";
            LOG.error(errMsg, e);
            throw new EncryptException (errMsg, e);
        } catch(IOException e) {
            String errMsg = "Failed to copy!";
            LOG.error(errMsg, e);
            throw new EncryptException (errMsg, e);
        } finally {
            IOUtils.closeQuietly(outStream);
            IOUtils.closeQuietly(inStream);
        }
    }


    /**
     * 暗号化・復号用の入力ストリーム生成処理.
     */
    private static final InputStream getCryptInputStream(File file, Key key
            , String algorithm, int cryptMode) throws EncryptException {

        try {
            Cipher cipher = getCipher(key, algorithm, cryptMode);
            // Bytes are transformed as they are read, and the cipher's final block is processed
            // when the stream reaches end of file.
            return new CipherInputStream (new FileInputStream(file), cipher);
        } catch (FileNotFoundException e) {
            String errMsg = "From file is not Exists!";
            LOG.error(errMsg, e);
            throw new EncryptException (errMsg, e);
        }
    }


    private static final void copy(InputStream in, OutputStream out) throws IOException{
        // Copies in 1024-byte pieces. On a non-empty buffer, read returns -1 only at end of
        // stream, so the loop ends exactly there.
        byte[] byteBuf = new byte[1024];
        int length = 0;
        while ((length=in.read(byteBuf)) > 0) {
          out.write(byteBuf, 0, length);
        }
    }
}
