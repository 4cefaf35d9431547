/*
 * Launches the app twice from its launcher intent while the NotificationManager shadow reports
 * notifications as disabled. The first launch taps confirmBut on the first screen and expects the
 * main screen's top view to carry the notification-permission title. The second launch, made
 * straight after, expects that top view to have no title view at all.
 */
package com.alibaba.mmc.ruyistore.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.mmc.ruyistore.R;
import com.alibaba.mmc.ruyistore.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * With notifications off, the main screen reminds the user once, and not again within the
 * reminder interval.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationReminderTest {

    @Test
    public void notificationsOffAreRemindedOnceAnInterval() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Screens.tap(Screens.launch(launcher), R.id.confirmBut);
        Activity main = Screens.launchNext(app);
        TextView title = Screens.top(main).findViewById(com.alibaba.mmc.ruyistore.common_ui.R.id.comm_title);
        assertEquals(app.getString(R.string.notification_permission_title), title.getText().toString());

        // Launched again at once, well inside the interval; this run skips the confirmBut tap.
        Screens.launch(launcher);
        Activity laterMain = Screens.launchNext(app);
        assertNull(Screens.top(laterMain).findViewById(com.alibaba.mmc.ruyistore.common_ui.R.id.comm_title));
    }
}
