package jp.co.dortelor.commons.core.date;

import java.text.DateFormat;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import jp.co.dortelor.commons.core.exception.ApplicationException;
import jp.co.dortelor.commons.core.resource.PropertyUtils;

import org.apache.commons.lang.time.FastDateFormat;

public class DateUtil {

	/**
	 * デフォルトの日付文字列フォーマット
	 */
	private static final String DEFAULT_DATE_FORMAT = new PropertyUtils(DateConst.SETTING_FILE_DATE_UTIL)
			.getValue(DateConst.KEY_DEFAULT_DATE);

	/**
	 * デフォルトの日付文字列フォーマット（RFC3339）
	 */
	public static final String FORMAT_RFC3339_YMD = "yyyy-MM-dd'T'HH:mm:ss";

	/**
	 * デフォルトの日付文字列フォーマッタ(RFC3339)
	 */
	private static final FastDateFormat RFC3339_YMD_FORMATTER = FastDateFormat.getInstance(FORMAT_RFC3339_YMD);

	/**
	 * デフォルトの日付文字列フォーマッタ
	 */
	private static final FastDateFormat DEFAULT_DATE_FORMATTER = FastDateFormat.getInstance(DEFAULT_DATE_FORMAT);

	/**
	 * デフォルトの日時文字列フォーマット
	 */
	private static final String DEFAULT_DATETIME_FORMAT = new PropertyUtils(DateConst.SETTING_FILE_DATE_UTIL)
			.getValue(DateConst.KEY_DEFAULT_DATETIME);

	/**
	 * デフォルトの日時文字列フォーマッタ
	 */
	private static final FastDateFormat DEFAULT_DATETIME_FORMATTER = FastDateFormat.getInstance(DEFAULT_DATETIME_FORMAT);

	/**
	 * 【パフォーマンス対策】<br>
	 * 日付を文字列に変換する際に使用するフォーマット情報を保持するマップ
	 */
	private static final Map<String, FastDateFormat> DATE_FORMAT_MAP = Collections.synchronizedMap(new HashMap<String, FastDateFormat>());

	/**
	 * 日の区切りの補正値(15時間)。経過ミリ秒からこの値を引いた上で日単位に切り捨てる
	 */
	private static final long DATE_START_TIME_MILLIS = 15L * 60 * 60 * 1000;

	/**
	 * １日のミリ秒
	 */
	private static final long ONE_DAY_TIME_MILLIS = 24L * 60 * 60 * 1000;

	/** ThreadLocal Wrapper */
	private static final ThreadLocal<Date> CURRENT_DATE;

	/* 初期化 */
	static {
		CURRENT_DATE = new ThreadLocal<Date>();
		// Starts with no value so the first getDate call on a thread captures the current time.
		resetDate();
	}

	/**
	 * 【非DI対応】
	 */
	private DateUtil() {
	}

	// ----------------------------------------------
	// Date関係
	// ----------------------------------------------

	/**
	 * システムの日付を取得
	 *
	 * @return システムの日付
	 */
	public final static Date getDate() {

		// The value is per thread; setDate on one thread does not affect another.
		Date result = CURRENT_DATE.get();

		if (result == null) {

			// The first call on a thread fixes "now" for that thread until resetDate, so repeated
			// calls return the same instant.
			result = new Date();
			CURRENT_DATE.set(result);
		}

		return result;
	}

	/**
	 * ThreadLocalに保持した日付を削除する
	 * （同じスレッドを使いまわしていると、ThreadLocal値が残っていてそれを読んでしまうため）
	 */
	public final static void resetDate() {

		// Pooled threads keep their value otherwise, so call this at the end of each unit of work.
		CURRENT_DATE.remove();
	}

	/**
	 * ThreadLocalのDate情報を指定したものに変更する<br>
	 *
	 * @param date
	 *            Date
	 */
	public static final void setDate(Date date) {

		// Passing null makes the next getDate capture the current time again.
		CURRENT_DATE.set(date);
	}

	/**
	 * 年、月、日から日付を取得 ※年月日が不正の場合も実存する日付に補正されるので注意<br>
	 * ⇒正常な日付であれば元と同じ日付が設定される
	 *
	 * @param year
	 *            年
	 * @param month
	 *            月
	 * @param day
	 *            日
	 * @return 指定した年月日の日付
	 */
	public final static Date getDate(int year, int month, int day) {

		// Lenient calendar: out-of-range fields roll over, e.g. (2007, 2, 30) gives March 2, 2007.
		Calendar cal = getCalendar(year, month, day);
		return cal.getTime();
	}

