package com.tmall.ighw.tracklog.log;

import com.tmall.ighw.tracklog.env.BizData;
import com.tmall.ighw.tracklog.env.GlobalData;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One log line or track point. In the database it is three columns: ts, common (the fields of
 * COMMON_KEYS joined by SEP_COMMON) and args (the arguments joined by SEP_ARGS).
 */
public class LogItem {
    public static final String KEY_LEVEL = "level";
    public static final String KEY_MODULE = "module";
    public static final String KEY_SUBPOINT = "subpoint";
    public static final String KEY_EVENTID = "eventid";
    public static final String KEY_PERF = "perf";
    public static final String KEY_FLOWNAME = "flowname";
    public static final String KEY_FLOWID = "flowid";
    public static final String KEY_TRACEID = "traceid";

    /** Levels of track points; log lines use v, d, i, w and e. */
    public static final String LEVEL_SUCCESS = "success";
    public static final String LEVEL_FAIL = "fail";
    public static final String LEVEL_EXCEPTION = "exception";

    public static final String[] COMMON_KEYS = {KEY_LEVEL, KEY_MODULE, KEY_SUBPOINT, KEY_EVENTID, KEY_PERF,
            KEY_FLOWNAME, KEY_FLOWID, KEY_TRACEID, "userid", "storeid", "jsext", "devicesn", "devicemodel",
            "bizcode", "os", "osversion", "appname", "appversion", "jsversion", "utdid", "ttid"};
    private static final String SEP_COMMON = "\u0001";
    private static final String SEP_ARGS = "\u0002";

    public long ts;
    /** The row id, for an item read from the database. */
    public long id;
    private final Map<String, String> common = new LinkedHashMap<>();
    private final List<String> args = new ArrayList<>();

    public LogItem() {
    }

    /**
     * A new item stamped now, with the environment of GlobalData and the page context of BizData;
     * flowName, flowId and traceId are given only by web track points.
     */
    public static LogItem create(String level, String module, String subpoint, int eventId, int perf,
                                 String flowName, String flowId, String traceId, String[] args) {
        LogItem item = new LogItem();
        item.ts = System.currentTimeMillis();
        GlobalData env = GlobalData.getInstance();
        BizData biz = BizData.getInstance();
        String[] values = {level, module, subpoint, String.valueOf(eventId), String.valueOf(perf),
                flowName != null ? flowName : biz.getJsFlowName(), flowId != null ? flowId : biz.getJsFlowId(),
                traceId, biz.getUserId(), biz.getStoreId(), biz.getJsExt(), env.getDeviceSN(),
                env.getDeviceModel(), env.getBizCode(), env.getOs(), env.getOsVerison(), env.getAppName(),
                env.getAppVersion(), env.getJsVersion(), env.getUtdid(), env.getTtid()};
        for (int i = 0; i < COMMON_KEYS.length; i++) {
            item.common.put(COMMON_KEYS[i], values[i] == null ? "" : values[i]);
        }
        if (args != null) {
            for (String arg : args) {
                item.args.add(arg == null ? "null" : arg);
            }
        }
        return item;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public String getCommon(String key) {
        return common.get(key);
    }

    public List<String> getArgs() {
        return args;
    }

    public String buildCommonValue() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < COMMON_KEYS.length; i++) {
            if (i > 0) {
                sb.append(SEP_COMMON);
            }
            String value = common.get(COMMON_KEYS[i]);
            sb.append(value == null ? "" : value);
        }
        return sb.toString();
    }

    /** Reads a value built by buildCommonValue; missing trailing fields stay empty. */
    public void splitCommon(String value) {
        common.clear();
        String[] values = value == null ? new String[0] : value.split(SEP_COMMON, -1);
        for (int i = 0; i < COMMON_KEYS.length; i++) {
            common.put(COMMON_KEYS[i], i < values.length ? values[i] : "");
        }
    }

    public String buildArgs() {
        return String.join(SEP_ARGS, args);
    }

    public void splitArgs(String value) {
        args.clear();
        if (value != null && !value.isEmpty()) {
            args.addAll(Arrays.asList(value.split(SEP_ARGS, -1)));
        }
    }

    /** Bytes this item adds to an upload package. */
    public int getSize() {
        return 8 + buildCommonValue().getBytes(StandardCharsets.UTF_8).length
                + buildArgs().getBytes(StandardCharsets.UTF_8).length;
    }

    @Override
    public String toString() {
        return ts + " " + common + " " + args;
    }
}
