/*
 * Declares the property keys shared by web and batch applications, requires all of them at
 * validation, and exposes each through a getter that reads the property map. Its final validate
 * replaces the base sequence with base-field checks, then these key checks, then
 * validateSubFields, which calls the subclass's validate(Map) last. A concrete subclass only adds
 * its own checks there and cannot drop these.
 */
package jp.co.dortelor.commons.core.setting;

/**
 * Web/Batchアプリケーション共通プロパティ
 */
public abstract class DefaultApplicationSetting extends ApplicationSettingBase {

    private static final String DEBUG_MODE = "debugMode";
    private static final String FILE_PATH_BANNER_MINI = "filePathBannerMini";
    private static final String FILE_PATH_BANNER_TOP = "filePathBannerTop";
    private static final String URL_COMPANY = "urlCompany";
    private static final String URL_TOS = "urlTos";
    private static final String URL_UPDATE = "urlUpdate";
    private static final String URL_TOP_PAGE = "urlTopPage";
    private static final String URL_LOGIN_TOP_PAGE = "urlLoginTopPage";
    private static final String URL_LOGIN = "urlLogin";
    private static final String URL_LOGOUT = "urlLogout";
    private static final String URL_NEW_USER = "urlNewUser";
    private static final String URL_USER_INFO = "urlUserInfo";
    private static final String COPY_RIGHT = "copyRight";
    private static final String SITE_TITLE = "siteTitle";
    private static final String FROM_ADDRESS = "fromAddress";
    private static final String FROM_NAME = "fromName";
    private static final String SERVER_NAME = "serverName";


    /**
     * The base fields are checked first because the key checks below read the property map, which
     * that step guarantees is non-null.
     */
    @Override
    protected final void validate() {

        // 親フィールド検証
        super.validateSuperFields();

        {
            // A missing debugMode therefore fails with the required message before the boolean
            // check. Checks run in order and stop at the first failure.
            checkValueRequired(DEBUG_MODE);
        }

        // デバッグモード
        {
            // Accepts true or false in any case, which isDebugMode relies on.
            checkValueBoolean(DEBUG_MODE);
        }

        // 各種ファイル情報
        {
            checkValueRequired(FILE_PATH_BANNER_MINI);
            checkValueRequired(FILE_PATH_BANNER_TOP);
        }

        // URL情報
        {
            checkValueRequired(URL_COMPANY);
            checkValueRequired(URL_TOS);
            checkValueRequired(URL_UPDATE);
            checkValueRequired(URL_TOP_PAGE);
            checkValueRequired(URL_LOGIN_TOP_PAGE);
            checkValueRequired(URL_LOGIN);
            checkValueRequired(URL_LOGOUT);
            checkValueRequired(URL_NEW_USER);
            checkValueRequired(URL_USER_INFO);
        }

        // その他サイト情報
        {
            checkValueRequired(COPY_RIGHT);
            checkValueRequired(SITE_TITLE);
            checkValueRequired(FROM_NAME);
            // Only presence is checked here; the mail format is not.
            checkValueRequired(FROM_ADDRESS);
            checkValueRequired(SERVER_NAME);
        }

        // 子フィールド検証
        super.validateSubFields();
    }

    public boolean isDebugMode() {
        // Reads the value case-insensitively, so a value validated as TRUE returns true.
        return getBooleanValue(DEBUG_MODE);
    }

    public String getFilePathBannerMini() {
        // These getters return the raw string. Presence was checked at validation, but an empty
        // value can still come back.
        return getValue(FILE_PATH_BANNER_MINI);
    }

    public String getFilePathBannerTop() {
        return getValue(FILE_PATH_BANNER_TOP);
    }

    public String getUrlCompany() {
        return getValue(URL_COMPANY);
    }

    public String getUrlUpdate() {
        return getValue(URL_UPDATE);
    }

    public String getUrlTos() {
        return getValue(URL_TOS);
    }

    public String getUrlTopPage() {
        return getValue(URL_TOP_PAGE);
    }

    public String getUrlLoginTopPage() {
        return getValue(URL_LOGIN_TOP_PAGE);
    }

    public String getUrlLogin() {
        return getValue(URL_LOGIN);
    }

    public String getUrlLogout() {
        return getValue(URL_LOGOUT);
    }

    public String getUrlNewUser() {
        return getValue(URL_NEW_USER);
    }

    public String getUrlUserInfo() {
        return getValue(URL_USER_INFO);
    }

    public String getCopyRight() {
        return getValue(COPY_RIGHT);
    }

    public String getSiteTitle() {
        return getValue(SITE_TITLE);
    }

    public String getFromName() {
        return getValue(FROM_NAME);
    }

    public String getFromAddress() {
        return getValue(FROM_ADDRESS);
    }

    public String getServerName() {
        return getValue(SERVER_NAME);
    }
}
