// Stand-in for DinamicX (com.taobao.android.dinamicx): base class of the data parsers, the
// functions that a template's expressions call by id.
package com.taobao.android.dinamicx.expression.parser;

import com.taobao.android.dinamicx.DXRuntimeContext;

public abstract class DXAbsDinamicDataParser {
    public abstract Object evalWithArgs(Object[] args, DXRuntimeContext runtimeContext);
}
