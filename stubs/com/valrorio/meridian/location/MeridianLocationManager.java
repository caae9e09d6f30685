// Stand-in for the positioning engine, which is not part of this build: it computes no fixes of
// its own but hands each fix it is fed to every manager that is listening, and reports the beacons
// it is fed on ReportBus.
package com.valrorio.meridian.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.valrorio.meridian.editor.EditorKey;
import com.valrorio.meridian.internal.report.ReportBus;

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

    /**
     * Feeds the beacons of one scan to the engine: while a manager is listening, they are posted
     * on ReportBus, on the main thread, as all heard (raw) and as those in range with the nearest.
     *
     * @return false when no manager was listening to report them.
     */
    public static boolean deliverBeacons(final List<Beacon> raw, final Beacon nearest, final List<Beacon> visible) {
        if (listening.isEmpty()) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ReportBus.getInstance().post(new ReportBus.RawBeaconsResult(raw));
                ReportBus.getInstance().post(new ReportBus.VisibleBeaconsResult(nearest, visible));
            }
        });
        return true;
    }
}
