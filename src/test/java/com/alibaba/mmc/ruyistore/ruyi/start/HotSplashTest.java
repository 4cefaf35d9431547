/*
 * Agrees on first launch, then leaves the app and returns twice with the shadow clock moved on in
 * between. The 60 s and 601 s steps sit on either side of the 600 s default, so only the second
 * return must start the hot splash.
 */
package com.alibaba.mmc.ruyistore.ruyi.start;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alibaba.mmc.ruyistore.R;
import com.alibaba.mmc.ruyistore.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * Coming back after more than the hot-launch interval (600 s by default) away opens the hot splash,
 * which closes itself when no ad is ready; a shorter time away opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class HotSplashTest {

    @Test
    public void onlyAReturnAfterTheIntervalShowsTheHotSplash() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Screens.tap(Screens.launch(launcher), R.id.confirmBut);
        Screens.launchNext(app);

        Screens.leaveApp();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(60));
        Screens.returnToApp();
        // Nothing is started after the 60 s absence, which also leaves the started-activity queue
        // empty for the check below.
        assertNull(shadowOf(app).getNextStartedActivity());

        Screens.leaveApp();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(601));
        Screens.returnToApp();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertTrue(started.getComponent().getClassName().equals(HotSplashActivity.class.getName()));
        // The shadow application only records the start, so the test launches the recorded intent
        // itself to see the hot splash decide to close.
        Activity hotSplash = Screens.launch(started);
        assertTrue("no ad is ready, so the hot splash closes", hotSplash.isFinishing());
    }
}
