/*
 * Opens a WindVane page after the app's start-up jobs, calls the ryCashier bridge plugin from it,
 * and drives the PayActivity that the call starts for a result. A handler serves the gateway's
 * pre-create API, building the Alipay order string from the order id and service type it is sent.
 * PayTaskTestSupport records what Alipay is handed and decides whether Alipay reports the order as
 * paid. payFromPage and pageHears carry each test from the page to the cashier and back: the first
 * checks the route the page started, the second passes the cashier's result to the page and reads
 * the JavaScript the page then ran.
 */
package com.alibaba.mmc.ruyistore.ruyi.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.taobao.windvane.webview.WVWebView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.mmc.ruyistore.R;
import com.alibaba.mmc.ruyistore.Screens;
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.AppConfigJob;
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.AppKeyJob;
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.DepBridgeJob;
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.MTOPJob;
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.OrangeJob;
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.RouterJob;
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.ServiceManagerJob;
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.WechatJob;
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.WindVaneInitJob;
import com.alibaba.mmc.ruyistore.ruyi.wv.WindvaneActivity;
import com.alibaba.wireless.lst.common.router.Forward;
import com.alibaba.wireless.lst.common.utils.AppInfo;
import com.alibaba.wireless.lst.initengine.InitEngineTestSupport;
import com.alibaba.wireless.lst.initengine.process.ProcessSelector;
import com.alibaba.wireless.lst.wc.core.WVBridgeEngineDelegate;
import com.alipay.sdk.app.PayTaskTestSupport;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mmkv.MMKV;
import com.tmall.campus.pay.wxapi.WXEntryActivity;
import com.tmall.campus.pay.wxapi.WechatManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;


import mtopsdk.gateway.MtopGateway;

/**
 * The pay path as a page takes it: the "ryCashier" bridge plugin opens the cashier route with the
 * order, PayActivity shows it and pays by Alipay (the order string from the gateway's pre-create
 * API) or by the WeChat mini program, and the page hears the channel or a cancelled payment.
 */
@RunWith(RobolectricTestRunner.class)
public class CashierTest {
    /**
     * The pre-create API the cashier calls before handing an order to Alipay.
     */
    private static final String PRE_CREATE = "mtop.alibaba.ruyi.trade.platform.paid.service.pay.pre.create";
    /**
     * payType lists the channels the cashier offers, in order; orderId and serviceType are what
     * pre-create and the WeChat link are built from.
     */
    private static final String ORDER = "{\"actualPayFee\":1999,\"isAppOrder\":true,\"orderId\":\"O-7\","
            + "\"payType\":[\"alipay\",\"wechat\"],\"serviceType\":\"RETAIL\"}";

    private Application app;
    private WindvaneActivity page;
    private WVWebView webView;
    /**
     * The page's started-for-result request; payFromPage sets it and pageHears uses it to return
     * the cashier's result to the page.
     */
    private ShadowActivity.IntentForResult request;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppInfo.INSTANCE.init(app);
        MMKV.initialize(app);
        MtopGateway.reset();
        // Runs the start-up jobs in list order; the receiver WechatJob leaves for WeChat's refresh
        // broadcast is checked in the last test.
        InitEngineTestSupport.runKeyJobs(app, AppKeyJob.class, ProcessSelector.Process.ALL,
                AppConfigJob.class, ProcessSelector.Process.ALL, MTOPJob.class, ProcessSelector.Process.ALL,
                OrangeJob.class, ProcessSelector.Process.ALL, DepBridgeJob.class, WindVaneInitJob.class,
                ServiceManagerJob.class, RouterJob.class, ProcessSelector.Process.ALL, WechatJob.class);
        // the gateway makes the Alipay order string from the order and channel asked for
        MtopGateway.register(PRE_CREATE, call -> MtopGateway.Reply.success(new JSONObject()
                .put("orderId", call.data().getString("orderId")).put("payType", call.data().getString("payType"))
                .put("orderStr", "biz_content=" + call.data().getString("orderId") + "&type=" + call.data().getString("serviceType"))
                .put("actualPayFee", 1999).put("payStatus", "WAIT_PAY").put("title", "Goods")));

        // Forward.to starts the page from the application; the intent it started is taken back
        // from the shadow and built into the WindvaneActivity whose WebView the bridge calls go
        // through.
        Forward.to(app, "https://m.shop.example/store/cart.html");
        page = Robolectric.buildActivity(WindvaneActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        webView = Screens.webView(page.getWindow().getDecorView());
    }

