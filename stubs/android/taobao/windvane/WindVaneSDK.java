// Stand-in for WindVane's setup entry: keeps the application context for the parts that need one
// (GlobalConfig, WVCacheManager).
package android.taobao.windvane;

import android.content.Context;
import android.taobao.windvane.config.GlobalConfig;

public class WindVaneSDK {
    public static void init(Context context) {
        GlobalConfig.context = context.getApplicationContext();
    }
}
