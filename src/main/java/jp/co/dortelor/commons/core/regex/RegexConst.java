package jp.co.dortelor.commons.core.regex;

import jp.co.dortelor.commons.core.resource.PropertyUtils;

/**
 * 使用可能な正規表現を定義するインターフェース。<br/>
 * 
 */
public interface RegexConst {

    /** 電話番号用のセパレータ文字のみマッチの正規表現。 */
    String TEL_SEPARATOR_REGEX = "\\(|\\)|-";
    /** カスタムなプロパティを読み込む為のオブジェクト。 */
    static final PropertyUtils PROPERTY_UTILS = new PropertyUtils(
            "jp.co.dortelor.commons.core.regex.regex");

    /** Blank。 */
    static final String BLANK_REGEX =
            PROPERTY_UTILS.getValue("blank");
    /** 正しいメールアドレスのみマッチの正規表現。 */
    static final String MAIL_REGEX =
            PROPERTY_UTILS.getValue("mail");
    /** 正しい携帯メールアドレスのみマッチの正規表現。 */
    static final String MOBILE_MAIL_REGEX =
            PROPERTY_UTILS.getValue("mail.mobile");
    /** 正しいURL書式のみマッチの正規表現。 */
    static final String URL_REGEX =
            PROPERTY_UTILS.getValue("url");
    /** 日本国内の電話番号のみマッチの正規表現。 */
    static final String TEL_REGEX =
            PROPERTY_UTILS.getValue("tel");
    /** 数字のみマッチの正規表現。 */
    static final String TEL_SIMPLE_REGEX =
            PROPERTY_UTILS.getValue("tel.digit");
    /** 拡張子のみマッチの正規表現。 */
    static final String EXTENTION_REGEX =
            PROPERTY_UTILS.getValue("extention");
}
