/*
 * Blowfish variant where the seed bytes are used directly as the key. By default it uses 16 bytes
 * repeated from the configured seed, so the same seed always gives the same key.
 */
package jp.co.dortelor.commons.core.encrypt;

import java.security.Key;

import javax.crypto.spec.SecretKeySpec;

public class EncryptBlowfish extends Encrypt {

    // ●暗号化アルゴリズム（Blowfish、DESedeから選択）
    private static final String CIPHER_ALGORITHM = "Blowfish";
    // ●秘密鍵の生成で使うアルゴリズム（Blowfish、DESedeから選択）
    private static final String KEY_ALGORITHM = "Blowfish";

    protected EncryptBlowfish() {
        super(EncryptUtil.getDefaultKeySeeds(16), CIPHER_ALGORITHM);
    }

    protected EncryptBlowfish(byte[] seeds) {
        super(seeds, CIPHER_ALGORITHM);
    }

    @Override
    protected Key generateKey(byte[] seeds) {
        return new SecretKeySpec(seeds, KEY_ALGORITHM);
    }

}
