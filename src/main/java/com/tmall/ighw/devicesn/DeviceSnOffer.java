/*
 * Computes and caches a device identifier and a device model string for a lazily created
 * singleton. init stores the context, fills the model and tries the identifier once; getDeviceSn
 * retries while the identifier is still empty and a context is set. The identifier is Utils.md5 of
 * manufacturer, model and serial read from system properties, with a fallback serial when the
 * property is empty. The model comes from an app string resource or from the same properties.
 */
package com.tmall.ighw.devicesn;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.ut.device.UTDevice;

/**
 * DeviceSn计算，严格遵守算法规则
 * 不可轻易改动
 */

public class DeviceSnOffer {
  private static final String TAG = "DeviceSnOffer";

  //DeviceSn
  private String cacheDeviceSn = "";
  //DeviceModel
  private String cacheDeviceModel;
  private Context mContext;
  private boolean inited = false;

  private static final String KEY_MODEL = "ro.product.model";
  private static final String KEY_MANUFACTURER = "ro.product.manufacturer";
  private static final String KEY_SERIALNO = "ro.serialno";
  private static final String KEY_ATMP_MODEL = "ro.atmp_rom.model";
  private static DeviceSnOffer offer;
  //缓存计算deviceSn时使用的serialno
  private String cacheSerialno;

  public static DeviceSnOffer getInstance() {
    if (offer == null) {
      offer = new DeviceSnOffer();
    }
    return offer;
  }

  public boolean init(Context context) {
    if (context == null) {
      return false;
    }
    // inited becomes true even when the identifier failed, so a repeat init returns true without
    // recomputing; retries happen only in getDeviceSn.
    if (inited) {
      return true;
    }
    this.mContext = context;
    makeModel();
    boolean makeSn = makeDeviceSn();
    inited = true;
    return makeSn;
  }

  /**
   * 获取是设备唯一标识
   */
  public String getDeviceSn() {
    //重试
    if (TextUtils.isEmpty(cacheDeviceSn) && (mContext != null)) {
      makeDeviceSn();
    }

    return cacheDeviceSn;
  }

  /**
   * 获取设备类型
   */
  public String getDeviceModel() {
    return cacheDeviceModel;
  }

  /**
   * 计算设备唯一标识
   */
  private boolean makeDeviceSn() {

    Log.d(TAG, "==========DeviceSnOffer init deviceSn==========");
    // The ATMP model property takes precedence over ro.product.model.
    String model = Utils.getSystemProperty(KEY_ATMP_MODEL, "");
    if (TextUtils.isEmpty(model)) {
      model = Utils.getSystemProperty(KEY_MODEL, "");
    }
    TrackUtil.truck(TAG, "model:" + model);

    String manufacturer = Utils.getSystemProperty(KEY_MANUFACTURER, "");
    TrackUtil.truck(TAG, "manufacturer:" + manufacturer);

    String serialno = Utils.getSystemProperty(KEY_SERIALNO, "");
    if (TextUtils.isEmpty(serialno)) {
      // API 26 and above use the UTDevice id; older releases join the CPU hardware and CPU serial
      // strings.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        serialno = UTDevice.getUtdid(mContext);
        Log.d(TAG, "system serialno is null ,android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O),  serialno = UTDevice.getUtdid(mContext) = " + serialno);
      } else {
        serialno = CpuUtil.getCpuHardware() + CpuUtil.getCpuSerial();
        Log.d(TAG, "system serialno is null,serialno = CpuUtil.getCpuHardware() + CpuUtil.getCpuSerial() = " + serialno);

      }

    }
    // Stored even when the identifier is not produced, so getSerialno reports the value last
    // tried.
    cacheSerialno = serialno;


    Log.d(TAG, "manufacturer:" + manufacturer);
    Log.d(TAG, "model:" + model);
    Log.d(TAG, "serialno:" + serialno);

    // On failure cacheDeviceSn keeps its previous value, empty at first, which makes getDeviceSn
    // retry on its next call.
    boolean isSnSafe = !TextUtils.isEmpty(model) && !TextUtils.isEmpty(manufacturer) && !TextUtils.isEmpty(serialno);
    if (isSnSafe) {
      // Concatenated without separators in the fixed order manufacturer, model, serial; changing
      // the order changes every identifier.
      cacheDeviceSn = Utils.md5(manufacturer + model + serialno);
      TrackUtil.truck(TAG, "makeDeviceSn", "deviceSn:" + cacheDeviceSn);


    } else {
      TrackUtil.truck(TAG, "makeDeviceSn", "model:" + model + "   manufacturer：" + manufacturer + "   serialno：" + serialno);
    }
    Log.d(TAG, "deviceSn:" + cacheDeviceSn);

    Log.d(TAG, "==========DeviceSnOffer init deviceSn==========");
    return isSnSafe;
  }

  private void makeModel() {
    // Prefixing "" turns a missing resource (null) into "null", which falls to the default branch
    // instead of making the String switch throw.
    String mode = "" + getString("config_device_mode");
    switch (mode) {
      case "phone":
      case "phoneorder":
        cacheDeviceModel = "ATMP_MOBILE_POS_ANDROID";
        break;
      case "macalline":
        cacheDeviceModel = "ATMP_MOBILE_POS_REDSTAR_ANDROID";
        break;
      default:
        // Same property order as makeDeviceSn.
        cacheDeviceModel = Utils.getSystemProperty(KEY_ATMP_MODEL, "");
        if (TextUtils.isEmpty(cacheDeviceModel)) {
          cacheDeviceModel = Utils.getSystemProperty(KEY_MODEL, "");
        }
    }
  }

  private String getString(String key) {
    Resources resources = mContext.getResources();
    int identifier = resources.getIdentifier(key, "string", mContext.getPackageName());
    // getIdentifier returns 0 when no string resource has that name.
    if (identifier == 0) {
      return null;
    } else {
      return resources.getString(identifier);
    }
  }

  public String getSerialno() {
    return cacheSerialno;
  }
}
