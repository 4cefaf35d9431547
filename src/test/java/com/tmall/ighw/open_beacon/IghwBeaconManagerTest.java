/*
 * Drives a beacon search end to end against fakes. Location permissions and Bluetooth are granted
 * through Robolectric shadows, and MtopGateway is given handlers for the channel and biz-data
 * APIs. The test then starts the search and takes the RangeNotifier that the manager's worker
 * registers with AltBeacon. Ranging rounds are fed to that notifier by hand. Each callback adds
 * one tagged string to a queue, and the test reads those strings in order, while lookups() counts
 * the biz-data calls that reached the server.
 */
package com.tmall.ighw.open_beacon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;

import com.tmall.ighw.open_beacon.model.BeaconSearchConfig;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import mtopsdk.gateway.MtopGateway;

/**
 * A host starts a beacon search: the channel's UUID and each shop beacon's biz data come from the
 * server, a known beacon is answered from the cache, a failed lookup holds off the next one, and
 * custom-UUID beacons reach a custom callback.
 */
@RunWith(RobolectricTestRunner.class)
public class IghwBeaconManagerTest {
    /**
     * The channel API answers with this UUID in lower case, so beacons carrying it count as shop
     * beacons.
     */
    private static final String CHANNEL = "FDA50693-A4E2-4FB1-AFCF-C6EB07647825";
    /**
     * Listed in config.customUuids, so beacons carrying it go to onCustomSearchSuccess.
     */
    private static final String CUSTOM = "E2C56DB5-DFFB-48D2-B060-D0F5A71096E0";
    /**
     * Callbacks may arrive on the search worker's thread, so the test thread blocks on this queue
     * instead of reading a plain field.
     */
    private final BlockingQueue<String> answers = new LinkedBlockingQueue<>();

    @Test
    public void shopBeaconsAreLookedUpOnceAndCustomOnesPassedOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // lookups() counts the gateway's recorded calls, so the gateway is reset before the
        // handlers are registered.
        MtopGateway.reset();
        MtopGateway.register(BeaconImp.API_CHANNEL, call -> MtopGateway.Reply.success(
                new JSONObject().put("module", new JSONObject().put("uuid", CHANNEL.toLowerCase()))));
        // Major "10" gets code 0 with shopInfo "shop major/minor" and an expireTime of 60000; any
        // other major gets code 404 "no shop". So 10/20 yields "shop 10/20", while 11/21 reaches
        // the callback as error -4 with "::major=11,minor=21" added to the message.
        MtopGateway.register(BeaconImp.API_BIZ_DATA, call -> {
            JSONObject data = call.data();
            return MtopGateway.Reply.success("10".equals(data.getString("major"))
                    ? new JSONObject().put("code", 0).put("module", new JSONObject()
                        .put("shopInfo", "shop " + data.getString("major") + "/" + data.getString("minor")).put("expireTime", 60000))
                    : new JSONObject().put("code", 404).put("msg", "no shop"));
        });

        IghwBeaconManager manager = IghwBeaconManager.getInstance();
        manager.init(app, new IAppInfo() {
            @Override public String getTtid() { return "600000@ruyi"; }
            @Override public String getAppBizCode() { return "ruyi"; }
        });
        BeaconSearchConfig config = new BeaconSearchConfig();
        config.customUuids = Collections.singletonList(CUSTOM);
        manager.startSearch(config, new IghwBeaconManager.CustomBeaconSearchCallback() {
            @Override public void onSearchSuccess(String dataJson) { answers.add("shop " + dataJson); }
            @Override public void onSearchError(int errCode, String errMas) { answers.add("error " + errCode + " " + errMas); }
            @Override public void onCustomSearchSuccess(String dataJson) { answers.add("custom " + dataJson); }
        });
        RangeNotifier notifier = rangeNotifier(app);

        notifier.didRangeBeaconsInRegion(Arrays.asList(beacon(CHANNEL, "10", "20")), null);
        // The answer's JSON, after the "shop " tag, carries the server's shopInfo along with the
        // beacon's minor and the channel UUID.
        JSONObject shop = new JSONObject(next().substring("shop ".length()));
        assertEquals("shop 10/20", shop.getString("shopInfo"));
        assertEquals("20", shop.getString("minor"));
        assertEquals(CHANNEL.toLowerCase(), shop.getString("uuid"));
        // The same beacon is ranged again: an answer still comes, but lookups() staying at 1 shows
        // that it did not reach the server.
        notifier.didRangeBeaconsInRegion(Arrays.asList(beacon(CHANNEL, "10", "20")), null);
        assertTrue(next().startsWith("shop {"));
        assertEquals(1, lookups());

        // rangeUntilAnswered is used here because a single round may be skipped while the worker
        // is still busy with the previous lookup.
        assertEquals("error -4 no shop::major=11,minor=21", rangeUntilAnswered(notifier, beacon(CHANNEL, "11", "21")));
        // Only the custom answer is read; lookups() staying at 2 shows the failed beacon was not
        // looked up again.
        notifier.didRangeBeaconsInRegion(Arrays.asList(beacon(CHANNEL, "11", "21"), beacon(CUSTOM, "1", "2")), null);
        assertTrue(next().startsWith("custom {"));
        assertEquals(2, lookups()); // within 20 s of the failed lookup, no new one
        // An empty round yields its own error rather than no answer.
        notifier.didRangeBeaconsInRegion(Collections.<Beacon>emptyList(), null);
        assertEquals("error -1 SEARCH_NO_DATA", next());
        manager.stopSearch();
    }

    /**
     * Waits up to 30 s for the next tagged answer and fails with "no answer" if none comes.
     */
    private String next() throws InterruptedException {
        String answer = answers.poll(30, TimeUnit.SECONDS);
        assertTrue("no answer", answer != null);
        return answer;
    }

    /**
     * Ranging repeats, as AltBeacon's does: a round that comes while the worker is still finishing
     * the last lookup is skipped, and a later round is looked up.
     */
    private String rangeUntilAnswered(RangeNotifier notifier, Beacon beacon) throws InterruptedException {
        // Up to 15 rounds of 2 s each, about 30 s in all, which matches next(). The first answer
        // of any kind is returned.
        for (int round = 0; round < 15; round++) {
            notifier.didRangeBeaconsInRegion(Collections.singletonList(beacon), null);
            String answer = answers.poll(2, TimeUnit.SECONDS);
            if (answer != null) {
                return answer;
            }
        }
        throw new AssertionError("no answer");
    }

    /**
     * Only biz-data calls count; the channel lookup is also recorded by the gateway, but it is not
     * counted here.
     */
    private static int lookups() {
        int count = 0;
        for (MtopGateway.Call call : MtopGateway.calls()) {
            count += BeaconImp.API_BIZ_DATA.equals(call.api) ? 1 : 0;
        }
        return count;
    }

    /** The notifier the search handed to AltBeacon, once the worker has started ranging. */
    private static RangeNotifier rangeNotifier(Application app) throws InterruptedException {
        // Polls every 50 ms for up to 30 s. The inner loop returns the first registered notifier,
        // so an empty set just means sleeping and polling again.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            for (RangeNotifier notifier : BeaconManager.getInstanceForApplication(app).getRangingNotifiers()) {
                return notifier;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("search not started");
    }

    /**
     * The UUID, major and minor become the beacon's first, second and third identifiers; the
     * signal values are fixed.
     */
    private static Beacon beacon(String uuid, String major, String minor) {
        return new Beacon.Builder().setId1(uuid).setId2(major).setId3(minor).setRssi(-60).setTxPower(-59).build();
    }
}
