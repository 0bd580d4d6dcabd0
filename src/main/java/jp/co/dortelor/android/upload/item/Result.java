package jp.co.dortelor.android.upload.item;

public class Result {

    /**
     * Codes are compared by reference in isErrorLight and isErrorFatal, which works because the
     * setters assign these constants.
     */
    public static final String ERROR_LIGHT = "1";
    public static final String ERROR_FATAL = "2";

    private String error = null;
    private String msg = null;

    /**
     * Any error code counts, light or fatal; msg is independent and may be set without an error.
     */
    public boolean isError() {
        return error != null;
    }

    public void setErrorLight() {
        this.error = ERROR_LIGHT;
    }

    public void setErrorFatal() {
        this.error = ERROR_FATAL;
    }

    public boolean isErrorLight() {
        return ERROR_LIGHT == error;
    }

    public boolean isErrorFatal() {
        return ERROR_FATAL == error;
    }

    public void setMsg(final String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
