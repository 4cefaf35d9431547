/*
 * Runs Bluetooth beacon searching through one shared instance that funnels its lifecycle and
 * search requests onto a single background HandlerThread. The public synchronized methods only
 * check state and post messages, and BeaconHandlerCallback dispatches those messages to the on*
 * methods, so work on mBeacon, the channel response and the caches runs in posting order on that
 * thread. A start message first refreshes the channel response, then registers a RangeNotifier
 * that sorts ranged beacons nearest first. Each beacon then goes either to the shop path, which
 * reuses or refreshes a business-data lookup cached by major and minor, or to the custom-UUID
 * path. init must run before startSearch, because without a context or a handler the search fails
 * with -3.
 */
package com.tmall.ighw.open_beacon;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.android.common.ServiceProxyFactory;
import com.alibaba.fastjson.JSONObject;
import com.tmall.ighw.apicenter.APICenter;
import com.tmall.ighw.apicenter.adapter.rxjava.RxJavaCallAdapterFactory;
import com.tmall.ighw.logger.Logger;
import com.tmall.ighw.logger.LoggerConfig;
import com.alibaba.wireless.lst.platform.core.GlobalServiceProxy;
import com.tmall.ighw.open_beacon.model.BeaconSearchConfig;
import com.tmall.ighw.open_beacon.network.BeaconChannelResponse;
import com.tmall.ighw.open_beacon.network.BeaconSearchResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;

/**
 * 对外提供的蓝牙Beacon搜索的功能
 * 1，调用init完成初始化和预加载
 * 2，调用startSearch启动搜索，需要实现SearchCallback接口来接收搜索结果或者参看子类的定义接收特定信息的结果
 * 3，在不需要时，调用stopSearch停止搜索
 * 4，在APP结束时，调用destory释放无用资源
 * 注意：
 * 1，必须在调用startSearch搜索之前调用init函数完成初始化。
 */
public class IghwBeaconManager {

    /**
     * Message codes for the worker handler; each one selects a single branch in
     * BeaconHandlerCallback.handleMessage.
     */
    private static final int MSG_TYPE_INIT = 0;
    private static final int MSG_TYPE_DESTORY = 1;
    private static final int MSG_TYPE_START_SEARCH = 2;
    private static final int MSG_TYPE_STOP_SEARCH = 3;
    private static final int MSG_TYPE_QUERY_BIZ_DATA = 4;
    private static final int MSG_TYPE_UPDATE_CONFIG = 5;

    /**
     * Set once onInit has set up the service proxy, the logger and APICenter, so a repeated init
     * only runs mBeacon.init again.
     */
    private boolean mExtInited;
    private Context mContext;
    /**
     * Beacon backend, created on the worker thread in onInit and cleared by the destory message;
     * after that, searches report -3 until init runs again.
     */
    private IBeacon mBeacon;
    private Handler mHandler;
    private HandlerThread mHandlerThread;
    private IAppInfo mAppInfo;

    /**
     * Channel lookup result, refreshed by every start message; its module uuid decides which
     * ranged beacons take the shop path.
     */
    private BeaconChannelResponse mChannelResponse;
    /**
     * True only while the worker thread runs a biz-data query message; queryBizData reads it to
     * skip posting another query in the meantime, and volatile makes the worker's writes visible
     * to the thread that reads it.
     */
    private volatile boolean mIsBizDataQuerying;
    /**
     * Last queryBizData result, kept even when it failed, together with the time it was fetched; a
     * nonzero code in it throttles new queries in handleShopBeacon.
     */
    private BeaconSearchResponse mSearchResponseCache;
    private long mSearchResponseTimeCache;

    /**
     * Time, major and minor of the last successful shop lookup; a beacon with the same pair seen
     * within module.expireTime milliseconds is answered from mSearchResponseCache without a new
     * query.
     */
    private long mGetBizDataTimeCache;
    private String mMajorCache;
    private String mMinorCache;

    private RangeNotifier mRangeNotifier;
    private BeaconSearchConfig mSearchConfig;
    private BeaconSearchCallback mBeaconSearchCallback;

