// Stand-in for TinyScript (com.alibaba.wireless.lst.tinyscript): the arguments a native caller
// hands to a script closure.
package com.alibaba.wireless.lst.tinyscript;

public class Args {
    private final Object[] values;

    public Args(Object... values) {
        this.values = values;
    }

    public int size() {
        return values.length;
    }

    public Object get(int index) {
        return values[index];
    }
}
