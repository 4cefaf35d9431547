/*
 * Starts the app from a view intent whose nav link carries an encoded https address, then agrees
 * on the splash. It checks that the main screen comes first and that the activity started after it
 * carries that address in its URL extra.
 */
package com.alibaba.mmc.ruyistore.ruyi.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.mmc.ruyistore.R;
import com.alibaba.mmc.ruyistore.Screens;
import com.alibaba.mmc.ruyistore.ruyi.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A mmcryxd://nav link that starts the app opens its url once the main screen is up.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    @Test
    public void aNavLinkOpensItsPageAfterTheMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Uri.encode keeps the inner ? and = from being read as parameters of the outer link, so
        // the url parameter decodes back to the whole address, id=7 included.
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("mmcryxd://nav?url=" + Uri.encode("https://store.example/order?id=7")));
        link.setPackage(app.getPackageName());
        Screens.tap(Screens.launch(link), R.id.confirmBut);

        assertTrue(Screens.launchNext(app) instanceof MainActivity);
        // The page is expected only after the main screen, so the test waits for the next started
        // activity instead of reading it once.
        Intent page = Screens.waitFor("the link's page", () -> shadowOf(app).getNextStartedActivity());
        assertEquals("https://store.example/order?id=7", page.getStringExtra("URL"));
    }
}
