/*
 * Implements IBeacon on top of the AltBeacon BeaconManager. init fetches the application-wide
 * manager and adds the iBeacon layout, and every other method does nothing, or reports NOT_INIT,
 * until that has run. startSearch attaches one range notifier, applies the scan periods through
 * update, and starts ranging a region that matches every beacon; stopSearch undoes both.
 * queryChannel and queryBizData make blocking APICenter calls with the app's biz code and ttid,
 * taken from IghwBeaconManager.
 */
package com.tmall.ighw.open_beacon;

import android.content.Context;

import com.tmall.ighw.apicenter.APICenter;
import com.tmall.ighw.open_beacon.model.BeaconSearchConfig;
import com.tmall.ighw.open_beacon.network.BeaconChannelResponse;
import com.tmall.ighw.open_beacon.network.BeaconSearchResponse;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;

import java.util.HashMap;
import java.util.Map;

/**
 * Ranges iBeacons of every UUID with AltBeacon (IghwBeaconManager sorts out the channel's and the
 * custom ones) and looks up the channel and a shop beacon's biz data through APICenter.
 */
public class BeaconImp implements IBeacon {
    /** iBeacon frames: UUID, major, minor, tx power */
    private static final String IBEACON_LAYOUT = "m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24";
    static final String API_CHANNEL = "mtop.ighw.beacon.channel.query";
    static final String API_BIZ_DATA = "mtop.ighw.beacon.bizdata.query";
    private static final String API_VERSION = "1.0";

    private BeaconManager mBeaconManager;
    /**
     * Null identifiers match any UUID, major and minor, so every iBeacon in range is reported.
     */
    private final Region mRegion = new Region("IghwBeacon", null, null, null);
    private RangeNotifier mNotifier;
    /**
     * Keeps ranging from being started or stopped twice on the shared manager.
     */
    private boolean mRanging;

    @Override
    public void init(Context context) {
        // A second call returns early and leaves the existing manager as it is.
        if (mBeaconManager != null) {
            return;
        }
        mBeaconManager = BeaconManager.getInstanceForApplication(context.getApplicationContext());
        boolean hasLayout = false;
        // The manager belongs to the whole application, so the layout is added only if no parser
        // with it is present yet.
        for (BeaconParser parser : mBeaconManager.getBeaconParsers()) {
            hasLayout |= IBEACON_LAYOUT.equals(parser.getLayout());
        }
        if (!hasLayout) {
            mBeaconManager.getBeaconParsers().add(new BeaconParser().setBeaconLayout(IBEACON_LAYOUT));
        }
    }

    @Override
    public void startSearch(BeaconSearchConfig config, RangeNotifier notifier, BeaconChannelResponse channel,
                            IghwBeaconManager.BeaconSearchCallback callback) {
        if (mBeaconManager == null) {
            if (callback != null) {
                callback.onSearchError(-3, "NOT_INIT");
            }
            return;
        }
        // Only one notifier is kept attached: a different earlier one is removed first, so it gets
        // no more results.
        if (mNotifier != null && mNotifier != notifier) {
            mBeaconManager.removeRangeNotifier(mNotifier);
        }
        mNotifier = notifier;
        mBeaconManager.addRangeNotifier(notifier);
        update(config);
        // A repeat call with ranging already on only swaps the notifier and the scan periods.
        if (!mRanging) {
            mBeaconManager.startRangingBeacons(mRegion);
            mRanging = true;
        }
        LogUtils.logi("IghwBeacon", "Search", "start ranging, channel uuid = "
                + (channel != null && channel.module != null ? channel.module.uuid : null));
    }

    @Override
    public void stopSearch() {
        if (mBeaconManager == null) {
            return;
        }
        if (mRanging) {
            mBeaconManager.stopRangingBeacons(mRegion);
            mRanging = false;
        }
        // Runs even when ranging was off, so a notifier attached earlier is still detached.
        if (mNotifier != null) {
            mBeaconManager.removeRangeNotifier(mNotifier);
            mNotifier = null;
        }
    }

    @Override
    public void destory() {
        stopSearch();
        // After this, init may run again and fetch the manager anew.
        mBeaconManager = null;
    }

    @Override
    public void update(BeaconSearchConfig config) {
        if (mBeaconManager == null || config == null) {
            return;
        }
        // Both periods are in milliseconds; the defaults, 1100 and 0, give back-to-back rounds of
        // 1.1 s.
        mBeaconManager.setForegroundScanPeriod(config.scanPeriod);
        mBeaconManager.setForegroundBetweenScanPeriod(config.betweenScanPeriod);
        try {
            // The new periods take effect only through this call; a failure is logged, and the
            // values set above stay in place.
            mBeaconManager.updateScanPeriods();
        } catch (Exception e) {
            LogUtils.loge("IghwBeacon", "Search", "update scan periods: " + e);
        }
    }

    @Override
    public BeaconChannelResponse queryChannel() {
        Map<String, Object> params = new HashMap<>();
        params.put("bizCode", IghwBeaconManager.getInstance().getAppBizCode());
        try {
            return APICenter.call(API_CHANNEL, API_VERSION, params, IghwBeaconManager.getInstance().getAppTtid(),
                    BeaconChannelResponse.class);
        } catch (APICenter.ApiException e) {
            LogUtils.loge("IghwBeacon", "Search", "query channel: " + e.getMessage());
            return null;
        }
    }

    @Override
    public BeaconSearchResponse queryBizData(Beacon beacon) {
        Map<String, Object> params = new HashMap<>();
        params.put("bizCode", IghwBeaconManager.getInstance().getAppBizCode());
        // The three identifiers are sent as their string forms.
        params.put("uuid", String.valueOf(beacon.getId1()));
        params.put("major", String.valueOf(beacon.getId2()));
        params.put("minor", String.valueOf(beacon.getId3()));
        try {
            return APICenter.call(API_BIZ_DATA, API_VERSION, params, IghwBeaconManager.getInstance().getAppTtid(),
                    BeaconSearchResponse.class);
        } catch (APICenter.ApiException e) {
            // Instead of throwing, a failure returns a response with code -1 and the exception
            // message, which is "code::msg", so callers see it as a normal error answer.
            BeaconSearchResponse failed = new BeaconSearchResponse();
            failed.code = -1;
            failed.msg = e.getMessage();
            return failed;
        }
    }
}
