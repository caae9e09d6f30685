// Stand-in for the NAO location SDK, which is not part of this build: a location handle that keeps its
// key and power mode, runs between start and stop, and counts its data synchronizations.
package com.telmeno.naosdk.api.external;

import android.content.Context;

public class RenraLinHandle {
    private final String apiKey;
    private TPOWERMODE powerMode = TPOWERMODE.HIGH;
    private boolean running;
    private int databaseVersion;

    public RenraLinHandle(Context context, Class<?> service, String apiKey, RenraLinListener listener, NAOSensorsListener sensorsListener) {
        this.apiKey = apiKey;
    }

    public String getApiKey() {
        return apiKey;
    }

    public TPOWERMODE getPowerMode() {
        return powerMode;
    }

    public void setPowerMode(TPOWERMODE powerMode) {
        this.powerMode = powerMode;
    }

    /** @return false when already running. */
    public boolean start() {
        if (running) {
            return false;
        }
        running = true;
        return true;
    }

    public void stop() {
        running = false;
    }

    public void synchronizeData(NAOSyncListener listener) {
        databaseVersion++;
        listener.onSynchronizationSuccess();
    }

    public String getDatabaseVersions() {
        return "v" + databaseVersion;
    }
}
