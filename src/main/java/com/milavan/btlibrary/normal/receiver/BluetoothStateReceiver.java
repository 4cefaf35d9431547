/*
 * Tracks ACL connect and disconnect broadcasts, plus the adapter turning off, for one remembered
 * device and forwards each real state change to a list of weakly held listeners. A single static
 * receiver is registered on the application context, and later register calls only add listeners
 * to it. onReceive keeps currentConnectionState and connectedDeviceAddress: the first connect
 * locks onto that address, events for other addresses are ignored until the device disconnects,
 * and events that repeat the current state are dropped. The adapter turning off produces a
 * disconnect for the remembered device, and cleared weak references are pruned whenever listeners
 * are added or notified.
 */
package com.milavan.btlibrary.normal.receiver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.milavan.btlibrary.interfaces.ConnectStateListener;
import com.milavan.btlibrary.util.PrintLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 蓝牙连接状态监听器
 * 负责监听和分发蓝牙设备的连接状态变化
 */
public class BluetoothStateReceiver extends BroadcastReceiver {

    private static final String TAG = BluetoothStateReceiver.class.getSimpleName();
    private static BluetoothStateReceiver mBluetoothReceiver;
    /**
     * Holds weak references so a registered listener is not kept alive by this receiver; entries
     * whose referent has been collected are removed lazily.
     */
    private final List<WeakReference<ConnectStateListener>> mStateListenerWeakReferences = new ArrayList<>();

    // 记录当前的连接状态
    private boolean currentConnectionState = false;
    private String connectedDeviceAddress = null;

    /**
     * 添加连接状态监听器（使用弱引用避免内存泄漏）
     */
    public void addListener(WeakReference<ConnectStateListener> stateListenerWeakReference) {
        // A null wrapper, or one whose referent is already collected, is ignored and nothing is
        // added.
        if (stateListenerWeakReference == null) {
            return;
        }

        ConnectStateListener newListener = stateListenerWeakReference.get();
        if (newListener == null) {
            return;
        }

        // 检查是否已经存在相同的监听器（通过强引用比较）
        Iterator<WeakReference<ConnectStateListener>> iterator = mStateListenerWeakReferences.iterator();
        // Duplicates are found by comparing referents with ==, so the same listener wrapped in a
        // second WeakReference is not added twice; cleared entries found along the way are
        // removed.
        while (iterator.hasNext()) {
            WeakReference<ConnectStateListener> ref = iterator.next();
            ConnectStateListener l = ref.get();
            if (l == null) {
                // 清理已回收的引用
                iterator.remove();
            } else if (l == newListener) {
                // 已存在，不重复添加
                PrintLog.i(TAG, "监听器已存在，跳过添加，当前数量: " + mStateListenerWeakReferences.size());
                return;
            }
        }

        // 不存在，添加新监听器
        mStateListenerWeakReferences.add(stateListenerWeakReference);
        PrintLog.i(TAG, "添加监听器，当前监听器数量: " + mStateListenerWeakReferences.size());
    }

    /**
     * 移除连接状态监听器
     */
    public void removeListener(WeakReference<ConnectStateListener> listener) {
        if (listener != null) {
            // WeakReference does not override equals, so only the exact wrapper instance that was
            // stored is removed; a different wrapper around the same listener leaves the entry in
            // place until its referent is collected.
            mStateListenerWeakReferences.remove(listener);
            PrintLog.i(TAG, "移除监听器，当前监听器数量: " + mStateListenerWeakReferences.size());
        }
    }

    /**
     * 获取有效的监听器列表（自动清理已回收的弱引用）
     */
    private List<ConnectStateListener> getValidListeners() {
        // Listeners are copied into a list of strong references, so none can be collected
        // mid-notification, and callbacks that add or remove listeners change the backing list
        // rather than the copy being iterated.
        List<ConnectStateListener> validListeners = new ArrayList<>();
        PrintLog.i(TAG, "getValidListeners: 总监听器数量: " + mStateListenerWeakReferences.size());

        Iterator<WeakReference<ConnectStateListener>> iterator = mStateListenerWeakReferences.iterator();
        while (iterator.hasNext()) {
            WeakReference<ConnectStateListener> weakRef = iterator.next();
            ConnectStateListener listener = weakRef.get();
            if (listener != null) {
                validListeners.add(listener);
                PrintLog.i(TAG, "getValidListeners: 找到有效监听器");
            } else {
                // 引用已被回收，从列表中移除
                iterator.remove();
                PrintLog.i(TAG, "getValidListeners: 监听器已释放");
            }
        }

        PrintLog.i(TAG, "getValidListeners: 有效监听器数量: " + validListeners.size());
        return validListeners;
    }