    /**
     * 距离由近至远
     */
    private static final Comparator<Beacon> COMPARATOR = new Comparator<Beacon>() {
        @Override
        public int compare(Beacon o1, Beacon o2) {
            // Returns 0 when either beacon is null, so such entries keep their relative place in
            // the stable Collections.sort; otherwise the smaller getDistance comes first, e.g. 0.8
            // sorts before 2.5.
            if (o1 != null && o2 != null) {
                if (o1.getDistance() > o2.getDistance()) {
                    return 1;
                } else if (o1.getDistance() < o2.getDistance()) {
                    return -1;
                }
            }
            return 0;
        }
    };

    /**
     * Holder idiom: the JVM creates INSTANCE on the first getInstance call, and class
     * initialization guarantees it is created exactly once across threads.
     */
    private static final class LazyHolder {
        private static final IghwBeaconManager INSTANCE = new IghwBeaconManager();
    }

    /**
     * 获取实例
     *
     * @return IghwBeaconManager
     */
    public static IghwBeaconManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    private IghwBeaconManager() {

    }

    /**
     * 用来将当前的Beacon搜索功能初始化到进程中
     */
    public synchronized void init(Context context, IAppInfo appInfo) {
        // Context and app info are stored on the calling thread, so startSearch can check mContext
        // and the logger callbacks can read mAppInfo before the init message has run.
        mContext = context;
        mAppInfo = appInfo;
        // The thread and the handler are created once and then reused; destory does not quit the
        // thread, so an init after destory posts to the same looper.
        if (mHandlerThread == null) {
            mHandlerThread = new HandlerThread("IghwBeacon");
            mHandlerThread.start();
        }
        if (mHandler == null) {
            mHandler = new Handler(mHandlerThread.getLooper(), new BeaconHandlerCallback());
        }
        // The real setup happens on the worker thread in onInit, after any messages already
        // queued.
        mHandler.obtainMessage(MSG_TYPE_INIT, context).sendToTarget();
    }

    /**
     * 销毁BeaconManager
     */
    public synchronized void destory() {
        // Does nothing before init, since no handler exists yet.
        if (mHandler != null) {
            mHandler.obtainMessage(MSG_TYPE_DESTORY).sendToTarget();
        }
    }

    /**
     * 启动Beacon搜索。
     * 当您使用SearchCallback接口时，Callback仅返回指定UUID下的Beacon数据；
     * 当您使用CustomSearchCallback接口时，CustomCallback还会返回您自定义UUID下搜索到的Beacon
     *
     * @param searchConfig   指定搜索参数
     * @param searchCallback 回调在工作线程中执行，如需更新UI请自行切换到UI线程
     */
    public synchronized void startSearch(BeaconSearchConfig searchConfig, BeaconSearchCallback searchCallback) {
        // Checks run in this order: not initialized (-3), Bluetooth off (-11), permission missing
        // (-12). The first one that fails is reported synchronously on the caller's thread, and
        // nothing is posted.
        if (mContext == null) {
            if (searchCallback != null) {
                searchCallback.onSearchError(-3, "NOT_INIT");
            }
            return;
        }
        if (!IghwBeaconPermission.isBluetoothEnabled()) {
            if (searchCallback != null) {
                searchCallback.onSearchError(-11, "BLUETOOTH_DISABLE");
            }
            return;
        }
        if (!IghwBeaconPermission.isBeaconPermissionGranted(mContext)) {
            if (searchCallback != null) {
                searchCallback.onSearchError(-12, "BEACON_PERMISSION_DENIED");
            }
            return;
        }
        mSearchConfig = searchConfig;
        mBeaconSearchCallback = searchCallback;
        if (mHandler != null) {
            // Config and callback travel together in a Pair, so the worker uses this call's values
            // even if startSearch is called again before the message runs.
            Pair msg = new Pair<>(searchConfig, searchCallback);
            mHandler.obtainMessage(MSG_TYPE_START_SEARCH, msg).sendToTarget();
        } else {
            if (searchCallback != null) {
                searchCallback.onSearchError(-3, "NOT_INIT");
            }
        }
    }

    /**
     * 更新搜索参数
     */
    public synchronized void update( BeaconSearchConfig config) {
        // Only forwards the config to mBeacon.update on the worker thread; the running notifier
        // keeps the config object it captured at start for its own routing.
        if (mHandler != null) {
            mHandler.obtainMessage(MSG_TYPE_UPDATE_CONFIG, config).sendToTarget();
        }
    }

