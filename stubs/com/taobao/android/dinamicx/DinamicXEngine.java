// Stand-in for DinamicX's engine (com.taobao.android.dinamicx): keeps the event handlers and data
// parsers that the app registers by id, and calls them as a template's event bindings and
// expressions would. It renders nothing.
package com.taobao.android.dinamicx;

import android.content.Context;

import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DinamicXEngine {
    private static Context sContext;
    private static final Map<Long, IDXEventHandler> sEventHandlers = new ConcurrentHashMap<>();
    private static final Map<Long, DXAbsDinamicDataParser> sDataParsers = new ConcurrentHashMap<>();

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }

    public static boolean isInitialized() {
        return sContext != null;
    }

    public static void registerEventHandler(long id, IDXEventHandler handler) {
        sEventHandlers.put(id, handler);
    }

    public static void registerDataParser(long id, DXAbsDinamicDataParser parser) {
        sDataParsers.put(id, parser);
    }

    public static IDXEventHandler getEventHandler(long id) {
        return sEventHandlers.get(id);
    }

    /** A tap on a widget whose event binding names handler id with these args. */
    public static boolean fireEvent(DXRuntimeContext runtimeContext, long id, Object... args) {
        IDXEventHandler handler = runtimeContext.getEventHandlerWithId(id);
        if (handler == null) {
            return false;
        }
        handler.prepareBindEventWithArgs(args, runtimeContext);
        handler.handleEvent(new DXEvent(id), args, runtimeContext);
        return true;
    }

    /** An expression that calls the parser registered under id with these args. */
    public static Object evalParser(DXRuntimeContext runtimeContext, long id, Object... args) {
        DXAbsDinamicDataParser parser = sDataParsers.get(id);
        if (parser == null) {
            throw new IllegalArgumentException("no data parser " + id);
        }
        return parser.evalWithArgs(args, runtimeContext);
    }
}
