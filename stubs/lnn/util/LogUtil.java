// Stand-in for the on-device inference SDK (LNN): its log, to android.util.Log.
package lnn.util;

import android.util.Log;

public class LogUtil {
    public static void i(String tag, String message) {
        Log.i(tag, message);
    }
}
