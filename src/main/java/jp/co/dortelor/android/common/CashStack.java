/*
 * Keeps at most cashSize key-value pairs and drops the oldest when a new key would go over the
 * limit. The keys list holds the order, oldest at index 0 and newest last, and the map holds the
 * values. Every mutator updates both together, and pop and the getLastInsert methods read from the
 * newest end.
 */
package jp.co.dortelor.android.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CashStack<K, V> {
    private static final long serialVersionUID = 1L;

    private List<K> keys;
    private Map<K, V> map;
    private int cashSize;
    
    public CashStack(int cashSize) {
        this.keys = new ArrayList<K>(cashSize);
        this.map = new HashMap<K, V>(cashSize);
        this.cashSize = cashSize;
    }
    
    public void push(K key, V value) {
        // Pushing a key that is already present moves it to the newest position instead of storing
        // it twice.
        this.keys.remove(key);
        this.map.remove(key);
        // With cashSize 3 and keys [a, b, c], pushing d evicts a and leaves [b, c, d].
        if(this.keys.size() >= this.cashSize) {
            K old = this.keys.get(0);
            this.keys.remove(0);
            this.map.remove(old);
        }
        this.keys.add(key);
        this.map.put(key, value);
    }
    
    public V pop() {
        V v;
        // An empty stack returns null, so a stored null value cannot be told apart from an empty
        // stack.
        if(this.keys.size() == 0) {
            v = null;
        } else {
            int idx = this.keys.size() - 1;
            K key = this.keys.get(idx);
            v = this.map.get(key);
            this.keys.remove(idx);
            this.map.remove(key);
        }
        return v;
    }

    /**
     * The last index holds the newest key, as pop uses.
     */
    public K getLastInsertKey() {
        return this.keys.size() == 0 ? null : this.keys.get(this.keys.size() - 1);
    }
    public V getLastInsertValue() {
        return this.keys.size() == 0 ? null : this.map.get(this.keys.get(this.keys.size() - 1));
    }
    
    public V get(K key) {
        return this.map.get(key);
    }

    public void clear() {
        this.keys.clear();
        this.map.clear();
    }
    
    public int size() {
        return this.keys.size();
    }
    
    public void remove(K key) {
        this.keys.remove(key);
        this.map.remove(key);
    }
}
