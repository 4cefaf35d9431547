// Stand-in for the Orange remote-config SDK's client (com.taobao.orange.OrangeConfig). After init
// it pulls every namespace from the config server (the in-process com.taobao.orange.server
// .OrangeServer) and takes the server's later pushes; each new version of a namespace replaces
// the local copy and is announced to that namespace's listeners on the client's update thread.
package com.taobao.orange;

import android.content.Context;

import com.taobao.orange.server.OrangeServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OrangeConfig {
    private static final OrangeConfig INSTANCE = new OrangeConfig();

    private final ExecutorService updateThread = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "orange-update");
        thread.setDaemon(true);
        return thread;
    });
    private final Map<String, Map<String, String>> configs = new ConcurrentHashMap<>();
    private final Map<String, Long> versions = new ConcurrentHashMap<>();
    private final Map<String, List<Object>> listeners = new ConcurrentHashMap<>();
    private volatile Context context;
    private volatile OConfig config;
    private volatile String userId;

    public static OrangeConfig getInstance() {
        return INSTANCE;
    }

    public void init(Context context, OConfig config) {
        this.context = context.getApplicationContext();
        this.config = config;
        for (String namespace : OrangeServer.namespaces()) {
            onServerPush(namespace);
        }
    }

    public boolean isInited() {
        return context != null;
    }

    public OConfig getOConfig() {
        return config;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public String getConfig(String namespace, String key, String defaultValue) {
        Map<String, String> namespaceConfigs = namespace == null ? null : configs.get(namespace);
        String value = namespaceConfigs == null || key == null ? null : namespaceConfigs.get(key);
        return value == null ? defaultValue : value;
    }

    /** A copy of the namespace's configs, or null before the namespace arrived. */
    public Map<String, String> getConfigs(String namespace) {
        Map<String, String> namespaceConfigs = namespace == null ? null : configs.get(namespace);
        return namespaceConfigs == null ? null : new HashMap<>(namespaceConfigs);
    }

    public void registerListener(String[] namespaces, OrangeConfigListenerV1 listener) {
        addListener(namespaces, listener, true);
    }

    public void registerListener(String[] namespaces, OConfigListener listener, boolean append) {
        addListener(namespaces, listener, append);
    }

    public void unregisterListener(String[] namespaces, OConfigListener listener) {
        for (String namespace : namespaces) {
            List<Object> list = listeners.get(namespace);
            if (list != null) {
                list.remove(listener);
            }
        }
    }

    private void addListener(String[] namespaces, Object listener, boolean append) {
        for (String namespace : namespaces) {
            List<Object> list = listeners.get(namespace);
            if (list == null) {
                list = new CopyOnWriteArrayList<>();
                listeners.put(namespace, list);
            }
            if (!append) {
                list.clear();
            }
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    /** Called by the config server when a namespace has a new version; ignored before init. */
    public void onServerPush(final String namespace) {
        if (!isInited()) {
            return;
        }
        updateThread.execute(() -> update(namespace));
    }

    private void update(String namespace) {
        OrangeServer.Snapshot snapshot = OrangeServer.fetch(namespace);
        Long local = versions.get(namespace);
        if (snapshot == null || (local != null && local >= snapshot.version)) {
            return;
        }
        configs.put(namespace, Collections.unmodifiableMap(new HashMap<>(snapshot.configs)));
        versions.put(namespace, snapshot.version);
        Map<String, String> args = new HashMap<>();
        args.put("configVersion", String.valueOf(snapshot.version));
        // Always "false" here, because this stub keeps no on-disk copy of any namespace and only
        // learns configs from the server; the Orange SDK reports "true" when an update comes from
        // its local cache.
        args.put("fromCache", "false");
        List<Object> list = listeners.get(namespace);
        for (Object listener : list == null ? new ArrayList<>() : list) {
            try {
                if (listener instanceof OrangeConfigListenerV1) {
                    ((OrangeConfigListenerV1) listener).onConfigUpdate(namespace, false);
                } else {
                    ((OConfigListener) listener).onConfigUpdate(namespace, args);
                }
            } catch (RuntimeException e) {
                android.util.Log.e("OrangeConfig", "listener failed for " + namespace, e);
            }
        }
    }
}
