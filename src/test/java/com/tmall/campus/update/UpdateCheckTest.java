/*
 * Checks that an update published in the remote config reaches the update dialog. The test
 * publishes an "upgrade" entry under the "app_update" namespace on OrangeServer before anything is
 * launched, then starts the app from its launcher intent and taps through the first screen. It
 * then waits on the screen that follows for the dialog's content view, whose text must equal the
 * entry's updateContent.
 */
package com.tmall.campus.update;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.mmc.ruyistore.R;
import com.alibaba.mmc.ruyistore.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import com.taobao.orange.server.OrangeServer;

/**
 * The main screen checks for an update as it comes up: a newer version in the remote "upgrade"
 * config is offered in the update dialog, with the config's text.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    @Test
    public void aNewerVersionInTheConfigIsOffered() throws Exception {
        // The entry is one JSON string. Its updateContent is the text asserted at the end, and its
        // version and versionCode are set to be newer than the app under test.
        OrangeServer.publish("app_update", Collections.singletonMap("upgrade",
                "{\"version\":\"9.0.0\",\"versionCode\":900,\"downloadUrl\":\"https://download.example/app.apk\","
                        + "\"md5\":\"0123456789abcdef0123456789abcdef\",\"size\":1024,\"updateContent\":\"新版本说明\"}"));
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The view confirmBut on the launcher screen is tapped first, and only then is launchNext
        // asked for the activity the dialog is looked for on.
        Screens.tap(Screens.launch(launcher), R.id.confirmBut);
        Activity main = Screens.launchNext(app);

        // The lookup runs inside a lambda handed to waitFor, so it is made whenever waitFor runs
        // it rather than once here. update_content comes from the update package's R, not the
        // app's R imported above.
        TextView content = Screens.waitFor("the update dialog",
                () -> Screens.top(main).findViewById(com.tmall.campus.update.R.id.update_content));
        assertEquals("新版本说明", content.getText().toString());
    }
}
