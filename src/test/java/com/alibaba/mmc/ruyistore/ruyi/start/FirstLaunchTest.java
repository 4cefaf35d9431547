/*
 * Walks one first launch of the launcher intent end to end. The splash shows the consent text, and
 * tapping its first clickable span opens the policy web screen. Confirming opens the main screen
 * and lets the init jobs send their requests, and a second launch shows no dialog. Each step reads
 * state the previous one left, such as the agreed flag in AppInfo and the requests logged by
 * MtopGateway, so the steps cannot be reordered or split into separate tests.
 */
package com.alibaba.mmc.ruyistore.ruyi.start;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.mmc.ruyistore.R;
import com.alibaba.mmc.ruyistore.Screens;
import com.alibaba.mmc.ruyistore.ruyi.MainActivity;
import com.alibaba.wireless.lst.common.utils.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mtopsdk.gateway.MtopGateway;

/**
 * The launcher's first launch asks for consent before any init job runs, with a link to the full
 * policy; agreeing runs the jobs and opens the main screen; a later launch goes on to it without
 * asking again.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {
    /**
     * Request names looked up in MtopGateway's log: the tab plan one shows the key jobs ran after
     * consent, and the test expects the ad switch one on the later launch but not on the first.
     */
    private static final String TAB_PLAN_API = "mtop.tmall.campus.guide.delivering.recall.general.data.query";
    private static final String AD_SWITCH_API = "mtop.alibaba.lst.ruyi.account.login.app.block.advertise.query";

    @Test
    public void consentComesFirstThenTheJobsRunAndTheMainScreenOpensAndALaterLaunchDoesNotAskAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());

        Activity splash = Screens.launch(launcher);
        assertTrue(splash instanceof SplashActivity);
        TextView policy = Screens.top(splash).findViewById(R.id.privacyText);
        assertNotNull("the privacy dialog is on screen", policy);
        assertTrue(policy.getText().toString().contains("《隐私政策》"));
        assertTrue("no job runs before consent", MtopGateway.calls().isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());

        ((Spanned) policy.getText()).getSpans(0, policy.length(), ClickableSpan.class)[0].onClick(policy);
        Activity policyPage = Screens.launchNext(app);
        assertTrue(policyPage instanceof PrivacyWebActivity);
        assertTrue(((WebView) policyPage.findViewById(R.id.web)).getUrl().startsWith("https://terms.example/"));
        // Going back from the policy screen leaves the same splash, whose dialog must still be up
        // for the confirm tap below.
        policyPage.onBackPressed();

        Screens.tap(splash, R.id.confirmBut);
        assertTrue(Screens.launchNext(app) instanceof MainActivity);
        assertTrue(AppInfo.INSTANCE.isAgreePrivacy());
        assertFalse("the key jobs ran (RoleTabJob asked for the tab plan)", MtopGateway.calls(TAB_PLAN_API).isEmpty());
        assertTrue(MtopGateway.calls(AD_SWITCH_API).isEmpty());

        // The same launcher intent is launched again in the same application, so the agreed flag
        // stored above decides what it shows.
        Activity later = Screens.launch(launcher);
        assertTrue(Screens.dialogs(later).isEmpty());
        assertFalse("an agreed launch asks for the ad switch", MtopGateway.calls(AD_SWITCH_API).isEmpty());
        assertTrue(Screens.launchNext(app) instanceof MainActivity);
    }
}
