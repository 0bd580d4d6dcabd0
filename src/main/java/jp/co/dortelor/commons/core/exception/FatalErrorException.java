/*
 * Error after which processing cannot go on; both constructors take a message, one also a cause.
 */
package jp.co.dortelor.commons.core.exception;

/**
 * 処理を続けられない致命的なエラーを表す非チェック例外。
 */
public class FatalErrorException extends CommittableException {

    private static final long serialVersionUID = 5147309316425581234L;

    public FatalErrorException(String message) {
        super(message);
    }

    public FatalErrorException(String message, Throwable cause) {
        super(message, cause);
    }
}
