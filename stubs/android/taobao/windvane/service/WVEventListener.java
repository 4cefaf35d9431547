// Stand-in for WindVane's WVEventListener: receives the events of all WindVane web views.
package android.taobao.windvane.service;

public interface WVEventListener {
    /** Null or an unsuccessful result leaves the event to the next listener. */
    WVEventResult onEvent(int eventId, WVEventContext context, Object... params);
}
