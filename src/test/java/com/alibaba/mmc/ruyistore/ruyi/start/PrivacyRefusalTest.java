/*
 * Drives the splash's dialog chain with taps on the cancel and confirm ids of whichever dialog is
 * on top. Two refusals reach the third dialog, whose confirm button is its "think again" choice
 * and brings the policy back. Three more refusals then close the splash, and the test checks that
 * consent stays unset, no request was logged and no activity started.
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

import com.alibaba.mmc.ruyistore.R;
import com.alibaba.mmc.ruyistore.Screens;
import com.alibaba.wireless.lst.common.utils.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mtopsdk.gateway.MtopGateway;

/**
 * Refusing consent goes through the second and third dialogs; "think again" in the third leads
 * back to the policy, and refusing all three closes the app with no job run.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyRefusalTest {

    @Test
    public void refusingThroughAllThreeDialogsClosesTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Screens.launch(launcher);

        Screens.tap(splash, R.id.cancelBut);
        Screens.tap(splash, R.id.cancelBut);
        // On the third dialog, confirm means think again rather than agree, so the splash stays
        // open and shows the policy text once more.
        Screens.tap(splash, R.id.confirmBut);
        assertNotNull("back at the policy", Screens.top(splash).findViewById(R.id.privacyText));
        assertFalse(splash.isFinishing());

        // The second round runs the full chain again from the policy, so three refusals in a row
        // are needed to close.
        Screens.tap(splash, R.id.cancelBut);
        Screens.tap(splash, R.id.cancelBut);
        Screens.tap(splash, R.id.cancelBut);
        assertTrue(splash.isFinishing());
        assertTrue(Screens.dialogs(splash).isEmpty());
        assertFalse(AppInfo.INSTANCE.isAgreePrivacy());
        assertTrue("no job ran", MtopGateway.calls().isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
