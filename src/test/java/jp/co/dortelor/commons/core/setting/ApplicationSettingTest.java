/*
 * Checks that a setting subclass is validated before it is stored as the shared instance, and is
 * then read back through static accessors. AppSetting adds its own key checks on top of the common
 * keys of DefaultApplicationSetting. BaseSetting extends ApplicationSettingBase directly and
 * checks only maxSize. Every bad case must fail with an ApplicationException whose message names
 * the bad key, and the previously stored instance must stay in place. The stored instance is
 * static shared state, so each test stores its own valid setting first instead of relying on test
 * order.
 */
package jp.co.dortelor.commons.core.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.Map;

import jp.co.dortelor.commons.core.exception.ApplicationException;

import org.junit.Test;

/**
 * アプリケーション設定のテスト
 */
public class ApplicationSettingTest {

    /** アプリケーション独自の設定（共通キーに加えて独自キーを検証する） */
    static class AppSetting extends DefaultApplicationSetting {

        AppSetting(Map<String, String> properties) {
            setApplicationName("upload");
            setApplicationType("android");
            setProperties(properties);
        }

        /**
         * Returns whatever setInstance last stored; the cast throws ClassCastException if that
         * object was not an AppSetting.
         */
        static AppSetting get() {
            return (AppSetting) getStoredInstance();
        }

        @Override
        protected void validate(Map<String, String> properties) {
            checkValueNumber("maxSize");
            // "2020/02/29" passes because 2020 is a leap year, while "2021/02/29" and the
            // hyphenated "2021-02-28" must fail.
            checkValueDateFormat("openDate", "yyyy/MM/dd");
            checkValueMail("adminMail");
        }

        int getMaxSize() {
            return getIntValue("maxSize");
        }
    }

    /** 共通キーを持たない、基底クラス直下の設定 */
    static class BaseSetting extends ApplicationSettingBase {

        BaseSetting(Map<String, String> properties) {
            setApplicationName("upload");
            setApplicationType("android");
            setProperties(properties);
        }

        @Override
        protected void validate(Map<String, String> properties) {
            checkValueNumber("maxSize");
        }
    }

    /**
     * Builds a map that passes every check: each common key gets "<key>-value", plus debugMode,
     * maxSize, openDate and adminMail. Each test copies it fresh and then spoils one key.
     */
    private static Map<String, String> properties() {
        Map<String, String> map = new HashMap<String, String>();
        for (String key : new String[] { "filePathBannerMini", "filePathBannerTop", "urlCompany", "urlTos",
                "urlUpdate", "urlTopPage", "urlLoginTopPage", "urlLogin", "urlLogout", "urlNewUser",
                "urlUserInfo", "copyRight", "siteTitle", "fromName", "fromAddress", "serverName" }) {
            map.put(key, key + "-value");
        }
        // Uppercase "TRUE" is accepted for the flag, while "yes" is rejected below.
        map.put("debugMode", "TRUE");
        map.put("maxSize", "100");
        map.put("openDate", "2020/02/29");
        map.put("adminMail", "admin@example.co.jp");
        return map;
    }

    /** 20: 検証済みの設定を保持し、どこからでも同じ値を読める */
    @Test
    public void storedSetting() {
        AppSetting setting = new AppSetting(properties());
        ApplicationSettingBase.setInstance(setting);
        assertSame(setting, AppSetting.get());
        assertTrue(AppSetting.get().isDebugMode());
        assertEquals("siteTitle-value", AppSetting.get().getSiteTitle());
        assertEquals("upload", AppSetting.get().getApplicationName());
        assertEquals(100, AppSetting.get().getMaxSize());
    }

    /** 不正な値の設定は拒否され、保持中の設定は変わらない */
    @Test
    public void invalidSettingRejected() {
        AppSetting valid = new AppSetting(properties());
        ApplicationSettingBase.setInstance(valid);
        // A null value for urlTos covers a required common key that has no value.
        String[][] cases = { { "debugMode", "yes" }, { "urlTos", null }, { "maxSize", "ten" },
                { "openDate", "2021/02/29" }, { "openDate", "2021-02-28" }, { "adminMail", "admin@" } };
        for (String[] c : cases) {
            Map<String, String> map = properties();
            map.put(c[0], c[1]);
            try {
                ApplicationSettingBase.setInstance(new AppSetting(map));
                fail(c[0] + "=" + c[1]);
            } catch (ApplicationException e) {
                assertTrue(e.getMessage(), e.getMessage().contains(c[0]));
            }
            // The rejected setting must not replace the one stored before the attempt.
            assertSame(valid, AppSetting.get());
        }
        Map<String, String> map = properties();
        map.put("maxSize", "ten");
        try {
            ApplicationSettingBase.setInstance(new BaseSetting(map));
            fail();
        } catch (ApplicationException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("maxSize"));
        }
        assertSame(valid, AppSetting.get());
    }
}
