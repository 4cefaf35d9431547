// Stand-in for fastjson's com.alibaba.fastjson.TypeReference: captures the generic type of an
// anonymous subclass, e.g. new TypeReference<HashMap<String, Foo>>() {}.
package com.alibaba.fastjson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeReference<T> {
    private final Type type;

    protected TypeReference() {
        type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public Type getType() {
        return type;
    }
}
