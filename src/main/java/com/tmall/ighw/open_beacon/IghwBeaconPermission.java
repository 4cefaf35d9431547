/*
 * Checks and requests the location permissions that beacon scanning needs, choosing the set by
 * Android version, and reads or toggles the default Bluetooth adapter. On Android 10 (Q) and later
 * both fine and background location are required; below that, coarse location alone is enough. The
 * request method asks for the same set that the check method tests, and it reports the outcome
 * through BeaconPermissionCallback. IghwBeaconManager.startSearch uses isBluetoothEnabled and
 * isBeaconPermissionGranted as preconditions.
 */
package com.tmall.ighw.open_beacon;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import com.taobao.runtimepermission.PermissionUtil;

/**
 * Beacon搜索权限相关
 * 1，打开手机蓝牙
 * 2，拥有定位权限
 */
public class IghwBeaconPermission {

    /**
     * Receives the outcome of buildBeaconPermission; a null callback is skipped in both cases.
     */
    public interface BeaconPermissionCallback {
        void onPermissionGranted();

        void onPermissionDenied();
    }

    /**
     * 检查Beacon搜索所需的定位权限是否已授予
     */
    public static boolean isBeaconPermissionGranted(Context context) {
        // A null context counts as not granted.
        if (context == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On Q and later both permissions must be granted; fine granted but background denied
            // returns false.
            return (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED)
                    && (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                    == PackageManager.PERMISSION_GRANTED);
        }
        return ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 申请Beacon搜索所需的定位权限
     * @param callBack 权限结果回调
     */
    public static void buildBeaconPermission(final Context context, String warnning, final BeaconPermissionCallback callBack) {
        // A null context returns without invoking either callback method.
        if (context == null) {
            return;
        }
        // warnning is passed to PermissionUtil as the rationale text in both branches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            PermissionUtil.buildPermissionTask(context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION})
                    .setRationalStr(warnning)
                    .setTaskOnPermissionGranted(new Runnable() {
                        @Override
                        public void run() {
                            if (callBack != null) {
                                callBack.onPermissionGranted();
                            }
                        }
                    }).setTaskOnPermissionDenied(new Runnable() {
                @Override
                public void run() {
                    if (callBack != null) {
                        callBack.onPermissionDenied();
                    }
                }
            }).execute();
        } else {
            PermissionUtil.buildPermissionTask(context, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION})
                    .setRationalStr(warnning)
                    .setTaskOnPermissionGranted(new Runnable() {
                        @Override
                        public void run() {
                            if (callBack != null) {
                                callBack.onPermissionGranted();
                            }
                        }
                    }).setTaskOnPermissionDenied(new Runnable() {
                @Override
                public void run() {
                    if (callBack != null) {
                        callBack.onPermissionDenied();
                    }
                }
            }).execute();
        }
    }

    /**
     * 检查蓝牙是否可用
     */
    public static boolean isBluetoothEnabled() {
        final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A device with no default adapter counts as disabled.
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    /**
     * 设置蓝牙开关
     */
    public static boolean setBluetoothEnable(boolean enable) {
        final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Returns false when no adapter exists; otherwise returns the result of enable or disable,
        // which reports whether the state change was started.
        if (bluetoothAdapter != null) {
            if (enable) {
                return bluetoothAdapter.enable();
            } else {
                return bluetoothAdapter.disable();
            }
        }
        return false;
    }

}
