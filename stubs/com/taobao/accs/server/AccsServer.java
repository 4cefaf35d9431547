// Stand-in for the ACCS / Agoo push server: an in-process replacement that keeps, for each app
// key, the bound app (ttid, receiver), its bound services and user, and the Agoo device, alias and
// the messages reported clicked or dismissed; it delivers the data that a run or a test sends to a
// bound service, and the Agoo messages it pushes to the app's message service.
package com.taobao.accs.server;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Handler;
import android.os.Looper;

import com.taobao.accs.IAppReceiver;
import com.taobao.accs.base.TaoBaseService;
import com.taobao.agoo.TaobaoBaseIntentService;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class AccsServer {
    public static final int OK = 200;
    /** The app key has no bound app (bindApp first) or no registered device (register first). */
    public static final int NOT_BOUND = 300;
    public static final int BAD_PARAM = 301;

    private static final Map<String, App> APPS = new ConcurrentHashMap<>();
    private static Handler sMain;

    private AccsServer() {
    }

    /** What the server keeps for one app key. */
    public static final class App {
        public final String appKey;
        public volatile int env;
        public volatile String ttid;
        public volatile String userId;
        public volatile String deviceId;
        public volatile String alias;
        volatile IAppReceiver receiver;
        final Set<String> services = Collections.synchronizedSet(new LinkedHashSet<String>());
        public final Set<String> clickedMessages = Collections.synchronizedSet(new LinkedHashSet<String>());
        public final Set<String> dismissedMessages = Collections.synchronizedSet(new LinkedHashSet<String>());

        App(String appKey) {
            this.appKey = appKey;
        }

        public boolean isAppBound() {
            return receiver != null;
        }

        public Set<String> services() {
            synchronized (services) {
                return new LinkedHashSet<>(services);
            }
        }
    }

    /** Null for an app key the server has not heard of. */
    public static App app(String appKey) {
        return appKey == null ? null : APPS.get(appKey);
    }

    public static void reset() {
        APPS.clear();
    }

    private static App getOrCreate(String appKey) {
        App app = APPS.get(appKey);
        if (app == null) {
            APPS.putIfAbsent(appKey, new App(appKey));
            app = APPS.get(appKey);
        }
        return app;
    }

    public static int bindApp(String appKey, int env, String ttid, IAppReceiver receiver) {
        if (appKey == null || appKey.isEmpty() || receiver == null) {
            return BAD_PARAM;
        }
        App app = getOrCreate(appKey);
        app.env = env;
        app.ttid = ttid;
        app.receiver = receiver;
        return OK;
    }

    public static IAppReceiver receiver(String appKey) {
        App app = app(appKey);
        return app == null ? null : app.receiver;
    }

    /** Binds the service id and tells its handler class, when the receiver names one that exists. */
    public static int bindService(String appKey, final String serviceId) {
        App app = app(appKey);
        final int code;
        if (app == null || app.receiver == null) {
            code = NOT_BOUND;
        } else if (serviceId == null || serviceId.isEmpty()) {
            code = BAD_PARAM;
        } else {
            app.services.add(serviceId);
            code = OK;
        }
        final TaoBaseService service = app == null ? null : handler(app, serviceId);
        if (service != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    service.onBind(serviceId, code, null);
                }
            });
        }
        return code;
    }

    public static int bindUser(String appKey, String userId) {
        App app = app(appKey);
        if (app == null || app.receiver == null) {
            return NOT_BOUND;
        }
        if (userId == null || userId.isEmpty()) {
            return BAD_PARAM;
        }
        app.userId = userId;
        return OK;
    }

    public static int unbindUser(String appKey) {
        App app = app(appKey);
        if (app == null || app.receiver == null) {
            return NOT_BOUND;
        }
        app.userId = null;
        return OK;
    }

    /** Agoo registration: the device keeps its id from one registration to the next. */
    public static String registerDevice(String appKey, int env) {
        App app = getOrCreate(appKey);
        app.env = env;
        if (app.deviceId == null) {
            app.deviceId = UUID.randomUUID().toString().replace("-", "");
        }
        return app.deviceId;
    }

    public static int setAlias(String appKey, String alias) {
        App app = app(appKey);
        if (app == null || app.deviceId == null) {
            return NOT_BOUND;
        }
        if (alias == null || alias.isEmpty()) {
            return BAD_PARAM;
        }
        app.alias = alias;
        return OK;
    }

    public static int removeAlias(String appKey) {
        App app = app(appKey);
        if (app == null || app.deviceId == null) {
            return NOT_BOUND;
        }
        app.alias = null;
        return OK;
    }

    /**
     * Pushes data to a bound service: to the handler class its receiver names, or else to the
     * receiver itself. False when the service is not bound.
     */
    public static boolean send(String appKey, final String serviceId, final String dataId, final byte[] data) {
        final App app = app(appKey);
        if (app == null || app.receiver == null || !app.services.contains(serviceId)) {
            return false;
        }
        final TaoBaseService service = handler(app, serviceId);
        final String userId = app.userId;
        post(new Runnable() {
            @Override
            public void run() {
                if (service != null) {
                    service.onData(serviceId, userId, dataId, data, new TaoBaseService.ExtraInfo());
                } else {
                    app.receiver.onData(userId, dataId, data);
                }
            }
        });
        return true;
    }

    /**
     * Pushes an Agoo message to the registered device: starts the app's message service (the
     * TaobaoBaseIntentService its manifest declares) with it. False when no device is registered
     * for the app key or the app declares no such service.
     */
    public static boolean pushMessage(Context context, String appKey, String messageId, String body) {
        App app = app(appKey);
        if (app == null || app.deviceId == null) {
            return false;
        }
        try {
            ServiceInfo[] services = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services;
            for (ServiceInfo service : services == null ? new ServiceInfo[0] : services) {
                if (TaobaoBaseIntentService.class.isAssignableFrom(Class.forName(service.name))) {
                    context.startService(new Intent().setClassName(context, service.name)
                            .putExtra("id", messageId).putExtra("body", body));
                    return true;
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            return false;
        }
        return false;
    }

    private static TaoBaseService handler(App app, String serviceId) {
        IAppReceiver receiver = app.receiver;
        String className = receiver == null || serviceId == null ? null : receiver.getService(serviceId);
        if (className == null || className.isEmpty()) {
            return null;
        }
        try {
            Object handler = Class.forName(className).getDeclaredConstructor().newInstance();
            return handler instanceof TaoBaseService ? (TaoBaseService) handler : null;
        } catch (ReflectiveOperationException | LinkageError e) {
            // a class of another SDK that this build leaves out
            return null;
        }
    }

    /** Runs the callback on the main thread, where the SDK delivers its results. */
    public static synchronized void post(Runnable callback) {
        if (sMain == null) {
            sMain = new Handler(Looper.getMainLooper());
        }
        sMain.post(callback);
    }
}
