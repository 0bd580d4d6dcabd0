/*
 * Unchecked exception carrying an optional message and cause; each constructor forwards its
 * arguments directly to RuntimeException and adds no state.
 */
package jp.co.dortelor.commons.core.exception;

public class OverloadingException extends RuntimeException {

    private static final long serialVersionUID = -6849980416292442983L;

    public OverloadingException() {
        super();
    }

    public OverloadingException(String message, Throwable e) {
        super(message, e);
    }

    public OverloadingException(String message) {
        super(message);
    }

    public OverloadingException(Throwable e) {
        super(e);
    }

}
