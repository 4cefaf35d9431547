/*
 * Resets the local broadcast manager and the login listener list, runs the launch jobs from
 * OnlineSwitchJob to RouterJob and registers a Recorder, so each test starts with one listener
 * writing callback names into heard. Tests ask for a login as a page does, build the
 * UserLoginActivity from the started intent and click through the fragment held in
 * android.R.id.content. After each step the main looper is idled so that transactions and
 * callbacks run. Session state is read back from LoginUtil, Login and MtopExtend, and listener
 * callbacks from heard.
 */
package com.alibaba.mmc.ruyistore.common.core.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ali.user.mobile.login.ui.UserLoginActivity;
import com.alibaba.mmc.ruyistore.R;
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.ActivityInfoProviderJob;
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.AppKeyJob;
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.LoginJob;
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.MTOPJob;
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.OnlineSwitchJob;
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.OrangeJob;
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.RouterJob;
import com.alibaba.mmc.ruyistore.common.core.mtop.MtopExtend;
import com.alibaba.mmc.ruyistore.ruyi.login.LstTaobaoRegProtocolDialogFragment;
import com.alibaba.mmc.ruyistore.ruyi.login.MMCUserLoginFragment;
import com.alibaba.mmc.ruyistore.ruyi.login.MMCUserMobileLoginFragment;
import com.alibaba.mmc.ruyistore.ruyi.login.MMCUserRegisterFragment;
import com.alibaba.wireless.lst.common.activity.ReloadPageHandler;
import com.alibaba.wireless.lst.common.loign.LoginStatusProvider;
import com.alibaba.wireless.lst.common.utils.AppInfo;
import com.alibaba.wireless.lst.initengine.InitEngineTestSupport;
import com.alibaba.wireless.lst.initengine.process.ProcessSelector;
import com.taobao.login4android.Login;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * LoginJob, run as MainApplication registers it, sets the login SDK up with the program's own
 * login screens; LoginUtil and LoginStatusProvider then follow the session that the screens open
 * and close.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {
    private Application app;
    /**
     * Shared by every Recorder in a test, so callbacks from several listeners appear in one list,
     * in the order they were heard.
     */
    private final List<String> heard = new ArrayList<>();

    /**
     * Writes the name of each callback it gets into the shared list. isOnlyCallback returns the
     * flag it was given, and the first test shows that a listener returning true is dropped after
     * one callback.
     */
    private static class Recorder implements LoginStatusProvider.LoginListener {
        private final List<String> heard;
        private final boolean onlyCallback;

        Recorder(List<String> heard, boolean onlyCallback) {
            this.heard = heard;
            this.onlyCallback = onlyCallback;
        }

        @Override
        public boolean isOnlyCallback() {
            return onlyCallback;
        }

        @Override
        public void success() {
            heard.add("success");
        }

        @Override
        public void failured(Context activity, Bundle data) {
            heard.add("failured");
        }

        @Override
        public void cancel() {
            heard.add("cancel");
        }

        @Override
        public void weedout() {
            heard.add("weedout");
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppInfo.INSTANCE.init(app);
        // MMKV needs initialize before any instance is opened, so it runs ahead of the jobs.
        MMKV.initialize(app);
        // LoginJob registers its receiver once a process, and Robolectric keeps the local
        // broadcast manager and the listener list from one test to the next: start them afresh
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        // Setting the static field to null makes the next getInstance build a new manager with no
        // receivers.
        broadcasts.set(null, null);
        LoginStatusProvider.getInstance().getLoginListenerList().clear();
        InitEngineTestSupport.runKeyJobs(app, OnlineSwitchJob.class, ProcessSelector.Process.ALL,
                ActivityInfoProviderJob.class, AppKeyJob.class, ProcessSelector.Process.ALL,
                MTOPJob.class, ProcessSelector.Process.ALL, OrangeJob.class, ProcessSelector.Process.ALL,
                LoginJob.class, RouterJob.class, ProcessSelector.Process.ALL);
        // Registered after the jobs run; the first test's final size check counts it as the one
        // lasting entry.
        LoginStatusProvider.getInstance().registerLoginListener(new Recorder(heard, false));
    }

    /** A page that needs a login asks for it as PagePermissionIntercepter does. */
    private UserLoginActivity openLoginScreen() {
        // Login.login(true) starts the login activity. Its intent is taken from the application
        // shadow and used to build the activity, so the screen gets what the SDK sent.
        Login.login(true);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(UserLoginActivity.class, intent).setup().get();
    }

    private static Fragment page(UserLoginActivity activity) {
        // Pending fragment transactions commit on the main looper, so it is idled before the
        // lookup; callers look the page up again after each click that swaps it.
        idle();
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loginScreenIsTheProgramsOwnAndSubmittingAnAccountLogsItIn() {
        UserLoginActivity activity = openLoginScreen();
        Fragment page = page(activity);
        assertTrue(page instanceof MMCUserLoginFragment);
        View view = page.requireView();
        assertNotNull(view.findViewById(R.id.layoutTaoBao));
        // no single-sign-on app here: the row stays in place, hidden
        assertEquals(View.INVISIBLE, view.findViewById(R.id.layout_sso_login).getVisibility());
        String agreement = ((TextView) view.findViewById(R.id.aliuser_protocol_tv)).getText().toString();
        // Only the start is compared, so text appended after the agreement wording does not
        // matter.
        assertTrue(agreement, agreement.startsWith(app.getString(R.string.aliuser_protocal_text)));

        // a one-shot listener is heard once and then dropped; the others stay
        Recorder oneShot = new Recorder(heard, true);
        // Registered after the setUp Recorder and sharing heard, so a login adds two success
        // entries.
        LoginStatusProvider.getInstance().registerLoginListener(oneShot);
        ((TextView) view.findViewById(R.id.aliuser_login_account_et)).setText("store-owner");
        ((TextView) view.findViewById(R.id.aliuser_login_password_et)).setText("secret");
        ((CheckBox) view.findViewById(R.id.aliuser_protocol_cb)).setChecked(true);
        // The click is followed by idle so that the login and the callbacks it posts complete
        // before the checks.
        view.findViewById(R.id.aliuser_login_btn).performClick();
        idle();

        // A successful login finishes the login activity.
        assertTrue(activity.isFinishing());
        assertTrue(LoginUtil.INSTANCE.isLogin("test"));
        assertEquals("store-owner", Login.getNick());
        assertNotNull(LoginUtil.INSTANCE.getUserId());
        assertNotNull(LoginUtil.INSTANCE.getSid());
        // the gateway client carries the new session
        assertEquals(LoginUtil.INSTANCE.getSid(), MtopExtend.INSTANCE.instance().getSid());
        assertEquals(LoginUtil.INSTANCE.getUserId(), MtopExtend.INSTANCE.instance().getUserId());
        assertEquals(Arrays.asList("success", "success"), heard);
        assertFalse(LoginStatusProvider.getInstance().getLoginListenerList().contains(oneShot));
        // Only the setUp Recorder is left once the one-shot listener is gone.
        assertEquals(1, LoginStatusProvider.getInstance().getLoginListenerList().size());
    }

    @Test
    public void registerScreenAsksForTheAgreementAndDisagreeingKeepsTheUserOut() {
        UserLoginActivity activity = openLoginScreen();
        // Switching replaces the fragment, so page() is called again to get the mobile one.
        page(activity).requireView().findViewById(R.id.aliuser_login_switch_mobile).performClick();
        Fragment mobile = page(activity);
        assertTrue(mobile instanceof MMCUserMobileLoginFragment);
        // a number not seen before goes on to registration
        ((TextView) mobile.requireView().findViewById(R.id.aliuser_login_mobile_et)).setText("13800000000");
        ((CheckBox) mobile.requireView().findViewById(R.id.aliuser_protocol_cb)).setChecked(true);
        mobile.requireView().findViewById(R.id.aliuser_login_btn).performClick();
        Fragment register = page(activity);
        assertTrue(register instanceof MMCUserRegisterFragment);
        // The register fragment's layout uses platform ids: text1 for the agreement, button1 to
        // register and checkbox for the tick.
        String agreement = ((TextView) register.requireView().findViewById(android.R.id.text1)).getText().toString();
        assertTrue(agreement, agreement.startsWith(app.getString(R.string.aliuser_lst_protocal_text)));

        View registerButton = register.requireView().findViewById(android.R.id.button1);
        registerButton.performClick();
        idle();
        // The agreement dialog is a fragment tagged with the register page's name.
        LstTaobaoRegProtocolDialogFragment dialog = (LstTaobaoRegProtocolDialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag(((MMCUserRegisterFragment) register).getPageName());
        assertNotNull(dialog);
        AlertDialog alert = (AlertDialog) dialog.getDialog();
        assertTrue(alert.isShowing());
        assertEquals(app.getString(R.string.aliuser_protocol_disagree),
                alert.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The negative button is the one labelled disagree.
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        assertFalse(alert.isShowing());
        assertFalse(LoginUtil.INSTANCE.isLogin("test"));
        assertNull(LoginUtil.INSTANCE.getUserId());
        // Disagreeing leaves the box unticked, nobody logged in and no listener called, not even
        // with cancel.
        assertFalse(((CheckBox) register.requireView().findViewById(android.R.id.checkbox)).isChecked());
        assertEquals(Collections.emptyList(), heard);

        // agreeing ticks the box and registers the number
        registerButton.performClick();
        idle();
        // The second click shows a new dialog fragment, so it is looked up again rather than
        // reused.
        dialog = (LstTaobaoRegProtocolDialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag(((MMCUserRegisterFragment) register).getPageName());
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(LoginUtil.INSTANCE.isLogin("test"));
        assertEquals("13800000000", Login.getNick());
        // Only the setUp Recorder is registered in this test, hence a single success.
        assertEquals(Collections.singletonList("success"), heard);
    }

    @Test
    public void logoutClearsTheSessionAndTheRoleAndListenersHearIt() {
        // Signs in without the screens; heard is then cleared so that only what logout triggers is
        // left to check.
        Login.signIn("vendor", "password");
        idle();
        LoginUtil.INSTANCE.setUserRole("VENDOR");
        heard.clear();

        LoginUtil.INSTANCE.logout(app);
        idle();

        assertFalse(LoginUtil.INSTANCE.isLogin("test"));
        assertNull(LoginUtil.INSTANCE.getUserId());
        assertNull(LoginUtil.INSTANCE.getSid());
        // The role is reset to an empty string, not to null.
        assertEquals("", LoginUtil.INSTANCE.getUserRole());
        // Listeners hear a logout as weedout.
        assertEquals(Collections.singletonList("weedout"), heard);

        // after a logout, the next login opens the home page
        ComponentName home = new ComponentName(app, "com.alibaba.mmc.ruyistore.TestHome");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(home);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("mmcryxd");
        filter.addDataAuthority("m.home.example", null);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(home, filter);
        Login.signIn("vendor", "password");
        idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        // The home intent is pinned to the app's own package and points at the homepage path.
        assertEquals(app.getPackageName(), started.getPackage());
        assertEquals("mmcryxd://m.home.example/homepage", started.getDataString());
    }

    @Test
    public void aPageRefreshesAfterALoginAndIsLetGoOnceDestroyed() throws Exception {
        final List<String> refreshed = new ArrayList<>();
        // The handler is only constructed here and not passed anywhere, yet onRefresh runs after
        // sign-in.
        ReloadPageHandler page = new ReloadPageHandler() {
            @Override
            public void onRefresh() {
                refreshed.add("refreshed");
            }

            @Override
            public String getPageName() {
                return "page";
            }

            @Override
            public boolean isAbleToRefreshNow() {
                return true;
            }
        };
        Login.signIn("vendor", "password");
        idle();
        assertEquals(Collections.singletonList("refreshed"), refreshed);

        // Only a weak reference is kept. After destroy and dropping the local, up to 20 rounds of
        // GC 50 ms apart (about a second at most) must clear it, showing nothing else still holds
        // the page.
        WeakReference<ReloadPageHandler> released = new WeakReference<>(page);
        page.destroy();
        page = null;
        for (int i = 0; i < 20 && released.get() != null; i++) {
            System.gc();
            Thread.sleep(50);
        }
        assertNull(released.get());
    }
}
