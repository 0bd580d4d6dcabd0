/*
 * Keeps one validated application setting object in a static field for all code to read.
 * setInstance runs validate on the candidate and stores it only if every check passes;
 * getStoredInstance then returns it, or throws if nothing was stored. validate checks the base
 * fields (name, type and property map) first, then hands the map to the subclass's validate(Map),
 * which uses the checkValue helpers. Each helper fetches through getForCheckValue and throws
 * ApplicationException on a missing or malformed value. A subclass must therefore call
 * setApplicationName, setApplicationType and setProperties before setInstance.
 */
package jp.co.dortelor.commons.core.setting;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import jp.co.dortelor.commons.core.exception.ApplicationException;
import jp.co.dortelor.commons.core.regex.RegexMatcher;

import org.apache.commons.lang.StringUtils;

/**
 * アプリケーション設定を管理する親クラス
 * インスタンスをstaticで保持し、全てのモジュールから共通の値で参照可能な値を設定します。
 * すべてのアプリケーションは、本クラスを継承したクラスを独自で作成して使わない仕組みを作ることで
 * アプリケーション毎の処理仕様を微妙にいじれるようにします。これにより微細なカスタマイズをしても
 * ソースの冗長化を防ぐことが出来ます。子クラスでは、外部から読み込んだプロパティをGetterにより公開するだけでなく、
 * 単なるFlagのIF、処理を切り替えるだけの値などを用意し、個々の処理からは直接参照しないような値のやりとりを可能とします。
 * @see DefaultApplicationSetting
 */
public abstract class ApplicationSettingBase {

    /** ストレージとなるインスタンス */
    private static ApplicationSettingBase INSTANCE;

    //-----------------------------------------------------------
    // プロパティのキー
    //-----------------------------------------------------------
    private String applicationName;
    private String applicationType;
    /**
     * Not checked by validation; it stays false until setBatchStartup is called.
     */
    private boolean batchStartup;

    //-----------------------------------------------------------
    // プロパティ
    //-----------------------------------------------------------
    /** 読み込んだプロパティ */
    private Map<String, String> properties;

    /**
     * ストレージインスタンスを取得。
     * @return ストレージインスタンス
     */
    protected static final ApplicationSettingBase getStoredInstance() {
        // There is no lazy creation, so setInstance must have been called first.
        if (INSTANCE == null) {
            throw new ApplicationException(
                    "ApplicationSetting INSTANCE IS NOT INITIALIZED!");
        }
        return INSTANCE;
    }

    /**
     * ストレージにインスタンスをセットする。
     * @param instance ストレージインスタンス
     */
    public static final void setInstance(ApplicationSettingBase instance) {
        // Validation comes before assignment, so a failing instance throws and any earlier stored
        // instance remains. A null argument throws NullPointerException.
        instance.validate();
        INSTANCE = instance;
    }

    /**
     * 値検証
     */
    protected void validate() {

        // Base fields go first because the subclass checks read the property map, which must be
        // known to be non-null before they run.
        validateSuperFields();
        validateSubFields();
    }

    /**
     * 親フィールド検証
     */
    protected final void validateSuperFields() {

        if (StringUtils.isBlank(applicationName)) {
            throw new ApplicationException(
                    "KEY [applicationName] MUST BE SET. BUT NOT SET!");
        }
        if (StringUtils.isBlank(applicationType)) {
            throw new ApplicationException(
                    "KEY [applicationType] MUST BE SET. BUT NOT SET!");
        }
        if (properties == null) {
            throw new ApplicationException(
                    "properties MUST BE SET. BUT NOT SET!");
        }
    }

    /**
     * 子フィールド検証
     */
    protected final void validateSubFields() {
        validate(properties);
    }

    /**
     * 値検証
     * @param key キー
     */
    protected void checkValueRequired(String key) {
        // Only presence is checked, so an empty or blank value passes.
        getForCheckValue(key);
    }

