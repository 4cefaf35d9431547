/*
 * Runs scan-result handlers as a chain of responsibility in insertion order, where each handler
 * either consumes the result or passes it on by calling chain. process copies the handler list
 * into a fresh ChainImpl per result, so each run keeps its own position and handlers added during
 * a run do not join it.
 */
package com.alipay.android.phone.lst.scan;

import com.alipay.mobile.mascanengine.MaScanResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ScanResultProcess {
    private List<ScanResultHandler> list = Collections.synchronizedList(new ArrayList<ScanResultHandler>());

    public void addScanResultHandler(ScanResultHandler handler) {
        // Null handlers and ones already present (by equals) are skipped.
        if (list.contains(handler) || handler == null) {
        } else {
            list.add(handler);
        }
    }

    public void addScanResultHandlerList(List<ScanResultHandler> handlers) {
        for (ScanResultHandler handler : handlers) {
            addScanResultHandler(handler);
        }
    }

    public void process(MaScanResult result) {
        Chain chain = new ChainImpl(new ArrayList<>(list), result);
        chain.chain(result);
    }


    private static class ChainImpl implements Chain {
        private List<ScanResultHandler> list;
        /**
         * Advanced before the handler runs, so a handler calling chain reaches the next one; past
         * the end chain does nothing and the result is dropped.
         */
        private int index = 0;
        private MaScanResult maScanResult;

        public ChainImpl(List<ScanResultHandler> list, MaScanResult maScanResult) {
            this.list = list;
            this.maScanResult = maScanResult;
        }

        @Override
        public void chain(MaScanResult result) {
            if (index < list.size()) {
                ScanResultHandler scanResultHandler = list.get(index);
                index++;
                // Passes the result given to the constructor, not the argument, so every handler
                // sees the original result.
                scanResultHandler.handle(this, maScanResult);
            }
        }
    }

    public interface ScanResultHandler {
        void handle(Chain chain, MaScanResult result);
    }

    public interface Chain {
        void chain(MaScanResult result);
    }
}
