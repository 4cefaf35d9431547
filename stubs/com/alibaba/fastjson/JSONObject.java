// Stand-in for fastjson's com.alibaba.fastjson.JSONObject: a Map<String, Object> (insertion
// order) with fastjson's typed getters; values convert the way fastjson converts them.
package com.alibaba.fastjson;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Only some of fastjson's typed getters exist here (no getLong, getFloat or getDate), and only the
 * no-argument constructor.
 */
public class JSONObject extends JSON implements Map<String, Object> {
    /**
     * Every instance keeps insertion order, while fastjson's no-argument JSONObject uses an
     * unordered HashMap.
     */
    private final Map<String, Object> map = new LinkedHashMap<>();

    public JSONObject() {
    }

    public String getString(String key) {
        return castToString(map.get(key));
    }

    public Integer getInteger(String key) {
        return castToInt(map.get(key));
    }

    public int getIntValue(String key) {
        Integer value = castToInt(map.get(key));
        return value == null ? 0 : value;
    }

    public Double getDouble(String key) {
        return castToDouble(map.get(key));
    }

    public Boolean getBoolean(String key) {
        return castToBoolean(map.get(key));
    }

    public boolean getBooleanValue(String key) {
        Boolean value = castToBoolean(map.get(key));
        return value != null && value;
    }

    public JSONObject getJSONObject(String key) {
        Object value = map.get(key);
        if (value instanceof String) {
            return parseObject((String) value);
        }
        return (JSONObject) toJSON(value);
    }

    public JSONArray getJSONArray(String key) {
        Object value = map.get(key);
        if (value instanceof String) {
            return parseArray((String) value);
        }
        return (JSONArray) toJSON(value);
    }

    public <T> T getObject(String key, Class<T> clazz) {
        return toJavaObject(map.get(key), clazz);
    }

    @Override public int size() { return map.size(); }
    @Override public boolean isEmpty() { return map.isEmpty(); }
    @Override public boolean containsKey(Object key) { return map.containsKey(key); }
    @Override public boolean containsValue(Object value) { return map.containsValue(value); }
    @Override public Object get(Object key) { return map.get(key); }
    @Override public Object put(String key, Object value) { return map.put(key, value); }
    @Override public Object remove(Object key) { return map.remove(key); }
    @Override public void putAll(Map<? extends String, ?> m) { map.putAll(m); }
    @Override public void clear() { map.clear(); }
    @Override public Set<String> keySet() { return map.keySet(); }
    @Override public Collection<Object> values() { return map.values(); }
    @Override public Set<Entry<String, Object>> entrySet() { return map.entrySet(); }
    @Override public boolean equals(Object o) { return map.equals(o); }
    @Override public int hashCode() { return map.hashCode(); }
}
