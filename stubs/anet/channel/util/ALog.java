// Stand-in for the ANet network library's log switch (anet.channel.util.ALog).
package anet.channel.util;

public class ALog {
    private static volatile boolean sPrintLog;

    public static void setPrintLog(boolean printLog) {
        sPrintLog = printLog;
    }

    public static boolean isPrintLog() {
        return sPrintLog;
    }
}
