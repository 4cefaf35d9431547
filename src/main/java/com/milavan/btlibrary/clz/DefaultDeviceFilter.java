/*
 * Accepts a scanned Bluetooth device name when it starts with one of the prefixes in
 * BluetoothConstant.SUPPORT_BLUETOOTH_DEVICES and does not end in "L". getDeviceModel applies the
 * same test and returns the first matching prefix, or an empty string when none matches.
 */
package com.milavan.btlibrary.clz;

import com.milavan.btlibrary.BluetoothConstant;
import com.milavan.btlibrary.interfaces.DeviceFilter;

public class DefaultDeviceFilter implements DeviceFilter {
    @Override
    public boolean shouldFilter(String deviceName) {
        // A null name is rejected rather than matched.
        if (null == deviceName) return false;
        for (int i = 0; i < BluetoothConstant.SUPPORT_BLUETOOTH_DEVICES.length; ++i) {
            if (deviceName.startsWith(BluetoothConstant.SUPPORT_BLUETOOTH_DEVICES[i])
                    && !deviceName.endsWith("L")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getDeviceModel(String deviceName) {
        for (int i = 0; i < BluetoothConstant.SUPPORT_BLUETOOTH_DEVICES.length; ++i) {
            String model = BluetoothConstant.SUPPORT_BLUETOOTH_DEVICES[i];
            if (deviceName.startsWith(model) && !deviceName.endsWith("L")) {
                return model;
            }
        }
        return "";
    }
}
