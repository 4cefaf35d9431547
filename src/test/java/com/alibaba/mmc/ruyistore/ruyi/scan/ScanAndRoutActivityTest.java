/*
 * Runs the start-up jobs for WindVane pages, routes and the ScanCode bridge, then opens the scan
 * screens from a page's bridge call, from app routes and directly by intent. Codes reach a screen
 * in two ways: as encoded frames handed to the shadow of the camera its scan view holds, or as a
 * saved picture returned through the album picker. Each test then reads where the code went: the
 * page's evaluated JavaScript, the scan screen's result intent, or the next activity it started.
 * The last test works on the config centre instead, publishing Orange pushes and reading the
 * values kept for the next start.
 */
package com.alibaba.mmc.ruyistore.ruyi.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.taobao.windvane.embed.EmbedViewConfig;
import android.taobao.windvane.embed.WVEVManager;
import android.taobao.windvane.webview.WVWebView;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.mmc.ruyistore.R;
import com.alibaba.mmc.ruyistore.Screens;
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.AppKeyJob;
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.DepBridgeJob;
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.OrangeJob;
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.RouterJob;
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.ScanCodeJsBridgePluginJob;
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.ServiceManagerJob;
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.WindVaneInitJob;
import com.alibaba.mmc.ruyistore.ruyi.wv.WindvaneActivity;
import com.alibaba.wireless.lst.common.router.Forward;
import com.alibaba.wireless.lst.common.router.Nav;
import com.alibaba.wireless.lst.common.utils.AppInfo;
import com.alibaba.wireless.lst.imagebrowser.ImageBrowser;
import com.alibaba.wireless.lst.initengine.InitEngineTestSupport;
import com.alibaba.wireless.lst.initengine.process.ProcessSelector;
import com.alibaba.wireless.lst.wc.core.WVBridgeEngineDelegate;
import com.alipay.android.phone.lst.as.tool.LstCameraManager;
import com.alipay.android.phone.lst.scan.ScanHandlerWithRouterActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.taobao.orange.server.OrangeServer;
import com.tencent.mmkv.MMKV;
import com.tmall.campus.configcenter.Configuration;
import com.tmall.campus.configcenter.KVConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

