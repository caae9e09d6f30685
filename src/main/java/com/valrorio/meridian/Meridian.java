package com.valrorio.meridian;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.valrorio.meridian.internal.util.Dev;
import com.valrorio.meridian.maps.levelpicker.LevelPickerControl;

/**
 * The SDK's shared settings. The host app calls {@link #configure(Context)} once, then points
 * {@link #setAPIBaseUri(Uri)} at the maps API it uses.
 */
public class Meridian {
    private static final String SDK_VERSION = "1.0";

    private static Meridian shared;

    private final PackageInfo packageInfo;
    private Uri apiBaseUri;
    private LevelPickerControl.PickerStyle pickerStyle = LevelPickerControl.PickerStyle.PICKER_FLOOR_LIST;
    private int buildingsThreshold = 5;
    private boolean mapPickerHighestFloorOnTop;
    private boolean mapPickerSearchEnabled;

    private Meridian(Context context) {
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Makes the shared instance for the app of this context, with the default settings.
     */
    public static void configure(Context context) {
        Dev.init(context);
        shared = new Meridian(context);
    }

    /**
     * @return the instance made by the last {@link #configure(Context)}, or null before it.
     */
    public static Meridian getShared() {
        return shared;
    }

    public String getSDKVersion() {
        return SDK_VERSION;
    }

    public PackageInfo getPackageInfo() {
        return packageInfo;
    }

    public Uri getAPIBaseUri() {
        return apiBaseUri;
    }

    public void setAPIBaseUri(Uri apiBaseUri) {
        this.apiBaseUri = apiBaseUri;
    }

    public LevelPickerControl.PickerStyle getPickerStyle() {
        return pickerStyle;
    }

    public void setPickerStyle(LevelPickerControl.PickerStyle pickerStyle) {
        this.pickerStyle = pickerStyle;
    }

    /**
     * The search picker starts on a building list when it has more map groups than this.
     */
    public int getBuildingsThreshold() {
        return buildingsThreshold;
    }

    public void setBuildingsThreshold(int buildingsThreshold) {
        this.buildingsThreshold = buildingsThreshold;
    }

    public boolean isMapPickerHighestFloorOnTop() {
        return mapPickerHighestFloorOnTop;
    }

    public void setMapPickerHighestFloorOnTop(boolean mapPickerHighestFloorOnTop) {
        this.mapPickerHighestFloorOnTop = mapPickerHighestFloorOnTop;
    }

    public boolean isMapPickerSearchEnabled() {
        return mapPickerSearchEnabled;
    }

    public void setMapPickerSearchEnabled(boolean mapPickerSearchEnabled) {
        this.mapPickerSearchEnabled = mapPickerSearchEnabled;
    }
}
