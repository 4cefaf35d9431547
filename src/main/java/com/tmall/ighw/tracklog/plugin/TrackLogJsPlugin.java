/*
 * Serves calls from web pages made through the WindVane JS bridge. execute parses the params JSON,
 * reads an optional args array, and dispatches on the action name. Track actions record an event
 * through TrackPoint, log sends a message to TLog, and setBizData only updates context. Track
 * actions and setBizData first copy the page's flow, user, store and JS version into the BizData
 * and GlobalData singletons. Each call ends with the bridge callback receiving HY_SUCCESS or
 * HY_FAILED, and execute returns the same outcome as a boolean.
 */
package com.tmall.ighw.tracklog.plugin;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import com.tmall.ighw.tracklog.TLog;
import com.tmall.ighw.tracklog.TrackPoint;
import com.tmall.ighw.tracklog.env.BizData;
import com.tmall.ighw.tracklog.env.GlobalData;
import com.tmall.ighw.tracklog.util.StackTraceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrackLogJsPlugin extends WVApiPlugin {

    /**
     * Both names are resolved to this same class by WVBridgeService, so pages may call either.
     */
    public static final String PLUGIN_NAME = "TrackLogJsPlugin";
    public static final String PLUGIN_NAME2 = "TrackLogJsPlugin2";
    public static final String TAG = PLUGIN_NAME;
    /**
     * Action names matched in execute; track, track2 and trackSuccess all take the same path and
     * record a success event.
     */
    private static final String ACTION_LOG         = "log";
    private static final String ACTION_TRACK       = "track";
    private static final String ACTION_TRACK2       = "track2";
    private static final String ACTION_TRACKSUCCESS  = "trackSuccess";
    private static final String ACTION_TRACKFAIL = "trackFail";
    private static final String ACTION_SETBIZDATA  = "setBizData";

    /**
     * Keys read from the params JSON; missing keys fall back to optString's "" or optInt's 0.
     */
    public static final String KEY_LEVEL           = "level";
    public static final String KEY_MODULE          = "module";
    public static final String KEY_SUBPOINT        = "subpoint";
    public static final String KEY_EVENTID         = "eventid";
    public static final String KEY_PERF        = "perf";
    public static final String KEY_CONTET          = "content";
    public static final String KEY_ARGS            = "args";

    /**
     * Context keys copied into BizData and GlobalData before an event is recorded or by
     * setBizData.
     */
    public static final String KEY_USERID          = "userid";
    public static final String KEY_STOREID         = "storeid";
    public static final String KEY_FLOWNAME        = "flowname";
    public static final String KEY_FLOWID          = "flowid";
    public static final String KEY_JSEXT           = "jsext";
    public static final String KEY_JSVERSION       = "jsversion";

    /**
     * Passed through to the TrackPoint ...ByTraceId calls so the event can be matched to a trace.
     */
    public static final String KEY_TRACEID = "traceid";


    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        // Starts true and is set false only for an unknown action or any exception; it picks the
        // callback path and the return value.
        boolean result = true;
        try {
            // Malformed JSON throws here and the call is reported as a failure through the catch
            // block below.
            JSONObject obj = new JSONObject(params);
            // args is optional: without an "args" array it stays null and is passed on as null.
            JSONArray jsonArgs = obj.optJSONArray(KEY_ARGS);
            String[] args = null;
            if (jsonArgs != null) {
                args = new String[jsonArgs.length()];
                for (int i=0; i<jsonArgs.length(); ++i) {
                    // Elements are copied in order; an exception while reading one aborts the
                    // whole call as a failure.
                    args[i] = jsonArgs.getString(i);
                }
            }

            // A null action makes the String switch throw, which also ends as a failure.
            switch (action){

                case ACTION_TRACK:
                case ACTION_TRACK2:
                case ACTION_TRACKSUCCESS:

                    // Missing fields are passed as "", so the JS version becomes "" (see
                    // GlobalData.setJsVersion) rather than keeping the earlier value.
                    BizData.getInstance().setJsFlowName(obj.optString(KEY_FLOWNAME));
                    BizData.getInstance().setJsFlowId(obj.optString(KEY_FLOWID));
                    BizData.getInstance().setUserId(obj.optString(KEY_USERID));
                    BizData.getInstance().setStroreId(obj.optString(KEY_STOREID));
                    GlobalData.getInstance().setJsVersion(obj.optString(KEY_JSVERSION));

                    // eventid and perf become 0 when missing or not numeric, because of optInt.
                    TrackPoint.trackWebSuccessByTraceId(
                            obj.optString(KEY_MODULE),
                            obj.optString(KEY_SUBPOINT),
                            obj.optInt(KEY_EVENTID),
                            obj.optInt(KEY_PERF),
                            obj.optString(KEY_FLOWNAME),
                            obj.optString(KEY_FLOWID),
                            obj.optString(KEY_TRACEID),
                            args
                    );
                    break;

                // Same context update as the success actions, then the event is recorded as a
                // failure.
                case ACTION_TRACKFAIL:
                    BizData.getInstance().setJsFlowName(obj.optString(KEY_FLOWNAME));
                    BizData.getInstance().setJsFlowId(obj.optString(KEY_FLOWID));
                    BizData.getInstance().setUserId(obj.optString(KEY_USERID));
                    BizData.getInstance().setStroreId(obj.optString(KEY_STOREID));
                    GlobalData.getInstance().setJsVersion(obj.optString(KEY_JSVERSION));

                    TrackPoint.trackWebFailByTraceId(obj.optString(KEY_MODULE),
                            obj.optString(KEY_SUBPOINT),
                            obj.optInt(KEY_EVENTID),
                            obj.optInt(KEY_PERF),
                            obj.optString(KEY_FLOWNAME),
                            obj.optString(KEY_FLOWID),
                            obj.optString(KEY_TRACEID),
                            args
                    );
                    break;

                case ACTION_LOG:
                    // Level is one letter; a missing or unknown level logs nothing, yet the call
                    // still counts as success.
                    switch (obj.optString(KEY_LEVEL)) {
                        case "v":
                            TLog.v(obj.optString(KEY_MODULE), obj.optString(KEY_SUBPOINT), obj.optInt(KEY_EVENTID),
                                    obj.optString(KEY_CONTET));
                            break;
                        case "d":
                            TLog.d(obj.optString(KEY_MODULE), obj.optString(KEY_SUBPOINT), obj.optInt(KEY_EVENTID),
                                    obj.optString(KEY_CONTET));
                            break;
                        case "i":
                            TLog.i(obj.optString(KEY_MODULE), obj.optString(KEY_SUBPOINT), obj.optInt(KEY_EVENTID),
                                    obj.optString(KEY_CONTET));
                            break;
                        case "w":
                            TLog.w(obj.optString(KEY_MODULE), obj.optString(KEY_SUBPOINT), obj.optInt(KEY_EVENTID),
                                    obj.optString(KEY_CONTET));
                            break;
                        case "e":
                            TLog.e(obj.optString(KEY_MODULE), obj.optString(KEY_SUBPOINT), obj.optInt(KEY_EVENTID),
                                    obj.optString(KEY_CONTET));
                            break;
                        default:
                            break;
                    }
                    break;

                // Only stores context, including jsext, which no other action sets; no event is
                // recorded.
                case ACTION_SETBIZDATA:
                    BizData.getInstance().setUserId(obj.optString(KEY_USERID));
                    BizData.getInstance().setStroreId(obj.optString(KEY_STOREID));
                    BizData.getInstance().setJsFlowName(obj.optString(KEY_FLOWNAME));
                    BizData.getInstance().setJsFlowId(obj.optString(KEY_FLOWID));
                    BizData.getInstance().setJsExt(obj.optString(KEY_JSEXT));
                    GlobalData.getInstance().setJsVersion(obj.optString(KEY_JSVERSION));
                    break;

                default:
                    // 参数错误
                    result = false;
                    break;
            }

        } catch (Exception e) {
            // 参数错误
            result = false;
            // The exception is also recorded as a tracking failure (module "tracklog", event 1000)
            // carrying the full stack trace as its single argument.
            e.printStackTrace();
            TrackPoint.trackFail("tracklog", "track_plugin", 1000, 0,
                    new String[]{"tracklog plugin get exception: " + StackTraceUtil.toStackTrace(e)});
        } finally {
            // the callback is answered on every path, also when an error is rethrown
            if (callback != null) {
                // The message text names track for every action, including log and setBizData.
                WVResult resultData = new WVResult();
                // Success goes to callback.success and failure to callback.error, so the page sees
                // exactly one answer.
                if (result) {
                    resultData.setResult("HY_SUCCESS");
                    resultData.addData("message", "call TrackLogJsPlugin.track success!");
                    callback.success(resultData);
                } else {
                    resultData.setResult("HY_FAILED");
                    resultData.addData("message", "call TrackLogJsPlugin.track fail!");
                    callback.error(resultData);
                }
            }
        }
        // Mirrors what the callback was told: true for a handled action, false otherwise.
        return result;
    }

}
