package jp.co.dortelor.commons.core.date;

import java.util.Calendar;
import java.util.Date;

/**
 * 和暦の存在チェック用の元号データオブジェクト
 */
public class EraData {

	/** 元号 */
	private Era era;

	/** 日付 */
	private Date date;

	/** 年(cache) */
	private int year = -1;

	// ----------------------------------------------

	protected EraData(Date date, Era era) {

		// The Date reference is held, not copied, so later changes to it are seen until the year
		// is cached.
		this.date = date;
		this.era = era;
	}

	/**
	 * 元号コードを取得
	 * @return 元号コード
	 */
	public String getEraCode() {

		return era.getEraCode();
	}

	/**
	 * 元号名を取得
	 * @return 元号名
	 */
	public String getEraName() {

		return era.getEraName();
	}

	/**
	 * 和暦年を取得
	 *
	 * @return 元号年
	 *
	 * @throws ApplicationException
	 *             年が負の値の場合の例外
	 */
	public int getEraYear() {

		// The era is bound at construction, so the result can be below 1 when the stored date has
		// since been changed.
		return getYear() - era.getStartYear() + 1;
	}

	/**
	 * 日付を取得
	 * @return 日付
	 */
	public Date getDate() {

		return date;
	}

	// ----------------------------------------------

	/**
	 * 年の取得
	 *
	 * @return 年
	 *
	 * @throws ApplicationException
	 *             年が負の値の場合の例外
	 */
	private int getYear() {

		// DateからCalendarへ変換後、年を抽出
		if (year < 0) {
			// The -1 sentinel means not yet computed, so the year is computed once per instance.
			year = DateUtil.getCalendar(date).get(Calendar.YEAR);
		}

		// 負の年は不正
		if (year < 0) {
			// Year is taken from the Calendar YEAR field, so this check only fires if that field
			// is negative.
			throw new EraException(DateConst.ERR_DATE_IS_INVALID_YEAR, new StringBuilder("year is minus value! ").append("date[")
					.append(date).append("]").toString());
		}

		return year;
	}
}
