// Stand-in for the MTOP client SDK (mtopsdk): settings given per instance id before the instance
// is made.
package mtopsdk.mtop.intf;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MtopSetting {
    static final Map<String, int[]> APP_KEY_INDEX = new ConcurrentHashMap<>();
    static final Map<String, String> APP_VERSION = new ConcurrentHashMap<>();

    public static void setAppKeyIndex(String instanceId, int onlineIndex, int dailyIndex) {
        APP_KEY_INDEX.put(instanceId, new int[]{onlineIndex, dailyIndex});
    }

    public static void setAppVersion(String instanceId, String appVersion) {
        APP_VERSION.put(instanceId, appVersion);
    }
}
