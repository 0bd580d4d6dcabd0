package jp.co.dortelor.commons.core.regex;

import java.util.regex.Pattern;

/**
 * 正規表現に関するチェックを行うユーティリティ。<br/>
 * ・Validationと違い、複雑なチェックを行う。<br/>
 * ・複数の項目のチェックを行うことができる。<br/>
 * ・メッセージを持たない。<br/>
 * ・できることは、booleanを返すことのみ。<br/>
 * 
 */
public class RegexMatcher {

	/**
	 * Blankチェック。<br/>
	 * ・StringUtils.isBlankと微妙に異なるので注意。<br/>
	 * ・空白系のチェックはPatternFactory.BLANK_PATTERNに依存。<br/>
	 * 
	 * @param value 検査対象のString。<br/>
	 * @return 空白の場合「true」を返す。<br/>
	 */
	public static final boolean isBlank(final String value) {
		// Matches the whole string against the configured blank pattern; a null value throws
		// rather than counting as blank.
		Pattern pattern = PatternFactory.getBlankPattern();
		return pattern.matcher(value).matches();
	}

	/**
	 * メールアドレスチェック。<br/>
	 * 
	 * @param value 対象となるString。<br/>
	 * @return メールっぽい場合「true」を返す。<br/>
	 */
	public static final boolean isValidMail(final String value) {
		Pattern pattern = PatternFactory.getMailPattern();
		return pattern.matcher(value).matches();
	}

	/**
	 * URL書式チェック。<br/>
	 * 
	 * @param value 対象となるString。<br/>
	 * @return URLっぽい場合「true」を返す。<br/>
	 */
	public static final boolean isValidUrl(final String value) {
		Pattern pattern = PatternFactory.getUrlPattern();
		return pattern.matcher(value).matches();
	}

	/**
	 * TEL書式チェック。<br/>
	 * ・ハイフンのみor数字のみのチェックも行う。<br/>
	 * 
	 * @param value 対象となるString。<br/>
	 * @return TELっぽい場合「true」を返す。<br/>
	 */
	public static final boolean isValidTel(final String value) {
		// Two stages: the full format must match first, then the digits left after removing "(",
		// ")" and "-" must match the digit pattern. For "03-1234-5678" the second stage checks
		// "0312345678".
		Pattern pattern = PatternFactory.getTelPattern();
		if (!pattern.matcher(value).matches()) {
			return false;
		}
		// ハイフンのみ区切りチェック
		Pattern simplePattern = PatternFactory.getTelSimplePattern();
		return simplePattern.matcher(value.replaceAll(
				RegexConst.TEL_SEPARATOR_REGEX, "")).matches();
	}
}
