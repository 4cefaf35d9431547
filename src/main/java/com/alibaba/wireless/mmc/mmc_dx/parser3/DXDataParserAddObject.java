/*
 * Builds a new JSONArray from the elements of the first argument, when that argument is a
 * JSONArray, followed by the second argument, and returns it as the expression result.
 */
package com.alibaba.wireless.mmc.mmc_dx.parser3;

import com.alibaba.fastjson.JSONArray;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

/**
 * 向array中添加对象
 */
public class DXDataParserAddObject extends DXAbsDinamicDataParser {

    public static final long DX_PARSER_ADDOBJECT = -5950180124142862199L;

    /**
     * @param objects args[0]: 原始array args[1]: 要添加的对象
     */
    @Override
    public Object evalWithArgs(Object[] objects, DXRuntimeContext dxRuntimeContext) {
        if (null == objects || objects.length < 2) {
            return null;
        }
        // Copying into a fresh array leaves the caller's array unchanged. A first argument that is
        // not a JSONArray is treated as empty, so the result holds only objects[1].
        JSONArray array = new JSONArray();
        Object src = objects[0];
        if (src instanceof JSONArray) {
            array.addAll((JSONArray)src);
        }
        array.add(objects[1]);
        return array;
    }

}
