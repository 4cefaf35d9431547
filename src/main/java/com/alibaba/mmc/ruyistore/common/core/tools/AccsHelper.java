/*
 * Sets up the ACCS client and Agoo push registration, and keeps both in step with the login state.
 * initAccs runs the whole chain: it sets the app key, builds and binds the client in
 * initAccsInner, installs the shared appReceiver, registers a connect-info receiver, points both
 * SDKs at the current environment through onEnvChanged, binds the user if a session exists, and
 * then binds or unbinds on later login events. sAccsClient and SERVICES are shared across these
 * steps, so initAccs must run before the bind helpers can reach an ACCS client.
 */
package com.alibaba.mmc.ruyistore.common.core.tools;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import anet.channel.AwcnConfig;

import com.alibaba.mmc.ruyistore.common.core.AccsInit;

import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.lst.common.loign.LoginStatusProvider;
import com.alibaba.wireless.lst.common.utils.AppInfo;
import com.alibaba.wireless.lst.common.utils.Env;
import com.alibaba.wireless.lst.common.utils.EnvKt;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.taobao.accs.ACCSClient;
import com.taobao.accs.ACCSManager;
import com.taobao.accs.AccsClientConfig;
import com.taobao.accs.AccsException;
import com.taobao.accs.IAppReceiver;
import com.taobao.accs.client.GlobalClientInfo;
import com.taobao.agoo.ICallback;
import com.taobao.agoo.IRegister;
import com.taobao.agoo.TaobaoRegister;
import com.taobao.login4android.Login;
import com.taobao.tao.log.TLog;
import com.tmall.campus.agoo.PushManager;

import java.util.HashMap;
import java.util.Map;

public class AccsHelper {
    public static final String TAG = "AccsHelper";

    /**
     * Set by initAccsInner and otherwise null, including when its init throws before the
     * assignment; accsBindUser and accsUnbindUser skip the ACCS side while it is null.
     */
    private static ACCSClient sAccsClient;

    /**
     * Maps each service id to its handler class name. appReceiver answers lookups from this map,
     * and initAccsInner calls bindService for every key, so an id added here is both looked up and
     * bound.
     */
    private static final Map<String, String> SERVICES = new HashMap<String, String>() {
        private static final long serialVersionUID = 2527336442338823324L;
        {
            put("accs-mmc-ruyistore-event", "com.alibaba.mmc.ruyistore.common.core.accsService.AliCallBackService");
            put("agooSend", "org.android.agoo.accs.AgooService");
            put("agooAck", "org.android.agoo.accs.AgooService");
            put("agooTokenReport", "org.android.agoo.accs.AgooService");
            put("orange", "com.taobao.orange.accssupport.OrangeAccsService");
        }
    };

    /**
     * Receiver passed to bindApp and to GlobalClientInfo; its bind and data callbacks only log,
     * and service lookups come from SERVICES.
     */
    public static IAppReceiver appReceiver = new IAppReceiver() {

        @Override
        public void onUnbindUser(int i) {
            Log.i("accs", "onUnbindUser");
        }

        @Override
        public void onUnbindApp(int i) {
            Log.i("accs", "onUnbindApp");
        }

        @Override
        public void onBindUser(String s, int i) {
            Log.i("accs", "onBindUser");
        }

        @Override
        public void onBindApp(int i) {
            Log.i("accs", "onBindApp:" + i);
        }

        @Override
        public void onSendData(String s, int i) {
            Log.i("accs", "onSendData");
        }

        @Override
        public void onData(String s, String s1, byte[] bytes) {
            Log.i("accs", "onData" + s);
        }

        @Override
        public String getService(String s) {
            // Returns null for an id that is not in SERVICES.
            return SERVICES.get(s);
        }

        @Override
        public Map<String, String> getAllServices() {
            return SERVICES;
        }
    };
    /**
     * Callback for TaobaoRegister.register in onEnvChanged; a failure is logged and sent as an
     * accs tracker event carrying both error fields.
     */
    public static IRegister registerCallback = new IRegister() {

        @Override
        public void onSuccess(String deviceId) {
            Log.d(TAG, "register success:" + deviceId);

        }

        @Override
        public void onFailure(String errorCode, String errorMessage) {
            Log.d(TAG, "register fail:" + errorCode + "; " + errorMessage);
            LstTracker.newCustomEvent("accs")
                      .control("register fail")
                      .property("error1", errorCode)
                      .property("error2", errorMessage)
                      .send();
        }
    };

