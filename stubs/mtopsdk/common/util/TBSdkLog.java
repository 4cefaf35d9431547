// Stand-in for the MTOP client SDK's log switch (mtopsdk.common.util.TBSdkLog): lines at or above
// the enabled level go to logcat while printing is on.
package mtopsdk.common.util;

import android.util.Log;

public class TBSdkLog {
    public enum LogEnable { VerboseEnable, DebugEnable, InfoEnable, WarnEnable, ErrorEnable, NoneEnable }

    private static volatile boolean sPrintLog = true;
    private static volatile boolean sTLogEnabled = true;
    private static volatile LogEnable sLogEnable = LogEnable.InfoEnable;

    public static void setTLogEnabled(boolean enabled) { sTLogEnabled = enabled; }
    public static void setPrintLog(boolean printLog) { sPrintLog = printLog; }
    public static void setLogEnable(LogEnable logEnable) { sLogEnable = logEnable; }

    public static boolean isLogEnable(LogEnable level) {
        return sPrintLog && level.ordinal() >= sLogEnable.ordinal();
    }

    public static void d(String tag, String msg) {
        if (isLogEnable(LogEnable.DebugEnable)) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (isLogEnable(LogEnable.ErrorEnable)) {
            Log.e(tag, msg);
        }
    }
}
