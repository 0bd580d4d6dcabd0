package jp.co.dortelor.android.common;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Bounded key/value cache. Once cashSize entries are held, putting a new key evicts the entry
 * used least recently; get counts as a use. All methods share one lock.
 */
public class Cash<K, V> {

    private Map<K, V> map;

    public Cash(final int cashSize) {
        // The third argument true orders by access, so get also refreshes an entry.
        this.map = new LinkedHashMap<K, V>(16, 0.75f, true) {
            private static final long serialVersionUID = 1L;

            @Override
            protected boolean removeEldestEntry(final Map.Entry<K, V> eldest) {
                // Checked after each insert: with cashSize 2 a third key evicts the oldest; with 0
                // or less every new entry is dropped at once.
                return size() > cashSize;
            }
        };
    }

    public synchronized V get(final K key) {
        return this.map.get(key);
    }

    public synchronized void put(final K key, final V value) {
        this.map.put(key, value);
    }

    public synchronized void remove(final K key) {
        this.map.remove(key);
    }

    public synchronized void clear() {
        this.map.clear();
    }
}
