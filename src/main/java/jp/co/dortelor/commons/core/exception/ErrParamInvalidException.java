/*
 * Unchecked exception whose constructors forward message and cause unchanged to RuntimeException,
 * so callers can throw it without declaring it.
 */
package jp.co.dortelor.commons.core.exception;

/**
 * 引数の値が有効範囲を逸脱しているときに使用する例外クラス。
 */
public class ErrParamInvalidException extends RuntimeException {

    /**
     * Fixed serialization version, so serialized instances stay compatible while this value is
     * unchanged.
     */
    private static final long serialVersionUID = -1127761534647158401L;

    public ErrParamInvalidException() {
        super();
    }

    /**
     * 
     * @param message String
     * @param cause Throwable
     */
    public ErrParamInvalidException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * 
     * @param message String
     */
    public ErrParamInvalidException(String message) {
        super(message);
    }

    /**
     * 
     * @param cause Throwable
     */
    public ErrParamInvalidException(Throwable cause) {
        super(cause);
    }
}
