package com.tmall.campus.agoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.mmc.ruyistore.common.core.AccsInit;
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.ActivityInfoProviderJob;
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.AppKeyJob;
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.MTOPJob;
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.OnlineSwitchJob;
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.ServiceManagerJob;
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.LoginJob;
import com.alibaba.mmc.ruyistore.common.core.login.LoginUtil;
import com.alibaba.mmc.ruyistore.common.core.tools.AccsInterface;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.lst.common.loign.LoginStatusProvider;
import com.alibaba.wireless.lst.common.utils.AppInfo;
import com.alibaba.wireless.lst.initengine.InitEngineTestSupport;
import com.alibaba.wireless.lst.initengine.process.ProcessSelector;
import com.taobao.accs.server.AccsServer;
import com.taobao.login4android.Login;
import com.tencent.mmkv.MMKV;
import com.taobao.login4android.constants.LoginEnvType;
import com.taobao.login4android.login.DefaultTaobaoAppProvider;
import com.tmall.campus.push.protocol.MessageDispatcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * AccsJob, run as MainApplication registers it (in every process), sets up the push client: the
 * app and its services are bound, the device is registered, the signed-in user is bound and used
 * as alias until the user is weeded out or logs out, and the client is handed on through
 * ServiceManager. The messages then pushed to the device reach the program's message service.
 */
