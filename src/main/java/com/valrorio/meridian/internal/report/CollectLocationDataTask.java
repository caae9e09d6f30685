/*
 * Records location fixes and beacon sightings for a fixed window and returns them as a
 * Report.Meridian. onPreExecute registers the task on the shared ReportBus and starts a 10 second
 * countdown on the main thread. doInBackground starts a MeridianLocationManager and loops until
 * the volatile done flag is set. If the countdown ends with fewer than two recorded locations, a
 * further 3 seconds pass before done is set, so collection lasts about 10 or 13 seconds. Location
 * updates and bus events all append to the single report field, which onPostExecute hands to the
 * listener after unregistering from the bus.
 */
package com.valrorio.meridian.internal.report;

import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.CountDownTimer;

import com.squareup.otto.Subscribe;
import com.valrorio.meridian.editor.EditorKey;
import com.valrorio.meridian.location.Beacon;
import com.valrorio.meridian.location.MeridianLocation;
import com.valrorio.meridian.location.MeridianLocationManager;
import com.valrorio.meridian.log.MeridianLogger;
import com.valrorio.meridian.maps.MapView;
import com.valrorio.meridian.maps.Marker;

import java.util.List;

public class CollectLocationDataTask extends AsyncTask<Void,String,Report.Meridian> {

	private static final MeridianLogger logger = MeridianLogger.forTag("CollectLocationDataTask")
			.andFeature(MeridianLogger.Feature.DEBUG_REPORTS);

	public interface Listener {
		void onProgress(String progress);
		void onResult(Report.Meridian meridian);
	}

	/**
	 * Both durations are in milliseconds, and ticks arrive once per second.
	 */
	private static final Integer INITIAL_TIMEOUT_MS = 10 * 1000;
	private static final Integer TICK_INTERVAL_MS = 1000;
	private static final Integer MIN_LOCATIONS = 2;

	// If we don't get enough location data after INITIAL_TIMEOUT_MS, stay on for this extra time
	private static final Integer EXTRA_WAIT_MS = 3 * 1000;

	// Set on the main thread by the timers, polled by the background thread
	private volatile boolean done;
	/**
	 * Filled by the location callback, the beacon subscribers and the marker step. This field, not
	 * the null returned by doInBackground, is what the listener receives.
	 */
	private Report.Meridian report = new Report.Meridian();

	private MapView mapView;
	private Marker marker;
	private EditorKey editorKey;
	private Listener listener;

	public CollectLocationDataTask(MapView mapView, Marker marker, EditorKey editorKey, Listener listener) {
		this.mapView = mapView;
		this.marker = marker;
		this.editorKey = editorKey;
		this.listener = listener;
	}

	@Override
	protected Report.Meridian doInBackground(Void... params) {
		// Each non-null fix becomes a recorded Location with its accuracy, map id and point. Null
		// updates, errors and enable requests are ignored.
		final MeridianLocationManager locationManager = new MeridianLocationManager(mapView.getContext(), mapView.getAppKey(), new MeridianLocationManager.LocationUpdateListener() {
            @Override
            public void onLocationUpdate(final MeridianLocation meridianLocation) {
                if (meridianLocation != null) {
                    final Report.Meridian.Location loc = new Report.Meridian.Location();
                    loc.accuracy = meridianLocation.getAccuracy();
                    loc.mapId = meridianLocation.getMapKey().getId();
                    loc.point = meridianLocation.getPoint();
                    report.addLocation(loc);
                }
            }

            @Override public void onEnableBluetoothRequest() {}
            @Override public void onEnableWiFiRequest() {}
            @Override public void onEnableGPSRequest() {}
            @Override public void onLocationError(Throwable t) {}
		});
		locationManager.startListeningForLocation();
		// A placed marker is stored as the user-reported position with zero accuracy under the
		// editor key's id, so editorKey must be non-null whenever a marker is passed.
		if (marker != null) {
			final Report.Meridian.Location loc = new Report.Meridian.Location();
			loc.accuracy = 0;
			loc.mapId = editorKey.getId();
			loc.point = new PointF(marker.getPosition()[0], marker.getPosition()[1]);
			report.reportedLocation = loc;
		}
		// Keeps the background thread, and with it the location manager, running until a
		// main-thread timer sets done.
		while (!done) {
		}
		// Listening stops only once done is set, which closes the recording window for location
		// fixes.
		locationManager.stopListeningForLocation();
		return null;
	}

	@Override
	protected void onPostExecute(Report.Meridian result) {
		// Unregistered before the result is delivered, so no further beacon events reach this
		// task's report.
		ReportBus.getInstance().unregister(this);
		if (listener != null) {
			listener.onResult(report);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Registering here, on the main thread before the background work starts, lets the
		// @Subscribe methods receive beacon events for the whole window.
		ReportBus.getInstance().register(this);
		new CountDownTimer(INITIAL_TIMEOUT_MS, TICK_INTERVAL_MS) {
			@Override
			public void onTick(final long millisUntilFinished) {
				if (listener != null) {
					// Integer division of the remaining time, so 6400 ms shows as "6 seconds
					// remaining".
					listener.onProgress("Recording location data... please stand still (" + millisUntilFinished / 1000 + " seconds remaining)");
				}
			}

			@Override
			public void onFinish() {
				// For example, with one fix recorded, 1 < 2, so the extra 3 second timer runs;
				// with two or more fixes, done is set at once.
				if (report.recordedLocations.size() < MIN_LOCATIONS) {
					new CountDownTimer(EXTRA_WAIT_MS, TICK_INTERVAL_MS) {
						@Override
						public void onTick(final long millisUntilFinished) {
							if (listener != null) {
								listener.onProgress("Recording location data... (almost done)");
							}
						}

						@Override
						public void onFinish() {
							done = true;
						}
					}.start();
				} else {
					done = true;
				}
			}
		}.start();
	}

	/**
	 * The bus calls this for each posted RawBeaconsResult while the task is registered.
	 */
	@Subscribe
	public void onRawBeacons(ReportBus.RawBeaconsResult result) {
		addBeacons(result.beacons, report.rawBeacons);
	}

	@Subscribe
	public void onVisibleBeacons(ReportBus.VisibleBeaconsResult result) {
		addBeacons(result.beacons, report.visibleBeacons);
	}

	/**
	 * Copies each beacon's uuid as a string, its major and minor, and its rssi as a string into
	 * the report list, in the order given.
	 */
	private static void addBeacons(List<Beacon> beacons, List<Report.Meridian.Beacon> into) {
		for (Beacon beacon : beacons) {
			final Report.Meridian.Beacon b = new Report.Meridian.Beacon();
			b.uuid = beacon.getUuid().toString();
			b.major = beacon.getMajor();
			b.minor = beacon.getMinor();
			b.rssi = String.valueOf(beacon.getRssi());
			into.add(b);
		}
	}

	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
		if (listener != null && values != null) {
			listener.onProgress(values[0]);
		}
	}
}
