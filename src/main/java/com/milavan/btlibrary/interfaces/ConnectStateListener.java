/*
 * Callback that reports a Bluetooth device together with whether it is now connected.
 */
package com.milavan.btlibrary.interfaces;

import android.bluetooth.BluetoothDevice;

public interface ConnectStateListener {
    void onConnectStateChanged(BluetoothDevice bluetoothDevice, boolean isConnected);
}
