/*
 * Exercises the cargo intake end to end under Robolectric, using fakes for the gateway
 * (MtopGateway), storage (OssServer) and remote config (OrangeServer). setUp grants camera and
 * storage permissions, initialises AppInfo and MMKV, and resets the gateway and the LNN centre
 * singleton. It then runs the app's launch jobs as key jobs through
 * InitEngineTestSupport.runKeyJobs. The tests cover four paths: the scanner fragment decoding a
 * synthetic preview frame, the LNN centre running its scene, the full photo-to-recognition flow
 * started from a web page's bridge, and a gateway refusal. The helpers route URLs to activities,
 * reach each web view's JavaScript bridge, and poll conditions while idling the main looper.
 */
package com.alibaba.wireless.lst.page.barcodecargo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.taobao.windvane.webview.WVWebView;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.mmc.ruyistore.Screens;
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.AppConfigJob;
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.AppKeyJob;
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.BusinessJobSet;
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.DepBridgeJob;
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.MTOPJob;
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.OrangeJob;
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.RouterJob;
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.ServiceManagerJob;
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.WindVaneInitJob;
import com.alibaba.mmc.ruyistore.ruyi.wv.WindvaneActivity;
import com.alibaba.wireless.lst.common.router.Forward;
import com.alibaba.wireless.lst.common.utils.AppInfo;
import com.alibaba.wireless.lst.common.widgets.BadgeView;
import com.alibaba.wireless.lst.imagebrowser.ImageBrowser;
import com.alibaba.wireless.lst.initengine.InitEngineTestSupport;
import com.alibaba.wireless.lst.initengine.process.ProcessSelector;
import com.alibaba.wireless.lst.page.barcodecargo.ui.BarcodeCargoActivity;
import com.alibaba.wireless.lst.page.barcodecargo.ui.BarcodeScannerFragment;
import com.alibaba.wireless.lst.wc.core.WVBridgeEngineDelegate;
import com.alibaba.wireless.user.UserPreferences;
import com.alipay.android.phone.lst.as.tool.LstCameraManager;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.MaScanType;
import com.alibaba.sdk.android.oss.server.OssServer;
import com.ant.phone.xmedia.algorithm.Detect;
import com.google.zxing.BarcodeFormat;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.server.OrangeServer;
import com.tencent.mmkv.MMKV;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;

import lnn.center.LNNCenterDefaultImpl;
import lnn.data.LNNDataStream;
import mtopsdk.gateway.MtopGateway;

/**
 * The cargo intake as a page reaches it: MMCNavigator's open starts the cargo screen, whose
 * photo goes to OSS and to recognition through the gateway, and the result reaches the page
 * through "CargoPicImageRecognition"; the barcode scanner; the LNN centre's cargo check.
 */
@RunWith(RobolectricTestRunner.class)
public class CargoIntakeTest {
    /**
     * The barcode fed to the scanner frame and returned by the fake recognition reply, so both
     * paths assert against this one value.
     */
    private static final String EAN = "6901234567892";
    /**
     * Gateway API names: OCR_URL turns a stored object key into an image address, and OCR reads
     * records from that address. Both are faked in openCargoScreen.
     */
    private static final String OCR_URL = "mtop.alibaba.lst.pos.ocr.oss.image.url.get";
    private static final String OCR = "mtop.alibaba.lst.pos.purchase.ocr.excute";

