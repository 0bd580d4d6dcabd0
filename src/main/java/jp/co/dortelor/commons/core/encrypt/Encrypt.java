/*
 * Front for string and file encryption. A static initializer picks the default algorithm from the
 * name EncryptUtil loaded, and getInstance builds a Blowfish or DESede subclass. The constructor
 * derives the Key once through that subclass's generateKey. Every operation then passes this key
 * and the cipher name to EncryptUtil, which does the Cipher work. decryptAndUrlDecode adds a retry
 * path that URL-decodes the input between failed decrypt attempts.
 */
package jp.co.dortelor.commons.core.encrypt;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.Key;

import jp.co.dortelor.commons.core.exception.ApplicationException;
import jp.co.dortelor.commons.core.exception.FatalErrorException;

import org.apache.commons.lang.StringUtils;

public abstract class Encrypt {

    public enum EncryptAlgorithm { BLOWFISH, DESEDE }

    private Key key;
    private String cipherAlgorithm;

    // ●既定で使うアルゴリズム（Blowfish、DESedeから選択）
    private static EncryptAlgorithm DEFAULT_ALGORITHM = null;
    static {
        // Runs when the class is first loaded. An unrecognised name throws here, so the class
        // fails to initialise and no instance can be created.
        String algorithm = EncryptUtil.getAlgorithm();
        if ("blowfish".equals(algorithm.toLowerCase())) {
            DEFAULT_ALGORITHM = EncryptAlgorithm.BLOWFISH;
        } else if ("desede".equals(algorithm.toLowerCase())) {
            DEFAULT_ALGORITHM = EncryptAlgorithm.DESEDE;
        } else {
            throw new FatalErrorException("algorithm[" + algorithm + "] is unknown!");
        }
    }

    protected Encrypt(byte[] seeds, String cipherAlgorithm) {
        try {
            // generateKey is called from this constructor before the subclass's instance fields
            // are set, so implementations may rely only on their argument and on static state.
            key = generateKey(seeds);
        } catch (EncryptException e) {
            throw new FatalErrorException("Failed to create key!", e);
        }
        this.cipherAlgorithm = cipherAlgorithm;
    }

    public static final Encrypt getInstance() {
        return getInstance(DEFAULT_ALGORITHM);
    }

    public static final Encrypt getInstance(EncryptAlgorithm algorithm) {
        Encrypt result = null;
        // A null algorithm makes this enum switch throw NullPointerException.
        switch (algorithm) {
            case BLOWFISH:
                result = new EncryptBlowfish();
                break;
            case DESEDE:
                result = new EncryptDESede();
                break;
            default:
                throw new ApplicationException("algorithm[" + algorithm + "] is unknown!");
        }
        return result;
    }

    protected abstract Key generateKey(byte[] seeds) throws EncryptException;

    public Key getKey() {
        return key;
    }

    public String encript(String plain) throws EncryptException {
        return EncryptUtil.encrypt(plain, key, cipherAlgorithm, false);
    }

    public String encriptWithChunk(String plain) throws EncryptException {
        return EncryptUtil.encrypt(plain, key, cipherAlgorithm, true);
    }

    public String decrypt(String encrypted) throws EncryptException {
        return EncryptUtil.decrypt(encrypted, key, cipherAlgorithm);
    }

    public String decryptAndUrlDecode(String encrypted, String enc, int retryCount) throws EncryptException {
        // retryCount is the total number of decrypt attempts. With 2, it tries the raw text, then
        // its URL-decoded form, and returns null after that; with 0 it returns null without
        // trying.
        return decryptAndUrlDecode(encrypted, encrypted, null, enc, retryCount, 0);
    }

    // 復号に失敗した場合はURLデコードして再試行する（デコード結果が変わらない場合は終了）
    private String decryptAndUrlDecode(String src, String target, String preTarget, String enc, int maxCount, int count) throws EncryptException {
        if (StringUtils.isEmpty(target)) {
            return null;
        } else if (preTarget != null && target == preTarget) {
            return null;
        } else if (++count > maxCount) {
            return null;
        } else {
            try {
                return EncryptUtil.decrypt(target, key, cipherAlgorithm);
            } catch (Throwable e) {
                try {
                    String preTarget2 = target;
                    target = URLDecoder.decode(target, enc);
                    return decryptAndUrlDecode(src, target, preTarget2, enc, maxCount, count);
                } catch (UnsupportedEncodingException e2) {
                    throw new EncryptException(e2);
                }
            }
        }
    }

    public void encrypt(File fromFile, File toFile) throws EncryptException {
        // Always passes overwrite=true, so an existing toFile is replaced.
        EncryptUtil.encryptFile(fromFile, toFile, key, cipherAlgorithm, true);
    }

    public void decrypt(File fromFile, File toFile) throws EncryptException {
        EncryptUtil.decriptFile(fromFile, toFile, key, cipherAlgorithm, true);
    }

}
