/*
 * Signals a failure while creating, opening or writing ZIP output, with the usual four constructor
 * forms, each passing its message and cause unchanged to ApplicationException.
 */
package jp.co.dortelor.commons.zip;

import jp.co.dortelor.commons.core.exception.ApplicationException;

/**
 * Zip ファイル処理例外クラス
 */
public class ZipFileException extends ApplicationException {

    /** シリアルバージョン */
    private static final long serialVersionUID = -7501232145873083558L;

    public ZipFileException() {
    }

    public ZipFileException(String message) {
        super(message);
    }

    public ZipFileException(Throwable cause) {
        super(cause);
    }

    public ZipFileException(String message, Throwable cause) {
        super(message, cause);
    }
}
