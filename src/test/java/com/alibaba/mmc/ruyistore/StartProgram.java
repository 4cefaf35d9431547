package com.alibaba.mmc.ruyistore;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import com.aliyun.sls.server.LogServer;
import com.tmall.ighw.tracklog.channel.sls.SLSLogUpload;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command: mvn -B test -Dtest=StartProgram
 * <p>
 * Robolectric boots the application the manifest names, as Android does; this launches the
 * launcher activity, agrees to the privacy dialog of the first launch, follows the program to the
 * screen it opens next and taps each bottom tab there. Each screen it reaches is left under
 * target/start/ as a PNG, and its texts are printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartProgram {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("== application " + app.getClass().getName());
        // the track log uploads to the log server stand-in on this machine
        app.getSharedPreferences(SLSLogUpload.PREFS, 0).edit().putString(SLSLogUpload.KEY_ENDPOINT, LogServer.endpoint()).commit();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Screens.launch(launcher);
        Screens.show("first launch", splash);

        Screens.tap(splash, R.id.confirmBut);
        Activity main = Screens.launchNext(app);
        Screens.show("after agreeing", main);

        ViewGroup tabs = main.findViewById(R.id.bottom_tabs_view);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).performClick();
            Screens.show("tab " + tabs.getChildAt(i).getTag(), main);
        }
    }
}
