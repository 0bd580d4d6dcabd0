/*
 * Error raised by application processing, built from nothing, a message, a cause or both, each
 * passed unchanged to the matching CommittableException constructor.
 */
package jp.co.dortelor.commons.core.exception;

/**
 * アプリケーション処理で発生する非チェック例外。
 */
public class ApplicationException extends CommittableException {

    private static final long serialVersionUID = 2310562851637402001L;

    public ApplicationException() {
        super();
    }

    public ApplicationException(String message) {
        super(message);
    }

    public ApplicationException(Throwable cause) {
        super(cause);
    }

    public ApplicationException(String message, Throwable cause) {
        super(message, cause);
    }
}
