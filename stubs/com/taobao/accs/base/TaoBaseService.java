// Stand-in for the ACCS push SDK's base of an app's push service (com.taobao.accs.base.TaoBaseService):
// the service that a service id is bound to hears its bind results and the data sent to it.
package com.taobao.accs.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.Serializable;
import java.util.Map;

public abstract class TaoBaseService extends Service {

    public abstract void onBind(String serviceId, int errorCode, ExtraInfo extraInfo);

    public abstract void onUnbind(String serviceId, int errorCode, ExtraInfo extraInfo);

    public abstract void onSendData(String serviceId, String dataId, int errorCode, ExtraInfo extraInfo);

    public abstract void onData(String serviceId, String userId, String dataId, byte[] data, ExtraInfo extraInfo);

    public abstract void onResponse(String serviceId, String dataId, int errorCode, byte[] response, ExtraInfo extraInfo);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Details that come with a push: the connection's host and any extra headers. */
    public static class ExtraInfo implements Serializable {
        public String connHost;
        public Map<Integer, String> extHeader;

        @Override
        public String toString() {
            return "ExtraInfo{connHost=" + connHost + ", extHeader=" + extHeader + "}";
        }
    }

    /** The connection state that the SDK broadcasts with com.taobao.accs.intent.action.CONNECTINFO. */
    public static class ConnectInfo implements Serializable {
        public String host;
        public boolean isInapp;
        public boolean connected;
        public int errorCode;
        public String errordetail;
    }
}
