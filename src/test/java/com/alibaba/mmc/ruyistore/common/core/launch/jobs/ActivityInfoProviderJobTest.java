/*
 * Runs ActivityInfoProviderJob through InitEngineTestSupport, adds a foreground listener and then
 * drives two Robolectric activities through their lifecycles, checking after each step what
 * ActivityInfoProvider reports. The provider is reached through getInstance, so the job and the
 * test work on the same object.
 */
package com.alibaba.mmc.ruyistore.common.core.launch.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.alibaba.wireless.lst.common.utils.ActivityInfoProvider;
import com.alibaba.wireless.lst.initengine.InitEngineTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * ActivityInfoProviderJob, run as MainApplication registers it, makes ActivityInfoProvider follow
 * the activities: the top one, the stack and the foreground state.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityInfoProviderJobTest {
    @Test
    public void providerFollowsActivitiesAndForeground() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        InitEngineTestSupport.runKeyJobs(app, ActivityInfoProviderJob.class);
        ActivityInfoProvider provider = ActivityInfoProvider.getInstance();
        // Records each foreground change in order; the final check expects exactly one entering
        // event followed by one leaving event.
        final List<String> heard = new ArrayList<>();
        provider.addForegroundListener(new ActivityInfoProvider.ForegroundListener() {
            @Override
            public void onEnterForeground() {
                heard.add("foreground");
            }

            @Override
            public void onEnterBackground() {
                heard.add("background");
            }
        });

        // setup() takes each activity through create, start and resume, so the second one ends up
        // both top and resumed, with two activities on the stack.
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        assertSame(second.get(), provider.getTopActivityOrNull());
        assertSame(second.get(), provider.getResumedActivityOrNull());
        assertEquals(2, provider.getActivityStack().size());
        assertTrue(provider.isForegounnd());

        // Destroying the second activity drops it from the stack, so the first one becomes the top
        // again.
        second.pause().stop().destroy();
        assertSame(first.get(), provider.getTopActivityOrNull());
        // Stopping the last started activity moves the app to the background. The listener has
        // then heard foreground once, at the first start, and background once, here.
        first.pause().stop();
        assertFalse(provider.isForegounnd());
        assertEquals("[foreground, background]", heard.toString());
    }
}
