/*
 * Keeps the screen density from the last init call for dpToPix, and answers device questions
 * through static helpers that need only a Context. Meridian.configure calls init, so get returns
 * null before that; the static helpers work at any time.
 */
package com.valrorio.meridian.internal.util;

import android.Manifest;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;

/**
 * Facts about the device: its screen density, set up by {@link #init(Context)}, and its radios.
 */
public final class Dev {
    private static Dev instance;

    private final float density;

    private Dev(Context context) {
        // The dp-to-pixel scale factor is read once here, so display changes made later are not
        // picked up.
        density = context.getResources().getDisplayMetrics().density;
    }

    public static void init(Context context) {
        instance = new Dev(context);
    }

    /**
     * @return the instance made by the last {@link #init(Context)}.
     */
    public static Dev get() {
        return instance;
    }

    public int dpToPix(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel for positive values: at density
        // 2.75, 10 dp gives 27.5 + 0.5 = 28.
        return (int) (dp * density + 0.5f);
    }

    public static int getOpenGLMajorVersion(Context context) {
        final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // reqGlEsVersion keeps the major version in its upper 16 bits, so 0x00030002 gives 3.
        return am.getDeviceConfigurationInfo().reqGlEsVersion >> 16;
    }

    public static boolean hasBLE(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public static boolean hasBLEPermission(Context context) {
        // From Android 12 scanning needs the runtime BLUETOOTH_SCAN permission; older versions
        // check BLUETOOTH instead.
        return isGranted(context, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? Manifest.permission.BLUETOOTH_SCAN : Manifest.permission.BLUETOOTH);
    }

    public static boolean hasWiFi(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WIFI);
    }

    public static boolean hasWiFiPermission(Context context) {
        return isGranted(context, Manifest.permission.ACCESS_WIFI_STATE);
    }

    public static boolean isBluetoothEnabled(Context context) {
        final BluetoothManager bluetooth = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // A device without Bluetooth can give a null manager or adapter, and both count as
        // disabled.
        final BluetoothAdapter adapter = bluetooth == null ? null : bluetooth.getAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public static boolean isWiFiEnabled(Context context) {
        // The service is taken from the application context so it is not tied to a shorter-lived
        // context such as an activity.
        final WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi != null && wifi.isWifiEnabled();
    }

    public static boolean isLocationEnabled(Context context) {
        final LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && LocationManagerCompat.isLocationEnabled(lm);
    }

    private static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
