/*
 * Drives the location features end to end under Robolectric. setUp runs the key init jobs, grants
 * both location permissions, gives GPS a fix at LAT/LON and registers one place at the same point
 * in PlaceServer, so every coordinate or address a feature answers can be compared with those
 * values. Each test sends a bridge request, builds an embed or opens a screen, waits with
 * Screens.waitUntil for an answer or a recorded server call, and checks it. tearDown resets
 * PlaceServer and MtopGateway so replies and recorded calls don't reach the next test. deviceAt
 * can be called again mid-test to move the device or mark its fix as mock.
 */
package com.alibaba.mmc.ruyistore.common.core.launch.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.taobao.windvane.embed.BaseEmbedView;
import android.taobao.windvane.embed.EmbedViewConfig;
import android.taobao.windvane.embed.WVEVManager;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.webview.WVWebView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mmc.ruyistore.R;
import com.alibaba.mmc.ruyistore.Screens;
import com.alibaba.mmc.ruyistore.ruyi.login.ma.QrCodeLoginActivity;
import com.alibaba.wireless.lst.common.router.Nav;
import com.alibaba.wireless.lst.common.utils.AppInfo;
import com.alibaba.wireless.lst.initengine.InitEngineTestSupport;
import com.alibaba.wireless.lst.initengine.process.ProcessSelector;
import com.alibaba.wireless.lst.snapshelf.checkcheat.CheatSuspicionItemEntity;
import com.alibaba.wireless.lst.snapshelf.checkcheat.CheckCheatSuspicionHelper;
import com.alibaba.wireless.lst.snapshelf.checkcheat.CheckEntity;
import com.alibaba.wireless.locate.LocateManager;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.services.server.PlaceServer;
import com.tencent.mmkv.MMKV;
import com.tmall.campus.map.widget.RuyiStoreMapView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.gateway.MtopGateway;