    private Application app;
    /**
     * The web page built in openCargoScreen, kept so the navigator test can drive its bridge
     * again.
     */
    private Activity page;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Granted up front so the camera and storage checks pass without any permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppInfo.INSTANCE.init(app);
        MMKV.initialize(app);
        MtopGateway.reset();
        // Clearing the singleton makes getInstance build a fresh centre, with no scene left loaded
        // by an earlier test.
        ReflectionHelpers.setStaticField(LNNCenterDefaultImpl.class, "INSTANCE", null);
        // Each class followed by ProcessSelector.Process.ALL is registered with that selector.
        // DepBridgeJob, WindVaneInitJob, ServiceManagerJob and BusinessJobSet are followed
        // directly by another class, so they get null, the engine's default.
        InitEngineTestSupport.runKeyJobs(app, AppKeyJob.class, ProcessSelector.Process.ALL,
                AppConfigJob.class, ProcessSelector.Process.ALL, MTOPJob.class, ProcessSelector.Process.ALL,
                OrangeJob.class, ProcessSelector.Process.ALL, DepBridgeJob.class, WindVaneInitJob.class,
                ServiceManagerJob.class, RouterJob.class, ProcessSelector.Process.ALL, BusinessJobSet.class);
    }

    @Test
    public void scannedBarcodeReachesTheScannerListenerAndTheCartBadgeFollowsThePage() throws Exception {
        // The stored kind count that the cart badge is expected to show once the fragment is
        // attached.
        UserPreferences.writeInteger("badge_shopCartKinds", 3);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BarcodeScannerFragment scanner = new BarcodeScannerFragment();
        scanner.setPageName("Page_LST_Barcode");
        List<MaScanResult> scanned = new ArrayList<>();
        scanner.setOnScannerListener(new BarcodeScannerFragment.OnScannerListener() {
            @Override
            public void onGetBarcode(MaScanResult result, boolean formAlbum) {
                scanned.add(result);
            }

            @Override
            public void onBackPressed() {
            }
        });
        // commitNow attaches the fragment synchronously, and the idle runs any setup it posted,
        // such as starting the camera.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, scanner).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        // Reads the fragment's private camera manager so that a synthetic preview frame built by
        // Screens.frame can be pushed through the shadow camera.
        LstCameraManager camera = ReflectionHelpers.getField(scanner, "mLstCameraManager");
        shadowOf(camera.getCamera()).invokePreviewCallback(Screens.frame(EAN, BarcodeFormat.EAN_13));
        // Decoding finishes asynchronously; waitFor keeps idling the main looper until the
        // listener has received a result.
        waitFor(() -> !scanned.isEmpty());
        assertEquals(EAN, scanned.get(0).text);
        // An EAN_13 frame is reported with the PRODUCT scan type.
        assertEquals(MaScanType.PRODUCT, scanned.get(0).type);

        // the cart badge shows the kept count, and follows the page clearing it
        BadgeView badge = host.findViewById(R.id.iv_shopping_list_num);
        assertEquals("3", badge.getText().toString());
        // The clear call comes from a separate web page, yet the badge in the host activity hides,
        // so the count change reaches views in other screens.
        bridge(openPage("https://m.shop.example/store/cart.html"))
                .call("hybrid://Badge:1/clearUnreadCount?{\"TYPE\":\"shopCartKinds\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void lnnCentreRunsTheLoadedCargoSceneAndDegradesByRemoteConfig() throws Exception {
        LNNCenterDefaultImpl center = LNNCenterDefaultImpl.getInstance(app);
        // A blank 72x96 image used as the scene's input.
        Bitmap photo = Bitmap.createBitmap(72, 96, Bitmap.Config.ARGB_8888);
        try {
            // On the test thread, which is Robolectric's main thread, syncProcess throws a
            // RuntimeException instead of running.
            center.syncProcess(stream(photo), "CARGO_SCENE");
            fail("ran on the main thread");
        } catch (RuntimeException expected) {
            assertEquals("禁止在主线程执行", expected.getMessage());
        }
        // Off the main thread but before loadScene, the call fails; failure returns the message of
        // the underlying cause.
        assertEquals("Scene 必须要先load", failure(() -> center.syncProcess(stream(photo), "CARGO_SCENE")));

        center.loadScene("CARGO_SCENE");
        // Once the scene is loaded, the blank photo comes back as a Detect.Result labelled "1".
        assertEquals("1", ((Detect.Result) offMain(() -> center.syncProcess(stream(photo), "CARGO_SCENE")).in).label);
        // a component that fails (nothing to read) leaves no result
        assertNull(offMain(() -> center.syncProcess(stream(null), "CARGO_SCENE")).in);

        // degraded by remote config, the scene answers its default without running a component
        OrangeServer.put("lnn_setting", "CARGO_SCENE_degrade", "true");
        // The remote config reaches the client asynchronously, so the test polls until the degrade
        // flag reads "true".
        waitFor(() -> "true".equals(OrangeConfig.getInstance().getConfig("lnn_setting", "CARGO_SCENE_degrade", null)));
        // Input that made the component fail above now still yields label "1", which shows the
        // component was skipped.
        assertEquals("1", ((Detect.Result) offMain(() -> center.syncProcess(stream(null), "CARGO_SCENE")).in).label);
        // Resets the flag so that later scene runs are not degraded.
        OrangeServer.put("lnn_setting", "CARGO_SCENE_degrade", "false");
    }

    @Test
    public void pagesNavigatorOpenStartsTheCargoScreenAndItsRecognitionReachesThePage() throws Exception {
        BarcodeCargoActivity cargo = openCargoScreen();
        pickPhoto(cargo);

        // the recognition result opens the ocr page, which reads it through CargoPicImageRecognition
        waitFor(() -> shadowOf(cargo).peekNextStartedActivity() != null);
        // Takes the intent off the shadow's queue, so later started-activity checks see only what
        // comes after it.
        Intent opened = shadowOf(cargo).getNextStartedActivity();
        assertEquals("https://web.m.shop.example/app/store/m-webview/ocrIn-bound", opened.getStringExtra("URL"));
        // The key sent in the first image-address call, which is where the uploaded photo was
        // stored.
        String key = MtopGateway.calls(OCR_URL).get(0).data().getString("osskey");
        assertTrue(key, key.startsWith("image/") && key.endsWith(".jpg"));
        // the photo went to OSS as a JPEG, its short side scaled to compare_price_length (1024)
        byte[] stored = OssServer.object("ruyi-pos-ai", key);
        // pickPhoto's photo is 800x600, so its height is the short side that gets scaled to 1024.
        assertEquals(1024, BitmapFactory.decodeByteArray(stored, 0, stored.length).getHeight());
        // Builds the recognition page from the captured intent and finds its web view in the decor
        // view.
        WVWebView ocrPage = Screens.webView(Robolectric.buildActivity(WindvaneActivity.class, opened).setup().get()
                .getWindow().getDecorView());
        bridge(ocrPage).call("hybrid://CargoPicImageRecognition:2/getCargoOcrData?{}");
        String answer = shadowOf(ocrPage).getLastEvaluatedJavascript();
        // The bridge call carried id 2, and the reply echoes it in onSuccess, which ties this
        // answer to that call.
        assertTrue(answer, answer.startsWith("javascript:window.WindVane&&window.WindVane.onSuccess('2',"));
        // The answer carries the OCR fake's record. Its image field is the address that OCR_URL
        // returned for the key, which shows the address was passed from the first call into the
        // second.
        assertTrue(answer, answer.contains("ocrRecords") && answer.contains(EAN) && answer.contains("3.50")
                && answer.contains(OssServer.url("oss-cn-hangzhou.aliyuncs.com", "ruyi-pos-ai", key)));

        // the navigator's other actions act on the calling page: open another page, go back
        WVBridgeEngineDelegate navigator = bridge(Screens.webView(page.getWindow().getDecorView()));
        // Uri.encode escapes the JSON so it survives as the query of the hybrid URL.
        navigator.call("hybrid://MMCNavigator:3/open?" + Uri.encode("{\"url\":\"https://m.shop.example/store/cart.html\"}"));
        assertEquals("https://m.shop.example/store/cart.html", shadowOf(page).getNextStartedActivity().getStringExtra("URL"));
        navigator.call("hybrid://MMCNavigator:4/back?{}");
        // back finishes the page that issued the call.
        assertTrue(page.isFinishing());
    }

    @Test
    public void recognitionRefusedByTheGatewayShowsItsMessage() throws Exception {
        BarcodeCargoActivity cargo = openCargoScreen();
        // Makes the recognition call fail with this code and message, which the screen must
        // surface as a toast.
        MtopGateway.fail(OCR, "FAIL_BIZ_OCR_UNCLEAR", "单据不清晰，请重新拍摄");
        pickPhoto(cargo);

        waitFor(() -> "单据不清晰，请重新拍摄".equals(ShadowToast.getTextOfLatestToast()));
        // After a refusal the take-photo control is visible and no page is started.
        assertEquals(View.VISIBLE, cargo.findViewById(R.id.compare_price_takephoto).getVisibility());
        assertNull(shadowOf(cargo).peekNextStartedActivity());
    }

    /** A page's MMCNavigator open of the scan-photo page starts the cargo screen. */
    private BarcodeCargoActivity openCargoScreen() throws Exception {
        // The bucket must exist before the upload. The OCR_URL fake answers FAIL_BIZ_NO_IMAGE for
        // a missing object, so a successful flow shows the upload came first.
        OssServer.createBucket("ruyi-pos-ai");
        // The token endpoint hands the app OssServer credentials from issueToken(3600), wrapped in
        // "module" like the other replies.
        MtopGateway.register("mtop.alibaba.lst.oss.token.write.get", call -> MtopGateway.Reply.success(
                new JSONObject().put("module", new JSONObject(OssServer.issueToken(3600)))));
        // the image address of a stored object, and the records read from the image at an address
        MtopGateway.register(OCR_URL, call -> {
            String key = call.data().getString("osskey");
            return OssServer.object("ruyi-pos-ai", key) == null ? MtopGateway.Reply.error("FAIL_BIZ_NO_IMAGE", "no image")
                    : MtopGateway.Reply.success(new JSONObject().put("module",
                    OssServer.url("oss-cn-hangzhou.aliyuncs.com", "ruyi-pos-ai", key)));
        });
        // Echoes the request's imgUrl as the record's image, linking this reply to the address
        // from the OCR_URL call.
        MtopGateway.register(OCR, call -> MtopGateway.Reply.success(new JSONObject().put("module",
                new JSONObject().put("data", new JSONArray().put(new JSONObject().put("barcode", EAN)
                        .put("price", "3.50").put("image", call.data().getString("imgUrl")))))));

        // Builds the stock web page from the intent its URL routes to, as the app would open it.
        page = Robolectric.buildActivity(WindvaneActivity.class, route("https://m.shop.example/store/stock.html"))
                .setup().get();
        bridge(Screens.webView(page.getWindow().getDecorView()))
                .call("hybrid://MMCNavigator:1/open?" + Uri.encode("{\"url\":\"https://app.shop.example/scanPhotoOcr?from=stock\"}"));
        // The navigator's open only emits an intent. resolveActivity checks that this intent
        // resolves through the manifest to BarcodeCargoActivity.
        Intent start = shadowOf(page).getNextStartedActivity();
        assertEquals(BarcodeCargoActivity.class.getName(),
                app.getPackageManager().resolveActivity(start, 0).activityInfo.name);
        BarcodeCargoActivity cargo = Robolectric.buildActivity(BarcodeCargoActivity.class, start).setup().get();
        // Runs work the screen posted during setup before the test picks a photo.
        shadowOf(Looper.getMainLooper()).idle();
        return cargo;
    }

    /** Picks a photo from the album on the cargo screen. */
    private void pickPhoto(BarcodeCargoActivity cargo) throws Exception {
        // A light grey 800x600 image, so the photo is not empty and its short side is 600.
        Bitmap photo = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.LTGRAY);
        // nanoTime gives each call its own file name in the cache directory.
        File file = new File(app.getCacheDir(), "cargo-" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The album button starts the image browser for a result, which the next line captures.
        cargo.findViewById(R.id.compare_price_btn_local).performClick();
        ShadowActivity.IntentForResult browse = shadowOf(cargo).getNextStartedActivityForResult();
        // Screens.pickInImageBrowser drives the browser to choose the file's URI. The browser's
        // result code and intent are then delivered back to the cargo screen as that request's
        // result.
        ImageBrowser browser = Screens.pickInImageBrowser(browse.intent, new Intent().setData(Uri.fromFile(file)));
        shadowOf(cargo).receiveResult(browse.intent, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
        // Drains every intent started so far, so that later peeks see only what the upload and
        // recognition start.
        while (shadowOf(cargo).getNextStartedActivity() != null) {
            // the picker's own requests are done with
        }
    }

    private Intent route(String url) {
        // Forward.to starts the activity through the application, so the routed intent is read
        // from the application's shadow.
        Forward.to(app, url);
        return shadowOf(app).getNextStartedActivity();
    }

    private static LNNDataStream stream(Object in) {
        LNNDataStream stream = new LNNDataStream();
        stream.in = in;
        return stream;
    }

    private static <T> T offMain(Callable<T> work) throws Exception {
        // Each call uses a new single-thread executor, so the work runs off the main thread. get()
        // blocks, and any exception reaches the caller wrapped in an ExecutionException.
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    /**
     * fail throws an AssertionError, which is not an ExecutionException, so work that succeeds
     * fails the test. Work that throws instead returns its cause's message.
     */
    private static String failure(Callable<?> work) throws Exception {
        try {
            offMain(work);
            fail("no failure");
            return null;
        } catch (ExecutionException e) {
            return e.getCause().getMessage();
        }
    }

    private WVWebView openPage(String url) {
        WindvaneActivity page = Robolectric.buildActivity(WindvaneActivity.class, route(url)).setup().get();
        return Screens.webView(page.getWindow().getDecorView());
    }

    private static WVBridgeEngineDelegate bridge(WVWebView webView) {
        // The bridge is the object registered as the web view's "__windvane__" JavaScript
        // interface, so hybrid URLs can be passed to it directly.
        return (WVBridgeEngineDelegate) shadowOf(webView).getJavascriptInterface("__windvane__");
    }

    /**
     * Gives up after 5000 ms with "timed out". Each pass idles the main looper and then sleeps 20
     * ms, so both posted main-thread tasks and background threads make progress between checks.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
