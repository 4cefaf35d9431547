/*
 * Answers a web page's getLocation call with a single high-accuracy fix. The flow has four steps:
 * check that location services are on, asking the user to open system settings if not; request
 * fine location permission; create the location client on first use and start it; then answer in
 * onLocationChanged with coordinates and an address. When settings were opened, onActivityResult
 * picks the flow up again. The most recent callback is kept in mWVCallBackContext, and every later
 * answer goes to it.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;
import com.alibaba.wireless.lst.wc.utils.JSONUtil;
import com.alibaba.wireless.lst.wc.utils.LocationUtil;
import com.alibaba.wireless.lst.wc.utils.WindvaneUtil;
import com.alibaba.wireless.util.permission.MMCPermissionUtil;
import com.alibaba.wireless.util.permission.PermissionCallback;
import com.alibaba.wireless.util.permission.PermissionType;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.util.HashMap;
import java.util.Map;

public class LocationPlugin extends BaseWvPlugin implements AMapLocationListener {
    private static final String METHOD_GET_LOCATION = "getLocation";
    private AMapLocationClient mLocationClient;
    /**
     * Overwritten by each execute call, so a result or error goes to whichever call came last,
     * even if an earlier call started the request.
     */
    private WVCallBackContext mWVCallBackContext;

    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackCtx) {
        // Stored first, before any check, because the permission callback, the location listener
        // and onActivityResult all answer through this field.
        mWVCallBackContext = callbackCtx;

        final Context context = getContext(callbackCtx);
        if (context==null) return false;
        switch (action) {
            case METHOD_GET_LOCATION:
                // When location services are off, a dialog is shown instead and the call still
                // returns true; the page is answered later from onActivityResult.
                if (checkGPSSettings(context)) {
                    location(context, params);
                }
                return true;
        }
        return false;
    }

    private void location(final Context context, String params) {
        JSONObject paramsObject = JSONUtil.parseSafe(params);
        // An optional permissionInfo object is passed on to the permission helper; missing or
        // unparsable params give null.
        JSONObject authObject = paramsObject==null?null:paramsObject.getJSONObject("permissionInfo");
        String authType = PermissionType.LBS.getAuthType();
        String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        MMCPermissionUtil.requestPermission(context, permissions, authType, authObject, new PermissionCallback() {
            @Override
            public void onGranted() {
                startLocation(context);
            }

            @Override
            public void onDenied() {
                mWVCallBackContext.error("定位失败,请在权限中开启定位权限,以正常使用定位等功能!");
            }
        });
    }

    /**
     * 通过AMapLocationClient定位;
     */
    private void startLocation(Context context) {
        // The client is created once and reused. A failed creation leaves it null, so nothing
        // starts and the next call tries again.
        if (mLocationClient == null) {
            initLocation(context);
        }
        if (mLocationClient != null) {
            mLocationClient.startLocation();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A null location, or any error code other than LOCATION_SUCCESS, is answered with an
        // error.
        if (aMapLocation != null && aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
            Map<String, String> map = new HashMap<>();
            // Reply shape: coords holds longitude, latitude, altitude, accuracy, heading (the
            // bearing) and speed, and address holds the text fields below.
            JSONObject data = new JSONObject();

            JSONObject object = new JSONObject();
            double longitude = aMapLocation.getLongitude();
            double latitude = aMapLocation.getLatitude();
            object.put("longitude", longitude);
            object.put("latitude", latitude);
            object.put("altitude", aMapLocation.getAltitude());
            object.put("accuracy", aMapLocation.getAccuracy());
            object.put("heading", aMapLocation.getBearing());
            object.put("speed", aMapLocation.getSpeed());
            data.put("coords", object);

            Map<String, String> addressMap = new HashMap<>();
            addressMap.put("country", aMapLocation.getCountry());
            addressMap.put("province", aMapLocation.getProvince());
            addressMap.put("city", aMapLocation.getCity());
            addressMap.put("cityCode", aMapLocation.getCityCode());
            addressMap.put("area", aMapLocation.getDistrict());
            // road is the address text with the joined province, city and district removed; see
            // getRoadWithoutProvinceAndCity.
            addressMap.put("road", getRoadWithoutProvinceAndCity(aMapLocation));
            addressMap.put("addressLine", aMapLocation.getAddress());
            data.put("address", addressMap);

            WindvaneUtil.success(mWVCallBackContext, data);

            // The fix is also logged as a tracking event tagged with trigger jsbridge.
            LstTracker.newCustomEvent(LocationPlugin.class.getSimpleName())
                    .control("lst_app_trace_location_info")
                    .property("latitude",String.valueOf(latitude))
                    .property("longitude", String.valueOf(longitude))
                    .property("trigger","jsbridge")
                    .property("detail", aMapLocation.getLocationDetail())
                    .send();

        } else {
            mWVCallBackContext.error("定位失败,请确定是否打开定位服务,并选择了高精度定位!");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLocationClient != null) {
            // Stops and frees the client only if one was created.
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
    }

    /**
     * Removes every match of province, city and district joined together from the full address.
     * Example: province P, city C, district D and address PCDX give X; an address that does not
     * contain the joined text is returned unchanged. replaceAll treats the joined text as a
     * regular expression.
     */
    public static String getRoadWithoutProvinceAndCity(AMapLocation mapLocation) {
        StringBuilder builder = new StringBuilder();
        builder.append(mapLocation.getProvince()).append(mapLocation.getCity()).append(mapLocation.getDistrict());
        return mapLocation.getAddress().replaceAll(builder.toString(), "");
    }

    private void initLocation(Context context) {
        //初始化client
        try {
            mLocationClient = new AMapLocationClient(context);
        } catch (Exception e) {
            LstTracker.newCustomEvent(LocationPlugin.class.getSimpleName())
                    .control("initLocation")
                    .property("error", Log.getStackTraceString(e))
                    .send();
        }
        if (mLocationClient != null) {
            //设置定位参数
            mLocationClient.setLocationListener(this);
            // Single-shot mode, so each startLocation yields one fix for the one pending callback.
            mLocationClient.setLocationOption(new AMapLocationClientOption()
                    .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
                    .setOnceLocation(true));
        }
    }

    /**
     * Request code that links the settings screen opened in checkGPSSettings to onActivityResult.
     */
    private static final int REQUEST_GPS = 8010;

    private boolean checkGPSSettings(Context context) {
        if (!LocationUtil.isGPSAvaliable(context)) {
            // The dialog cannot be dismissed and has only a confirm button. Its click casts the
            // context to Activity, so this path needs an Activity context.
            new AlertDialog.Builder(context).setTitle("提示").setCancelable(false).setMessage("定位服务没有打开,请在设置-应用-定位服务中开启定位,并选择高精度定位选项")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((Activity) context).startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_GPS);
                        }
                    })
                    .show();
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_GPS:
                final Context context = getContext(mWVCallBackContext);
                if (context==null) return;
                // Services are checked again after the user returns from settings; if they are now
                // on, startLocation is called directly.
                if (!LocationUtil.isGPSAvaliable(context)) {
                    mWVCallBackContext.error("定位失败,请在权限中开启定位权限,以正常使用定位等功能!");
                } else {
                    startLocation(context);
                }
                break;
        }
    }
}
