package com.tmall.atm.atmopen;

import com.tmall.atmp.server.AtmpServer;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's client of the ATM platform on the store device: device SN, GPS fix, the platform's
 * config entries and their changes, track points and answers to the platform's command messages.
 * It is ready while the platform is reachable; the configs last read while ready stay readable
 * after it goes away.
 */
public class AtmClient implements AtmpServer.ConfigSubscriber {
    private static final AtmClient INSTANCE = new AtmClient();

    private final AtmpServer platform = AtmpServer.getInstance();
    private final Map<String, List<IConfigChangedListener>> listeners = new HashMap<>();
    private JSONObject configs;

    private AtmClient() {
        platform.subscribe(this);
    }

    public static AtmClient getInstance() {
        return INSTANCE;
    }

    public boolean isReady() {
        return platform.isOnline();
    }

    /** The platform's configs; while not ready, the copy last read (null if none). */
    public synchronized JSONObject getConfigs() {
        if (isReady()) {
            configs = new JSONObject(platform.getConfigs());
        }
        return configs;
    }

    public Object getObjectConfig(String key) {
        JSONObject all = getConfigs();
        return all == null ? null : all.opt(key);
    }

    public String getDeviceSn() {
        return isReady() ? platform.getDeviceSn() : null;
    }

    public String getAtmGpsInfo() {
        return isReady() ? platform.getGpsInfo() : null;
    }

    public boolean trackPoint(String point) {
        return platform.track(point);
    }

    public void ackCmdAppMsg(String message) {
        platform.ack(message);
    }

    /** The listener hears the key's current value at once, if it has one, then its changes. */
    public void addKVListener(String key, IConfigChangedListener listener) {
        synchronized (listeners) {
            List<IConfigChangedListener> forKey = listeners.get(key);
            if (forKey == null) {
                forKey = new ArrayList<>();
                listeners.put(key, forKey);
            }
            if (!forKey.contains(listener)) {
                forKey.add(listener);
            }
        }
        Object value = getObjectConfig(key);
        if (value != null) {
            listener.onConfigNow(key, value);
        }
    }

    public void removeKVListener(String key, IConfigChangedListener listener) {
        synchronized (listeners) {
            List<IConfigChangedListener> forKey = listeners.get(key);
            if (forKey != null) {
                forKey.remove(listener);
            }
        }
    }

    @Override
    public void onConfigPut(String key, Object value) {
        for (IConfigChangedListener listener : listenersOf(key)) {
            listener.onConfigChanged(key, value);
        }
    }

    @Override
    public void onConfigRemoved(String key) {
        for (IConfigChangedListener listener : listenersOf(key)) {
            listener.onConfigRemoved(key);
        }
    }

    private List<IConfigChangedListener> listenersOf(String key) {
        synchronized (listeners) {
            List<IConfigChangedListener> forKey = listeners.get(key);
            return forKey == null ? new ArrayList<IConfigChangedListener>() : new ArrayList<>(forKey);
        }
    }
}
