/*
 * Joins the entries of a JSONArray into one text separated by "，" and fills ${n} placeholders with
 * values. With styling arguments it returns a SpannableString in which each filled-in value is
 * highlighted. Each entry contributes its summary if that is non-empty, otherwise its desc with
 * params substituted. While substituting, the start and length of each value in the joined text
 * are recorded as Position objects. Arguments 1 and 2 style the whole text, and arguments 3 and 4
 * style the recorded ranges.
 */
package com.alibaba.wireless.mmc.mmc_dx.parser3;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.mmc.mmc_dx.TurboX;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 富文本最紧凑
 */
public class DXDataParserFormatTextNum extends DXAbsDinamicDataParser {

    public static final long DX_PARSER_FORMAT_TEXT_NUM = -4288096152859993237L;

    /**
     * 数据格式要求：array : { summary / (desc + params) }
     * 可通过arg[1]~arg[4]配置字体等属性
     */
    @Override
    public Object evalWithArgs(Object[] objects, DXRuntimeContext dxRuntimeContext) {
        if (null == objects || objects.length == 0) {
            return null;
        }
        // objects[0] must be a JSONArray of JSONObjects, and a null first argument returns null.
        JSONArray array2d = (JSONArray) objects[0];
        if (null == array2d) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        List<Position> positions = new ArrayList<>();
        for (int i = 0; i < array2d.size(); i++) {
            JSONObject item = array2d.getJSONObject(i);
            String summary = item.getString("summary");
            if (TextUtils.isEmpty(summary)) {
                String desc = item.getString("desc");
                if (!TextUtils.isEmpty(desc)) {
                    JSONArray params = item.getJSONArray("params");
                    if (null != params) {
                        for (int j = 0; j < params.size(); j++) {
                            // The search runs on desc as already filled for lower j. A missing
                            // ${j} leaves param j neither substituted nor highlighted.
                            int placeholderIndex = desc.indexOf("${" + j + "}");
                            if (placeholderIndex < 0) {
                                continue;
                            }
                            Position position = new Position();
                            // the separator appended before desc shifts its text by one character
                            position.index = builder.length() + (builder.length() == 0 ? 0 : 1) + placeholderIndex;
                            position.length = params.getString(j).length();
                            positions.add(position);
                            desc = desc.replace("${" + j + "}", params.getString(j));
                        }
                    }
                    // Entries with neither summary nor desc add nothing, and no separator goes
                    // before the first text.
                    builder.append(builder.length() == 0 ? "" : "，").append(desc);
                }
            } else {
                builder.append(builder.length() == 0 ? "" : "，").append(summary);
            }
        }
        // Arguments 1 to 4 are read together, so styling needs all five. The size arguments must
        // parse as integers, and the colours must be strings that Color.parseColor accepts.
        if (objects.length < 5) {
            return builder.toString();
        }
        SpannableString span = new SpannableString(builder);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(spToPx(Integer.valueOf(objects[1].toString())));
        span.setSpan(sizeSpan, 0, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor(objects[2].toString()));
        span.setSpan(foregroundColorSpan, 0, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Each recorded range gets its own size and colour spans, set after the whole-text spans.
        for (Position position : positions) {
            sizeSpan = new AbsoluteSizeSpan(spToPx(Integer.valueOf(objects[3].toString())));
            span.setSpan(sizeSpan, position.index, position.index + position.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            foregroundColorSpan = new ForegroundColorSpan(Color.parseColor(objects[4].toString()));
            span.setSpan(foregroundColorSpan, position.index, position.index + position.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return span;
    }


    /**
     * Scales sp by the app's scaledDensity and rounds to the nearest pixel. For example, 14 sp at
     * 2.625 gives 36.75 + 0.5, which truncates to 37.
     */
    private static int spToPx(float sp) {
        final float scale = TurboX.getAppContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5f);
    }


    /**
     * Start offset and character count of one substituted param within the joined text.
     */
    private static class Position{
        public int index;
        public int length;
    }
}
