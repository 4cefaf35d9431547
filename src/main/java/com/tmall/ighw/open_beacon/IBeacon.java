package com.tmall.ighw.open_beacon;

import com.tmall.ighw.open_beacon.model.BeaconSearchConfig;
import com.tmall.ighw.open_beacon.network.BeaconChannelResponse;
import com.tmall.ighw.open_beacon.network.BeaconSearchResponse;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.RangeNotifier;

/**
 * The beacon search under IghwBeaconManager: ranging, and the lookups of the channel and of a
 * shop beacon's biz data (blocking, on the manager's worker thread).
 */
public interface IBeacon {
    void init(android.content.Context context);

    void startSearch(BeaconSearchConfig config, RangeNotifier notifier, BeaconChannelResponse channel,
                     IghwBeaconManager.BeaconSearchCallback callback);

    void stopSearch();

    void destory();

    void update(BeaconSearchConfig config);

    BeaconChannelResponse queryChannel();

    BeaconSearchResponse queryBizData(Beacon beacon);
}
