/*
 * Gives the report classes one shared Otto event bus and defines the beacon events posted on it.
 * getInstance returns the same static Bus every time, and registered subscribers receive these
 * payloads by their type.
 */
package com.valrorio.meridian.internal.report;

import com.valrorio.meridian.location.Beacon;
import com.squareup.otto.Bus;

import java.util.List;

public abstract class ReportBus extends Bus {

	/**
	 * Created with no arguments, so Otto checks that registering and posting happen on the main
	 * thread.
	 */
	private static final Bus BUS = new Bus();

	public static Bus getInstance() {
		return BUS;
	}

	/**
	 * These are event payloads posted on the bus.
	 */
	public static class RawBeaconsResult {
		List<Beacon> beacons;

		public RawBeaconsResult(List<Beacon> beacons) {
			this.beacons = beacons;
		}
	}

	public static class VisibleBeaconsResult {
		public List<Beacon> beacons;
		Beacon beacon;

		public VisibleBeaconsResult(Beacon beacon, List<Beacon> beacons) {
			this.beacon = beacon;
			this.beacons = beacons;
		}
	}
}
