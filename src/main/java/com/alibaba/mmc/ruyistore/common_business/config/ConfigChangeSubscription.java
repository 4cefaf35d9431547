/*
 * Turns updates of the Orange group into per-key listener calls. Each ConfigChangedEvent bumps a
 * shared version counter and posts a keyless ConfigItemChangedEvent. Every ConfigItemChangedEvent
 * walks all subscribed items, and handleItemChanged refetches any item whose stored version
 * differs from the counter, calling its listener only when the content hash has changed. subscribe
 * and the retry path post keyed events that single out one item. init must run first, because it
 * creates both bus subscriptions.
 */
package com.alibaba.mmc.ruyistore.common_business.config;

import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.service.config.ConfigChangeListener;
import com.alibaba.wireless.service.config.ConfigData;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.util.MD5Util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;
import rx.functions.Action1;

public class ConfigChangeSubscription {

    /**
     * Counts the group updates seen; an item is current when its version equals this value.
     * Example: after two updates the counter is 2, so an item at 0 is refetched and set to 2, and
     * a repeat pass at 2 skips it.
     */
    private static AtomicInteger version = new AtomicInteger();

    /**
     * Subscribed items by key; subscribing the same key again replaces its item and listener.
     */
    private static Map<String, ConfigItemState> configState = new ConcurrentHashMap<String, ConfigItemState>();

    private static ConfigChangeSubscription configChangeSubscription = new ConfigChangeSubscription();

    public static ConfigChangeSubscription getInstance() {
        return configChangeSubscription;
    }

    public void init() {
        EasyRxBus.getCached(OrangeConfigServiceSupport.ConfigChangedEvent.class).subscribe(new Action1<OrangeConfigServiceSupport.ConfigChangedEvent>() {
            @Override
            public void call(OrangeConfigServiceSupport.ConfigChangedEvent configChangedEvent) {
                version.addAndGet(1);
                EasyRxBus.getCached(ConfigItemChangedEvent.class).onNext(new ConfigItemChangedEvent());
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.e("config", "config change does not work", throwable);
            }
        });

        EasyRxBus.getCached(ConfigItemChangedEvent.class).subscribe(new Action1<ConfigItemChangedEvent>() {
            @Override
            public void call(final ConfigItemChangedEvent configItemChangedEvent) {
                Log.d("config", "config is changed,curVersion:" + version.get());
                // Read once, so every item in this pass is compared with the same version even if
                // another update arrives during the pass.
                final int curVersion = version.get();
                Observable.from(configState.values()).subscribe(new Action1<ConfigItemState>() {
                    @Override
                    public void call(ConfigItemState configItemState) {
                        handleItemChanged(configItemChangedEvent.key, curVersion, configItemState);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e("config", "failed to handle change", throwable);
                    }
                });
            }
        });

    }

    /**
     * Returns false when the item is skipped, because it is already at curVersion or the event
     * names another key. Returns true otherwise, even when the fetch fails and a retry is
     * scheduled. A null key matches every item.
     */
    public boolean handleItemChanged(final String key, int curVersion, final ConfigItemState configItemState) {
        try {
            if (configItemState.version == curVersion) {
                return false;
            }

            if (key != null && !key.equals(configItemState.key)) {
                return false;
            }

            ConfigData configData = new ConfigData();
            String config = OrangeConfig.getInstance().getConfig("mmc_config", configItemState.key, "");

            // Missing or empty content counts as a failure, so it takes the retry path instead of
            // reaching the listener.
            if (config == null || config.isEmpty()) {
                throw new IllegalArgumentException("empty data");
            }

            String md5 = MD5Util.md5(config);

            Log.d("config", ">>>config changed for key:" + key + ",version(cur:" + configItemState.version + ",to:" + curVersion + ")");

            // The listener sees only content whose hash differs from the last stored hash;
            // identical content just advances the version.
            if (!md5.equals(configItemState.md5)) {
                configData.setData(config);
                configItemState.configChangeListener.onConfigChange(configData);
            }

            // Version and hash change only after a successful fetch, so a failed item stays behind
            // the counter and is picked up again by the retry event.
            configItemState.version = curVersion;
            configItemState.md5 = md5;
        } catch (Exception e) {
            // retry this item after a delay
            Observable.just(e).delay(5, TimeUnit.SECONDS).subscribe(new Action1<Exception>() {
                @Override
                public void call(Exception e) {
                    Log.d("config", "retry get config key:" + key);
                    // The retry event carries this item's key, so that pass refetches only this
                    // item.
                    EasyRxBus.getCached(ConfigItemChangedEvent.class).onNext(new ConfigItemChangedEvent(configItemState.key));
                }
            });
        }
        return true;
    }

    /**
     * Posts a keyed event at once, so the new item is checked against the current counter.
     */
    public void subscribe(String key, ConfigChangeListener listener) {
        configState.put(key, new ConfigItemState(key, listener));

        EasyRxBus.getCached(ConfigItemChangedEvent.class).onNext(new ConfigItemChangedEvent(key));

        Log.d("config", "subscribe config changed for key:" + key);
    }

    /**
     * A null key, from the no-argument constructor, addresses every subscribed item.
     */
    public static class ConfigItemChangedEvent {
        String key;

        public ConfigItemChangedEvent() {
        }

        public ConfigItemChangedEvent(String key) {
            this.key = key;
        }
    }

    /**
     * Per-key state: version is the counter value last handled and md5 is the hash of the last
     * fetched content. version starts at 0 and md5 at null.
     */
    public static class ConfigItemState {
        private String key;
        private ConfigChangeListener configChangeListener;
        private int version;
        private String md5;

        public ConfigItemState(String key, ConfigChangeListener configChangeListener) {
            this.key = key;
            this.configChangeListener = configChangeListener;
        }
    }

}
