// Stand-in for the fastjson library's com.alibaba.fastjson.JSON (maker's group, no served
// artifact used): parsing and writing are handed to Gson. Parsed trees become JSONObject /
// JSONArray, integers Integer (Long, BigInteger when large) and decimals BigDecimal, as fastjson
// gives them; @JSONField(name) names fields both ways; Kotlin classes keep their default values
// for keys the text leaves out.
package com.alibaba.fastjson;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.ToNumberPolicy;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;
import java.util.Map;

public abstract class JSON {
    /**
     * Numbers and nested objects read into bean fields typed Object, and into the values of Map or
     * List fields, take Gson's forms here: Long or Double, and Gson's own map and list classes.
     * Fastjson gives JSONObject, JSONArray, Integer, Long or BigDecimal there. Only parse,
     * parseObject(text), parseArray(text) and fields typed JSONObject, JSONArray or JSON go
     * through toFast.
     */
    static final Gson GSON = new GsonBuilder()
            .disableHtmlEscaping()
            .setFieldNamingStrategy(JSON::fieldName)
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
            .registerTypeAdapterFactory(new Adapters())
            .create();

    public static Object parse(String text) {
        if (text == null) {
            return null;
        }
        try {
            return toFast(JsonParser.parseString(text));
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage(), e);
        }
    }

    public static JSONObject parseObject(String text) {
        Object value = parse(text);
        if (value == null || value instanceof JSONObject) {
            return (JSONObject) value;
        }
        throw new JSONException("can not cast to JSONObject: " + text);
    }

    public static <T> T parseObject(String text, Class<T> clazz) {
        return fromJson(text, clazz);
    }

    public static <T> T parseObject(String text, TypeReference<T> type) {
        return fromJson(text, type.getType());
    }

    public static JSONArray parseArray(String text) {
        Object value = parse(text);
        if (value == null || value instanceof JSONArray) {
            return (JSONArray) value;
        }
        throw new JSONException("can not cast to JSONArray: " + text);
    }

    public static <T> List<T> parseArray(String text, Class<T> clazz) {
        return fromJson(text, TypeToken.getParameterized(List.class, clazz).getType());
    }

    /**
     * Gson writes each non-static, non-transient field directly, whereas fastjson reads public
     * getters, so a value that only a getter exposes is left out. Gson also has no $ref handling:
     * an object reached twice is written out twice, and a cycle overflows the stack, where
     * fastjson writes a reference.
     */
    public static String toJSONString(Object object) {
        return GSON.toJson(object);
    }

    /** A bean, map or list as JSONObject / JSONArray; a JSONObject or JSONArray as it is. */
    public static Object toJSON(Object javaObject) {
        if (javaObject == null || javaObject instanceof JSON) {
            return javaObject;
        }
        return toFast(GSON.toJsonTree(javaObject));
    }

    public String toJSONString() {
        return GSON.toJson(this);
    }

    @Override
    public String toString() {
        return toJSONString();
    }

    private static <T> T fromJson(String text, Type type) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(text, type);
        } catch (JsonParseException | IllegalArgumentException e) {
            throw new JSONException(e.getMessage(), e);
        }
    }

    static <T> T toJavaObject(Object value, Class<T> clazz) {
        if (value == null || clazz.isInstance(value)) {
            return clazz.cast(value);
        }
        try {
            return GSON.fromJson(GSON.toJsonTree(value), clazz);
        } catch (JsonParseException | IllegalArgumentException e) {
            throw new JSONException("can not cast to " + clazz.getName(), e);
        }
    }

    static String castToString(Object value) {
        return value == null ? null : value.toString();
    }

    static Integer castToInt(Object value) {
        if (value == null || value instanceof Integer) {
            return (Integer) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        if (value instanceof String) {
            String s = ((String) value).trim();
            if (s.isEmpty() || "null".equalsIgnoreCase(s)) {
                return null;
            }
            try {
                return new BigDecimal(s).intValue();
            } catch (NumberFormatException e) {
                throw new JSONException("can not cast to int, value : " + value, e);
            }
        }
        throw new JSONException("can not cast to int, value : " + value);
    }

    static Double castToDouble(Object value) {
        if (value == null || value instanceof Double) {
            return (Double) value;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1d : 0d;
        }
        if (value instanceof String) {
            String s = ((String) value).trim();
            if (s.isEmpty() || "null".equalsIgnoreCase(s)) {
                return null;
            }
            try {
                return Double.parseDouble(s);
            } catch (NumberFormatException e) {
                throw new JSONException("can not cast to double, value : " + value, e);
            }
        }
        throw new JSONException("can not cast to double, value : " + value);
    }

    static Boolean castToBoolean(Object value) {
        if (value == null || value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() == 1;
        }
        if (value instanceof String) {
            String s = ((String) value).trim();
            if (s.isEmpty() || "null".equalsIgnoreCase(s)) {
                return null;
            }
            if ("true".equalsIgnoreCase(s) || "1".equals(s) || "Y".equalsIgnoreCase(s) || "T".equals(s)) {
                return Boolean.TRUE;
            }
            if ("false".equalsIgnoreCase(s) || "0".equals(s) || "N".equalsIgnoreCase(s) || "F".equals(s)) {
                return Boolean.FALSE;
            }
        }
        throw new JSONException("can not cast to boolean, value : " + value);
    }

    static Object toFast(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonObject()) {
            JSONObject object = new JSONObject();
            for (Map.Entry<String, JsonElement> e : element.getAsJsonObject().entrySet()) {
                object.put(e.getKey(), toFast(e.getValue()));
            }
            return object;
        }
        if (element.isJsonArray()) {
            JSONArray array = new JSONArray();
            for (JsonElement e : element.getAsJsonArray()) {
                array.add(toFast(e));
            }
            return array;
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isString()) {
            return primitive.getAsString();
        }
        String s = primitive.getAsString();
        if (s.indexOf('.') >= 0 || s.indexOf('e') >= 0 || s.indexOf('E') >= 0) {
            return new BigDecimal(s);
        }
        BigInteger big = new BigInteger(s);
        if (big.bitLength() < 32) {
            return big.intValue();
        }
        return big.bitLength() < 64 ? (Object) big.longValue() : big;
    }

    private static String fieldName(Field field) {
        JSONField annotation = field.getAnnotation(JSONField.class);
        return annotation != null && !annotation.name().isEmpty() ? annotation.name() : field.getName();
    }

    /**
     * JSONObject and JSONArray fields of beans read and write as trees; Kotlin classes whose
     * constructor has default values get those values for keys that the text leaves out.
     */
    private static class Adapters implements TypeAdapterFactory {
        @SuppressWarnings("unchecked")
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            Class<? super T> raw = type.getRawType();
            Constructor<?> defaults = null;
            if (raw != JSONObject.class && raw != JSONArray.class && raw != JSON.class
                    && (defaults = kotlinDefaultsConstructor(raw)) == null) {
                return null;
            }
            TypeAdapter<JsonElement> elements = gson.getAdapter(JsonElement.class);
            if (raw == JSONObject.class || raw == JSONArray.class || raw == JSON.class) {
                TypeAdapter<Object> objects = gson.getAdapter(Object.class);
                return (TypeAdapter<T>) new TypeAdapter<Object>() {
                    @Override
                    public void write(JsonWriter out, Object value) throws IOException {
                        if (value instanceof JSONObject) {
                            out.beginObject();
                            for (Map.Entry<String, Object> e : ((JSONObject) value).entrySet()) {
                                out.name(e.getKey());
                                objects.write(out, e.getValue());
                            }
                            out.endObject();
                        } else if (value instanceof JSONArray) {
                            out.beginArray();
                            for (Object e : (JSONArray) value) {
                                objects.write(out, e);
                            }
                            out.endArray();
                        } else {
                            out.nullValue();
                        }
                    }

                    @Override
                    public Object read(JsonReader in) throws IOException {
                        Object value = toFast(elements.read(in));
                        if (value != null && !raw.isInstance(value)) {
                            throw new JsonParseException("can not cast to " + raw.getSimpleName());
                        }
                        return value;
                    }
                };
            }
            Constructor<?> constructor = defaults;
            TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
            return new TypeAdapter<T>() {
                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    delegate.write(out, value);
                }

                @Override
                public T read(JsonReader in) throws IOException {
                    JsonElement tree = elements.read(in);
                    T value = delegate.fromJsonTree(tree);
                    if (value != null && tree.isJsonObject()) {
                        fillDefaults(value, tree.getAsJsonObject(), constructor);
                    }
                    return value;
                }
            };
        }

        /** Kotlin's synthetic (params..., int mask..., DefaultConstructorMarker) constructor. */
        private static Constructor<?> kotlinDefaultsConstructor(Class<?> raw) {
            if (raw.isInterface() || raw.isArray() || raw.isPrimitive() || raw.getName().startsWith("java")) {
                return null;
            }
            Constructor<?> found = null;
            for (Constructor<?> c : raw.getDeclaredConstructors()) {
                Class<?>[] p = c.getParameterTypes();
                if (p.length == 0) {
                    return null;
                }
                if (p[p.length - 1].getName().equals("kotlin.jvm.internal.DefaultConstructorMarker")) {
                    found = c;
                }
            }
            return found;
        }

        private static void fillDefaults(Object value, JsonObject json, Constructor<?> constructor) {
            Object defaults = newWithDefaults(constructor);
            if (defaults == null) {
                return;
            }
            try {
                for (Field f : value.getClass().getDeclaredFields()) {
                    if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0 && !json.has(fieldName(f))) {
                        f.setAccessible(true);
                        f.set(value, f.get(defaults));
                    }
                }
            } catch (ReflectiveOperationException | RuntimeException ignored) {
                // keep what Gson read
            }
        }

        private static Object newWithDefaults(Constructor<?> constructor) {
            Class<?>[] p = constructor.getParameterTypes();
            int n = 0;
            while (n + (n + 31) / 32 + 1 < p.length) {
                n++;
            }
            Object[] args = new Object[p.length];
            for (int i = 0; i < p.length - 1; i++) {
                if (i >= n) {
                    args[i] = -1;
                } else if (p[i] == String.class) {
                    args[i] = "";
                } else if (p[i] == boolean.class) {
                    args[i] = false;
                } else if (p[i] == char.class) {
                    args[i] = (char) 0;
                } else if (p[i].isPrimitive()) {
                    args[i] = GSON.fromJson("0", p[i]);
                }
            }
            try {
                constructor.setAccessible(true);
                return constructor.newInstance(args);
            } catch (ReflectiveOperationException | RuntimeException e) {
                return null;
            }
        }
    }
}
