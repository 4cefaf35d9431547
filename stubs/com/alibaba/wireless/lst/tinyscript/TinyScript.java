// Stand-in for TinyScript (com.alibaba.wireless.lst.tinyscript): the registry of native functions
// that scripts call by name (calls are not checked against the declared argument count).
package com.alibaba.wireless.lst.tinyscript;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TinyScript {
    public interface Callable {
        Value call(Evaluator evaluator, Value[] args);
    }

    private static final TinyScript INSTANCE = new TinyScript();

    private final Map<String, Callable> functions = new ConcurrentHashMap<>();

    public static TinyScript singleInstance() {
        return INSTANCE;
    }

    public void registerFunction(String name, int argCount, Callable callable) {
        functions.put(name, callable);
    }

    Callable getFunction(String name) {
        return functions.get(name);
    }
}