	/**
	 * 年、月、日から日付を取得 ※年月日が不正の場合はnullを返す
	 *
	 * @param year
	 *            年
	 * @param month
	 *            月
	 * @param day
	 *            日
	 * @return 指定した年月日の日付
	 */
	public final static Date getDateStrict(int year, int month, int day) {

		// Month is 1-based here; a zero or out-of-range month rolls over and then fails the
		// equality check below.
		Calendar cal = getCalendar(year, month, day);

		// 不正な年月日の場合は、Calenderの設定が正しい日時に変化しているので、
		// パラメータに指定した年月日と一致するかチェックする。
		if (year == cal.get(Calendar.YEAR) && month == (cal.get(Calendar.MONTH) + 1)
				&& day == cal.get(Calendar.DATE)) {

			return cal.getTime();
		}

		return null;
	}

	/**
	 * 日付の年月日を移動する
	 *
	 * @param date
	 *            日付
	 * @param year
	 *            移動する年
	 * @param month
	 *            移動する月
	 * @param day
	 *            移動する日
	 * @return 移動した日付
	 */
	public final static Date getMovedDate(Date date, int year, int month, int day) {

		Calendar cal = getCalendar(date);

		// Order matters: year, then month, then day. Jan 31 plus one month clamps to the end of
		// February before days are added.
		if (year != 0)
			cal.add(Calendar.YEAR, year);

		if (month != 0)
			cal.add(Calendar.MONTH, month);

		if (day != 0)
			cal.add(Calendar.DATE, day);

		return cal.getTime();
	}

	// ----------------------------------------------
	// Calendar関係
	// ----------------------------------------------

	/**
	 * システムの日付から作成したカレンダーを取得
	 *
	 * @return システムの日付から作成したカレンダー
	 */
	public final static Calendar getCalendar() {

		return getCalendar(getDate());
	}

	/**
	 * 指定した日付から作成したカレンダーを取得
	 *
	 * @param date
	 *            日付
	 * @return 指定した日付から作成したカレンダー
	 */
	public final static Calendar getCalendar(final Date date) {

		Calendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		return calendar;
	}

	/**
	 * 年、月、日から作成したカレンダーを取得
	 *
	 * @param year
	 *            年
	 * @param month
	 *            月
	 * @param day
	 *            日
	 * @return 年月日から作成したカレンダー
	 */
	public final static Calendar getCalendar(int year, int month, int day) {

		// Calenderの月のパラメータは「0-11」（i.e. 1-12月にマッピング）なので
		// ここで調整すること
		return new GregorianCalendar(year, month - 1, day);
	}

	// ----------------------------------------------
	// Era関係
	// ----------------------------------------------

	/**
	 * 指定した日付から元号コードを取得
	 *
	 * @param date
	 *            日付
	 * @return 指定した日付から作成した元号コード
	 */
	public final static String getEraCode(final Date date) {

		return EraCalculator.getEraCode(date);
	}

	/**
	 * 指定した日付から元号名を取得
	 *
	 * @param date
	 *            日付
	 * @return 指定した日付から作成した元号名
	 */
	public final static String getEraName(final Date date) {

		return EraCalculator.getEraName(date);
	}

	/**
	 * 指定した日付から元号年を取得
	 *
	 * @param date
	 *            日付
	 * @return 指定した日付から作成した元号年
	 */
	public final static int getEraYear(final Date date) {

		return EraCalculator.getEraYear(date);
	}

	/**
	 * 指定した日付から和暦データを取得(EraData.java参照）
	 *
	 * @param date
	 *            日付
	 * @return 指定した日付から作成した元号データ
	 */
	public final static EraData getEraData(final Date date) {

		return EraCalculator.getEraData(date);
	}

	// ----------------------------------------------
	// Date to String関係
	// ----------------------------------------------

	/**
	 * String出力用のフォーマッタを設定（指定したPatternに従って、文字列に変換したい場合に使用する）
	 *
	 * @param patten
	 *            文字列出力時のパターン
	 * @return 日付のフォーマッタ
	 */
	public final static Format getToStringFormatter(String patten) {

		return FastDateFormat.getInstance(patten);
	}

