package com.tmall.campus.agoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.mmc.ruyistore.common.core.launch.jobs.AppKeyJob;
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.ServiceManagerJob;
import com.alibaba.mmc.ruyistore.common.core.tools.AccsInterface;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.lst.common.loign.LoginStatusProvider;
import com.alibaba.wireless.lst.common.utils.AppInfo;
import com.alibaba.wireless.lst.initengine.InitEngineTestSupport;
import com.alibaba.wireless.lst.initengine.process.ProcessSelector;
import com.taobao.accs.server.AccsServer;
import com.taobao.login4android.Login;
import com.taobao.login4android.constants.LoginEnvType;
import com.taobao.login4android.login.DefaultTaobaoAppProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

/**
 * AccsJob, run as MainApplication registers it (in every process), sets up the push client: the
 * app and its services are bound, the device is registered, the signed-in user is bound and used
 * as alias until the user is weeded out, and the client is handed on through ServiceManager.
 */
@RunWith(RobolectricTestRunner.class)
public class AccsJobTest {

    @Test
    public void pushClientIsSetUpAndBoundToTheSignedInUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppInfo.INSTANCE.init(app);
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
    }
}
