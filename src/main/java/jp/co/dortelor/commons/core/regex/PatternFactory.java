/*
 * Hands out regex Patterns compiled once, during class initialization, from the expressions in
 * RegexConst, so callers such as RegexMatcher reuse one compiled object instead of recompiling on
 * each check. Each getter just returns its static field, and the private constructor keeps the
 * class from being instantiated. Pattern objects are immutable, so one instance is shared while
 * each caller creates its own Matcher.
 */
package jp.co.dortelor.commons.core.regex;

import java.util.regex.Pattern;

/**
 * コンパイル済みPatternをファクトリするクラス。<br/>
 * ・内部でコンパイルされたPatternをstorageに保持し、リクエストがあった場合は直接返す。<br/>
 * 
 */
public final class PatternFactory {

    /**
     * コンストラクタ。<br/>
     * 使い方はこのクラスを参照するようにしてください。<br/>
     * ・このクラスのコンストラクタは外部からのアクセスを禁止するため、privateとする。<br/>
     */
    private PatternFactory() {
    }

    /**
     * 格納されたBLANKPatternをすぐに取得。<br/>
     * 
     * @return BLANK_PATTERNを返す。<br/>
     */
    public static Pattern getBlankPattern() {
        // The static fields are declared below the getters, but all of them are assigned during
        // class initialization, which completes before any getter runs.
        return BLANK_PATTERN;
    }

    /**
     * 格納されたMAILPatternをすぐに取得。<br/>
     * 
     * @return MAIL_PATTERNを返す。<br/>
     */
    public static Pattern getMailPattern() {
        return MAIL_PATTERN;
    }

    /**
     * 格納された携帯MAILPatternをすぐに取得。<br/>
     * 
     * @return MOBILE_MAIL_PATTERNを返す。<br/>
     */
    public static Pattern getMobileMailPattern() {
        return MOBILE_MAIL_PATTERN;
    }

    /**
     * 格納されたURLPatternをすぐに取得。<br/>
     * 
     * @return URL_PATTERNを返す。<br/>
     */
    public static Pattern getUrlPattern() {
        return URL_PATTERN;
    }

    /**
     * 格納されたTELPatternをすぐに取得。<br/>
     * 
     * @return TEL_PATTERNを返す。<br/>
     */
    public static Pattern getTelPattern() {
        return TEL_PATTERN;
    }

    /**
     * 格納された数字Pattern専用チェックをすぐに取得。<br/>
     * 
     * @return TEL_SIMPLE_PATTERNを返す。<br/>
     */
    protected static Pattern getTelSimplePattern() {
        // Protected here also gives package access, which lets RegexMatcher.isValidTel reach it.
        // That method matches it against the telephone value after the separators are stripped.
        return TEL_SIMPLE_PATTERN;
    }

    /**
     * 格納されたExtensionPatternをすぐに取得。<br/>
     * 
     * @return EXTENTION_PATTERNを返す。<br/>
     */
    public static Pattern getExtentionPattern() {
        return EXTENTION_PATTERN;
    }

    /** 有効な正規表現が格納されるストレージ。 */
    private static final Pattern BLANK_PATTERN = Pattern
            .compile(RegexConst.BLANK_REGEX);
    /** 有効な正規表現が格納されるストレージ。 */
    private static final Pattern MAIL_PATTERN = Pattern
            .compile(RegexConst.MAIL_REGEX);
    /** 有効な正規表現が格納されるストレージ。 */
    private static final Pattern MOBILE_MAIL_PATTERN = Pattern
            .compile(RegexConst.MOBILE_MAIL_REGEX);
    /** 有効な正規表現が格納されるストレージ。 */
    private static final Pattern URL_PATTERN = Pattern
            .compile(RegexConst.URL_REGEX);
    /** 有効な正規表現が格納されるストレージ。 */
    private static final Pattern TEL_PATTERN = Pattern
            .compile(RegexConst.TEL_REGEX);
    /** 有効な正規表現が格納されるストレージ。 */
    private static final Pattern TEL_SIMPLE_PATTERN = Pattern
            .compile(RegexConst.TEL_SIMPLE_REGEX);
    /** 有効な正規表現が格納されるストレージ。 */
    private static final Pattern EXTENTION_PATTERN = Pattern
            .compile(RegexConst.EXTENTION_REGEX);
}
