/*
 * Holds the property-resource names, keys and error codes the date utilities share: DateUtil reads
 * its default date and datetime patterns from the date settings, and EraCalculator loads era
 * definitions from the era settings.
 */
package jp.co.dortelor.commons.core.date;

/**
 * 日付処理に関する定数を定義するインタフェース
 */
public interface DateConst {

	/**
	 * DateUtil reads both default-pattern keys below from this resource when the class loads.
	 */
	static final String SETTING_FILE_DATE_UTIL = "jp.co.dortelor.commons.core.date.date";

	static final String SETTING_FILE_OF_DAY = "jp.co.dortelor.commons.date.calendar.info.day";

	static final String SETTING_FILE_OF_MONTH = "jp.co.dortelor.commons.date.calendar.info.month";

	static final String SETTING_FILE_OF_YEAR = "jp.co.dortelor.commons.date.calendar.info.year";

	static final String SETTING_FILE_OF_WEEK = "jp.co.dortelor.commons.date.calendar.info.week";

    static final String KEY_DEFAULT_DATE = "default.date.format";

    static final String KEY_DEFAULT_DATETIME = "default.datetime.format";

    // ----------------------------------------------

    public static final String SETTING_FILE_ERA = "jp.co.dortelor.commons.core.date.era";
    public static final String KEY_ERA_MEIJI = "data.era.meiji";
    public static final String KEY_ERA_TAISHO = "data.era.taisho";
    public static final String KEY_ERA_SHOWA = "data.era.showa";
    public static final String KEY_ERA_HEISEI = "data.era.heisei";

    /** ERROR CODE */
    public static final String ERR_NO_ERA_DATA = "ED0000";
    /**
     * EraException puts these codes before its message as "code : message"; ED0000 is used for a
     * date before every loaded era, and ED0001 for a negative calendar year.
     */
    public static final String ERR_DATE_IS_INVALID_YEAR = "ED0001";
}
