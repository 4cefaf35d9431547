// Stand-in for the Orange remote-config server: an in-process replacement that keeps the
// configs a run or a test publishes, one version counter per namespace, and pushes each new
// version to the client (com.taobao.orange.OrangeConfig).
package com.taobao.orange.server;

import com.taobao.orange.OrangeConfig;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class OrangeServer {
    private static final Map<String, Snapshot> NAMESPACES = new HashMap<>();

    private OrangeServer() {
    }

    public static final class Snapshot {
        public final long version;
        public final Map<String, String> configs;

        Snapshot(long version, Map<String, String> configs) {
            this.version = version;
            this.configs = configs;
        }
    }

    /** Replaces the namespace's configs with these, as a new version, and pushes it. */
    public static void publish(String namespace, Map<String, String> configs) {
        synchronized (NAMESPACES) {
            Snapshot old = NAMESPACES.get(namespace);
            NAMESPACES.put(namespace, new Snapshot(old == null ? 1 : old.version + 1, new HashMap<>(configs)));
        }
        OrangeConfig.getInstance().onServerPush(namespace);
    }

    /** Publishes the namespace with one key changed (or added). */
    public static void put(String namespace, String key, String value) {
        Map<String, String> configs;
        synchronized (NAMESPACES) {
            Snapshot old = NAMESPACES.get(namespace);
            configs = old == null ? new HashMap<String, String>() : new HashMap<>(old.configs);
        }
        configs.put(key, value);
        publish(namespace, configs);
    }

    public static Snapshot fetch(String namespace) {
        synchronized (NAMESPACES) {
            return NAMESPACES.get(namespace);
        }
    }

    public static Set<String> namespaces() {
        synchronized (NAMESPACES) {
            return new HashSet<>(NAMESPACES.keySet());
        }
    }
}
