/*
 * Exercises the report pieces against a local MapsApiServer: the device-info task, the
 * location-recording task, the log task and the Report JSON. Each task starts with execute. The
 * test then idles the main looper through Looping until the listener's onResult has set a field,
 * while onProgress texts collect in progress. The recording tests feed fixes and beacons through
 * MeridianLocationManager's static deliver methods, and move the looper clock by hand to end the
 * recording window. setUp points the shared Meridian at a fresh server and gives a MapView the app
 * and map keys that the tasks report.
 */
package com.valrorio.meridian.internal.report;

import static com.valrorio.meridian.Looping.idleFor;
import static com.valrorio.meridian.Looping.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;

import com.valrorio.meridian.Meridian;
import com.valrorio.meridian.editor.EditorKey;
import com.valrorio.meridian.location.Beacon;
import com.valrorio.meridian.location.MeridianLocation;
import com.valrorio.meridian.location.MeridianLocationManager;
import com.valrorio.meridian.maps.MapView;
import com.valrorio.meridian.maps.SelectedPinMarker;
import com.valrorio.meridian.stub.MapsApiServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    private final EditorKey app = new EditorKey("app1");
    /**
     * map1's parent is app1. The device report echoes this pair back as appId and mapKeyId.
     */
    private final EditorKey map = new EditorKey("map1", app);
    /**
     * Every onProgress text from whichever task a test runs, kept in arrival order.
     */
    private final List<String> progress = new ArrayList<>();
    private Application context;
    private MapsApiServer server;
    private MapView mapView;
    /**
     * Set by the recording task's onResult; tests poll it until it is non-null.
     */
    private Report.Meridian recorded;
    private Report.Device deviceInfo;
    /**
     * Kept apart from deviceInfo because a null result must still count as reported.
     */
    private boolean deviceInfoReported;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        Meridian.configure(context);
        // A fresh server for each test, stopped in tearDown. Its base URI becomes the SDK's API
        // base, which the device report echoes.
        server = new MapsApiServer(10);
        Meridian.getShared().setAPIBaseUri(Uri.parse(server.getBaseUri()));
        // The tasks read the app and map keys from this view.
        mapView = new MapView(context);
        mapView.setAppKey(app);
        mapView.setMapKey(map);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A device-info task for the given context; what it reports lands in deviceInfo. */
    private CollectDeviceInfoTask deviceInfoTask(Context activity) {
        // The context is passed apart from mapView, so a test can hand in one that the garbage
        // collector may reclaim.
        return new CollectDeviceInfoTask(activity, mapView, new CollectDeviceInfoTask.Listener() {
            @Override
            public void onProgress(String text) {
                progress.add(text);
            }

            @Override
            public void onResult(Report.Device device) {
                deviceInfo = device;
                deviceInfoReported = true;
            }
        });
    }

    private Report.Device collectDeviceInfo() throws Exception {
        // The task's result comes back through the main looper, so idleUntil keeps idling it until
        // onResult has fired.
        deviceInfoTask(context).execute();
        idleUntil(() -> deviceInfoReported);
        return deviceInfo;
    }

    @Test
    public void deviceInfoHoldsTheDeviceSdkAndRadioFacts() throws Exception {
        // Every radio fact is switched on, so all the booleans in the report can be asserted true
        // together.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_WIFI, true);
        shadowOf(context).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_WIFI_STATE);
        shadowOf(((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        final ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x30002;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        // The broadcast is sticky, so the task can read it later without a registered receiver.
        // Level 45 of scale 50 gives 45 / 50 = 90%.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50));

        final Report.Device device = collectDeviceInfo();

        // Exactly one progress message is expected.
        assertEquals("[Gathering info about your device...]", progress.toString());
        // The package name followed by the version name in parentheses.
        assertEquals("com.valrorio.meridian (1.0)", device.packageName);
        assertEquals(Build.MODEL, device.model);
        assertEquals(Build.MANUFACTURER, device.manufacturer);
        assertEquals(Build.VERSION.SDK_INT, device.sdkInt);
        // Robolectric's default configuration is portrait with an en_US locale.
        assertEquals("Portrait", device.orientation);
        assertEquals("en_US", device.locale);
        assertEquals("90%", device.batteryLevel);
        assertEquals(3, device.glMajorVersion);
        assertEquals("1.0", device.sdkVersion);
        assertEquals(server.getBaseUri(), device.apiBaseUri);
        assertEquals("app1", device.appId);
        assertEquals("map1", device.mapKeyId);
        assertTrue(device.hasBle && device.hasBlePermission && device.hasWifi && device.hasWifiPermission);
        assertTrue(device.bluetoothEnabled && device.wifiEnabled && device.locationEnabled);
    }

    @Test
    public void deviceInfoForAContextCollectedBeforeItRunsIsNone() throws Exception {
        // A wrapper gives a context object that only this method refers to, unlike the application
        // itself.
        Context activity = new ContextWrapper(context);
        final WeakReference<Context> watched = new WeakReference<>(activity);
        final CollectDeviceInfoTask task = deviceInfoTask(activity);
        // Clearing the local variable leaves the weak reference as this test's only handle on the
        // wrapper.
        activity = null;
        // Runs up to 50 GC rounds, stopping as soon as the wrapper has been collected. The task is
        // then expected to report null, while still posting its progress text.
        for (int i = 0; i < 50 && watched.get() != null; i++) {
            System.gc();
        }

        task.execute();
        idleUntil(() -> deviceInfoReported);
        assertNull(deviceInfo);
        assertEquals("[Gathering info about your device...]", progress.toString());
    }

    @Test
    public void deviceInfoWithoutBatteryBroadcastOrRadios() throws Exception {
        // The Bluetooth LE feature and the scan permission are removed and location is off. No
        // battery broadcast is sent, so the level is expected as 0%.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        shadowOf(context).denyPermissions(Manifest.permission.BLUETOOTH_SCAN);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);

        final Report.Device device = collectDeviceInfo();

        assertEquals("0%", device.batteryLevel);
        assertFalse(device.hasBle || device.hasBlePermission || device.bluetoothEnabled || device.locationEnabled);
    }

    /**
     * Starts a recording for a selected-pin marker at 12, 34 on map1. onResult appends "result",
     * so tests can check that it comes after every progress text.
     */
    private void startRecording() throws InterruptedException {
        new CollectLocationDataTask(mapView, new SelectedPinMarker.Builder(context).setPosition(12, 34).build(), map,
                new CollectLocationDataTask.Listener() {
                    @Override
                    public void onProgress(String text) {
                        progress.add(text);
                    }

                    @Override
                    public void onResult(Report.Meridian meridian) {
                        progress.add("result");
                        recorded = meridian;
                    }
                }).execute();
        // Retries until deliverLocation returns true, which shows the task has begun to take
        // fixes. Otherwise this first fix at x 1 could be dropped, and the count of recorded fixes
        // would be off.
        while (!MeridianLocationManager.deliverLocation(fix(1))) {
            Thread.sleep(5);
        }
    }

    /**
     * Map map1 under app1, point (x, 2), accuracy 3.5. Only x varies between fixes.
     */
    private static MeridianLocation fix(float x) {
        return new MeridianLocation(new EditorKey("map1", new EditorKey("app1")), new PointF(x, 2), 3.5f);
    }

    /** An iBeacon advertisement as a scan hears it. */
    private static Beacon beacon(int minor, int rssi) {
        // The 9 bytes here, two longs, two shorts and one byte fill the 30 allocated bytes
        // exactly. The shorts carry major 7 and the given minor, which reappear in the report as
        // "major":7 and "minor".
        final ByteBuffer scan = ByteBuffer.allocate(30).put(new byte[]{2, 1, 6, 26, (byte) 0xFF, 0x4C, 0, 2, 0x15});
        scan.putLong(0x0123456789ABCDEFL).putLong(0x0011223344556677L).putShort((short) 7).putShort((short) minor);
        return Beacon.fromScanData(null, scan.put((byte) -59).array(), rssi);
    }

    @Test
    public void locationRecordingKeepsTheFixesAndBeaconsForTenSecondsAndTheMarkersSpot() throws Exception {
        startRecording();
        // A null fix is not recorded: only fix(1) and fix(2) end up in recordedLocations.
        MeridianLocationManager.deliverLocation(null);
        MeridianLocationManager.deliverLocation(fix(2));
        final Beacon near = beacon(1, -60);
        // Every beacon heard goes to raw_beacons, and only the near one to visible_beacons. The
        // true result shows the running task took them.
        assertTrue(MeridianLocationManager.deliverBeacons(Arrays.asList(near, beacon(2, -90)), near, Collections.singletonList(near)));

        // Moves the clock past the ten-second window. The "9 seconds remaining" line asserted
        // below shows the countdown ran on the way.
        idleFor(10000);
        idleUntil(() -> recorded != null);
        // Once the result is in, delivery returns false because the task no longer takes beacons.
        // idleFor(0) then runs anything still queued, so a late progress text would show up before
        // the last-item check.
        assertFalse(MeridianLocationManager.deliverBeacons(Collections.singletonList(near), near, Collections.singletonList(near)));
        idleFor(0);

        final JSONObject json = recorded.toJson();
        final String uuid = "{\"uuid\":\"01234567-89ab-cdef-0011-223344556677\",\"major\":7,";
        // rssi is written as a string, and both entries keep the order in which they were
        // delivered.
        assertEquals("[" + uuid + "\"minor\":1,\"rssi\":\"-60\"}," + uuid + "\"minor\":2,\"rssi\":\"-90\"}]",
                json.getJSONArray("raw_beacons").toString());
        assertEquals("[" + uuid + "\"minor\":1,\"rssi\":\"-60\"}]", json.getJSONArray("visible_beacons").toString());
        assertEquals(2, recorded.recordedLocations.size());
        final Report.Meridian.Location first = recorded.recordedLocations.get(0);
        assertEquals("map1", first.mapId);
        assertEquals(new PointF(1, 2), first.point);
        assertEquals(3.5, first.accuracy, 0);
        // The reported location is the marker's spot, with accuracy 0 rather than a fix's 3.5.
        assertEquals("map1", recorded.reportedLocation.mapId);
        assertEquals(new PointF(12, 34), recorded.reportedLocation.point);
        assertEquals(0, recorded.reportedLocation.accuracy, 0);
        assertTrue(progress.contains("Recording location data... please stand still (9 seconds remaining)"));
        assertEquals("result", progress.get(progress.size() - 1));
    }

    /**
     * With a single fix after ten seconds, the task goes on for three more seconds and reports
     * "almost done" before giving its result.
     */
    @Test
    public void locationRecordingWaitsThreeSecondsMoreForFewerThanTwoFixes() throws Exception {
        startRecording();

        idleFor(10000);
        // The real sleep gives background work time to post before idleFor(0) runs it. Without it,
        // the null check could pass only because the result had not arrived yet.
        Thread.sleep(200);
        idleFor(0);
        assertNull(recorded);
        idleFor(3000);
        idleUntil(() -> recorded != null);
        assertEquals(1, recorded.recordedLocations.size());
        assertTrue(progress.contains("Recording location data... (almost done)"));
    }

    /**
     * Writes the given text to the file named by the LOGCAT_BUFFER environment variable, which the
     * test expects CollectLogTask to read back. It then idles the main looper until the task's
     * result arrives.
     */
    private String collectLog(String buffer) throws Exception {
        Files.write(new File(System.getenv("LOGCAT_BUFFER")).toPath(), buffer.getBytes(StandardCharsets.UTF_8));
        final String[] result = new String[1];
        new CollectLogTask(new CollectLogTask.Listener() {
            @Override
            public void onProgress(String text) {
                progress.add(text);
            }

            @Override
            public void onResult(String log) {
                result[0] = log;
            }
        }).execute();
        idleUntil(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void logTaskKeepsTheLastTenThousandCharacters() throws Exception {
        final StringBuilder log = new StringBuilder();
        for (int i = 0; i < 1000; i++) {
            log.append(String.format("12-16 14:00:00.%03d I Tag: line %04d\n", i, i));
        }
        assertTrue(log.length() > 10000);

        assertEquals(log.substring(log.length() - 10000), collectLog(log.toString()));
        assertEquals("[Reading log messages...]", progress.toString());
        // A log shorter than the limit comes back whole.
        assertEquals("one line\n", collectLog("one line\n"));
    }

    /**
     * Builds a Report by hand to check the flat summary fields and the nested json_blob.
     */
    @Test
    public void reportJsonHasTheSummaryAndTheBlob() throws Exception {
        final Report.Device device = new Report.Device();
        device.sdkVersion = "1.0";
        device.androidRelease = "15";
        device.manufacturer = "Maker";
        device.model = "X1";
        device.appId = "app1";
        device.mapKeyId = "map1";
        device.batteryLevel = "90%";
        final Report.Meridian meridian = new Report.Meridian();
        final Report report = new Report();
        report.setDevice(device);
        report.setMeridian(meridian);
        report.setLog("the log");
        report.setComment("lost");

        JSONObject json = report.toJSONObject();
        assertEquals("1.0", json.getString("meridian_version"));
        assertEquals("Android", json.getString("platform"));
        assertEquals("15", json.getString("os_version"));
        // Manufacturer and model are joined with a single space.
        assertEquals("Maker X1", json.getString("device_model"));
        assertEquals("app1", json.getString("app_id"));
        assertEquals("map1", json.getString("map_id"));
        assertEquals("lost", json.getString("comment"));
        // info is present as an empty string.
        assertEquals("", json.getString("info"));
        JSONObject blob = json.getJSONObject("json_blob");
        assertEquals("90%", blob.getJSONObject("device").getString("battery_level"));
        assertEquals("the log", blob.getString("log"));
        // A null reportedLocation leaves its key out. The three lists still appear, as empty
        // arrays.
        assertFalse(blob.getJSONObject("meridian").has("reported_location"));
        for (String list : new String[]{"recorded_locations", "raw_beacons", "visible_beacons"}) {
            assertEquals(new JSONArray().toString(), blob.getJSONObject("meridian").getJSONArray(list).toString());
        }

        final Report.Meridian.Location spot = new Report.Meridian.Location();
        spot.mapId = "map1";
        spot.point = new PointF(12, 34);
        meridian.reportedLocation = spot;
        meridian.addLocation(spot);
        // toJSONObject is called afresh, so the spot set above now shows as reported_location and
        // as one recorded location.
        blob = report.toJSONObject().getJSONObject("json_blob").getJSONObject("meridian");
        assertEquals("map1", blob.getJSONObject("reported_location").getString("map_id"));
        assertEquals(1, blob.getJSONArray("recorded_locations").length());
    }
}
