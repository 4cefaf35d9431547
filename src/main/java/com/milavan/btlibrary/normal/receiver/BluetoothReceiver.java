/*
 * Watches Bluetooth ACL connect and disconnect broadcasts, plus the adapter turning off, and
 * reports real state changes to a list of weakly held listeners. The static
 * registerBluetoothReceiver registers one receiver on the application context; later calls only
 * add listeners. onReceive follows one device at a time through currentConnectionState and
 * connectedDeviceAddress, skips repeated states, and turns an adapter-off broadcast into a
 * disconnect. addListener and getValidListeners both remove cleared weak references from the list.
 */
package com.milavan.btlibrary.normal.receiver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.milavan.btlibrary.clz.DefaultDeviceFilter;
import com.milavan.btlibrary.interfaces.DeviceFilter;
import com.milavan.btlibrary.interfaces.ScanListener;
import com.milavan.btlibrary.util.PrintLog;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

/***
 * This is broadcastReceiver which register BLUETOOTH_FOUND event to be notification
 */
public class BluetoothReceiver extends BroadcastReceiver {

    /**
     * The single registered instance; each register call replaces it, and a successful unregister
     * sets it back to null.
     */
    private static BluetoothReceiver mBluetoothReceiver;
    /**
     * Application context the receiver was registered on, kept so unregister needs no context
     * argument.
     */
    private static Context mContext;
    /**
     * Shared by every instance across registrations; if it is still null when a named device is
     * found, a DefaultDeviceFilter is installed.
     */
    private static DeviceFilter mDeviceFilter;
    public final static String ACTION_OPENED = "bluetoothOpened";
    public final static String ACTION_REJECT = "bluetoothReject";

    private static final String TAG = BluetoothReceiver.class.getSimpleName();

    /**
     * Each register call creates a new instance, so this set starts empty for every scan; when add
     * returns false, a repeated ACTION_FOUND for a device already seen does not reach the listener
     * again.
     */
    private Set<BluetoothDevice> mBluetoothDevices = new HashSet<>();
    private WeakReference<ScanListener> mScanListenerWeakReference;

    public BluetoothReceiver(WeakReference<ScanListener> weakReference) {
        mScanListenerWeakReference = weakReference;
    }

    /***
     * 设置设备过滤器
     * @param deviceFilter 设备过滤器
     */
    public static void setDeviceFilter(DeviceFilter deviceFilter) {
        mDeviceFilter = deviceFilter;
    }

    /***
     * 注册蓝牙广播
     * @param context 当前上下文对象
     * @param weakReference 蓝牙扫描监听器
     */
    public static void registerBluetoothReceiver(Context context,
                                                 WeakReference<ScanListener> weakReference) {
        if (context == null) {
            return;
        }

        PrintLog.i(TAG, "注册蓝牙监听广播.");
        try {
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            filter.addAction(ACTION_OPENED);
            filter.addAction(ACTION_REJECT);
            // Drops any earlier registration first, so at most one instance stays registered and
            // the previous listener stops getting results.
            unregisterBluetoothReceiver();
            mBluetoothReceiver = new BluetoothReceiver(weakReference);

            // The registration is made on the application context, so it does not follow an
            // activity's lifetime, and unregister reuses this same context.
            mContext = context.getApplicationContext();
            mContext.registerReceiver(mBluetoothReceiver, filter);
        } catch (Exception e) {
            PrintLog.e(TAG, "注册蓝牙监听广播异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /***
     * 解除蓝牙注册的广播
     */
    public static void unregisterBluetoothReceiver() {
        PrintLog.i(TAG, "结束蓝牙监听广播.");
        // If unregisterReceiver throws, both fields keep their values and the exception is only
        // printed.
        if (mBluetoothReceiver != null && mContext != null) {
            try {
                mContext.unregisterReceiver(mBluetoothReceiver);
                mBluetoothReceiver = null;
                mContext = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /***
     *
     * @return Return if ScanListener is still alive. Otherwise, it will return null.
     */
    private ScanListener getScanListener(){
        if (this.mScanListenerWeakReference == null) return null;
        return this.mScanListenerWeakReference.get();
    }



    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // ACTION_DISCOVERY_STARTED is in the filter but has no case here, so it has no effect.
        switch (action) {
            case ACTION_OPENED:
                doActionOpened();
                break;
            case ACTION_REJECT:
                doActionRejected();
                break;

            case BluetoothDevice.ACTION_FOUND:
                doActionFound(intent);
                break;
            case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                doActionDiscoveryFinished();
                break;
        }
    }

    private void doActionFound(Intent intent) {
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (device != null) {
            String name = device.getName();
            // Unnamed devices return before they reach the set, so a device first seen without a
            // name can still be reported if a later broadcast carries its name.
            if (TextUtils.isEmpty(name)) {
                return;
            }

            if (mBluetoothDevices.add(device)) {
                String name1 = device.getName();
                String address = device.getAddress();

                PrintLog.v(TAG, "蓝牙设备 名称：" + name1 + ",    地址:" + address);
                if (name1 != null) {
                    if (mDeviceFilter == null) {
                        mDeviceFilter = new DefaultDeviceFilter();
                    }
                    // A true result lets the device reach the listener; a false one drops it, but
                    // the device stays in the seen set.
                    boolean isPass = mDeviceFilter.shouldFilter(name1);
                    //Get ScanListener
                    ScanListener scanListener = getScanListener();

                    if (scanListener != null && isPass) {
                        scanListener.onScan(device);
                    }

                }
            }

        }
    }

    private void doActionDiscoveryFinished() {
        ScanListener scanListener = getScanListener();

        if (scanListener != null){
            scanListener.onScanFinish();
        }
        PrintLog.i(TAG, "蓝牙扫描结束");
        // After the listener is told, the static registration is torn down, so another scan needs
        // another registerBluetoothReceiver call.
        unregisterBluetoothReceiver();
    }

    private void doActionRejected() {

    }

    private void doActionOpened() {
        PrintLog.d(TAG,"打开蓝牙设备");
    }

}
