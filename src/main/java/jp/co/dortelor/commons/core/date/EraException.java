package jp.co.dortelor.commons.core.date;

import jp.co.dortelor.commons.core.exception.ApplicationException;

/**
 * 和暦計算ユーティリティ上の例外
 */
public class EraException extends ApplicationException {

	private static final long serialVersionUID = 556006421433847867L;


    /**
     * コンストラクタ
     *
     * @param errCd エラーコード
     * @param msg エラーメッセージ
     * @param e 例外
     */
    protected EraException(String errCd, String msg, Throwable e) {

        // The message gets the code as a prefix, e.g. "ED0000 : date[...] is out out range".
        super(getErrMesssage(errCd, msg), e);
    }

    /**
     * コンストラクタ
     *
     * @param errCd エラーコード
     * @param msg エラーメッセージ
     */
    protected EraException(String errCd, String msg) {
        super(getErrMesssage(errCd, msg));
    }

    // -----------

    /**
     * エラーメッセージの編集
     *
     * @param errCd エラーコード
     * @param msg エラーメッセージ
     *
     * @return エラーコード、エラーメッセージ
     */
    private final static String getErrMesssage(String errCd, String msg) {

    	// A null code throws NullPointerException in the StringBuilder constructor.
    	return new StringBuilder(errCd).append(" : ").append(msg).toString();
    }
}
