// Stand-in for the positioning engine, which is not part of this build: it computes no fixes of
// its own but hands each fix it is fed to every manager that is listening.
package com.valrorio.meridian.location;

import android.content.Context;

import com.valrorio.meridian.editor.EditorKey;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MeridianLocationManager {
    public interface LocationUpdateListener {
        void onLocationUpdate(MeridianLocation location);

        void onEnableBluetoothRequest();

        void onEnableWiFiRequest();

        void onEnableGPSRequest();

        void onLocationError(Throwable error);
    }

    private static final List<MeridianLocationManager> listening = new CopyOnWriteArrayList<>();

    private final LocationUpdateListener listener;

    public MeridianLocationManager(Context context, EditorKey appKey, LocationUpdateListener listener) {
        this.listener = listener;
    }

    public void startListeningForLocation() {
        listening.add(this);
    }

    public void stopListeningForLocation() {
        listening.remove(this);
    }

    /**
     * Feeds a fix to the engine.
     *
     * @return false when no manager was listening to get it.
     */
    public static boolean deliverLocation(MeridianLocation location) {
        for (MeridianLocationManager manager : listening) {
            manager.listener.onLocationUpdate(location);
        }
        return !listening.isEmpty();
    }
}