/**
 * The scan screen as pages and links reach it: codes read from the camera's preview frames (the
 * Robolectric camera, fed pictures) and from album pictures, and where each code goes.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanAndRoutActivityTest {
    private static final String PAGE = "https://m.shop.example/store/stock.html";
    /**
     * A 13-digit code encoded as EAN-13; codes of this kind come back typed "bar".
     */
    private static final String EAN = "6901234567892";

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Clears LocalBroadcastManager's static instance so that a new one is made for this test's
        // application, instead of reusing one bound to an earlier test's application and
        // receivers.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        // Both permissions are granted up front, so the camera opens and album files are read
        // without a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        AppInfo.INSTANCE.init(app);
        MMKV.initialize(app);
        InitEngineTestSupport.runKeyJobs(app, AppKeyJob.class, ProcessSelector.Process.ALL,
                OrangeJob.class, ProcessSelector.Process.ALL, DepBridgeJob.class, WindVaneInitJob.class,
                ServiceManagerJob.class, RouterJob.class, ProcessSelector.Process.ALL, ScanCodeJsBridgePluginJob.class);
    }

    @Test
    public void pagesQrScanAnswersWithTheCodeShownToTheCamera() throws Exception {
        WindvaneActivity page = openPage();
        WVWebView webView = webView(page);
        // A bridge call with callback id 1 and empty params; that id comes back in the onSuccess
        // answer below.
        bridge(webView).call("hybrid://ScanCode:1/qrScan?{}");

        ShadowActivity.IntentForResult request = shadowOf(page).getNextStartedActivityForResult();
        // The scan screen is started for a result, and its intent names the asked method as
        // scanType.
        assertEquals("qrScan", request.intent.getData().getQueryParameter("scanType"));
        ScanAndRoutActivity scan = startScan(request.intent);
        // The frame carries a code in the app's own scheme; the page hears it as type qr with the
        // text intact.
        show(scan, "mmcryxd://m.shop.example/goods?id=8", BarcodeFormat.QR_CODE);
        Screens.waitUntil(scan::isFinishing);

        // The scan screen's result code and intent are handed to the page, which answers its
        // JavaScript callback.
        shadowOf(page).receiveResult(request.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        String answer = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(answer, answer.startsWith("javascript:window.WindVane&&window.WindVane.onSuccess('1',"));
        assertTrue(answer, answer.contains("\"type\":\"qr\"") && answer.contains("goods?id=8"));
    }

    @Test
    public void pagesQrScanLeftWithTheBackButtonAnswersWithAFailure() throws Exception {
        WindvaneActivity page = openPage();
        WVWebView webView = webView(page);
        // Callback id 3 this time, so the failure answer must name '3'.
        bridge(webView).call("hybrid://ScanCode:3/qrScan?{}");

        ShadowActivity.IntentForResult request = shadowOf(page).getNextStartedActivityForResult();
        ScanAndRoutActivity scan = startScan(request.intent);
        // The back button finishes the scan screen at once, with no code read.
        scan.findViewById(R.id.scan_back).performClick();
        assertTrue(scan.isFinishing());

        shadowOf(page).receiveResult(request.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        String answer = shadowOf(webView).getLastEvaluatedJavascript();
        assertNotNull(answer);
        assertTrue(answer, answer.startsWith("javascript:window.WindVane&&window.WindVane.onFailure('3',"));
    }

    @Test
    public void barcodePickedFromTheAlbumIsDecoded() throws Exception {
        // scanForResult=true makes the screen return the code instead of routing it; the EAN-13
        // picture gives result and EXTRA_TEXT both set to the code, with type bar.
        ScanAndRoutActivity scan = startScan(route("mmcryxd://mmc.win/scan?scanForResult=true"));
        pickFromAlbum(scan, picture(EAN, BarcodeFormat.EAN_13));
        Screens.waitUntil(scan::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        Intent result = shadowOf(scan).getResultIntent();
        assertEquals(EAN, result.getStringExtra("result"));
        assertEquals("bar", result.getStringExtra("type"));
        assertEquals(EAN, result.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void scannedHttpsCodeOpensItsPage() throws Exception {
        // Without scanForResult, an https code opens a WindvaneActivity with the code as its URL
        // extra, and the scan screen stays open.
        ScanAndRoutActivity scan = startScan(route("mmcryxd://mmc.win/scan"));
        show(scan, "https://m.shop.example/item?id=1", BarcodeFormat.QR_CODE);

        Screens.waitUntil(() -> shadowOf(scan).peekNextStartedActivity() != null);
        Intent opened = shadowOf(scan).getNextStartedActivity();
        assertEquals(WindvaneActivity.class.getName(),
                app.getPackageManager().resolveActivity(opened, 0).activityInfo.name);
        assertEquals("https://m.shop.example/item?id=1", opened.getStringExtra("URL"));
        assertFalse(scan.isFinishing());
    }

    @Test
    public void handlerScreenOpensTheRefUrlPageWithTheBarcode() throws Exception {
        // The handler screen reads refUrl from its own data URI and adds the code to it; for EAN
        // this gives stock?text=6901234567892&type=bar.
        Intent intent = new Intent(app, ScanHandlerWithRouterActivity.class)
                .setData(Uri.parse("mmcryxd://mmc.win/scan?refUrl=" + Uri.encode("https://m.shop.example/stock")));
        ScanHandlerWithRouterActivity scan = Robolectric.buildActivity(ScanHandlerWithRouterActivity.class, intent).setup().get();
        // Idling the main looper lets the screen finish opening its camera before a frame is fed
        // in; the camera is found through the library's own scan_view id.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(camera(scan.findViewById(com.alipay.android.phone.lst.R.id.scan_view))).invokePreviewCallback(Screens.frame(EAN, BarcodeFormat.EAN_13));

        Screens.waitUntil(() -> shadowOf(scan).peekNextStartedActivity() != null);
        assertEquals("https://m.shop.example/stock?text=" + EAN + "&type=bar",
                shadowOf(scan).getNextStartedActivity().getStringExtra("URL"));
    }

    @Test
    public void pictureWithoutCodeClosesTheProgressAndKeepsScanning() throws Exception {
        ScanAndRoutActivity scan = startScan(route("mmcryxd://mmc.win/scan?scanForResult=true"));
        // A 200 by 200 all-white picture holds no code to decode.
        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        pickFromAlbum(scan, blank);

        // The latest dialog is the progress shown while the picture is decoded; after it closes
        // the screen is still open, its result is still cancelled and its scan view still has a
        // camera.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertNotNull(progress);
        Screens.waitUntil(() -> !progress.isShowing());
        assertFalse(scan.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scan).getResultCode());
        assertTrue(camera(scan.findViewById(R.id.scan_view)) != null);
    }

    @Test
    public void cameraViewEmbedReportsItsCodeToThePage() throws Exception {
        WindvaneActivity page = openPage();
        WVWebView webView = webView(page);
        // Starts CameraViewEmbededBridge with action start under callback id 2, then creates the
        // cameraView embed view for the page's WebView and adds it to the content so that it is
        // attached.
        bridge(webView).call("hybrid://CameraViewEmbededBridge:2/Barcode?" + Uri.encode("{\"action\":\"start\"}"));
        View embed = WVEVManager.createEmbedView("scanner", "cameraView", webView, new EmbedViewConfig()).getView();
        ((ViewGroup) page.findViewById(android.R.id.content)).addView(embed, new ViewGroup.LayoutParams(-1, -1));
        shadowOf(Looper.getMainLooper()).idle();

        shadowOf(camera(embed)).invokePreviewCallback(Screens.frame("tmxy-box-42", BarcodeFormat.QR_CODE));
        // String.valueOf turns a null, which is what is read before any JavaScript has run, into
        // the text null, so contains can be called while waiting.
        Screens.waitUntil(() -> String.valueOf(shadowOf(webView).getLastEvaluatedJavascript()).contains("CameraCaptureBarcode"));
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("tmxy-box-42"));
    }

    @Test
    public void theCodePatternKeptForTheNextStartOutlivesAPushOfTheOtherConfigGroup() throws Exception {
        Configuration.INSTANCE.load("regex_qr_code", "^tmxy"); // the config centre listens from its first use
        // Two pushes to the default group; the stored regex_qr_code ends up as the later value,
        // ^shop-.
        OrangeServer.publish("default_orange_group", Collections.singletonMap("regex_qr_code", "^shop"));
        OrangeServer.publish("default_orange_group", Collections.singletonMap("regex_qr_code", "^shop-"));
        Screens.waitUntil(() -> "^shop-".equals(new KVConfig().load("regex_qr_code")));
        // A push to the app_update group adds latest=2.0 and leaves regex_qr_code at ^shop-; each
        // fresh KVConfig reads from what is kept for the next start.
        OrangeServer.publish("app_update", Collections.singletonMap("latest", "2.0"));
        Screens.waitUntil(() -> "2.0".equals(new KVConfig().load("latest")));
        assertEquals("^shop-", new KVConfig().load("regex_qr_code"));
    }

    /**
     * Forward.to starts the page from the application; the intent it started is built into the
     * WindvaneActivity that the bridge calls go through.
     */
    private WindvaneActivity openPage() {
        Forward.to(app, PAGE);
        return Robolectric.buildActivity(WindvaneActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    private static WVWebView webView(Activity activity) {
        return Screens.webView(activity.getWindow().getDecorView());
    }

    /**
     * The bridge is the JavaScript interface the WebView holds under __windvane__; its call takes
     * the hybrid URL a page would send.
     */
    private static WVBridgeEngineDelegate bridge(WVWebView webView) {
        return (WVBridgeEngineDelegate) shadowOf(webView).getJavascriptInterface("__windvane__");
    }

    /**
     * Sends the URL through the app's router and returns the intent it started, so tests get the
     * activity the route leads to.
     */
    private Intent route(String url) {
        Nav.from(app).to(Uri.parse(url));
        return shadowOf(app).getNextStartedActivity();
    }

    /** The route's intent must reach the scan screen, which then starts its camera. */
    private ScanAndRoutActivity startScan(Intent intent) {
        // The intent is copied for building the screen, and the main looper is idled so that work
        // posted during setup, such as opening the camera, runs before the test goes on.
        assertEquals(ScanAndRoutActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        ScanAndRoutActivity scan = Robolectric.buildActivity(ScanAndRoutActivity.class, new Intent(intent)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return scan;
    }

    private static Camera camera(View scanView) {
        // Reads the scan view's private mLstCameraManager field by reflection; the Camera it holds
        // is the Robolectric camera, whose shadow accepts preview frames.
        LstCameraManager manager = ReflectionHelpers.getField(scanView, "mLstCameraManager");
        return manager.getCamera();
    }

    private static void show(ScanAndRoutActivity scan, String text, BarcodeFormat format) throws Exception {
        // Screens.frame gives the preview bytes of the code, which are passed to the camera's
        // preview callback as a real frame would be.
        shadowOf(camera(scan.findViewById(R.id.scan_view))).invokePreviewCallback(Screens.frame(text, format));
    }

    private static Bitmap picture(String text, BarcodeFormat format) throws Exception {
        // A 300 by 120 matrix is drawn at an offset of 20 into a bitmap 40 pixels wider and
        // taller, 340 by 160, leaving a white border on every side for the decoder.
        BitMatrix code = new MultiFormatWriter().encode(text, format, 300, 120);
        Bitmap bitmap = Bitmap.createBitmap(code.getWidth() + 40, code.getHeight() + 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    bitmap.setPixel(x + 20, y + 20, Color.BLACK);
                }
            }
        }
        return bitmap;
    }

    /** Taps the album button and picks the picture in the system picker that ImageBrowser opens. */
    private void pickFromAlbum(ScanAndRoutActivity scan, Bitmap picture) throws Exception {
        // nanoTime in the name keeps each picked file separate within the run; PNG keeps the
        // code's pixels exact, and its quality argument is ignored.
        File file = new File(app.getCacheDir(), "album-" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        scan.findViewById(R.id.album).performClick();
        // The album button starts ImageBrowser for a result; Screens picks the file in it, and its
        // result is handed back to the scan screen, which then decodes the picture.
        ShadowActivity.IntentForResult browse = shadowOf(scan).getNextStartedActivityForResult();
        ImageBrowser browser = Screens.pickInImageBrowser(browse.intent, new Intent().setData(Uri.fromFile(file)));
        shadowOf(scan).receiveResult(browse.intent, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
    }

}
