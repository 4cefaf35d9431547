// Stand-in for WindVane's event ids: the events that WVEventService hands to its listeners.
package android.taobao.windvane.service;

public final class WVEventId {
    public static final int PAGE_STARTED = 1001;
    public static final int PAGE_FINISHED = 1002;
    public static final int PAGE_SHOULD_OVERRIDE_URL_LOADING = 1004;
    public static final int PAGE_RECEIVED_ERROR = 1005;
    /** A page's notification to native code (WVStandardEventCenter.postNotificationToNative). */
    public static final int H5TONATIVE_EVENT = 3005;

    private WVEventId() {
    }
}