    /**
     * 关闭Beacon搜索，停止工作
     */
    public synchronized void stopSearch() {
        if (mHandler != null) {
            mHandler.obtainMessage(MSG_TYPE_STOP_SEARCH).sendToTarget();
        }
    }

    /**
     * mBeacon is created even for a null context, but only a non-null context gets the one-time
     * extras and mBeacon.init; a null context therefore leaves the backend created but not
     * initialized.
     */
    private void onInit(Context context) {
        if (mBeacon == null) {
            mBeacon = new BeaconImp();
        }
        if (context == null) {
            return;
        }
        if (!mExtInited) {
            // A global service proxy is registered only when none exists; the cast requires
            // getApplicationContext to return an Application.
            if (ServiceProxyFactory.getProxy() == null) {
                ServiceProxyFactory.registerProxy(new GlobalServiceProxy((Application) context.getApplicationContext()));
                LogUtils.logi("IghwBeacon", "Search", "ServiceProxyFactory.getProxy() is null");
            } else {
                LogUtils.logi("IghwBeacon", "Search", "ServiceProxyFactory.getProxy() is not null");
            }
            initLogger(context);
            // A failing APICenter setup is caught and printed, so mExtInited is still set and
            // mBeacon.init still runs.
            try {
                APICenter.init(context, new APICenter.Config()
                        .addCallAdapterFactory(RxJavaCallAdapterFactory.create()));
            } catch (Throwable e) {
                e.printStackTrace();
            }
            mExtInited = true;
        }
        mBeacon.init(context);
    }


    private void onStartSearch(final BeaconSearchConfig config, final BeaconSearchCallback callback) {
        // Reached after destory has cleared mBeacon, or when no init message has run yet.
        if (mBeacon == null) {
            if (callback != null) {
                callback.onSearchError(-3, "NOT_INIT");
            }
            return;
        }
        // The notifier captures the config and callback of the search that created it. A later
        // startSearch stops the running search and builds a new notifier for its own config and
        // callback.
        if (mRangeNotifier != null) {
            mBeacon.stopSearch();
            mRangeNotifier = null;
        }
        if (mRangeNotifier == null) {
            mRangeNotifier = new RangeNotifier() {
                @Override
                public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {
                    try {
                        // A null or empty ranging pass is reported as -1 on each pass, so the
                        // callback may receive repeated errors while nothing is in range.
                        if (beacons == null || beacons.isEmpty()) {
                            if (callback != null) {
                                callback.onSearchError(-1, "SEARCH_NO_DATA");
                            }
                            return;
                        }
                        // Copied into a list so it can be sorted nearest first; distances 3.0,
                        // 0.5, 1.2 are handled as 0.5, 1.2, 3.0.
                        List<Beacon> list = new ArrayList<>();
                        list.addAll(beacons);
                        Collections.sort(list, COMPARATOR);
                        handleSearchBeacons(list, config, callback);
                    } catch (Throwable t) {
                        // Any throwable is printed and swallowed, so a failure in one pass does
                        // not escape the ranging callback.
                        t.printStackTrace();
                    }
                }
            };
        }
        // mChannelResponse was refreshed by this same start message, so the backend gets the
        // channel for this search.
        mBeacon.startSearch(config, mRangeNotifier, mChannelResponse, callback);
    }

    private void handleSearchBeacons(List<Beacon> beacons, BeaconSearchConfig config, BeaconSearchCallback callback) {
        if (beacons.isEmpty()) {
            if (callback != null) {
                callback.onSearchError(-1, "SEARCH_NO_DATA");
            }
            return;
        }
        LogUtils.logi("IghwBeacon", "Search", "search beacons = " + beacons.toString());
        // Each beacon is routed independently, so one pass can start a shop lookup and also
        // deliver custom results; a channel-uuid match is checked before the custom check.
        for (Beacon beacon : beacons) {
            // A beacon whose id1 equals the channel uuid, ignoring case, is a shop beacon; without
            // a channel response, every beacon falls through to the custom-UUID check.
            if (mChannelResponse != null && mChannelResponse.module != null
                    && mChannelResponse.module.uuid != null && beacon.getId1() != null
                    && mChannelResponse.module.uuid.equalsIgnoreCase(beacon.getId1().toString())) {
                handleShopBeacon(beacon, config, callback);
                continue;
            }
            if (beacon.getId1() != null && config.isCustomUuid(beacon.getId1().toString())) {
                handleCustomBeacon(beacon, config, callback);
                continue;
            }
            // Beacons matching neither UUID only produce a debug log line and no callback.
            LogUtils.logd("IghwBeacon", "Search", "ignore searched beacon:" + beacon);
        }
    }

