// Stand-in for TinyScript (com.alibaba.wireless.lst.tinyscript), the script engine of the TinyUI
// renderer: a script value as native functions receive it (type -1 is null; a closure carries the
// id under which its evaluator keeps it).
package com.alibaba.wireless.lst.tinyscript;

public class Value {
    public static final int TYPE_NULL = -1;
    public static final int TYPE_STRING = 1;
    public static final int TYPE_CLOSURE = 2;

    public static final Value NULL = new Value(TYPE_NULL, null, null);

    public final int type;
    public final String closureId;
    private final Object value;

    private Value(int type, Object value, String closureId) {
        this.type = type;
        this.value = value;
        this.closureId = closureId;
    }

    public static Value of(String value) {
        return value == null ? NULL : new Value(TYPE_STRING, value, null);
    }

    static Value closure(String closureId) {
        return new Value(TYPE_CLOSURE, null, closureId);
    }

    @Override
    public String toString() {
        return type == TYPE_CLOSURE ? "closure:" + closureId : String.valueOf(value);
    }
}
