/*
 * Returns a copy of the JSONArray in the first argument with one element removed, where the
 * position comes from the second argument as a decimal string.
 */
package com.alibaba.wireless.mmc.mmc_dx.parser3;

import com.alibaba.fastjson.JSONArray;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

/**
 * array remove 某个元素
 */
public class DXDataParserArrayDel extends DXAbsDinamicDataParser {

    public static final long DX_PARSER_LST_ARRAY_DEL = -3868911591858555995L;

    @Override
    public Object evalWithArgs(Object[] objects, DXRuntimeContext dxRuntimeContext) {
        if (null == objects || objects.length < 2) {
            return null;
        }
        JSONArray array = new JSONArray();
        Object src = objects[0];
        if (src instanceof JSONArray) {
            array.addAll((JSONArray)src);
        }
        Object indexObj = objects[1];
        // Only a String index takes effect. An Integer or any other type leaves the copy
        // unchanged, and so does an index outside 0..size-1, such as "3" on a three-element array.
        if (indexObj instanceof String) {
            try {
                int index = Integer.parseInt((String) indexObj);
                if (index >= 0 && index < array.size()) {
                    // index is an int, so the positional remove(int) overload runs rather than
                    // remove(Object).
                    array.remove(index);
                }
            } catch (Exception e) {
                // A non-numeric string such as "a" is only printed here, and the unmodified copy
                // is still returned.
                e.printStackTrace();
            }
        }
        return array;
    }
}
