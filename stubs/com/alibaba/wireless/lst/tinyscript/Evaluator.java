// Stand-in for TinyScript (com.alibaba.wireless.lst.tinyscript): the evaluator of one TinyUI page's
// script. It knows the page's context and keeps the page's closures by id, so native code can call
// back into the script later.
package com.alibaba.wireless.lst.tinyscript;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Evaluator {
    public interface Closure {
        void call(Args args);
    }

    private final Context context;
    private final Map<String, Closure> closures = new ConcurrentHashMap<>();

    public Evaluator(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** A closure that the script defines and passes as an argument. */
    public Value closure(Closure closure) {
        String id = "closure-" + closures.size();
        closures.put(id, closure);
        return Value.closure(id);
    }

    /** A script call of a native function registered with TinyScript. */
    public Value call(String function, Value... args) {
        TinyScript.Callable callable = TinyScript.singleInstance().getFunction(function);
        if (callable == null) {
            throw new IllegalArgumentException("no function " + function);
        }
        return callable.call(this, args);
    }

    /** Calls a closure of this page's script, if it is still there. */
    public void invoke(String closureId, Args args) {
        Closure closure = closureId == null ? null : closures.get(closureId);
        if (closure != null) {
            closure.call(args);
        }
    }
}