    @After
    public void tearDown() {
        // answerPaid is static, so it is set back to unpaid after a test that set it to paid, and
        // the next test starts with Alipay reporting no payment.
        PayTaskTestSupport.answerPaid(false);
    }

    /** The page's pay call; gives the cashier it opens. */
    private PayActivity payFromPage(String order) throws Exception {
        // Calls the WindVane bridge as page JavaScript would: plugin ryCashier, callback id 1,
        // method pay, with the order as URL-encoded params. That id 1 is the one the page's
        // onSuccess or onFailure answer carries.
        WVBridgeEngineDelegate bridge = (WVBridgeEngineDelegate) shadowOf(webView).getJavascriptInterface("__windvane__");
        bridge.call("hybrid://ryCashier:1/pay?" + Uri.encode(new JSONObject().put("order", order).toString()));
        request = shadowOf(page).getNextStartedActivityForResult();
        // The plugin starts the cashier for a result with request code 1, and its intent must
        // resolve to PayActivity; the intent is copied before the activity is built from it.
        assertEquals(1, request.requestCode);
        assertEquals(PayActivity.class.getName(),
                app.getPackageManager().resolveActivity(request.intent, 0).activityInfo.name);
        return Robolectric.buildActivity(PayActivity.class, new Intent(request.intent)).setup().get();
    }

