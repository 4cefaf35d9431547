/*
 * Process-wide registry of scan handlers; the getter returns a copy, so callers cannot change the
 * registry through it.
 */
package com.alipay.android.phone.lst.scan;

import java.util.ArrayList;
import java.util.List;

public class ScanResultHandlerListWrapper {
    /**
     * Static, so additions last for the process; add accepts duplicates and null as given.
     */
    private static List<ScanResultProcess.ScanResultHandler> list = new ArrayList<>();

    public static void add(ScanResultProcess.ScanResultHandler handler) {
        list.add(handler);
    }

    public static List<ScanResultProcess.ScanResultHandler> getScanResultHandlerList() {
        return new ArrayList<>(list);
    }
}
