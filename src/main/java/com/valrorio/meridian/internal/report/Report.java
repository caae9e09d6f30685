/*
 * Holds the data for one debug report and turns it into JSON. A Report wraps a Blob of device
 * info, Meridian location and beacon data and log text, plus a free-text comment. The collect
 * tasks fill these parts through the setters. toJSONObject copies summary fields from the device
 * into top-level keys and nests the whole blob under "json_blob", returning null if building the
 * JSON fails.
 */
package com.valrorio.meridian.internal.report;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Report {
	public static class Blob {
		Device device;
		Meridian meridian;
		String log;
		/**
		 * Device and meridian must both be set, since each is dereferenced; a null log leaves the
		 * "log" key out.
		 */
		JSONObject toJson() throws JSONException {
			final JSONObject ret = new JSONObject();
			ret.put("device", device.toJson());
			ret.put("meridian", meridian.toJson());
			ret.put("log", log);
			return ret;
		}
	}

	public static class Meridian {
		public static class Location {
			Date time = new Date(); // the approximate time this location was picked up
			double accuracy;
			PointF point;
			String mapId;
			JSONObject toJson() throws JSONException {
				final JSONObject ret = new JSONObject();
				// The time goes out as Date.toString text and the point as PointF.toString text,
				// not as numbers.
				ret.put("time", time.toString());
				ret.put("accuracy", accuracy);
				ret.put("map_id", mapId);
				ret.put("point", point.toString());
				return ret;
			}
		}

		public static class Beacon {
			String uuid;
			int major;
			int minor;
			String rssi;

			public JSONObject toJson() throws JSONException {
				final JSONObject ret = new JSONObject();
				ret.put("uuid", uuid);
				ret.put("major", major);
				ret.put("minor", minor);
				ret.put("rssi", rssi);
				return ret;
			}
		}
		Location reportedLocation;
		List<Location> recordedLocations = new ArrayList<>();
		List<Beacon> rawBeacons = new ArrayList<>();
		List<Beacon> visibleBeacons = new ArrayList<>();

		public Meridian() {}

		/**
		 * The reported location is included only when present. The three lists always appear, as
		 * empty arrays when nothing was recorded.
		 */
		JSONObject toJson() throws JSONException {
			final JSONObject ret = new JSONObject();
			if (reportedLocation != null)
				ret.put("reported_location", reportedLocation.toJson());
			JSONArray recorded = new JSONArray();
			for (Location l : recordedLocations) {
				recorded.put(l.toJson());
			}
			ret.put("recorded_locations", recorded);
			JSONArray rawB = new JSONArray();
			for (Beacon rb : rawBeacons) {
				rawB.put(rb.toJson());
			}
			ret.put("raw_beacons", rawB);
			JSONArray visible = new JSONArray();
			for (Beacon rb : visibleBeacons) {
				visible.put(rb.toJson());
			}
			ret.put("visible_beacons", visible);
			return ret;
		}

		public void addLocation(Location loc) {
			recordedLocations.add(loc);
		}
	}

	public static class Device {
		String packageName;
		String model;
		String brand;
		String manufacturer;
		String product;
		String device;
		String board;
		long maxMemory;
		String orientation;
		String locale;
		String androidCodename;
		String batteryLevel;
		int sdkInt;
		String androidRelease;
		int glMajorVersion;
		String sdkVersion;
		String apiBaseUri;
		String appId;
		String mapKeyId;
		boolean hasBle;
		boolean hasBlePermission;
		boolean hasWifi;
		boolean hasWifiPermission;
		boolean bluetoothEnabled;
		boolean wifiEnabled;
		boolean locationEnabled;

		/**
		 * sdkVersion, appId and mapKeyId are not written here; Report.toJSONObject puts them at
		 * the top level instead.
		 */
		JSONObject toJson() throws JSONException {
			final JSONObject ret = new JSONObject();
			ret.put("packageName", packageName);
			ret.put("model", model);
			ret.put("brand", brand);
			ret.put("manufacturer", manufacturer);
			ret.put("product", product);
			ret.put("device", device);
			ret.put("board", board);
			ret.put("process_max_memory", maxMemory);
			ret.put("orientation", orientation);
			ret.put("locale", locale);
			ret.put("android_codename", androidCodename);
			ret.put("battery_level", batteryLevel);
			ret.put("android_sdk_int", sdkInt);
			ret.put("android_release", androidRelease);
			ret.put("opengl_major_version", glMajorVersion);
			ret.put("hasBLE", hasBle);
			ret.put("hasBLEPermission", hasBlePermission);
			ret.put("hasWifi", hasWifi);
			ret.put("hasWifiPermission", hasWifiPermission);
			ret.put("isBluetoothEnabled", bluetoothEnabled);
			ret.put("isWifiEnabled", wifiEnabled);
			ret.put("isLocationEnabled", locationEnabled);
			return ret;
		}
	}

	/**
	 * Starts empty, so the "comment" key is present even if setComment is never called.
	 */
	String comment = "";
	Blob blob = new Blob();

	public Report() {}

	public Device getDevice() {
		return blob.device;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setDevice(Device device) {
		blob.device = device;
	}

	public void setLog(String log) {
		blob.log = log;
	}

	public void setMeridian(final Meridian meridian) {
		blob.meridian = meridian;
	}

	/**
	 * A device must be set first, since every summary field is read from it.
	 */
	public JSONObject toJSONObject() {
		try {
			final JSONObject ret = new JSONObject();
			ret.put("meridian_version", getDevice().sdkVersion);
			ret.put("platform", "Android");
			ret.put("os_version", getDevice().androidRelease);
			// For example, manufacturer "M" and model "X1" give "M X1".
			ret.put("device_model", getDevice().manufacturer + " " + getDevice().model);
			ret.put("app_id", getDevice().appId);
			ret.put("map_id", getDevice().mapKeyId);
			ret.put("comment", comment);
			ret.put("info", "");
			ret.put("json_blob", blob.toJson());
			return ret;
		} catch (JSONException e) {
			// A JSON failure yields null rather than a partial object, so callers must check for
			// it.
			return null;
		}
	}
}