    /**
     * Callback for setAlias in accsBindUser; it reports failures the same way as registration.
     */
    public static ICallback bindCallback = new ICallback() {

        @Override
        public void onSuccess() {
            Log.d(TAG, "agoo bindSuccess");
        }

        @Override
        public void onFailure(String errorCode, String errorMessage) {
            Log.d(TAG, "agoo bindFail:" + errorCode + "; " + errorMessage);
            LstTracker.newCustomEvent("accs")
                      .control("bindFail")
                      .property("error1", errorCode)
                      .property("error2", errorMessage)
                      .send();
        }
    };

    /**
     * Callback for removeAlias in accsUnbindUser; its failure event carries no error fields.
     */
    public static ICallback unBindCallback = new ICallback() {

        @Override
        public void onSuccess() {
            Log.d(TAG, "agoo unBindSuccess");
        }

        @Override
        public void onFailure(String errorCode, String errorMessage) {
            Log.d(TAG, "agoo unBindFail:" + errorCode + "; " + errorMessage);
            LstTracker.newCustomEvent("accs")
                      .control("unBindFail")
                      .send();
        }
    };

    /**
     * Maps the current environment index to the code that both SDKs take, then registers with Agoo
     * under the default tag. For example, an index equal to EnvKt.ENV_KEY_PRE sets both to 1. An
     * index that matches no case changes neither SDK, yet registration still runs.
     */
    public static void onEnvChanged() {
        int envType = Env.Companion.getEnv().getIndex();

        Log.d(AccsHelper.class, "onEnvChanged: " + envType);

        // 0: online, 1: prepare, 2: test
        switch (envType) {
            case EnvKt.ENV_KEY_ONLINE:
                TaobaoRegister.setEnv(AppInfo.INSTANCE.application(), 0);
                ACCSClient.setEnvironment(AppInfo.INSTANCE.application(), 0);
                break;
            case EnvKt.ENV_KEY_PRE:
                TaobaoRegister.setEnv(AppInfo.INSTANCE.application(), 1);
                ACCSClient.setEnvironment(AppInfo.INSTANCE.application(), 1);
                break;
            case EnvKt.ENV_KEY_TEST:
                TaobaoRegister.setEnv(AppInfo.INSTANCE.application(), 2);
                ACCSClient.setEnvironment(AppInfo.INSTANCE.application(), 2);
                break;
        }

        // An AccsException from register is logged and swallowed, so initAccs goes on with the
        // user binding.
        try {
            TaobaoRegister.register(
                AppInfo.INSTANCE.application(),
                "default",
                Env.Companion.getEnv().getAppKey(),
                null,
                AppInfo.INSTANCE.ttid(),
                registerCallback
                                   );
        } catch (AccsException e) {
            TLog.loge("Tool.AccsHelper", "TaobaoRegister ", e);
        }

    }

    /**
     * Sets the ACCS app key for the current environment, binds the Agoo alias to the logged-in
     * user id, and binds the same id on the ACCS client when one exists.
     */
    public static void accsBindUser() {
        ACCSManager.setAppkey(
            AppInfo.INSTANCE.application(),
            Env.Companion.getEnv().getAppKey(), 
            Env.Companion.getEnv().getIndex()
                             );

        TaobaoRegister.setAlias(AppInfo.INSTANCE.application(), Login.getUserId(), bindCallback);

        if (sAccsClient != null) {
            sAccsClient.bindUser(Login.getUserId());
        }
    }

    /**
     * Removes the Agoo alias and, when a client exists, unbinds the ACCS user.
     */
    public static void accsUnbindUser() {
        TaobaoRegister.removeAlias(AppInfo.INSTANCE.application(), unBindCallback);
        if (sAccsClient != null) {
            sAccsClient.unbindUser();
        }
    }

