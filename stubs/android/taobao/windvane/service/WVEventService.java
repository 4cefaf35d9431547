// Stand-in for WindVane's WVEventService: the process-wide list of event listeners. Each event goes
// to the listeners in the order they were added until one takes it.
package android.taobao.windvane.service;

import android.taobao.windvane.webview.IWVWebView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WVEventService {
    private static final WVEventService INSTANCE = new WVEventService();
    private final List<WVEventListener> listeners = new CopyOnWriteArrayList<>();

    public static WVEventService getInstance() {
        return INSTANCE;
    }

    public void addEventListener(WVEventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeEventListener(WVEventListener listener) {
        listeners.remove(listener);
    }

    public WVEventResult onEvent(int eventId, IWVWebView webView, String url, Object... params) {
        WVEventContext context = new WVEventContext(webView, url);
        for (WVEventListener listener : listeners) {
            WVEventResult result = listener.onEvent(eventId, context, params);
            if (result != null && result.isSuccess) {
                return result;
            }
        }
        return new WVEventResult(false);
    }
}