    /**
     * 注册蓝牙状态监听广播
     */
    public static void registerBluetoothReceiver(Context context,
                                                 WeakReference<ConnectStateListener> listener) {
        if (context == null) {
            return;
        }

        PrintLog.i(TAG, "注册蓝牙监听广播.");
        try {
            // 检查是否已经注册了广播接收器（避免重复注册）
            if (mBluetoothReceiver != null) {
                PrintLog.i(TAG, "蓝牙监听广播已注册，只添加监听器");
                // 如果已经注册，只添加监听器
                if (listener != null) {
                    mBluetoothReceiver.addListener(listener);
                }
                return;
            }

            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
            filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");

            mBluetoothReceiver = new BluetoothStateReceiver();

            // 如果有监听器，添加到列表
            if (listener != null) {
                mBluetoothReceiver.addListener(listener);
            }

            Context applicationContext = context.getApplicationContext();
            applicationContext.registerReceiver(mBluetoothReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解除蓝牙注册的广播
     */
    public static void unregisterBluetoothReceiver(Context context) {
        if (context == null) {
            return;
        }

        PrintLog.i(TAG, "结束蓝牙监听广播.");
        if (mBluetoothReceiver == null) {
            return;
        }

        try {
            // The same application context as at registration is reached through any context of
            // the app, so the unregister matches the earlier register.
            Context applicationContext = context.getApplicationContext();
            applicationContext.unregisterReceiver(mBluetoothReceiver);
            // Clearing the static field discards this instance's listeners and tracked state; the
            // next registration starts with no listeners and a disconnected state.
            mBluetoothReceiver = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }

        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            // 蓝牙适配器状态变化
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            if (state == BluetoothAdapter.STATE_OFF) {
                // 蓝牙关闭，触发断连回调
                PrintLog.i(TAG, "系统蓝牙已关闭，触发断连回调");
                if (currentConnectionState && connectedDeviceAddress != null) {
                    // The adapter broadcast carries no device, so one is rebuilt from the
                    // remembered address; the state is reset before listeners run, so a connect
                    // event arriving from a callback is treated as a change.
                    BluetoothDevice disconnectedDevice = getConnectedDeviceByAddress(context, connectedDeviceAddress);
                    currentConnectionState = false;
                    connectedDeviceAddress = null;
                    if (disconnectedDevice != null) {
                        notifyListeners(disconnectedDevice, false);
                    }
                }
            }
            // Every adapter state other than STATE_OFF, including turning on or off, returns here
            // without effect.
            return;
        }

        BluetoothDevice connectedDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (connectedDevice == null) {
            return;
        }

        String deviceAddress = connectedDevice.getAddress();
        boolean isConnected = BluetoothDevice.ACTION_ACL_CONNECTED.equals(action);

        PrintLog.i(TAG, "蓝牙状态变化: " + connectedDevice.getName() + " (" + deviceAddress + ") "
                + (isConnected ? "已连接" : "已断开"));

        // 只报告我们关心的设备
        if (connectedDeviceAddress != null && !connectedDeviceAddress.equals(deviceAddress)) {
            PrintLog.i(TAG, "设备地址不匹配，忽略回调");
            return;
        }

        // 避免重复回调：只有状态真正改变时才回调
        if (currentConnectionState == isConnected) {
            PrintLog.i(TAG, "连接状态未变化，忽略回调");
            return;
        }

        // 更新当前连接状态
        currentConnectionState = isConnected;
        // The address is cleared on disconnect so that any device can become the tracked one next.
        connectedDeviceAddress = isConnected ? deviceAddress : null;

        // 通知所有有效的监听器
        notifyListeners(connectedDevice, isConnected);
    }

    /**
     * 根据设备地址获取BluetoothDevice对象
     */
    private BluetoothDevice getConnectedDeviceByAddress(Context context, String address) {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null) {
                // getRemoteDevice throws on a malformed address; the catch turns that into a null
                // result, and then no callback is made.
                return adapter.getRemoteDevice(address);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 通知所有有效的监听器
     */
    private void notifyListeners(BluetoothDevice device, boolean isConnected) {
        List<ConnectStateListener> validListeners = getValidListeners();
        PrintLog.i(TAG, "通知 " + validListeners.size() + " 个监听器");
        for (ConnectStateListener listener : validListeners) {
            if (listener != null) {
                listener.onConnectStateChanged(device, isConnected);
            }
        }
    }
}
