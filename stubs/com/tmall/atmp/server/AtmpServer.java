// Stand-in for the ATMP device platform: the host service on the store device that the program's
// ATM client (com.tmall.atm.atmopen.AtmClient) binds to. In-process: it keeps the device SN, GPS
// fix and config entries that a run or test puts, pushes each config change and removal to the
// subscribed clients, and keeps the track points and message acks it receives. While it is offline
// it takes no track points.
package com.tmall.atmp.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AtmpServer {
    public interface ConfigSubscriber {
        void onConfigPut(String key, Object value);

        void onConfigRemoved(String key);
    }

    private static final AtmpServer INSTANCE = new AtmpServer();

    private final Map<String, Object> configs = new LinkedHashMap<>();
    private final List<ConfigSubscriber> subscribers = new CopyOnWriteArrayList<>();
    private final List<String> trackPoints = new ArrayList<>();
    private final List<String> acks = new ArrayList<>();
    private volatile boolean online;
    private volatile String deviceSn;
    private volatile String gpsInfo;

    public static AtmpServer getInstance() {
        return INSTANCE;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isOnline() {
        return online;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    /** The device's last fix as the platform reports it, a JSON object. */
    public void setGpsInfo(String gpsInfo) {
        this.gpsInfo = gpsInfo;
    }

    public String getGpsInfo() {
        return gpsInfo;
    }

    public void subscribe(ConfigSubscriber subscriber) {
        subscribers.add(subscriber);
    }

    public void putConfig(String key, Object value) {
        synchronized (configs) {
            configs.put(key, value);
        }
        for (ConfigSubscriber subscriber : subscribers) {
            subscriber.onConfigPut(key, value);
        }
    }

    public void removeConfig(String key) {
        synchronized (configs) {
            if (configs.remove(key) == null) {
                return;
            }
        }
        for (ConfigSubscriber subscriber : subscribers) {
            subscriber.onConfigRemoved(key);
        }
    }

    public Map<String, Object> getConfigs() {
        synchronized (configs) {
            return new LinkedHashMap<>(configs);
        }
    }

    /** False while offline: the point is not taken. */
    public synchronized boolean track(String point) {
        if (!online) {
            return false;
        }
        trackPoints.add(point);
        return true;
    }

    public synchronized List<String> getTrackPoints() {
        return new ArrayList<>(trackPoints);
    }

    public synchronized void ack(String message) {
        acks.add(message);
    }

    public synchronized List<String> getAcks() {
        return new ArrayList<>(acks);
    }

    /** Back to an offline platform with nothing in it (for tests). */
    public synchronized void reset() {
        online = false;
        deviceSn = null;
        gpsInfo = null;
        synchronized (configs) {
            configs.clear();
        }
        trackPoints.clear();
        acks.clear();
    }
}