@RunWith(RobolectricTestRunner.class)
public class AccsJobTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppInfo.INSTANCE.init(app);
    }

    @Test
    public void pushClientIsSetUpAndBoundToTheSignedInUser() throws Exception {
        Login.init(app, "ttid", "1.0.0", LoginEnvType.ONLINE, new DefaultTaobaoAppProvider());
        Login.signIn("store-001", "password");

        InitEngineTestSupport.runKeyJobs(app, AppKeyJob.class, ProcessSelector.Process.ALL,
                ServiceManagerJob.class, AccsJob.class, ProcessSelector.Process.ALL);
        shadowOf(Looper.getMainLooper()).idle();

        AccsServer.App push = AccsServer.app("APP_KEY_PLACEHOLDER");
        assertTrue(push.isAppBound());
        assertEquals(AppInfo.INSTANCE.ttid(), push.ttid);
        assertEquals(0, push.env);
        assertEquals(new HashSet<>(Arrays.asList("accs-mmc-ruyistore-event", "agooSend", "agooAck",
                "agooTokenReport", "orange")), push.services());
        assertNotNull(push.deviceId);
        assertEquals(Login.getUserId(), push.userId);
        assertEquals(Login.getUserId(), push.alias);
        // the client is handed on to the other modules
        assertNotNull(ServiceManager.get(AccsInterface.class).getClient());

        // the login listener that the job registered unbinds the user who is weeded out
        for (LoginStatusProvider.LoginListener listener : LoginStatusProvider.getInstance().getLoginListenerList()) {
            listener.weedout();
        }
        assertNull(push.userId);
        assertNull(push.alias);
        // the connection broadcasts of the push client are heard
        boolean connectReceiver = false;
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            connectReceiver |= wrapper.broadcastReceiver instanceof AccsInit.ConnectReceiver;
        }
        assertTrue(connectReceiver);
    }

    @Test
    public void loginBindsThePushUserAndLogoutUnbindsIt() throws Exception {
        MMKV.initialize(app);
        InitEngineTestSupport.runKeyJobs(app, OnlineSwitchJob.class, ProcessSelector.Process.ALL,
                ActivityInfoProviderJob.class, AppKeyJob.class, ProcessSelector.Process.ALL,
                MTOPJob.class, ProcessSelector.Process.ALL, LoginJob.class, AccsJob.class, ProcessSelector.Process.ALL);
        shadowOf(Looper.getMainLooper()).idle();
        AccsServer.App push = AccsServer.app("APP_KEY_PLACEHOLDER");
        assertNull(push.userId);

        Login.signIn("store-002", "password");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Login.getUserId(), push.userId);
        assertEquals(Login.getUserId(), push.alias);

        LoginUtil.INSTANCE.logout(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(push.userId);
        assertNull(push.alias);
    }

    @Test
    public void pushedMessagesBecomeNotificationsOrReachTheSubscribersOfTheirType() throws Exception {
        InitEngineTestSupport.runKeyJobs(app, AppKeyJob.class, ProcessSelector.Process.ALL,
                AccsJob.class, ProcessSelector.Process.ALL);
        shadowOf(Looper.getMainLooper()).idle();

        final BlockingQueue<String> hub = new LinkedBlockingQueue<>();
        AgooHub.getInstance().addMessageListener((type, message) -> hub.add(type + ":" + message));
        deliver("m1", "{\"title\":\"到货提醒\",\"text\":\"新品已到店\",\"url\":\"https://store.example/goods\"}");
        // the message is handed on to the listeners of the hub that PushManager listens to
        assertTrue(hub.poll(30, TimeUnit.SECONDS).startsWith("agoo:{\"title\":\"到货提醒\""));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("到货提醒", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("新品已到店", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NotificationDispatchActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("https://store.example/goods", tap.getStringExtra("url"));
        // a dismissed notification is reported to the push server
        notification.deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AccsServer.app("APP_KEY_PLACEHOLDER").dismissedMessages.contains("m1"));

        // a protocol message (exts with a type) goes to the subscribers of that type instead
        final List<String> heard = new ArrayList<>();
        MessageDispatcher.INSTANCE.subscribe("stock", heard::add);
        deliver("m2", "{\"exts\":{\"type\":\"stock\",\"data\":\"sku-1\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("sku-1"), heard);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void aConnectionBroadcastWithoutExtrasIsIgnored() throws Exception {
        InitEngineTestSupport.runKeyJobs(app, AppKeyJob.class, ProcessSelector.Process.ALL,
                AccsJob.class, ProcessSelector.Process.ALL);
        shadowOf(Looper.getMainLooper()).idle();

        // the receiver that AccsInit registers hears a connection broadcast that carries no info
        app.sendBroadcast(new Intent("com.taobao.accs.intent.action.CONNECTINFO"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aTappedNotificationOpensTheDispatchScreenWithItsUrlAndEachMessageGetsItsOwnNotification()
            throws Exception {
        InitEngineTestSupport.runKeyJobs(app, AppKeyJob.class, ProcessSelector.Process.ALL,
                AccsJob.class, ProcessSelector.Process.ALL);
        shadowOf(Looper.getMainLooper()).idle();

        // the tap receiver opens the dispatch screen with the url of the tapped message
        app.sendBroadcast(new Intent(app, RyGoAgooService.NotificationClickReceiver.class)
                .setAction(RyGoAgooService.NotificationClickReceiver.CLICKED_ACTION)
                .putExtra(RyGoAgooService.NotificationClickReceiver.MESSAGE_ID, "m1")
                .putExtra(RyGoAgooService.NotificationClickReceiver.MESSAGE_URL, "https://store.example/goods"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent dispatch = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationDispatchActivity.class.getName(), dispatch.getComponent().getClassName());
        assertEquals("https://store.example/goods", dispatch.getStringExtra("url"));

        // two messages pushed within the same second of the wall clock are two notifications
        while (System.currentTimeMillis() % 1000 > 200) {
            Thread.sleep(5);
        }
        deliver("m2", "{\"title\":\"到货提醒\",\"text\":\"新品已到店\"}");
        deliver("m3", "{\"title\":\"补货提醒\",\"text\":\"库存不足\"}");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(2, shadowOf(manager).getAllNotifications().size());
    }

    /** The push server pushes the message; the message service it starts handles it. */
    private void deliver(String messageId, String body) {
        assertTrue(AccsServer.pushMessage(app, "APP_KEY_PLACEHOLDER", messageId, body));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RyGoAgooService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(RyGoAgooService.class, started).create().startCommand(0, 1);
    }
}
