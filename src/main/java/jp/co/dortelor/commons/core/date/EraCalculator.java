/*
 * Maps a date to a Japanese era using era definitions loaded once, when the class loads, from the
 * era property resource. Each value is split on colons into a code, a name and a start date in
 * DateUtil's default date format, and the eras are sorted newest first. A lookup scans that array
 * and takes the first era that starts at or before the date. The era year counts the start year as
 * year 1, and a date before every era throws EraException.
 */
package jp.co.dortelor.commons.core.date;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import jp.co.dortelor.commons.core.resource.PropertyUtils;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 元号を計算するための計算ロジッククラス
 */
class EraCalculator {

	/** Loggers */
	private static final Log LOG = LogFactory.getLog(EraCalculator.class);

	/** 元号定義 */
	private static final Era[] eras;

	static {

		List<Era> eraList = new ArrayList<Era>();

		PropertyUtils props = new PropertyUtils(DateConst.SETTING_FILE_ERA);

		Set<String> keySet = props.getMap().keySet();

		for (Iterator<String> keyIte = keySet.iterator(); keyIte.hasNext() ;) {

			// Each value needs at least three colon-separated parts; parts after the third are
			// ignored, and fewer parts throw ArrayIndexOutOfBoundsException while the class loads.
			String[] values = props.getValue(keyIte.next()).split("\\:");

			Era era = new Era();
			era.setEraCode(values[0]);
			era.setEraName(values[1]);
			// The start date is parsed with DateUtil's default date pattern, so the era file must
			// follow that pattern or parseDateString throws ApplicationException; setStartTime
			// also derives the start year.
			era.setStartTime(DateUtil.parseDateString(values[2]).getTime());

			eraList.add(era);
		}

		// 開始日降順ソートのコンパレータ
		EraComparator comparator = new EraComparator();

		// ソート実施
		Collections.sort(eraList, comparator);

		// 元号情報の格納
		eras = eraList.toArray(new Era[eraList.size()]);

		if (LOG.isDebugEnabled()) {
			int n = eras.length;
			for (int i = 0; i < n; i++) {
				LOG.debug("code[" + eras[i].getEraCode() + "], name[" + eras[i].getEraName()
						+ "], startDate[" + getFormattedDate(eras[i].getStartTime()) + "]");
			}
		}
	}

	// ---------------------------------------------

	/**
	 * 和暦コードを取得
	 *
	 * @param date
	 *            日付
	 *
	 * @return 和暦コード
	 *
	 * @throws EraException
	 *             指定した日付の和暦が取得できなかった場合の例外
	 */
	public static final String getEraCode(Date date) {

		return getEra(date).getEraCode();
	}

	/**
	 * 和暦名を取得
	 *
	 * @param date
	 *            日付
	 *
	 * @return 和暦名
	 *
	 * @throws EraException
	 *             指定した日付の和暦が取得できなかった場合の例外
	 */
	public static final String getEraName(Date date) {

		return getEra(date).getEraName();
	}

	/**
	 * 和暦年を取得
	 *
	 * @param date
	 *            日付
	 *
	 * @return 和暦年
	 *
	 * @throws ApplicationException
	 *             指定した日付の和暦が取得できなかった場合の例外
	 */
	public static final int getEraYear(Date date) {

		// Example: a 1990 date in an era whose start year is 1989 gives 1990 - 1989 + 1 = 2.
		return DateUtil.getCalendar(date).get(Calendar.YEAR) - getEra(date).getStartYear() + 1;
	}

	/**
	 * 和暦の存在チェック用の元号データを取得
	 *
	 * @param date
	 *            日付
	 *
	 * @return 元号データ
	 *
	 * @throws ApplicationException
	 *             指定した日付の元号が取得できなかった場合の例外
	 */
	public static EraData getEraData(Date date) {

		return new EraData(date, getEra(date));
	}

	/**
	 * 元号を取得
	 *
	 * @param date
	 *            日付
	 *
	 * @return 元号情報(Eraオブジェクト)
	 *
	 * @throws ApplicationException
	 *             指定した日付の元号が取得できなかった場合の例外
	 */
	private static final Era getEra(Date date) {

		long time = date.getTime();

		int n = eras.length;

		// 各元号開始日時との比較
		for (int i = 0; i < n ; i++) {

			// Eras are sorted by descending start time, so the first match is the latest era that
			// has already begun; a date exactly at an era's start belongs to that new era.
			if (eras[i].getStartTime() <= time) {
				return eras[i];
			}
		}

		throw new EraException(DateConst.ERR_NO_ERA_DATA, new StringBuilder("date[")
				.append(getFormattedDate(time)).append("] is out out range").toString());

	}

	private static String getFormattedDate(long time) {
		
		// format date
		return DateUtil.formatToDateString(new Date(time));
	}

	/**
	 * 元号の開始日時に基づくソートを行う
	 */
	private static class EraComparator implements Comparator<Era> {

		/**
		 * 開始日による元号のComparator
		 * @param o1 Era1
		 * @param o2 Era2
		 * @return 開始日が対象の元号の方が小さい場合⇒正、大きい場合⇒負、同じ場合⇒0
		 */
		public int compare(Era o1, Era o2) {

			// Reverses the natural order so the later start sorts first, which the first-match
			// scan in getEra relies on.
			return o1.getStartTime() == o2.getStartTime() ? 0
					: o1.getStartTime() < o2.getStartTime() ? 1 : -1;
		}
	}
}
