/*
 * Abstract unchecked base exception: as a RuntimeException its subclasses need no throws clause,
 * and each constructor forwards message and cause unchanged.
 */
package jp.co.dortelor.commons.core.exception;

public abstract class CommittableException extends RuntimeException {

    public CommittableException() {
        super();
    }

    public CommittableException(String message, Throwable cause) {
        super(message, cause);
    }

    public CommittableException(String message) {
        super(message);
    }

    public CommittableException(Throwable cause) {
        super(cause);
    }

}
