/*
 * Answers three status queries, each adding one entry to the result map. GPS availability and
 * connectivity are sent as the strings "true" or "false", and the network type comes from
 * NetworkUtil. Unknown methods return null, and the known ones always report success.
 */
package com.alibaba.wireless.lst.wc.jsbridge.subscribe;

import com.alibaba.wireless.lst.wc.jsbridge.BaseSubscriber;
import com.alibaba.wireless.lst.wc.jsbridge.JsBridgeResult;
import com.alibaba.wireless.lst.wc.utils.LocationUtil;
import com.alibaba.wireless.lst.wc.utils.NetworkUtil;
import com.ta.utdid2.android.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

public class NetworkSubscriber extends BaseSubscriber {
    private static final String METHOD_IS_GPS_ENABLED = "isGpsEnable";
    private static final String METHOD_NET_AVAILABLE = "isAvailable";
    private static final String METHOD_GET_NET_TYPE = "getNetworkType";

    @Override
    public JsBridgeResult onCall(String method, String... params) {
        Map<String, Object> data = new HashMap<>();
        // The map is attached before the switch fills it, so the entries added below still appear
        // when the result is rendered.
        JsBridgeResult result = new JsBridgeResult().setData(data);

        switch (method) {
            case METHOD_IS_GPS_ENABLED: {
                data.put("gpsenable", String.valueOf(LocationUtil.isGPSAvaliable(getContext())));
            }
            break;
            case METHOD_NET_AVAILABLE: {
                data.put("isavailable", String.valueOf(NetworkUtils.isConnected(getContext())));
            }
            break;
            case METHOD_GET_NET_TYPE: {
                data.put("nettype", NetworkUtil.getConnectedNetWorkType(getContext()));
            }
            break;
            default:
                return null;
        }
        return result.setSuccess(true);
    }
}
