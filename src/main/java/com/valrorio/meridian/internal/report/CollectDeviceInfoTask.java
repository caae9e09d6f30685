/*
 * Gathers a snapshot of the device, OS, app package, Meridian SDK settings, and radio and
 * permission state into a Report.Device on a background thread. The constructor copies the app and
 * map key ids out of the MapView up front, so the task does not keep the view. The context is held
 * only weakly. Progress text and the finished device reach the listener on the main thread through
 * onProgressUpdate and onPostExecute.
 */
package com.valrorio.meridian.internal.report;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;

import com.valrorio.meridian.Meridian;
import com.valrorio.meridian.internal.util.Dev;
import com.valrorio.meridian.maps.MapView;

import java.lang.ref.WeakReference;

public class CollectDeviceInfoTask extends AsyncTask<Void, String, Report.Device> {

    /**
     * Weak, so a running task does not keep an activity alive; doInBackground returns null if the
     * context has been collected.
     */
    private WeakReference<Context> contextRef;
    private String appId;
    private String mapId;
    private Listener listener;

    /**
     * Passing a null receiver returns the current sticky battery broadcast without registering
     * anything. The level is scaled to a percentage: a level of 45 on a scale of 50 gives "90%". A
     * missing level counts as 0 and a missing scale as 100.
     */
    private static String queryBatteryLevel(Context context) {
        Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (batteryStatus != null) {
            int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            return String.valueOf(((level * 100) / scale)) + "%";
        }
        // With no battery broadcast available, the level is reported as "0%".
        return "0%";
    }

    public CollectDeviceInfoTask(Context context, MapView mapView, Listener listener) {
        this.contextRef = new WeakReference<>(context);
        // Both ids are read here, on the thread that creates the task, not in doInBackground.
        this.appId = mapView.getAppKey().getId();
        this.mapId = mapView.getMapKey().getId();
        this.listener = listener;
    }

    @Override
    protected Report.Device doInBackground(Void... params) {
        // Published before any gathering, so the listener can show this message while the fields
        // below are filled.
        publishProgress("Gathering info about your device...");
        // Held for the whole run, so the context cannot be collected part way; once it is gone
        // there is no device to report.
        final Context context = contextRef.get();
        if (context == null) {
            return null;
        }
        Meridian shared = Meridian.getShared();
        PackageInfo info = shared.getPackageInfo();
        Report.Device device = new Report.Device();
        // For example, package "a.b" with version name "1.4" gives "a.b (1.4)".
        device.packageName = info.packageName + " (" + info.versionName + ")";
        device.model = Build.MODEL;
        device.brand = Build.BRAND;
        device.board = Build.BOARD;
        device.manufacturer = Build.MANUFACTURER;
        device.device = Build.DEVICE;
        device.product = Build.PRODUCT;
        device.androidCodename = Build.VERSION.CODENAME;
        device.sdkInt = Build.VERSION.SDK_INT;
        device.androidRelease = Build.VERSION.RELEASE;
        device.maxMemory = Runtime.getRuntime().maxMemory();
        // Any orientation other than portrait, including undefined, is reported as "Landscape".
        device.orientation = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? "Portrait" : "Landscape";
        // Only the first, most preferred locale is reported.
        device.locale = context.getResources().getConfiguration().getLocales().get(0).toString();
        device.glMajorVersion = Dev.getOpenGLMajorVersion(context);
        device.batteryLevel = queryBatteryLevel(context);
        device.apiBaseUri = shared.getAPIBaseUri().toString();
        device.sdkVersion = shared.getSDKVersion();
        device.appId = appId;
        device.mapKeyId = mapId;
        device.hasBle = Dev.hasBLE(context);
        device.hasBlePermission = Dev.hasBLEPermission(context);
        device.hasWifi = Dev.hasWiFi(context);
        device.hasWifiPermission = Dev.hasWiFiPermission(context);
        device.bluetoothEnabled = Dev.isBluetoothEnabled(context);
        device.wifiEnabled = Dev.isWiFiEnabled(context);
        device.locationEnabled = Dev.isLocationEnabled(context);
        return device;
    }

    @Override
    protected void onPostExecute(Report.Device result) {
        // The result may be null when the context was gone; the listener receives it as is.
        if (listener != null) {
            listener.onResult(result);
        }
    }

    public interface Listener {
        void onProgress(String progress);

        void onResult(Report.Device result);
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
        // Only the first published string is forwarded, and each publishProgress call here sends
        // just one.
        if (listener != null && values != null) {
            listener.onProgress(values[0]);
        }
    }
}