    /**
     * 处理渠道UUID下的店铺Beacon
     */
    private void handleShopBeacon(Beacon beacon, BeaconSearchConfig config, BeaconSearchCallback callback) {
        if (beacon == null) {
            if (callback != null) {
                callback.onSearchError(-1, "SEARCH_NO_DATA");
            }
            return;
        }
        if (mSearchResponseCache != null && mSearchResponseCache.module != null) {
            // 检查mSearchResponseCache是否仍可复用
            long validTime = mSearchResponseCache.module.expireTime;
            // With expireTime 60000 and a success 30000 ms ago, a beacon with the same major and
            // minor strings is answered from the cache; at 70000 ms, or with a different minor,
            // the method goes on toward a new query.
            boolean isBizTimeValid = (System.currentTimeMillis() - mGetBizDataTimeCache < validTime);
            if (isBizTimeValid
                    && !TextUtils.isEmpty(mMajorCache) && !TextUtils.isEmpty(mMinorCache)
                    && mMajorCache.equals(String.valueOf(beacon.getId2()))
                    && mMinorCache.equals(String.valueOf(beacon.getId3()))) {
                // A cached entry with empty shopInfo is not reported as an error; it falls through
                // to the throttle check and a new query.
                if (!TextUtils.isEmpty(mSearchResponseCache.module.shopInfo)) {
                    if (callback != null) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("shopInfo", mSearchResponseCache.module.shopInfo);
                        if (mChannelResponse != null && mChannelResponse.module != null) {
                            jsonObject.put("uuid", mChannelResponse.module.uuid);
                        }
                        jsonObject.put("rssi", beacon.getRssi());
                        jsonObject.put("major", String.valueOf(beacon.getId2()));
                        jsonObject.put("minor", String.valueOf(beacon.getId3()));
                        callback.onSearchSuccess(jsonObject.toJSONString());
                    }
                    return;
                }
            }
        }
        // After a lookup with a nonzero code, new queries wait queryBizDataMinInterval ms, or
        // 20000 ms without a config; a failure 5000 ms ago with a 20000 ms interval drops this
        // beacon with only a log line. A null response sets no throttle.
        if (mSearchResponseCache != null && mSearchResponseCache.code != 0) {
            long delay = System.currentTimeMillis() - mSearchResponseTimeCache;
            long minDelay = config != null ? config.queryBizDataMinInterval : 1000 * 20;
            if (delay < minDelay) {
                LogUtils.loge("IghwBeacon", "Search", "last queryBizData error, code = "
                        + mSearchResponseCache.code + ", msg = " + mSearchResponseCache.msg
                        + ", delay = " + delay + ", minInterval = " + minDelay);
                return;
            }
        }
        // The lookup is posted to the worker thread instead of run inline; queryBizData drops it
        // while another query is running.
        queryBizData(new QueryBizDataMsg(beacon, callback));
    }

    /**
     * Custom beacons skip the business lookup; their JSON reaches only callbacks that implement
     * CustomBeaconSearchCallback, and other callbacks get nothing.
     */
    private void handleCustomBeacon(Beacon beacon, BeaconSearchConfig config, BeaconSearchCallback callback) {
        JSONObject jsonObject = new JSONObject();
        if (beacon.getId1() != null) {
            jsonObject.put("uuid", beacon.getId1().toString());
        }
        jsonObject.put("rssi", beacon.getRssi());
        jsonObject.put("major", String.valueOf(beacon.getId2()));
        jsonObject.put("minor", String.valueOf(beacon.getId3()));
        if (callback instanceof CustomBeaconSearchCallback) {
            ((CustomBeaconSearchCallback) callback).onCustomSearchSuccess(jsonObject.toJSONString());
        }
    }

    private void onStopSearch() {
        if (mBeacon != null) {
            mBeacon.stopSearch();
        }
    }

    private void onQueryBizData(QueryBizDataMsg msg) {
        if (msg == null) {
            return;
        }
        Beacon beacon = msg.beacon;
        BeaconSearchCallback callback = msg.callback;
        if (beacon == null) {
            if (callback != null) {
                callback.onSearchError(-1, "SEARCH_NO_DATA");
            }
            return;
        }
        if (mBeacon == null) {
            if (callback != null) {
                callback.onSearchError(-3, "NOT_INIT");
            }
            return;
        }
        String uuid = String.valueOf(beacon.getId1());
        int major = -1;
        int minor = -1;
        try {
            // id2 and id3 are parsed from their string forms; a form that is not numeric throws
            // and leaves that value at -1, which is reported as -14, e.g. major parsed to 10 and
            // minor left at -1.
            major = Integer.parseInt(String.valueOf(beacon.getId2()));
            minor = Integer.parseInt(String.valueOf(beacon.getId3()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (major == -1 || minor == -1) {
            if (callback != null) {
                callback.onSearchError(-14, "PARSE_MAJOR_MINOR_EXCEPTION::major=" + major + ",minor=" + minor);
            }
            return;
        }
        // Values outside 0..65535, the 16-bit major/minor range, give -2; a parsed minor of 70000
        // fails here.
        if (TextUtils.isEmpty(uuid)
                || major < 0 || major > 65535
                || minor < 0 || minor > 65535) {
            if (callback != null) {
                callback.onSearchError(-2, "TRANSMIT_DATA_ILLEGAL::major=" + major + ",minor=" + minor);
            }
            return;
        }
        // The result and its time are stored before the callback check, so even a null or failed
        // result is cached and, with a nonzero code, throttles later shop queries.
        mSearchResponseCache = mBeacon.queryBizData(beacon);
        mSearchResponseTimeCache = System.currentTimeMillis();
        if (callback != null) {
            // Errors are -4 for a null response, -4 with the response's msg when module is
            // missing, and -10 for an empty shopInfo.
            if (mSearchResponseCache == null) {
                callback.onSearchError(-4, "QUERY_BIZ_DATA_RESPONSE_NULL::major=" + major + ",minor=" + minor);
                return;
            }
            if (mSearchResponseCache.module == null) {
                callback.onSearchError(-4, mSearchResponseCache.msg + "::major=" + major + ",minor=" + minor);
                return;
            }
            if (TextUtils.isEmpty(mSearchResponseCache.module.shopInfo)) {
                callback.onSearchError(-10, "BIZ_DATA_EMPTY::major=" + major + ",minor=" + minor);
                return;
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("shopInfo", mSearchResponseCache.module.shopInfo);
            if (mChannelResponse != null && mChannelResponse.module != null) {
                jsonObject.put("uuid", mChannelResponse.module.uuid);
            }
            jsonObject.put("rssi", beacon.getRssi());
            jsonObject.put("major", String.valueOf(beacon.getId2()));
            jsonObject.put("minor", String.valueOf(beacon.getId3()));
            // The reuse key is written only on success and only when a callback exists, so a
            // failed lookup never satisfies the cache check in handleShopBeacon.
            mGetBizDataTimeCache = System.currentTimeMillis();
            mMajorCache = String.valueOf(beacon.getId2());
            mMinorCache = String.valueOf(beacon.getId3());
            callback.onSearchSuccess(jsonObject.toJSONString());
        }
    }

    private void queryBizData(final QueryBizDataMsg msg) {
        // The flag covers only the time the worker thread spends running a query; a request that
        // arrives during that time is dropped, not queued.
        if (mIsBizDataQuerying) {
            LogUtils.logi("IghwBeacon", "Search", "biz date is querying");
            return;
        }
        if (mHandler != null) {
            mHandler.obtainMessage(MSG_TYPE_QUERY_BIZ_DATA, msg).sendToTarget();
        }
    }

    private void onUpdate(BeaconSearchConfig config) {
        mBeacon.update(config);
    }

    /**
     * Carries a shop beacon and the callback of the search that found it into the worker's query
     * message.
     */
    private class QueryBizDataMsg {

        public Beacon beacon;
        public BeaconSearchCallback callback;

        QueryBizDataMsg(Beacon beacon, BeaconSearchCallback callback) {
            this.beacon = beacon;
            this.callback = callback;
        }
    }

    public interface BeaconSearchCallback {

        /**
         * Beacon搜索成功
         *
         * @param dataJson 搜索结果JSON，包含shopInfo、uuid、rssi、major、minor
         */
        void onSearchSuccess(String dataJson);

        /**
         * Beacon搜索失败
         *
         * @param errCode -1：未搜索到任何Beacon
         *                -2：透传数据非法，major/minor超出范围
         *                -3：未初始化，请先调用init进行初始化
         *                -4：queryBizData返回空或返回数据异常
         *                -10：从业务查询到的信息为空
         *                -11：蓝牙未开启
         *                -12：beacon定位权限被拒绝
         *                -14：Major/Minor解析异常
         * @param errMas  错误信息
         */
        void onSearchError(int errCode, String errMas);

    }

    public interface CustomBeaconSearchCallback extends BeaconSearchCallback {

        /**
         * 自定义Beacon搜索成功
         *
         * @param dataJson please parse this json string by yourself
         */
        void onCustomSearchSuccess(String dataJson);

    }

    private class BeaconHandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case MSG_TYPE_INIT:
                        onInit((Context) msg.obj);
                        break;
                    case MSG_TYPE_DESTORY:
                        // Stops the search, clears the search state and releases the backend; the
                        // thread and handler remain, so a later init can create mBeacon again.
                        onStopSearch();
                        resetSearchModel();
                        if (mBeacon != null) {
                            mBeacon.destory();
                            mBeacon = null;
                        }
                        break;
                    case MSG_TYPE_START_SEARCH:
                        if (mBeacon != null) {
                            // The channel is queried again on each start, before onStartSearch, so
                            // routing uses the current uuid; when mBeacon is null, the previous
                            // response is kept.
                            mChannelResponse = mBeacon.queryChannel();
                        }
                        Pair pair = (Pair)msg.obj;
                        if (pair != null) {
                            onStartSearch((BeaconSearchConfig) pair.first, (BeaconSearchCallback) pair.second);
                        }
                        break;
                    case MSG_TYPE_STOP_SEARCH:
                        onStopSearch();
                        resetSearchModel();
                        break;
                    case MSG_TYPE_QUERY_BIZ_DATA:
                        // Cleared after the inner try, so a failing query does not block later
                        // queries.
                        mIsBizDataQuerying = true;
                        try {
                            QueryBizDataMsg queryBizDataMsg = (QueryBizDataMsg) msg.obj;
                            onQueryBizData(queryBizDataMsg);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                        mIsBizDataQuerying = false;
                        break;
                    case MSG_TYPE_UPDATE_CONFIG:
                        // A message whose obj is not a config is ignored.
                        if (msg.obj instanceof BeaconSearchConfig) {
                            BeaconSearchConfig config = (BeaconSearchConfig) msg.obj;
                            onUpdate(config);
                        }
                        break;
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
            return true;
        }

    }

    private void resetSearchModel() {
        // Clearing mRangeNotifier lets the next start build a new notifier without calling
        // mBeacon.stopSearch again.
        mRangeNotifier = null;
        mSearchConfig = null;
        mBeaconSearchCallback = null;
    }

    private void initLogger(Context context) {
        // The logger reads biz type and ttid through getAppBizCode and getAppTtid each time it
        // asks, so it follows mAppInfo as last set by init.
        Logger.init(context, new LoggerConfig().setFlags(39), new Logger.IAppInfo() {
            @Override
            public String getBizType() {
                return getAppBizCode();
            }

            @Override
            public String getTtid() {
                return getAppTtid();
            }
        });
    }

    public void setDebuggable(boolean debuggable) {
        // Turns on debug output in both the beacon library and LogUtils; if the library call
        // fails, the error is printed and the LogUtils flag is still set.
        try {
            BeaconManager.setDebug(debuggable);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        LogUtils.sIsDebuggable = debuggable;
    }

    public String getAppTtid() {
        // Returns an empty string until init has supplied an app info; the same holds for
        // getAppBizCode.
        return mAppInfo == null ? "" : mAppInfo.getTtid();
    }

    public String getAppBizCode() {
        return mAppInfo == null ? "" : mAppInfo.getAppBizCode();
    }

}
