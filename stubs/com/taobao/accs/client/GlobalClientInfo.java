// Stand-in for the ACCS push SDK's process-wide client info (com.taobao.accs.client.GlobalClientInfo):
// the app receiver of each app key.
package com.taobao.accs.client;

import android.content.Context;

import com.taobao.accs.IAppReceiver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GlobalClientInfo {
    private static final GlobalClientInfo INSTANCE = new GlobalClientInfo();
    private final Map<String, IAppReceiver> receivers = new ConcurrentHashMap<>();

    public static GlobalClientInfo getInstance(Context context) {
        return INSTANCE;
    }

    public void setAppReceiver(String appKey, IAppReceiver receiver) {
        if (appKey != null && receiver != null) {
            receivers.put(appKey, receiver);
        }
    }
}