/**
 * Location as pages and screens reach it: WindVaneInitJob's "Location" and "Device" plugins and
 * "mapView" embed, the QR-code login link that RouterJob routes to its confirm screen, and the shelf
 * anti-cheat check, all over the device's location (Robolectric's LocationManager) and the
 * in-process place server.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationJobsTest {
    /**
     * The device fix and the registered place share these coordinates, so location answers are
     * expected back within 1e-9 of them.
     */
    private static final double LAT = 30.2741;
    private static final double LON = 120.1551;
    /**
     * The two Mtop APIs the QR login screen calls: the first records where the confirm screen was
     * opened, the second sends the user's confirm or refusal.
     */
    private static final String POSITION_API = "mtop.alibaba.lst.ruyi.account.login.app.position.record";
    private static final String SCAN_LOGIN_API = "com.taobao.mtop.login.scan.syncLoginInfo";

    private Application app;
    private AppCompatActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppInfo.INSTANCE.init(app);
        MMKV.initialize(app);
        // WindVaneInitJob supplies the Location and Device plugins and the mapView embed, and
        // RouterJob lets Nav route the QR link; the other jobs are brought up with them.
        InitEngineTestSupport.runKeyJobs(app, OnlineSwitchJob.class, ProcessSelector.Process.ALL,
                AppKeyJob.class, ProcessSelector.Process.ALL, MTOPJob.class, ProcessSelector.Process.ALL,
                LstTrackerJob.class, ProcessSelector.Process.ALL, OrangeJob.class, ProcessSelector.Process.ALL,
                LoginJob.class, WindVaneInitJob.class, RouterJob.class, ProcessSelector.Process.ALL);
        // Both permissions start granted; the permission test denies fine location afterwards to
        // take the failure path.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // A real, non-mock fix at the shop; the anti-cheat test later replaces it with a mock fix
        // at the same point.
        deviceAt(LAT, LON, false);
        // This place is what reverse geocoding finds: its city, its township followed by its name
        // as road, its township as town and its adCode are what the assertions read back.
        PlaceServer.register(new PlaceServer.Place("B0001", "西湖小店", LAT, LON)
                .address("浙江省杭州市西湖区北山街道西湖小店", "浙江省", "杭州市", "0571", "西湖区", "330106", "北山街道", "330106001000"));
        // Each WVWebView in the tests is built on this running activity.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Cleared after each test, so places and calls recorded here don't count in the next test.
        PlaceServer.reset();
        MtopGateway.reset();
    }

    /**
     * Enables the GPS provider and sets its last known fix, stamped with the current time; mock
     * marks the fix as coming from a mock provider, which the anti-cheat check then reports.
     */
    private void deviceAt(double lat, double lon, boolean mock) {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        fix.setMock(mock);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /**
     * Success and failure both add to one list, so the first answer of either kind is collected;
     * it waits until at least one arrives, which is why callers can read get(0).
     */
    private List<String> call(WVWebView webView, String request) throws Exception {
        final List<String> answers = new ArrayList<>();
        WVJsBridge.getInstance().callMethod(WVJsBridge.parseRequest(webView, request), answers::add, answers::add);
        Screens.waitUntil(() -> !answers.isEmpty());
        return answers;
    }

    @Test
    public void aPagesGetLocationAnswersWhereTheDeviceIs() throws Exception {
        JSONObject data = JSON.parseObject(call(new WVWebView(activity), "hybrid://Location:1/getLocation?{}").get(0))
                .getJSONObject("data");
        JSONObject coords = data.getJSONObject("coords");
        assertEquals(LAT, coords.getDouble("latitude"), 1e-9);
        assertEquals(LON, coords.getDouble("longitude"), 1e-9);
        assertEquals("杭州市", data.getJSONObject("address").getString("city"));
        // road is the township followed by the place name, as registered in setUp.
        assertEquals("北山街道西湖小店", data.getJSONObject("address").getString("road"));
    }

    @Test
    public void getLocationWithoutThePermissionAsksForItAndFails() throws Exception {
        // Only fine location is denied while coarse stays granted, and the call still fails with
        // the permission message and shows a dialog.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        String answer = call(new WVWebView(activity), "hybrid://Location:2/getLocation?{}").get(0);
        assertTrue(answer, answer.contains("请在权限中开启定位权限"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void deviceAnswersTheSystemInfoAndMyLocation() throws Exception {
        WVWebView webView = new WVWebView(activity);
        JSONObject info = JSON.parseObject(call(webView, "hybrid://Device:3/getSystemInfo?{}").get(0)).getJSONObject("data");
        assertEquals("Android", info.getString("platform"));
        assertEquals(Build.MODEL, info.getString("phoneModel"));
        assertEquals(AppInfo.versionName(), info.getString("appVersion"));
        assertEquals(24, info.getIntValue("statusBarHeight"));

        // The same web view asks Device for the location; it answers the fix's coordinates
        // directly under data, not under coords.
        JSONObject location = JSON.parseObject(call(webView, "hybrid://Device:4/getMyLocation?{}").get(0)).getJSONObject("data");
        assertEquals(LAT, location.getDouble("latitude"), 1e-9);
        assertEquals(LON, location.getDouble("longitude"), 1e-9);
    }

    @Test
    public void aSecondGetMyLocationWhileTheFirstIsStillLocatingIsAnsweredWithAnError() throws Exception {
        WVWebView webView = new WVWebView(activity);
        final List<String> first = new ArrayList<>();
        final List<String> second = new ArrayList<>();
        // both calls arrive before the first location job has run
        WVJsBridge.getInstance().callMethod(WVJsBridge.parseRequest(webView, "hybrid://Device:5/getMyLocation?{}"), first::add, first::add);
        WVJsBridge.getInstance().callMethod(WVJsBridge.parseRequest(webView, "hybrid://Device:6/getMyLocation?{}"), second::add, second::add);
        // Waits for both answers: the first carries the fix, while the second is expected to be a
        // WVResult.FAIL answer.
        Screens.waitUntil(() -> !first.isEmpty() && !second.isEmpty());
        assertEquals(LAT, JSON.parseObject(first.get(0)).getJSONObject("data").getDouble("latitude"), 1e-9);
        assertTrue(second.get(0), second.get(0).contains(WVResult.FAIL));
    }

    @Test
    public void theMapEmbedShowsAtTheGivenCentreAndMovesToANewLocation() throws Exception {
        // The page records the last payload of each event it fires, by event name, so
        // onLoadCompleted and onRegionChange can be read afterwards.
        final Map<String, String> events = new HashMap<>();
        WVWebView page = new WVWebView(activity) {
            @Override
            public void fireEvent(String event, String data) {
                events.put(event, data);
            }
        };
        // Attributes given as an embed tag would give them, all as strings: the centre, the
        // starting zoom and the zoom bounds.
        EmbedViewConfig tag = new EmbedViewConfig();
        tag.mObjectParam.put("latitude", "30.25");
        tag.mObjectParam.put("longitude", "120.16");
        tag.mObjectParam.put("scale", "15");
        tag.mObjectParam.put("min-scale", "5");
        tag.mObjectParam.put("max-scale", "18");
        BaseEmbedView embed = WVEVManager.createEmbedView("map", "mapView", page, tag);
        final RuyiStoreMapView map = (RuyiStoreMapView) embed.getView();
        // Waits until the camera reaches the given latitude before reading the longitude and zoom.
        Screens.waitUntil(() -> map.getMap().getCameraPosition().target.latitude == 30.25);
        CameraPosition shown = map.getMap().getCameraPosition();
        assertEquals(120.16, shown.target.longitude, 0);
        assertEquals(15f, shown.zoom, 0);
        assertTrue(events.get("onLoadCompleted").contains("true"));

        List<String> answers = new ArrayList<>();
        // moveToLocation is checked right after the call returns, without waiting; the move also
        // fires onRegionChange with causedBy drag.
        embed.executeSafe("moveToLocation", "{\"latitude\":31.23,\"longitude\":121.47}",
                new WVCallBackContext(page, null, "mapView", "moveToLocation", answers::add, answers::add));
        assertEquals(31.23, map.getMap().getCameraPosition().target.latitude, 0);
        assertEquals(121.47, map.getMap().getCameraPosition().target.longitude, 0);
        assertTrue(answers.get(0), answers.get(0).contains("SUCCESS"));
        assertEquals("drag", JSON.parseObject(events.get("onRegionChange")).getString("causedBy"));

        // reverseGeocoder answers later as the second entry in the same list; its regeocodeAddress
        // is itself a JSON string, hence the double parse.
        embed.executeSafe("reverseGeocoder", "{\"latitude\":" + LAT + ",\"longitude\":" + LON + "}",
                new WVCallBackContext(page, null, "mapView", "reverseGeocoder", answers::add, answers::add));
        Screens.waitUntil(() -> answers.size() == 2);
        JSONObject address = JSON.parseObject(JSON.parseObject(answers.get(1)).getString("regeocodeAddress"));
        assertEquals("330106", address.getString("adCode"));
    }

    @Test
    public void aQrLoginLinkOpensTheConfirmScreenWhichReportsTheLocationAndConfirms() throws Exception {
        // Both APIs answer with an empty object so the screen's calls succeed; what the test reads
        // is the data each call sent.
        MtopGateway.reply(POSITION_API, "{}");
        MtopGateway.reply(SCAN_LOGIN_API, "{}");
        QrCodeLoginActivity screen = openQrLogin("t-1");
        // Opening the screen is enough to report the position: resource APP with the fix's
        // coordinates and the place's city and town.
        Screens.waitUntil(() -> !MtopGateway.calls(POSITION_API).isEmpty());
        org.json.JSONObject position = MtopGateway.calls(POSITION_API).get(0).data();
        assertEquals("APP", position.getString("resource"));
        assertEquals(LAT, position.getDouble("latitude"), 1e-9);
        assertEquals("杭州市", position.getString("city"));
        assertEquals("北山街道", position.getString("town"));

        // Confirming sends the token with state 1 and finishes with result code 1; cancelling on a
        // second screen sends state 0 as the second recorded call.
        screen.findViewById(R.id.qr_code_login_btn).performClick();
        Screens.waitUntil(screen::isFinishing);
        org.json.JSONObject confirm = MtopGateway.calls(SCAN_LOGIN_API).get(0).data();
        assertEquals("t-1", confirm.getString("token"));
        assertEquals(1, confirm.getInt("state"));
        assertEquals(1, shadowOf(screen).getResultCode());

        QrCodeLoginActivity refused = openQrLogin("t-2");
        refused.findViewById(R.id.qr_code_cancle_btn).performClick();
        Screens.waitUntil(refused::isFinishing);
        org.json.JSONObject refusal = MtopGateway.calls(SCAN_LOGIN_API).get(1).data();
        assertEquals("t-2", refusal.getString("token"));
        assertEquals(0, refusal.getInt("state"));
    }

    /**
     * Routes a QR check link through Nav and checks that it starts QrCodeLoginActivity, then
     * builds that screen from the same intent, since Robolectric only records the start.
     */
    private QrCodeLoginActivity openQrLogin(String token) {
        Nav.from(app).to(Uri.parse("https://login.m.taobao.com/qrcodeCheck.htm?token=" + token));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(QrCodeLoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(QrCodeLoginActivity.class, intent).setup().get();
    }

    @Test
    public void theAntiCheatCheckFlagsAPhotoTakenTooFarFromTheShop() throws Exception {
        // 0.001 degrees of latitude is about 111 m from the store, within the 200 m in the
        // message; 0.01 degrees is about 1.1 km and is flagged.
        CheckEntity near = entity(LAT + 0.001, LON);
        assertTrue(CheckCheatSuspicionHelper.checkCheat(app, near).isEmpty());

        CheckEntity far = entity(LAT + 0.01, LON);
        List<CheatSuspicionItemEntity> found = CheckCheatSuspicionHelper.checkCheat(app, far);
        assertEquals(1, found.size());
        assertEquals("distanceSuspicious", found.get(0).code);
        assertEquals("拍档和小店位置距离超过200米", found.get(0).describe);

        // A mock fix at the shop itself makes even the near entity suspicious; LocateManager is
        // polled until it has a location again so the check sees the new fix.
        deviceAt(LAT, LON, true);
        LocateManager.getAmapLocation();
        Screens.waitUntil(() -> LocateManager.getAmapLocation() != null);
        assertEquals("addressMockSuspicious", CheckCheatSuspicionHelper.checkCheat(app, near).get(0).code);
        assertFalse(LocateManager.getLastLocation().latitude.isEmpty());
    }

    /**
     * A check whose photo point is the given coordinates and whose store sits at LAT/LON, stamped
     * with the current time.
     */
    private static CheckEntity entity(double lat, double lon) {
        CheckEntity entity = new CheckEntity();
        entity.leadsId = "L1";
        entity.endLatitude = lat;
        entity.endLongitude = lon;
        entity.storeLatitude = LAT;
        entity.storeLongitude = LON;
        entity.time = System.currentTimeMillis();
        return entity;
    }

}
