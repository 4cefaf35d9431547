/*
 * Exposes a stored ad switch flag to page script as a WindVane plugin. execute dispatches
 * setAdSwitchState and getAdSwitchState by action name and answers any other action with an error
 * callback. Both actions share one boolean kept in KVPreferences under the key state, which reads
 * as true until it is set.
 */
package com.alibaba.mmc.windvane;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import com.alibaba.wireless.lst.common.kv.KVPreferences;
import com.alibaba.wireless.lst.common.utils.StringUtil;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;

import org.json.JSONObject;

/**
 * 广告开关状态 JS Bridge。
 */
public class AdSwitchJsBridge extends BaseWvPlugin {
    public static final String PLUGIN_NAME = "AdSwitch";

    private static final String ACTION_SET_SWITCH_STATE = "setAdSwitchState";
    private static final String ACTION_GET_SWITCH_STATE = "getAdSwitchState";

    private final String KEY_ADSWITCH_STATE = "state";
    private final String PARAM_ADSWITCH_STATE = "adSwitchState";
    private final String DATA = "data";


    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        // Always returns true, so even unsupported actions count as handled; the callback carries
        // the outcome.
        switch (action) {
            case ACTION_SET_SWITCH_STATE:
                setAdSwitchState(params, callback);
                break;
            case ACTION_GET_SWITCH_STATE:
                getAdSwitchState(callback);
                break;
            default:
                callback.error("the method: " + action + " is not supported!");
        }
        return true;
    }

    private void getAdSwitchState(WVCallBackContext callback) {
        try {
            // Defaults to true when nothing has been stored, so the switch reads as on at first.
            boolean state = KVPreferences.get(KEY_ADSWITCH_STATE, true);

            WVResult result = new WVResult();
            JSONObject data = new JSONObject();
            // The reply nests the value under data, for example data: {adSwitchState: false}.
            data.put(PARAM_ADSWITCH_STATE, state);

            result.addData(DATA, data);
            callback.success(result);
        } catch (Exception e) {
            e.printStackTrace();
            callback.error(e.getMessage());
        }
    }

    private void setAdSwitchState(String params, WVCallBackContext callback) {
        try {
            // Blank params fail without a message.
            if (StringUtil.isBlank(params)) {
                callback.error();
                return;
            }
            // Params must be JSON such as {"adSwitchState":false}; if the key is missing,
            // getBoolean yields null, unboxing it throws, and the catch reports the failure as an
            // error.
            boolean state = com.alibaba.fastjson.JSONObject.parseObject(params).getBoolean(PARAM_ADSWITCH_STATE);

            storeAdSwitchState(state);
            setUbixAdPersonalized(state);

            WVResult result = new WVResult();
            // Success replies with data true only after the value has been stored.
            result.addData(DATA, true);
            callback.success(result);
        } catch (Exception e) {
            e.printStackTrace();
            callback.error(e.getMessage());
        }
    }

    private void storeAdSwitchState(boolean state) {
        KVPreferences.put(KEY_ADSWITCH_STATE, state);
    }


    private void setUbixAdPersonalized(boolean state) {
    }


}