	/**
	 * RFC3339形式の文字列に変換 ※フォーマットは yyyy-MM-dd'T'HH:mm:ss
	 *
	 * @param date
	 *            日付
	 * @return 指定した日付をRFC形式の文字列に変換化
	 */
	public final static String formatToDateRfc3339(Date date) {

		return RFC3339_YMD_FORMATTER.format(date);
	}

	/**
	 * デフォルトの日付文字列フォーマットへ変換
	 *
	 * @param date
	 *            日付
	 * @return 日付のフォーマットに変換した文字列
	 */
	public final static String formatToDateString(Date date) {

		return DEFAULT_DATE_FORMATTER.format(date);
	}

	/**
	 * デフォルトの日時文字列フォーマットへ変換
	 *
	 * @param date
	 *            日付
	 * @return 日時のフォーマットに変換した文字列
	 */
	public final static String formatToDatetimeString(Date date) {

		return DEFAULT_DATETIME_FORMATTER.format(date);
	}

	/**
	 * 指定したパターンの日付文字列フォーマットへ変換
	 *
	 * @param date
	 *            日付
	 * @param pattern
	 *            出力パターン
	 * @return 指定したパターンに変換した文字列
	 */
	public final static String formatToString(Date date, String pattern) {

		// Cache keyed by pattern; a null pattern is stored as a key and fails in FastDateFormat.
		FastDateFormat format = DATE_FORMAT_MAP.get(pattern);

		if (format == null) {

			format = FastDateFormat.getInstance(pattern);
			// The map is synchronized, so threads that first use a pattern together each store a
			// working formatter.
			DATE_FORMAT_MAP.put(pattern, format);
		}

		return format.format(date);
	}

	/**
	 * デフォルトの日付文字列から日付に変換
	 * 
	 * @param date
	 *            日付
	 * @return 指定した日付
	 */
	public static final Date parseDateString(String date) {

		try {

			// A new SimpleDateFormat per call because it is not thread-safe; parsing is lenient
			// and may accept trailing text.
			return new SimpleDateFormat(DEFAULT_DATE_FORMAT).parse(date);

		} catch (ParseException e) {

			throw new ApplicationException(getParseErrMsg(date, DEFAULT_DATE_FORMAT), e);
		}
	}

	/**
	 * 日付をデフォルトのの日時文字列から日付に変換
	 *
	 * @param date
	 *            日付
	 * @return 指定した日時
	 */
	public static final Date parseDatetimeString(String date) {

		try {

			return new SimpleDateFormat(DEFAULT_DATETIME_FORMAT).parse(date);

		} catch (ParseException e) {

			throw new ApplicationException(getParseErrMsg(date, DEFAULT_DATETIME_FORMAT), e);
		}
	}

	/**
	 * 指定した日付のフォーマットの文字列から日付に変換(厳密モード)
	 *
	 * @param date
	 *            日付文字列
	 * @param patterns
	 *            日付パターン
	 * @return 指定した日付のフォーマットの文字列から変換した日付(厳密に確認した上で)
	 */
	public static final Date parseStringStrict(String date, String[] patterns) {

		// Patterns are tried in order and the first one whose round trip matches wins; returns
		// null when none match. An empty array throws ArrayIndexOutOfBoundsException.
		return parseStringStrict(date, patterns, 0);

	}

	/**
	 * 指定した日付のフォーマットの文字列から日付に変換(厳密モード)
	 *
	 * @param date
	 *            日付文字列
	 * @param patterns
	 *            日付パターン
	 * @param i
	 *            現在のパターン位置（エラー時に次のパターンに変更するための引数）
	 * @return 指定した日付のフォーマットの文字列から変換した日付(厳密に確認した上で)
	 */
	private static final Date parseStringStrict(String date, String[] patterns, int i) {

		Date result = null;

		try {

			// Lenient parsing is kept; the round-trip comparison below rejects rolled-over dates
			// and any trailing text.
			DateFormat formatter = new SimpleDateFormat(patterns[i]);
			result = formatter.parse(date);

			// パース後に再度同じ文字列に変換し、パースした日付入力値(date)と異なる場合は不正とみなす
			// (2007-02-30が2007-03-02になるなど、補正された日付を無効値として扱うため)
			if (!formatter.format(result).equals(date)) {

				// 次のパターンがあれば、再帰チェック
				if (++i < patterns.length) {

					result = parseStringStrict(date, patterns, i);

				} else {
					// 変換後の日付とフォーマットが異なる場合はnull
					result = null;
				}
			}

		} catch (ParseException e) {

			// もし候補の日付フォーマットがあれば、再度確認
			if (++i < patterns.length) {

				result = parseStringStrict(date, patterns, i);

			} else {
				// 日付フォーマットにだめだった場合はnull
				result = null;
			}
		}

		return result;
	}

