// Stand-in for WindVane's GlobalConfig: the application context and version WindVane was set up with.
package android.taobao.windvane.config;

import android.content.Context;
import android.content.pm.PackageManager;

public class GlobalConfig {
    public static Context context;
    private static final GlobalConfig INSTANCE = new GlobalConfig();

    public static GlobalConfig getInstance() {
        return INSTANCE;
    }

    public String getAppVersion() {
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
