/*
 * Reports a failed encryption or decryption; the three constructors pass a message, a cause or
 * both straight to UnCommittableException.
 */
package jp.co.dortelor.commons.core.encrypt;

import jp.co.dortelor.commons.core.exception.UnCommittableException;

/**
 * 暗号化・復号処理の失敗を表すチェック例外。
 */
public class EncryptException extends UnCommittableException {

    private static final long serialVersionUID = 3841290457710326652L;

    public EncryptException(String message) {
        super(message);
    }

    public EncryptException(Throwable cause) {
        super(cause);
    }

    public EncryptException(String message, Throwable cause) {
        super(message, cause);
    }
}
