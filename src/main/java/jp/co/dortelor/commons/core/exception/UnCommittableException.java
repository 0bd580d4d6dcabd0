/*
 * Abstract checked base exception: extending Exception, its subclasses must be caught or declared,
 * and each constructor only forwards message and cause.
 */
package jp.co.dortelor.commons.core.exception;

public abstract class UnCommittableException extends Exception {

    public UnCommittableException() {
        super();
    }

    public UnCommittableException(String message, Throwable cause) {
        super(message, cause);
    }

    public UnCommittableException(String message) {
        super(message);
    }

    public UnCommittableException(Throwable cause) {
        super(cause);
    }

}
