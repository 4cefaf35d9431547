// Stand-in for DinamicX (com.taobao.android.dinamicx): hands the control events that handlers post
// to the renderer's listeners.
package com.taobao.android.dinamicx;

import com.taobao.android.dinamicx.expression.event.DXEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DXControlEventCenter {
    public interface Listener {
        void onEvent(DXEvent event);
    }

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public void registerListener(Listener listener) {
        listeners.add(listener);
    }

    public void postEvent(DXEvent event) {
        for (Listener listener : listeners) {
            listener.onEvent(event);
        }
    }
}