    /**
     * 値が数字か検証
     * @param key キー
     */
    protected void checkValueNumber(String key) {

        String value = getForCheckValue(key);

        try {
            // BigDecimal accepts decimals and exponents such as 1.5 or 1E3, so a value that passes
            // here can still fail in getIntValue.
            new BigDecimal(value);
        } catch (NumberFormatException e) {
            throw new ApplicationException(
                    "KEY[" + key + "] MUST BE NUMBER. VALUE [" + value + "] IS NOT NUMBER!");
        }
    }

    /**
     * 値がBooleanか検証
     * @param key キー
     */
    protected void checkValueBoolean(String key) {

        // Lower-casing lets TRUE or False pass, which matches the case-insensitive Boolean.valueOf
        // used by getBooleanValue.
        String value = getForCheckValue(key).toLowerCase();

        if (!"true".equals(value) && !"false".equals(value)) {
            throw new ApplicationException(
                    "KEY[" + key + "] MUST BE BOOLEAN. VALUE [" + value + "] IS NOT BOOLEAN!");
        }
    }

    /**
     * 値が日付か検証
     * @param key キー
     */
    protected void checkValueDateFormat(String key, String dateFormat) {

        String value = getForCheckValue(key);

        try {

            DateFormat format = new SimpleDateFormat(dateFormat);
            Date date = format.parse(value);
            // Formatting the parsed date back and comparing it catches what parse lets through.
            // That covers lenient rollover such as day 31 in a 30-day month, text after the date,
            // and padding that differs from the pattern's.
            String strDate = format.format(date);

            if (!strDate.equals(value)) {
                throw new ApplicationException(
                        "KEY[" + key + "] VALUE[" + value + "] IS INVALID DATE!");
            }
        } catch (ParseException e) {
            throw new ApplicationException(
                    "KEY[" + key + "] VALUE[" + value + "] IS NOT MATCH WITH FORMAT [" + dateFormat + "]");
        }
    }

    /**
     * 値がメールか検証
     * @param key キー
     */
    protected void checkValueMail(String key) {

        String value = getForCheckValue(key);

        if (!RegexMatcher.isValidMail(value)) {
            throw new ApplicationException(
                    "KEY[" + key + "] VALUE[" + value + "] IS NOT MAIL ADDRESS!");
        }
    }

    /**
     * 値を取得
     * @param key キー
     */
    private String getForCheckValue(String key) {

        String value = getValue(key);

        // A key absent from the map gives null here, and every check helper turns that into the
        // MUST BE SET error.
        if (value == null) {
            throw new ApplicationException(
                    "KEY[" + key + "] MUST BE SET. BUT NOT SET!");
        }

        return value;
    }

    /**
     * 値検証
     * @param properties 読み込んだプロパティ
     */
    protected abstract void validate(Map<String, String> properties);

    /**
     * プロパティセッター
     * @param properties プロパティ
     */
    protected void setProperties(Map<String, String> properties) {
        this.properties = properties;
    }

    /**
     * 値ゲッター
     * @param key キー
     */
    protected String getValue(String key) {
        return this.properties.get(key);
    }

    /**
     * Boolean値ゲッター
     * @param key キー
     */
    protected boolean getBooleanValue(String key) {
        // Boolean.valueOf gives false for null or for any text other than true, in any case.
        return Boolean.valueOf(this.properties.get(key));
    }

    /**
     * Integer値ゲッター
     * @param key キー
     */
    protected int getIntValue(String key) {
        // Integer.valueOf throws NumberFormatException for a missing or non-integer value; the
        // result is unboxed to int.
        return Integer.valueOf(this.properties.get(key));
    }

    public String getApplicationName() {
        return applicationName;
    }

    protected void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public String getApplicationType() {
        return applicationType;
    }

    protected void setApplicationType(String applicationType) {
        this.applicationType = applicationType;
    }

    public boolean isBatchStartup() {
        return batchStartup;
    }

    protected void setBatchStartup(boolean batchStartup) {
        this.batchStartup = batchStartup;
    }
}
