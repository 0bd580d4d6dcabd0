/*
 * Checked exception that carries no message or cause.
 */
package jp.co.dortelor.android.common.exception;

public class TooMuchDeepException extends Exception {
    /**
     * SerialNo
     */
    private static final long serialVersionUID = 1L;

    public TooMuchDeepException() {
    }
}