    /**
     * Any exception propagates to initAccs, which reports it. The client is published through
     * AccsInterface only after every service id has been bound.
     */
    private static void initAccsInner() throws Exception {
        AccsClientConfig.Builder builder = new AccsClientConfig.Builder()
            .setAppKey(Env.Companion.getEnv().getAppKey())
            .setConfigEnv(Env.Companion.getEnv().getIndex())
            .setTag("default");

        // The client config is built from the app key, the environment index and the default tag,
        // and the value returned by ACCSClient.init is passed straight to getAccsClient.
        sAccsClient = ACCSClient.getAccsClient(ACCSClient.init(AppInfo.INSTANCE.application(), builder.build()));
        sAccsClient.bindApp(AppInfo.INSTANCE.ttid(), appReceiver);
        for (String serviceId : appReceiver.getAllServices().keySet()) {
            sAccsClient.bindService(serviceId);
        }

        // Publishes the client to the AccsInterface service when ServiceManager returns one;
        // otherwise the client is held only in sAccsClient.
        AccsInterface ai = ServiceManager.require(AccsInterface.class);
        if (ai != null) {
            ai.setClient(sAccsClient);
        }
    }

    /**
     * The client is built before onEnvChanged and the user binding so that accsBindUser can bind
     * on it. If client creation fails, the Agoo steps and the login wiring still run.
     */
    public static void initAccs() {
        ACCSManager.setAppkey(
            AppInfo.INSTANCE.application(),
            Env.Companion.getEnv().getAppKey(),
            Env.Companion.getEnv().getIndex()
                             );

        Log.d(AccsHelper.class, "initAccs: ");

        // Clears the flag that forbids creating ACCS sessions while the app is in the background.
        AwcnConfig.setAccsSessionCreateForbiddenInBg(false);

        // A failure here is sent as a tracker event with the full stack trace instead of aborting
        // initAccs.
        try {
            initAccsInner();
        } catch (Exception e) {
            LstTracker.newCustomEvent("accs")
                      .control("initAccsInner exception")
                      .property("stacktrace", Log.getStackTraceString(e))
                      .send();
        }

        // Registers appReceiver globally for the current app key, separately from the client bound
        // above.
        GlobalClientInfo.getInstance(AppInfo.INSTANCE.application())
                        .setAppReceiver(Env.Companion.getEnv().getAppKey(), appReceiver);
        // Listens for the ACCS connect-info broadcast; RECEIVER_NOT_EXPORTED keeps other apps from
        // delivering to this receiver.
        ContextCompat.registerReceiver(AppInfo.INSTANCE.application(), new AccsInit.ConnectReceiver(),
                new IntentFilter("com.taobao.accs.intent.action.CONNECTINFO"), ContextCompat.RECEIVER_NOT_EXPORTED);

        onEnvChanged();

        String loginID = Login.getSid();

        // the session id itself is not logged
        Log.d(AccsHelper.class, " loginID: " + (TextUtils.isEmpty(loginID) ? "empty" : "present"));

        // Binds at once only when a session id already exists; later logins bind through the
        // listener below.
        if (!TextUtils.isEmpty(Login.getSid())) {
            accsBindUser();
        }

        // A successful login binds the user and weedout unbinds; cancel and failure do nothing.
        LoginStatusProvider.getInstance().registerLoginListener(
            new LoginStatusProvider.LoginListener() {
                @Override
                public boolean isOnlyCallback() {
                    return false;
                }

                @Override
                public void success() {
                    String loginID = Login.getUserId();
                    Log.d(AccsHelper.class, "binUser: " + loginID);
                    accsBindUser();
                }

                @Override
                public void cancel() {

                }

                @Override
                public void weedout() {
                    accsUnbindUser();
                }

                @Override
                public void failured(Context context, Bundle data) {

                }
            }
                                                               );
    }

    /**
     * Starts the program's own Agoo helpers beside the push SDK: PushManager listening to the hub
     * that hands Agoo messages on to the program.
     */
    public static void initAgooAssist() {
        PushManager.getInstance().init();
    }
}
