// Stand-in for WindVane's WVEventResult: a listener's answer to an event; isSuccess means it took it.
package android.taobao.windvane.service;

public class WVEventResult {
    public boolean isSuccess;

    public WVEventResult(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }
}
