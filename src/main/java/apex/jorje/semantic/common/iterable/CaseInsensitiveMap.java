/*
 * Stores entries in a LinkedHashMap under lower-cased keys, so any spelling of a key reaches the
 * same entry and iteration keeps insertion order. Lookups, put and remove lower-case the key
 * first, putAll goes through put entry by entry, and views such as keySet show the stored
 * lower-case keys.
 */
package apex.jorje.semantic.common.iterable;

import com.google.common.collect.ForwardingMap;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A mutable map whose String keys are compared ignoring case. Keys are stored lower-cased.
 */
public class CaseInsensitiveMap<V> extends ForwardingMap<String, V> {
    private final Map<String, V> delegate = new LinkedHashMap<>();

    @Override
    protected Map<String, V> delegate() {
        return delegate;
    }

    @Override
    public V get(Object key) {
        return delegate.get(normalize(key));
    }

    @Override
    public boolean containsKey(Object key) {
        return delegate.containsKey(normalize(key));
    }

    @Override
    public V put(String key, V value) {
        // A null key throws NullPointerException here rather than being stored.
        return delegate.put(key.toLowerCase(), value);
    }

    @Override
    public void putAll(Map<? extends String, ? extends V> map) {
        standardPutAll(map);
    }

    @Override
    public V remove(Object key) {
        return delegate.remove(normalize(key));
    }

    private static Object normalize(Object key) {
        return key instanceof String ? ((String) key).toLowerCase() : key;
    }
}
