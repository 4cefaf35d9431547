// Stand-in for the ACCS push SDK's client (com.taobao.accs.ACCSClient): one client per tag, whose
// binds go to the in-process push server (com.taobao.accs.server.AccsServer); results come back on
// the main thread, as the SDK delivers them.
package com.taobao.accs;

import android.content.Context;

import com.taobao.accs.server.AccsServer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ACCSClient {
    private static final Map<String, ACCSClient> CLIENTS = new ConcurrentHashMap<>();
    private static volatile int sEnvironment;

    private final AccsClientConfig config;

    private ACCSClient(AccsClientConfig config) {
        this.config = config;
    }

    public static void setEnvironment(Context context, int env) {
        sEnvironment = env;
    }

    /** Sets up the client of the config's tag ("default" without one) and returns that tag. */
    public static String init(Context context, AccsClientConfig config) throws AccsException {
        if (context == null || config == null) {
            throw new AccsException("context or config null");
        }
        String tag = config.getTag() == null ? "default" : config.getTag();
        CLIENTS.put(tag, new ACCSClient(config));
        return tag;
    }

    public static ACCSClient getAccsClient(String tag) throws AccsException {
        ACCSClient client = tag == null ? null : CLIENTS.get(tag);
        if (client == null) {
            throw new AccsException("no client for tag " + tag + ", call init first");
        }
        return client;
    }

    public void bindApp(String ttid, final IAppReceiver receiver) {
        final int code = AccsServer.bindApp(config.getAppKey(), config.getConfigEnv(), ttid, receiver);
        if (receiver != null) {
            AccsServer.post(new Runnable() {
                @Override
                public void run() {
                    receiver.onBindApp(code);
                }
            });
        }
    }

    /** The handler class that the app receiver names for the service id hears the result. */
    public void bindService(String serviceId) {
        AccsServer.bindService(config.getAppKey(), serviceId);
    }

    public void bindUser(final String userId) {
        final int code = AccsServer.bindUser(config.getAppKey(), userId);
        final IAppReceiver receiver = AccsServer.receiver(config.getAppKey());
        if (receiver != null) {
            AccsServer.post(new Runnable() {
                @Override
                public void run() {
                    receiver.onBindUser(userId, code);
                }
            });
        }
    }

    public void unbindUser() {
        final int code = AccsServer.unbindUser(config.getAppKey());
        final IAppReceiver receiver = AccsServer.receiver(config.getAppKey());
        if (receiver != null) {
            AccsServer.post(new Runnable() {
                @Override
                public void run() {
                    receiver.onUnbindUser(code);
                }
            });
        }
    }
}