    /** Hands the cashier's result back to the page's screen; gives what the page heard. */
    private String pageHears(PayActivity cashier) {
        // The cashier must have finished before its result is handed back; the main looper is then
        // idled so the page runs the JavaScript the result leads to before it is read.
        assertTrue(cashier.isFinishing());
        shadowOf(page).receiveResult(request.intent, shadowOf(cashier).getResultCode(), shadowOf(cashier).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    private static void waitForToast(String text) throws Exception {
        // Polls the latest toast's text instead of reading it once, since the toast comes after
        // the pay work that follows the click.
        Screens.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void pagesPayCallOpensTheCashierShowingTheOrder() throws Exception {
        PayActivity cashier = payFromPage(ORDER);

        assertEquals(ORDER, request.intent.getData().getQueryParameter("order"));
        // actualPayFee 1999 is shown as ¥19.99, so the amount is divided by 100 for display.
        assertEquals("¥19.99", ((TextView) cashier.findViewById(R.id.bill_amount)).getText().toString());
        assertEquals(View.VISIBLE, cashier.findViewById(R.id.item_alipay).getVisibility());
        assertEquals(View.VISIBLE, cashier.findViewById(R.id.item_wx_pay).getVisibility());
        // the first channel of the order is ticked; ticking the other moves the tick
        assertTrue(cashier.findViewById(R.id.img_checked_alipay).isSelected());
        cashier.findViewById(R.id.img_checked_wx).performClick();
        assertTrue(cashier.findViewById(R.id.img_checked_wx).isSelected());
        assertFalse(cashier.findViewById(R.id.img_checked_alipay).isSelected());

        // Removing ",\"wechat\"" leaves payType as ["alipay"], so the WeChat row is hidden.
        PayActivity alipayOnly = payFromPage(ORDER.replace(",\"wechat\"", ""));
        assertEquals(View.GONE, alipayOnly.findViewById(R.id.item_wx_pay).getVisibility());
    }

    @Test
    public void unpaidAlipayKeepsTheCashierOpenAndLeavingItTellsThePageCancelled() throws Exception {
        PayActivity cashier = payFromPage(ORDER);
        // With answerPaid left false, Alipay does not report the order paid: the cashier shows its
        // toast and stays open.
        cashier.findViewById(R.id.btn_pay).performClick();
        waitForToast("支付宝不可用，订单未支付");

        // The ticked alipay channel goes to pre-create as ALIPAY together with the order's id and
        // service type, so the handler makes the order string biz_content=O-7&type=RETAIL.
        JSONObject asked = MtopGateway.calls(PRE_CREATE).get(0).data();
        assertEquals("O-7", asked.getString("orderId"));
        assertEquals("RETAIL", asked.getString("serviceType"));
        assertEquals("ALIPAY", asked.getString("payType"));
        // the gateway's pay parameters are what Alipay is handed
        assertEquals("biz_content=O-7&type=RETAIL", PayTaskTestSupport.orders().get(PayTaskTestSupport.orders().size() - 1));
        assertFalse(cashier.isFinishing());

        // Leaving by the back button finishes the cashier, and the page hears onFailure for
        // callback 1 with a cancel-payment message.
        cashier.findViewById(R.id.image_back).performClick();
        String heard = pageHears(cashier);
        assertTrue(heard, heard.startsWith("javascript:window.WindVane&&window.WindVane.onFailure('1',"));
        assertTrue(heard, heard.contains("cancel payment"));
    }

    @Test
    public void paidAlipayAnswersThePageWithItsChannel() throws Exception {
        // answerPaid(true) makes Alipay report the order paid, so after the success toast the
        // cashier has finished and the page hears onSuccess with payChannel alipay.
        PayTaskTestSupport.answerPaid(true);
        PayActivity cashier = payFromPage(ORDER);
        cashier.findViewById(R.id.btn_pay).performClick();
        waitForToast(app.getString(R.string.pay_success));

        String heard = pageHears(cashier);
        assertTrue(heard, heard.startsWith("javascript:window.WindVane&&window.WindVane.onSuccess('1',"));
        assertTrue(heard, heard.contains("\"payChannel\":\"alipay\""));
    }

    @Test
    public void orderTheGatewayRefusesShowsAlipaysErrorAndStays() throws Exception {
        MtopGateway.fail(PRE_CREATE, "FAIL_BIZ_ORDER_CLOSED", "订单已关闭");
        PayActivity cashier = payFromPage(ORDER);
        cashier.findViewById(R.id.btn_pay).performClick();

        // no order string comes back, so Alipay is handed none and answers with its parameter error
        waitForToast("订单参数错误");
        // The last order handed over reads as the text "null".
        assertEquals("null", PayTaskTestSupport.orders().get(PayTaskTestSupport.orders().size() - 1));
        assertFalse(cashier.isFinishing());
    }

    @Test
    public void wechatOpensTheMiniProgramWithTheOrderAndAnswersThePage() throws Exception {
        // Swapping the channels puts wechat first in payType, and that ticks the WeChat row.
        PayActivity cashier = payFromPage(ORDER.replace("\"alipay\",\"wechat\"", "\"wechat\",\"alipay\""));
        assertTrue(cashier.findViewById(R.id.img_checked_wx).isSelected());

        // without WeChat installed the cashier asks for it and stays
        cashier.findViewById(R.id.btn_pay).performClick();
        waitForToast("请安装微信");
        assertFalse(cashier.isFinishing());

        // Registers a WeChat launcher activity with a filter for VIEW intents in the weixin
        // scheme, so the cashier's mini-program link now resolves and is started.
        ComponentName weChat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(weChat);
        IntentFilter deepLinks = new IntentFilter(Intent.ACTION_VIEW);
        deepLinks.addCategory(Intent.CATEGORY_DEFAULT);
        deepLinks.addDataScheme("weixin");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(weChat, deepLinks);
        cashier.findViewById(R.id.btn_pay).performClick();

        Uri sent = shadowOf(cashier).getNextStartedActivity().getData();
        assertEquals("weixin", sent.getScheme());
        assertEquals("pages/AppPay/index", sent.getQueryParameter("path"));
        // The query is built from the order's orderId, serviceType and isAppOrder, which are O-7,
        // RETAIL and true here.
        assertEquals("orderId=O-7&serviceType=RETAIL&isAppOrder=true", sent.getQueryParameter("query"));
        assertEquals("release", sent.getQueryParameter("env_version"));
        // Starting the mini program is enough for the cashier to finish and answer the page with
        // payChannel wechat.
        String heard = pageHears(cashier);
        assertTrue(heard, heard.contains("\"payChannel\":\"wechat\""));
    }

    @Test
    public void startUpRegistersWithWechatWhoseCallbacksReachTheEntry() throws Exception {
        // WechatJob registered the app and listens for WeChat's refresh broadcast
        assertFalse(shadowOf(app).getReceiversForIntent(new Intent(ConstantsAPI.ACTION_REFRESH_WXAPP)).isEmpty());
        // without the WeChat app the SDK sends nothing
        assertFalse(WechatManager.INSTANCE.share("https://m.shop.example/a", "Shop", "Open", ""));

        // The WeChat entry is an alias under the app's package name whose targetActivity is
        // WXEntryActivity; it is exported so another app can start it.
        String entry = app.getPackageName() + ".wxapi.WXEntryActivity";
        ActivityInfo info = app.getPackageManager().getActivityInfo(new ComponentName(app, entry), 0);
        assertEquals(WXEntryActivity.class.getName(), info.targetActivity);
        assertTrue(info.exported);
        WXEntryActivity shown = Robolectric.buildActivity(WXEntryActivity.class,
                new Intent().setComponent(new ComponentName(app, entry))).setup().get();
        assertNotNull(shown);
        assertTrue("the entry closes after the callback", shown.isFinishing());
    }
}
