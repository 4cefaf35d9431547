// Stand-in for the Agoo push SDK's registration (com.taobao.agoo.TaobaoRegister): registers the
// device for the app key with the in-process push server (com.taobao.accs.server.AccsServer), sets
// or removes its alias and reports messages clicked or dismissed; results come back on the main
// thread.
package com.taobao.agoo;

import android.content.Context;

import com.taobao.accs.AccsException;
import com.taobao.accs.server.AccsServer;

public class TaobaoRegister {
    private static volatile String sAppKey;
    private static volatile int sEnv;

    public static void setEnv(Context context, int env) {
        sEnv = env;
    }

    /**
     * This stub ignores tag, appSecret and ttid and, past the argument check, always answers
     * onSuccess with any earlier token of the app key, while the real SDK registers over the
     * network.
     */
    public static void register(Context context, String tag, String appKey, String appSecret, String ttid,
                                final IRegister callback) throws AccsException {
        if (context == null || appKey == null || appKey.isEmpty()) {
            throw new AccsException("register params null");
        }
        sAppKey = appKey;
        final String deviceToken = AccsServer.registerDevice(appKey, sEnv);
        if (callback != null) {
            AccsServer.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(deviceToken);
                }
            });
        }
    }

    public static void setAlias(Context context, String alias, ICallback callback) {
        answer(AccsServer.setAlias(sAppKey, alias), callback);
    }

    public static void removeAlias(Context context, ICallback callback) {
        answer(AccsServer.removeAlias(sAppKey), callback);
    }

    /**
     * Here extData is ignored and the click is only recorded in the in-process server.
     */
    public static void clickMessage(Context context, String messageId, String extData) {
        AccsServer.App app = AccsServer.app(sAppKey);
        if (app != null && messageId != null) {
            app.clickedMessages.add(messageId);
        }
    }

    public static void dismissMessage(Context context, String messageId, String extData) {
        AccsServer.App app = AccsServer.app(sAppKey);
        if (app != null && messageId != null) {
            app.dismissedMessages.add(messageId);
        }
    }

    private static void answer(final int code, final ICallback callback) {
        if (callback == null) {
            return;
        }
        AccsServer.post(new Runnable() {
            @Override
            public void run() {
                if (code == AccsServer.OK) {
                    callback.onSuccess();
                } else {
                    callback.onFailure(String.valueOf(code),
                            code == AccsServer.NOT_BOUND ? "device not registered" : "alias empty");
                }
            }
        });
    }
}
