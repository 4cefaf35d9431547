/*
 * Receives each device found during a scan, and a signal when scanning ends.
 */
package com.milavan.btlibrary.interfaces;

import android.bluetooth.BluetoothDevice;

/**
 * 扫描事件回调
 */
public interface ScanListener {

    /**
     * 扫描到新设备
     */
    void onScan(BluetoothDevice bluetoothDevice);

    void onScanFinish();
}
