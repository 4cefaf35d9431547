/*
 * Runs AppKeyJob, WindVaneInitJob and UploaderJob, then exercises two kinds of bridge. Weex
 * modules are invoked through WXSDKEngine.callModuleMethod with a JSCallback that appends to a
 * local list. Dialogs, location fixes, popups and activity results are driven by hand through
 * Robolectric shadows, and the main looper is idled so that posted answers arrive. The ATM plugin
 * is called through call(), which parses a hybrid URL against a WVWebView whose fired events are
 * captured. Its answers are checked against the AtmpServer singleton.
 */
package com.alibaba.mmc.ruyistore.common.core.launch.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.webview.WVWebView;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.lstywy.app.weex.jsbridge.JsBridgeCallbackListener;
import com.alibaba.mmc.ruyistore.Screens;
import com.alibaba.lstywy.app.weex.jsbridge.WeexWvCallBackContext;
import com.alibaba.wireless.lst.initengine.InitEngineTestSupport;
import com.alibaba.wireless.lst.initengine.process.ProcessSelector;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.tmall.atmp.server.AtmpServer;
import com.uploader.server.UploadServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * What WindVaneInitJob registers besides the WindVane plugins: the Weex modules, called as the Weex
 * engine calls them (activity results handed on as a Weex host does), and the ATM client's plugin,
 * called as a page calls it, answering from the device's ATM platform.
 */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeModulesTest {
    private Activity page;
    /**
     * Every success and error string from call() is appended here; call() reads the newest one as
     * its answer.
     */
    private final List<String> answers = new ArrayList<>();
    /**
     * Each event the web view fires is stored as the event name, a space and its data; event()
     * parses these.
     */
    private final List<String> events = new ArrayList<>();
    private WVWebView webView;
    /**
     * A process-wide singleton shared by all tests, hence the reset in setUp, which keeps online
     * state, configs and track points from reaching the next test.
     */
    private final AtmpServer platform = AtmpServer.getInstance();

    @Before
    public void setUp() throws Exception {
        InitEngineTestSupport.runKeyJobs(RuntimeEnvironment.getApplication(), AppKeyJob.class, ProcessSelector.Process.ALL,
                WindVaneInitJob.class, UploaderJob.class);
        page = Robolectric.buildActivity(Activity.class).setup().get();
        // The androidx AlertDialog shown by the dialog module needs an AppCompat theme on its
        // activity.
        page.setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        // fireEvent is overridden so that config change events are recorded in events, where the
        // test can read them.
        webView = new WVWebView(page) {
            @Override
            public void fireEvent(String event, String data) {
                events.add(event + " " + data);
            }
        };
        platform.reset();
    }

    private JSONObject call(String plugin, String action, String params) throws Exception {
        WVJsBridge.getInstance().callMethod(WVJsBridge.parseRequest(webView, "hybrid://" + plugin + ":1/" + action + "?" + params),
                answers::add, answers::add);
        return new JSONObject(answers.get(answers.size() - 1));
    }

    @Test
    public void theWeexDialogModuleAnswersThePagesCallbackWithTheChoice() throws Exception {
        final List<Object> answered = new ArrayList<>();
        WXSDKEngine.callModuleMethod(new WXSDKInstance(page), "LstWXDialog", "showConfirmDialog", "Delete?",
                (com.taobao.weex.bridge.JSCallback) answered::add);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs anything the click posted before the answer is counted.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, answered.size());
        Map<?, ?> result = (Map<?, ?>) answered.get(0);
        assertEquals("success", result.get("result"));
        // The choice arrives as the string "false", not as a boolean.
        assertEquals("false", ((Map<?, ?>) result.get("data")).get("confirm"));
    }

    @Test
    public void theWeexLocationModuleAnswersWithTheDevicesFix() throws Exception {
        // The granted permission, an enabled GPS provider and a simulated fix give the module a
        // location of 30.25, 120.5 to report.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) page.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.25);
        fix.setLongitude(120.5);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);

        final List<Object> answered = new ArrayList<>();
        WXSDKEngine.callModuleMethod(new WXSDKInstance(page), "WXLocation", "getLocation",
                (com.taobao.weex.bridge.JSCallback) answered::add);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, answered.size());
        Map<?, ?> answer = (Map<?, ?>) answered.get(0);
        assertEquals(true, answer.get("success"));
        Map<?, ?> coords = (Map<?, ?>) ((Map<?, ?>) answer.get("data")).get("coords");
        // Coordinates are read as any Number and compared within 1e-9.
        assertEquals(30.25, ((Number) coords.get("latitude")).doubleValue(), 1e-9);
        assertEquals(120.5, ((Number) coords.get("longitude")).doubleValue(), 1e-9);
    }

    @Test
    public void theWeexCameraModuleOffersTheChooserOverThePageAndAnswersWithThePickedPicture() throws Exception {
        File picture = new File(page.getCacheDir(), "weex.jpg");
        Files.write(picture.toPath(), "picture".getBytes(StandardCharsets.UTF_8));
        WXSDKInstance instance = new WXSDKInstance(page);
        final List<Object> answered = new ArrayList<>();
        WXSDKEngine.callModuleMethod(instance, "WXCamera", "takePhoto", "{}",
                (com.taobao.weex.bridge.JSCallback) answered::add);
        // The chooser is a PopupWindow, found as the latest one the application shadow has seen.
        PopupWindow chooser = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(chooser.isShowing());
        // The option with this tag starts a pick request, which is checked below to be
        // ACTION_PICK.
        chooser.getContentView().findViewWithTag("从相册选择").performClick();
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The result goes to the WXSDKInstance with the request code the module used, as a Weex
        // host passes on onActivityResult; the data is a file URI to the picture.
        instance.onActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        assertEquals(1, answered.size());
        Map<?, ?> answer = (Map<?, ?>) answered.get(0);
        // The answer's localPath names a file holding the picked picture's bytes.
        assertEquals("picture", new String(Files.readAllBytes(new File((String) answer.get("localPath")).toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void theWeexCameraModuleUploadsTheTakenPictureWhenThePageConfirmsIt() throws Exception {
        File picture = new File(page.getCacheDir(), "confirmed.jpg");
        Files.write(picture.toPath(), "confirmed".getBytes(StandardCharsets.UTF_8));
        WXSDKInstance instance = new WXSDKInstance(page);
        final List<Object> answered = new ArrayList<>();
        WXSDKEngine.callModuleMethod(instance, "WXCamera", "takePhoto", "{\"mode\":\"photo\"}",
                (com.taobao.weex.bridge.JSCallback) answered::add);
        // No chooser is clicked before this request is read.
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        instance.onActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        String localPath = (String) ((Map<?, ?>) answered.get(0)).get("localPath");

        // This call hands back the localPath from the first answer; its answer is awaited below
        // rather than checked at once.
        WXSDKEngine.callModuleMethod(instance, "WXCamera", "confirmUploadPhoto",
                new JSONObject().put("localPath", localPath).toString(), (com.taobao.weex.bridge.JSCallback) answered::add);
        // The condition idles the main looper before each check, so answers posted there are
        // delivered while waiting for the second one.
        Screens.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return answered.size() == 2;
        });
        Map<?, ?> uploaded = (Map<?, ?>) answered.get(1);
        // resourceURL is looked up on UploadServer and must hold the confirmed bytes; the whole
        // answer serves as the failure message.
        assertEquals(uploaded.toString(), "confirmed", new String(UploadServer.file((String) uploaded.get("resourceURL")), StandardCharsets.UTF_8));

        // Without a localPath, the third answer carries this msg.
        WXSDKEngine.callModuleMethod(instance, "WXCamera", "confirmUploadPhoto", "{}", (com.taobao.weex.bridge.JSCallback) answered::add);
        assertEquals("no photo to upload: null", ((Map<?, ?>) answered.get(2)).get("msg"));
    }

    @Test
    public void aPluginsBareSuccessOrErrorReachesTheWeexModule() {
        // Built with null; only the listener set on it is exercised.
        WeexWvCallBackContext callback = new WeexWvCallBackContext(null);
        callback.setCallbackListener(new JsBridgeCallbackListener() {
            @Override
            public void success(String result) {
                answers.add("ok " + result);
            }

            @Override
            public void error(String result) {
                answers.add("error " + result);
            }
        });
        callback.success();
        callback.error();
        // Argument-free success and error each send a bare ret object, HY_SUCCESS and then
        // HY_FAILED, in the order they were called.
        assertEquals("[ok {\"ret\":\"HY_SUCCESS\"}, error {\"ret\":\"HY_FAILED\"}]", answers.toString());
    }

    @Test
    public void theAtmPluginAnswersFromThePlatformAndKeepsItsConfigsWhenItGoesAway() throws Exception {
        // Right after the reset the platform is not ready, so getDeviceSn fails with that message.
        JSONObject sn = call("ATMOpenWVPlugin", "getDeviceSn", "{}");
        assertEquals("HY_FAILED", sn.getString("ret"));
        assertEquals("not ready", sn.getString("errorMessage"));

        // Once the platform is online with a serial and a config, the plugin reads them. getConfig
        // reports an unknown key as empty and a missing key param as invalid, and trackPoint
        // passes its params to the platform.
        platform.setOnline(true);
        platform.setDeviceSn("SN-0042");
        platform.putConfig("shelf", "A3");
        assertEquals("SN-0042", call("ATMOpenWVPlugin", "getDeviceSn", "{}").getString("deviceSn"));
        assertEquals("A3", call("ATMOpenWVPlugin", "getConfig", "{\"key\":\"shelf\"}").getString("value"));
        assertEquals("empty", call("ATMOpenWVPlugin", "getConfig", "{\"key\":\"none\"}").getString("errorMessage"));
        assertEquals("param invalid!", call("ATMOpenWVPlugin", "getConfig", "{}").getString("errorMessage"));
        assertEquals("HY_SUCCESS", call("ATMOpenWVPlugin", "trackPoint", "{\"p\":1}").getString("ret"));
        assertEquals("[{\"p\":1}]", platform.getTrackPoints().toString());

        // Offline, getTotalConfig still returns the configs, while trackPoint fails.
        platform.setOnline(false);
        assertEquals("A3", call("ATMOpenWVPlugin", "getTotalConfig", "{}").getString("shelf"));
        assertEquals("track failed!", call("ATMOpenWVPlugin", "trackPoint", "{\"p\":2}").getString("errorMessage"));
    }

    @Test
    public void configListenersHearTheValueThenItsChangesUntilRemoved() throws Exception {
        platform.setOnline(true);
        platform.putConfig("volume", 3);
        // Adding the listener fires the current value at once. The later put and remove fire a
        // change and a removal. Nothing fires for 7 after the listener is removed, giving three
        // events.
        call("ATMOpenWVPlugin", "addConfigListener", "{\"key\":\"volume\"}");
        platform.putConfig("volume", 5);
        platform.removeConfig("volume");
        call("ATMOpenWVPlugin", "removeConfigListener", "{\"key\":\"volume\"}");
        platform.putConfig("volume", 7);

        assertEquals(3, events.size());
        assertEquals("now", event(0).getString("type"));
        assertEquals(3, event(0).getInt("value"));
        assertEquals(5, event(1).getInt("newValue"));
        assertEquals("removed", event(2).getString("type"));

        // responseAtmpMsg refuses a message without a result; with one, it records an ack of type
        // 1 for the id.
        assertEquals("param is error", call("ATMOpenWVPlugin", "responseAtmpMsg", "{\"id\":\"m1\"}").getString("errorMessage"));
        assertEquals("HY_SUCCESS", call("ATMOpenWVPlugin", "responseAtmpMsg", "{\"id\":\"m1\",\"result\":\"ok\"}").getString("ret"));
        JSONObject ack = new JSONObject(platform.getAcks().get(0));
        assertEquals("m1", ack.getString("id"));
        assertEquals(1, ack.getInt("type"));
    }

    /**
     * Checks the event name and parses what follows the first space, so
     * "ATMOpenWVPlugin.onConfigChanged {"type":"now","value":3}" gives the object with type now
     * and value 3.
     */
    private JSONObject event(int i) throws Exception {
        String event = events.get(i);
        assertTrue(event, event.startsWith("ATMOpenWVPlugin.onConfigChanged "));
        return new JSONObject(event.substring(event.indexOf(' ') + 1));
    }
}
