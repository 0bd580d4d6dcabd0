/*
 * DESede variant that encrypts in ECB mode with PKCS5 padding. Its key is not taken from the bytes
 * directly: a KeyGenerator produces it, driven by a SecureRandom seeded with the whole configured
 * seed.
 */
package jp.co.dortelor.commons.core.encrypt;

import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.KeyGenerator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class EncryptDESede extends Encrypt {

    private static final Log LOG = LogFactory.getLog(EncryptDESede.class);

    // ●暗号化アルゴリズム（Blowfish、DESedeから選択）
    private static final String CIPHER_ALGORITHM = "DESede/ECB/PKCS5Padding";
    // ●秘密鍵の生成で使うアルゴリズム（Blowfish、DESedeから選択）
    private static final String KEY_ALGORITHM = "DESede";

    protected EncryptDESede() {
        // Unlike the Blowfish default, the seed is passed whole, not cut or repeated to a fixed
        // length.
        super(EncryptUtil.getDefaultKeySeeds(), CIPHER_ALGORITHM);
    }

    protected EncryptDESede(byte[] seeds) {
        super(seeds, CIPHER_ALGORITHM);
    }

    @Override
    protected Key generateKey(byte[] seeds) throws EncryptException {
        KeyGenerator kGen = null;
        try {
            // SHA1PRNGは使用前に与えた種のみから乱数列を作るため、同じ種から常に同じ鍵になる
            SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");
            sr.setSeed(seeds);
            kGen = KeyGenerator.getInstance(KEY_ALGORITHM);
            // 168ビットを指定（ＤＥＳＥＤＥ以外の場合は別の値を指定）
            kGen.init(168, sr);
            return kGen.generateKey();
        } catch (NoSuchAlgorithmException e) {
            // Logged and rethrown as EncryptException; Encrypt's constructor then turns it into
            // FatalErrorException.
            String errMsg = "Failed to get KeyGenerator by algorithm [" + KEY_ALGORITHM + "]";
            LOG.error(errMsg);
            throw new EncryptException (errMsg, e);
        }
    }

}
