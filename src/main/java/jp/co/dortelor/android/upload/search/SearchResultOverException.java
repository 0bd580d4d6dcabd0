package jp.co.dortelor.android.upload.search;

/**
 * Thrown when a search reaches its hit limit; the files found so far are kept in the result.
 */
public class SearchResultOverException extends Exception {
    /**
     * SerialNo
     */
    private static final long serialVersionUID = 1L;

    /**
     * Carries no message; the hits found so far are read from the search result.
     */
    public SearchResultOverException() {
    }
}
