package com.alibaba.mmc.ruyistore.ruyi;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import com.alibaba.mmc.ruyistore.R;
import com.alibaba.mmc.ruyistore.Screens;
import com.alibaba.mmc.ruyistore.common.core.login.LoginUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mtopsdk.gateway.MtopGateway;

/**
 * The main screen's bottom tabs follow the account's role that the gateway reports: a vendor
 * account gets the vendor tabs, a store account the store tabs, also after a vendor used the app. A
 * failed account request keeps the role stored and its tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class RoleTabsTest {
    private static final String ACCOUNT_API = "mtop.alibaba.lst.pos.appAccount.get";

    static List<Object> tabs(Activity main) {
        ViewGroup tabs = main.findViewById(R.id.bottom_tabs_view);
        List<Object> tags = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tags.add(tabs.getChildAt(i).getTag());
        }
        return tags;
    }

    private static Activity openMain(Application app, String role, boolean firstLaunch) throws Exception {
        MtopGateway.reply(ACCOUNT_API, "{\"module\":{\"role\":\"" + role + "\"}}");
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Screens.launch(launcher);
        if (firstLaunch) {
            Screens.tap(splash, R.id.confirmBut);
        }
        return Screens.launchNext(app);
    }

    @Test
    public void aVendorAndAStoreAccountEachGetTheirOwnTabs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity vendorMain = openMain(app, "VENDOR", true);
        List<Object> vendorTabs = Arrays.asList("Home_Vendor", "Purchase_Vendor", "Mine_Vendor");
        Screens.waitFor("vendor tabs", () -> tabs(vendorMain).equals(vendorTabs));

        // a launch whose account request fails keeps the stored role and its tabs
        MtopGateway.fail(ACCOUNT_API, "FAIL_SYS_SERVICE_INNER_FAULT", "服务竟然出错了");
        int asked = MtopGateway.calls(ACCOUNT_API).size();
        Screens.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Activity failedMain = Screens.launchNext(app);
        Screens.waitFor("the account request", () -> MtopGateway.calls(ACCOUNT_API).size() > asked);
        Screens.settle();
        assertEquals(vendorTabs, tabs(failedMain));
        assertEquals("VENDOR", LoginUtil.INSTANCE.getUserRole());

        Activity storeMain = openMain(app, "STORE", false);
        Screens.waitFor("store tabs", () -> tabs(storeMain).equals(
                Arrays.asList("Home_Commercial", "Manager_Commercial", "Mine_Commercial")));
    }
}
