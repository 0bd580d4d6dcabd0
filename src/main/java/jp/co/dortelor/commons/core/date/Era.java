package jp.co.dortelor.commons.core.date;

import java.util.Calendar;
import java.util.Date;

/**
 * 元号の情報を保持する
 */
class Era {

    /** 元号コード */
    private String eraCode;

    /** 元号名 */
    private String eraName;

    /** 開始日時（ミリ秒） */
    private long startTime;

    /** 開始年 */
    private int startYear;

    // ---------------------------------------------------------

    /**
     * 開始日時設定
     * @param startTime 開始日時
     */
	public void setStartTime(long startTime) {

		// 開始年の設定
		startYear = DateUtil.getCalendar(new Date(startTime)).get(Calendar.YEAR);

		// 開始日
		this.startTime = startTime;
	}

    /**
     * 元号コード取得
     * @return 元号コード
	 */
	public String getEraCode() {
		// Code comes from the first colon-separated field of an era entry.
		return eraCode;
	}

	/**
	 * 元号コード設定
	 * @param eraCode 元号コード
	 */
	public void setEraCode(String eraCode) {
		this.eraCode = eraCode;
	}

	/**
	 * 元号名称
	 * @return 元号名
	 */
	public String getEraName() {
		return eraName;
	}

	/**
	 * 元号名称設定
	 * @param eraName  元号名
	 */
	public void setEraName(String eraName) {
		this.eraName = eraName;
	}

	/**
	 * 元号開始日
	 * @return 元号開始日
	 */
	public long getStartTime() {
		// Start time is in epoch milliseconds, as parsed with the default date format.
		return startTime;
	}

	/**
	 * 元号開始年
	 *
	 * @return 元号開始年
	 */
	public int getStartYear() {
		// Calendar year of the start instant in the default time zone, set only through
		// setStartTime.
		return startYear;
	}
}
