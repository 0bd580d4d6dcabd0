/*
 * Loads one resource bundle at construction and serves its entries by key, or all together as a
 * read-only map.
 */
package jp.co.dortelor.commons.core.resource;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * クラスパス上のプロパティファイル（リソースバンドル）を読み込むクラス。
 */
public class PropertyUtils {

    private final ResourceBundle bundle;

    /**
     * @param baseName バンドル名（"a.b.c" または "a/b/c"）
     */
    public PropertyUtils(String baseName) {
        // The default locale picks the bundle; a missing bundle makes getBundle throw
        // MissingResourceException.
        bundle = ResourceBundle.getBundle(baseName);
    }

    /**
     * @param key キー
     * @return 値。キーが無いときは null
     */
    public String getValue(String key) {
        // containsKey is checked first, so an absent key gives null instead of
        // MissingResourceException.
        return bundle.containsKey(key) ? bundle.getString(key) : null;
    }

    /**
     * @return 全てのキーと値
     */
    public Map<String, String> getMap() {
        Map<String, String> map = new HashMap<String, String>();
        for (Enumeration<String> keys = bundle.getKeys(); keys.hasMoreElements();) {
            String key = keys.nextElement();
            map.put(key, bundle.getString(key));
        }
        // A snapshot; trying to change it throws UnsupportedOperationException.
        return Collections.unmodifiableMap(map);
    }
}
