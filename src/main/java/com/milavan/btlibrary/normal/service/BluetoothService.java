/*
 * Adds nothing to AbsBluetoothService beyond passing the Activity to its constructor.
 */
package com.milavan.btlibrary.normal.service;

import android.app.Activity;

/**
 * 默认的蓝牙服务（BluetoothManager.init 创建）；Activity 由 BluetoothManager.initBluetooth 设置。
 */
public class BluetoothService extends AbsBluetoothService {

    public BluetoothService(Activity activity) {
        super(activity);
    }
}
