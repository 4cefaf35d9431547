/*
 * Answers the page's "navigate" action by opening an installed navigation app at the "lat" and
 * "lon" given in the params. It probes four URI schemes against the PackageManager, in a fixed
 * order, to build the list of usable apps. With no app it reports an error, and with one it
 * launches that app directly. With several it shows a popup chooser over the web view, and the
 * clicked item's tag picks the app. Each launcher checks its scheme again before starting the
 * activity, then reports success on the stored callback context.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.view.PopupWindowController;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;
import com.alibaba.wireless.lst.wc.utils.JSONUtil;
import com.alibaba.wireless.lst.wc.utils.WindvaneUtil;

import java.util.ArrayList;
import java.util.List;

public class MapPlugin extends BaseWvPlugin {
    private static final String METHOD_NAVIGATE = "navigate";

    /**
     * Each label is the chooser entry text and, through the view tag, the key that turnToMap
     * dispatches on.
     */
    private static final String TAG_A_MAP = "高德地图";
    private static final String TAG_BAIDU_MAP = "百度地图";
    private static final String TAG_TENCENT_MAP = "腾讯地图";
    private static final String TAG_GOOGLE_MAP = "谷歌地图";

    /**
     * Fixed coordinates used only inside the check methods to build a well-formed probe URI; they
     * never reach a launched intent.
     */
    private static final String DEFAULT_LAT = "30.2764960400";
    private static final String DEFAULT_LNG = "120.1504771300";

    private static final String DEFAULT_POSITION = DEFAULT_LAT + "," + DEFAULT_LNG;

    /**
     * Holds the context of the latest execute call, because the popup listener and the launch
     * methods answer through it after execute returns.
     */
    private WVCallBackContext mWVCallBackContext;
    /**
     * Kept as a field so the click listener, which reads it at click time, can hide the popup it
     * belongs to.
     */
    private PopupWindowController mPopupWindowController;

    @Override
    public boolean execute(String action, String params, WVCallBackContext callBackContext) {
        mWVCallBackContext = callBackContext;

        switch (action) {
            case METHOD_NAVIGATE:
                navigate(getContext(callBackContext), params);
                return true;
            default:
                return false;
        }
    }

    /**
     * 跳转到地图
     */
    private void navigate(final Context context, String data) {

        // Params that don't parse leave lat and lng null, and string concatenation then puts the
        // text "null" into the launch URI.
        JSONObject JSONObject = JSONUtil.parseSafe(data);
        String lat = null;
        String lng = null;
        if (JSONObject != null) {
            lat = JSONObject.getString("lat");
            lng = JSONObject.getString("lon");
        }
        final String finalLat = lat;
        final String finalLng = lng;

        List<String> maps = loadMaps(context);
        // Example: with only the second and fourth apps installed, maps holds two entries and the
        // chooser lists them in that order; with exactly one app, no popup is shown.
        if (maps.isEmpty()) {
            WindvaneUtil.error(mWVCallBackContext, "您没有安装地图或地图不支持此功能");
            return;
        } else if (maps.size() == 1) {
            turnToMap(context, maps.get(0), lat, lng);
            return;
        }

        mPopupWindowController = new PopupWindowController(context, getWebView(mWVCallBackContext).getView(), maps.toArray(new String[0]), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An item without a tag launches nothing but still closes the popup.
                if (v.getTag() != null) {
                    String tag = v.getTag().toString();
                    turnToMap(context, tag, finalLat, finalLng);
                }
                mPopupWindowController.hide();
            }
        });
        mPopupWindowController.show();
    }

    /**
     * An unknown tag matches no branch, so the page receives neither success nor error.
     */
    private void turnToMap(Context context, String tag, String lat, String lng) {
        if (TAG_A_MAP.equals(tag)) {
            turnToAmap(context, lat, lng);
        } else if (TAG_BAIDU_MAP.equals(tag)) {
            turnToBaiduMap(context, lat, lng);
        } else if (TAG_TENCENT_MAP.equals(tag)) {
            turnToTencentMap(context, lat, lng);
        } else if (TAG_GOOGLE_MAP.equals(tag)) {
            turnToGoogleMap(context, lat, lng);
        }
    }

    /**
     * The order of these checks sets the order of the chooser entries.
     */
    private List<String> loadMaps(Context context) {
        List<String> res = new ArrayList<>();
        if (checkAmap(context)) {
            res.add(TAG_A_MAP);
        }
        if (checkBaiduMap(context)) {
            res.add(TAG_BAIDU_MAP);
        }
        if (checkTencentMap(context)) {
            res.add(TAG_TENCENT_MAP);
        }
        if (checkGoogleMap(context)) {
            res.add(TAG_GOOGLE_MAP);
        }
        return res;
    }

    private boolean checkGoogleMap(Context context) {
        String position = DEFAULT_LAT + "," + DEFAULT_LNG;

        Uri uri = Uri.parse("google.navigation:q=" + position);

        Intent mIntent = new Intent(Intent.ACTION_VIEW, uri);
        // Restricting the intent to one package makes resolveActivity report only whether that app
        // handles the scheme.
        mIntent.setPackage("com.google.android.apps.maps");

        // Verify it resolves
        return mIntent.resolveActivity(context.getPackageManager()) != null;
    }

    private void turnToGoogleMap(Context context, String lat, String lng) {
        // Each launcher runs its probe again, so an app removed after the list was built is
        // skipped without starting an activity.
        if (checkGoogleMap(context)) {
            Uri uri = Uri.parse("google.navigation:q=" + lat + "," + lng);
            Intent mIntent = new Intent(Intent.ACTION_VIEW, uri);
            mIntent.setPackage("com.google.android.apps.maps");
            context.startActivity(mIntent);
            mWVCallBackContext.success();
        }
    }

    private boolean checkAmap(Context context) {
        // This intent has no package set, so any installed app registered for the scheme counts.
        Intent h5Intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("androidamap://route?sourceApplication=appName&slat=&slon=&sname=我的位置&dlat=" + DEFAULT_LAT + "&dlon=" + DEFAULT_LNG + "&dname=&dev=0&t=2"));

        // Verify it resolves
        boolean isIntentSafe = h5Intent.resolveActivity(context.getPackageManager()) != null;
        return isIntentSafe;
    }

    private void turnToAmap(Context context, String lat, String lng) {
        if (checkAmap(context)) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("androidamap://route?sourceApplication=appName&slat=&slon=&sname=我的位置&dlat=" + lat + "&dlon=" + lng + "&dname=&dev=0&t=2"));
            context.startActivity(intent);
            mWVCallBackContext.success();
        }
    }

    private boolean checkTencentMap(Context context) {
        Intent h5Intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("qqmap://map/routeplan?type=drive&from=我的位置&fromcoord=&to=目的地&tocoord=" + DEFAULT_LAT + "," + DEFAULT_LNG + "&policy=0&referer=appName"));

        // Verify it resolves
        boolean isIntentSafe = h5Intent.resolveActivity(context.getPackageManager()) != null;

        return isIntentSafe;
    }

    private void turnToTencentMap(Context context, String lat, String lng) {
        if (checkTencentMap(context)) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("qqmap://map/routeplan?type=drive&from=我的位置&fromcoord=39.980683,116.302&to=目的地&tocoord=" + lat + "," + lng + "&policy=0&referer=appName"));
            context.startActivity(intent);
            mWVCallBackContext.success();
        }
    }

    private boolean checkBaiduMap(Context context) {
        Intent h5Intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("baidumap://map/direction?&mode=walking&destination=" + DEFAULT_LAT + "," + DEFAULT_LNG));

        // Verify it resolves
        boolean isIntentSafe = h5Intent.resolveActivity(context.getPackageManager()) != null;
        return isIntentSafe;
    }

    private void turnToBaiduMap(Context context, String lat, String lng) {
        if (checkBaiduMap(context)) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("baidumap://map/direction?&mode=walking&destination=" + lat + "," + lng));
            context.startActivity(intent);
            mWVCallBackContext.success();
        }
    }

}
