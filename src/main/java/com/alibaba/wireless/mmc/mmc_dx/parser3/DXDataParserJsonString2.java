/*
 * Turns the first argument into a string: null becomes "", a String is returned as is, and
 * anything else is serialised to JSON with fastjson.
 */
package com.alibaba.wireless.mmc.mmc_dx.parser3;

import com.alibaba.fastjson.JSON;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

public class DXDataParserJsonString2 extends DXAbsDinamicDataParser {
    public static final long DX_PARSER_JSON_STR2 = -2551057843602058579L;

    @Override
    public Object evalWithArgs(Object[] objects, DXRuntimeContext dxRuntimeContext) {
        // No arguments gives null, while a null argument gives "".
        if (null == objects || objects.length == 0) {
            return null;
        }
        if(objects[0] == null) {
            return "";
        }
        if(objects[0] instanceof String) {
            return objects[0].toString();
        }
        return JSON.toJSONString(objects[0]);
    }

}
