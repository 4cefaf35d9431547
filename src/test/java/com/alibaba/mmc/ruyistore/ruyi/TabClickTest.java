/*
 * Serves a STORE account and a tab plan from the gateway, launches the app and waits until the
 * main screen's bottom tabs match the plan's enabled store tabs. It then clicks the second tab and
 * checks, through the fragment manager, which page is visible and the address its WebView loaded.
 */
package com.alibaba.mmc.ruyistore.ruyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.alibaba.mmc.ruyistore.R;
import com.alibaba.mmc.ruyistore.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import mtopsdk.gateway.MtopGateway;

/**
 * The tab plan that RoleTabJob fetches gives the main screen its enabled tabs; a tab click shows
 * that tab's page and hides the one shown before.
 */
@RunWith(RobolectricTestRunner.class)
public class TabClickTest {
    private static final String TAB_PLAN_API = "mtop.tmall.campus.guide.delivering.recall.general.data.query";

    /**
     * Builds one tab entry of the plan's JSON by plain concatenation, so values must hold no
     * quotes or backslashes; isEnable is sent as a string.
     */
    private static String tab(String id, String name, String link, String enabled) {
        return "{\"uniqueId\":\"" + id + "\",\"name\":\"" + name + "\",\"link\":\"" + link + "\",\"isEnable\":\"" + enabled + "\"}";
    }

    @Test
    public void aTabClickShowsItsPage() throws Exception {
        MtopGateway.reply("mtop.alibaba.lst.pos.appAccount.get", "{\"module\":{\"role\":\"STORE\"}}");
        // Of the three store tabs Reports is disabled, so only Orders and Goods become tabs, each
        // tagged with its uniqueId; the channel list is left empty.
        MtopGateway.reply(TAB_PLAN_API, "{\"resourceFrameList\":[{\"planData\":{\"tabsForChannel\":[],\"tabsForStore\":["
                + tab("Orders", "订单", "https://store.example/orders", "true") + ","
                + tab("Reports", "报表", "https://store.example/reports", "false") + ","
                + tab("Goods", "商品", "https://store.example/goods", "true") + "]}}]}");
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Screens.tap(Screens.launch(launcher), R.id.confirmBut);
        MainActivity main = (MainActivity) Screens.launchNext(app);
        Screens.waitFor("the plan's enabled tabs", () -> RoleTabsTest.tabs(main).equals(Arrays.asList("Orders", "Goods")));

        ViewGroup tabs = main.findViewById(R.id.bottom_tabs_view);
        // Index 1 is Goods, the second enabled tab, because the disabled Reports is left out; each
        // page's fragment is then found under its tab's uniqueId.
        tabs.getChildAt(1).performClick();
        Screens.settle();

        FragmentManager fragments = main.getSupportFragmentManager();
        TabFragment goods = (TabFragment) fragments.findFragmentByTag("Goods");
        TabFragment orders = (TabFragment) fragments.findFragmentByTag("Orders");
        assertTrue(goods.isVisible());
        assertFalse(orders.isVisible());
        assertEquals("https://store.example/goods", goods.getWebView().getUrl());
    }
}
