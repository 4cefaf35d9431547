/*
 * Reads device state for the cheat checks: the SSIDs from the latest WiFi scan results, and
 * whether the current location comes from a mock provider.
 */
package com.alibaba.wireless.lst.snapshelf.checkcheat;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.alibaba.wireless.locate.LocateManager;
import com.alibaba.wireless.lst.tracker.LstTracker;

import java.util.LinkedList;
import java.util.List;

public class CheckCheatUtil {
    private static final String TAG = "WifiUtil";

    /**
     * 获取附近的wifi列表
     */
    public static List<String> getWifiNearList(Context context) {
        // Logs whether WiFi is enabled on every call; a missing service or disabled WiFi yields an
        // empty list, and duplicate SSIDs are kept.
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wm != null) {
            LstTracker.newCustomEvent(TAG)
                    .control("wifiEnable")
                    .property("enable", String.valueOf(wm.isWifiEnabled()))
                    .send();
            if (wm.isWifiEnabled()) {
                List<ScanResult> wifis = wm.getScanResults();
                List<String> wifiNames = new LinkedList<>();
                for (ScanResult result : wifis) {
                    wifiNames.add(result.SSID);
                }
                return wifiNames;
            } else {
                return new LinkedList<>();
            }
        } else {
            return new LinkedList<>();
        }
    }

    public static boolean isMockSettingsON(Context context) {
        // Uses the location LocateManager already holds and reports false when it holds none.
        if (LocateManager.getAmapLocation() != null) {
            return LocateManager.getAmapLocation().isFromMockProvider();
        }
        return false;
    }


}
