// Stand-in for the TinyUI renderer (com.alibaba.wireless.lst.tinyui), which shows pages described by
// a template and a TinyScript script. It keeps the host callbacks that the app hands to init and the
// custom DX event mappings, and gives them to its pages (getters below) as the renderer does; it
// renders nothing.
package com.alibaba.wireless.lst.tinyui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.tinyscript.Args;
import com.alibaba.wireless.lst.tinyscript.Evaluator;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TinyUI {
    public static String WEB_HOST = "https://market.m.taobao.com";

    public interface INavigatorCallback {
        void to(Context context, String uri, JSONObject param, int requestCode);
    }

    public interface ILoadingViewCallback {
        View createView(Context context);

        void start(View loadingView);

        void stop(View loadingView);
    }

    public interface ILoadingDlgCallback {
        void show(Context context);

        void hide();
    }

    public interface IToast {
        void toast(Context context, String msg);
    }

    public interface IImageUploaderCallback {
        interface Callback {
            void call(List<String> urls);
        }

        void upload(List<String> paths, Callback callback);
    }

    public interface IUTLog {
        void log(String type, Map<String, Object> params);

        void pageAppear(String pageName, String spmCnt, Map<String, Object> args);

        void pageDisappear(String pageName, String spmCnt, Map<String, Object> args);
    }

    public interface IMtopCallback {
        interface Callback {
            void call(boolean success, JSONObject data);
        }

        void request(String api, JSONObject args, Callback callback);
    }

    public interface IUserInfoCallback {
        JSONObject get();
    }

    public interface IABTest {
        String getVariation(String appKey, String experiment, String group, String defaultValue);

        void activateServer(String experiment);
    }

    public interface IDXTemplates {
        JSONObject getDXTemplates(String appKey, String type);
    }

    public interface IServerTimeStamp {
        long getCurrentTimeStamp();
    }

    /** Turns a DX event of a page's DX view into the arguments of the script's event handler. */
    public interface IDXEventHandler<E> {
        Object[] handleEvent(E event);
    }

    public interface UiThreadRunnable {
        void run(Context context);
    }

    private static boolean sDebug;
    private static Application sApplication;
    private static INavigatorCallback sNavigator;
    private static ILoadingViewCallback sLoadingView;
    private static ILoadingDlgCallback sLoadingDlg;
    private static IImageUploaderCallback sImageUploader;
    private static IUserInfoCallback sUserInfo;
    private static IMtopCallback sMtop;
    private static IUTLog sUTLog;
    private static IToast sToast;
    private static IABTest sABTest;
    private static IDXTemplates sDXTemplates;
    private static IServerTimeStamp sServerTimeStamp;
    private static final Map<Class<?>, IDXEventHandler<?>> sDXEventHandlers = new ConcurrentHashMap<>();

    public static void init(Application application, INavigatorCallback navigator, ILoadingViewCallback loadingView,
                            ILoadingDlgCallback loadingDlg, IImageUploaderCallback imageUploader,
                            IUserInfoCallback userInfo, IMtopCallback mtop, IUTLog utLog, IToast toast,
                            IABTest abTest, IDXTemplates dxTemplates, IServerTimeStamp serverTimeStamp) {
        sApplication = application;
        sNavigator = navigator;
        sLoadingView = loadingView;
        sLoadingDlg = loadingDlg;
        sImageUploader = imageUploader;
        sUserInfo = userInfo;
        sMtop = mtop;
        sUTLog = utLog;
        sToast = toast;
        sABTest = abTest;
        sDXTemplates = dxTemplates;
        sServerTimeStamp = serverTimeStamp;
    }

    /** Whether pages may be loaded from a development server. */
    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    public static <E> void setCustomEventHandler(Class<E> eventClass, IDXEventHandler<E> handler) {
        sDXEventHandlers.put(eventClass, handler);
    }

    /** The script arguments for a DX event, or null when no mapping is set for its class. */
    @SuppressWarnings("unchecked")
    public static Object[] toScriptArgs(Object dxEvent) {
        IDXEventHandler<Object> handler = (IDXEventHandler<Object>) sDXEventHandlers.get(dxEvent.getClass());
        return handler == null ? null : handler.handleEvent(dxEvent);
    }

    /** Runs on the main thread with the context of the evaluator's page. */
    public static void runOnUiThread(final Evaluator evaluator, final UiThreadRunnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run(evaluator.getContext());
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    runnable.run(evaluator.getContext());
                }
            });
        }
    }

    public static void invoke(Evaluator evaluator, String closureId, Args args) {
        evaluator.invoke(closureId, args);
    }

    /** Pages of the activity stop listening to the named event; this stand-in has no pages. */
    public static void unregisterEventReceiver(Activity activity, String name) {
    }

    public static INavigatorCallback getNavigator() { return sNavigator; }
    public static ILoadingViewCallback getLoadingView() { return sLoadingView; }
    public static ILoadingDlgCallback getLoadingDlg() { return sLoadingDlg; }
    public static IImageUploaderCallback getImageUploader() { return sImageUploader; }
    public static IUserInfoCallback getUserInfo() { return sUserInfo; }
    public static IMtopCallback getMtop() { return sMtop; }
    public static IUTLog getUTLog() { return sUTLog; }
    public static IToast getToast() { return sToast; }
    public static IABTest getABTest() { return sABTest; }
    public static IDXTemplates getDXTemplates() { return sDXTemplates; }
    public static IServerTimeStamp getServerTimeStamp() { return sServerTimeStamp; }
}