	/**
	 * 指定した日付のフォーマットの文字列から日付に変換
	 *
	 * @param date
	 *            日付文字列
	 * @param patterns
	 *            日付パターン
	 * @return 指定した日付のフォーマットの文字列から変換した日付
	 */
	public static final Date parseString(String date, String[] patterns) {

		// Returns null instead of throwing when no pattern parses; there is no strict round-trip
		// check, so 2007-02-30 is accepted as March 2.
		return parseString(date, patterns, 0);
	}

	/**
	 * 指定した日付のフォーマットの文字列から日付に変換
	 *
	 * @param date
	 *            日付文字列
	 * @param patterns
	 *            日付パターン
	 * @param i
	 *            パターンの順番（場所）
	 * @return 指定した日付のフォーマットの文字列から変換した日付
	 */
	private static final Date parseString(String date, String[] patterns, int i) {

		Date result = null;

		try {

			DateFormat formatter = new SimpleDateFormat(patterns[i]);
			result = formatter.parse(date);

		} catch (ParseException e) {

			if ((i + 1) < patterns.length) {

				result = parseString(date, patterns, i + 1);
			}
		}

		return result;
	}

	/**
	 * 「任意のフォーマット」の文字列から日付に変換（指定したパターンに応じて、変換するが、もし変換できない場合は例外発生）
	 * 
	 * @param date
	 *            日付
	 * @param pattern
	 *            フォーマットパターン
	 * @return 指定した日付
	 * @throws ApplicationException
	 *             任意のフォーマットが一致しない場合の例外
	 */
	public static final Date parseString(String date, String pattern) {

		try {

			return new SimpleDateFormat(pattern).parse(date);

		} catch (ParseException e) {

			throw new ApplicationException(getParseErrMsg(date, pattern), e);
		}
	}

	/**
	 * 文字列から任意のフォーマットに合った日付に変換するパーサを取得
	 *
	 * @param patten
	 *            フォーマットパターン
	 * @return パターンから作成したフォーマット
	 */
	public final static DateFormat getParser(String patten) {
		// Returns a new instance each call, so the caller owns it and may use it within one
		// thread.
		return new SimpleDateFormat(patten);
	}

	/**
	 * パース系のエラー文言を出力(private)
	 *
	 * @param date
	 *            日付
	 * @param pattern
	 *            フォーマットパターン
	 * @return エラー文言の文字列
	 */
	private final static String getParseErrMsg(String date, String pattern) {

		StringBuilder sb = new StringBuilder();
		sb.append("Failed to parse date [").append(date).append("] by format pattern [").append(pattern).append("]");
		// Example: "Failed to parse date [x] by format pattern [yyyy]".
		return new String(sb);
	}

	/**
	 * 日付の"年/月/日"単位での差分を計算する。
	 * 日の区切りは経過ミリ秒からDATE_START_TIME_MILLISを引いた位置とする。
	 *
	 * @param fromDate
	 *            開始日
	 * @param toDate
	 *            終了日
	 * @return "年/月/日"単位の両日の差分。toDateが大きい場合は正の値、その逆の場合は負の値が返される。
	 */
	public static int getDayDifferece(Date fromDate, Date toDate) {

		// Each instant is shifted back 15 hours before whole-day division, so the day boundary
		// sits 15 hours after each epoch-day start. Example: toDate 1 day plus 16 hours and
		// fromDate 14 hours give floor(25h/24h)=1 minus floor(-1h/24h)=-1, so 2. Flooring keeps
		// instants before epoch plus 15 hours on the right day.
		return (int) (floorDiv(toDate.getTime() - DATE_START_TIME_MILLIS, ONE_DAY_TIME_MILLIS) - floorDiv(fromDate.getTime() - DATE_START_TIME_MILLIS, ONE_DAY_TIME_MILLIS));
	}

	// Math.floorDiv comes only with Android 7; this floors the same way for a positive divisor.
	private static long floorDiv(long value, long divisor) {
		return value >= 0 ? value / divisor : (value + 1) / divisor - 1;
	}
}
