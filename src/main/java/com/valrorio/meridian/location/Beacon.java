package com.valrorio.meridian.location;

import android.bluetooth.BluetoothDevice;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * An iBeacon advertisement: proximity UUID, major, minor and the signal strength it came with.
 */
public class Beacon {
    private final UUID uuid;
    private final int major;
    private final int minor;
    private final int rssi;

    private Beacon(UUID uuid, int major, int minor, int rssi) {
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
        this.rssi = rssi;
    }

    public UUID getUuid() {
        return uuid;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public int getRssi() {
        return rssi;
    }

    /**
     * Reads the advertisement's manufacturer data (type 0xFF, company 0x004C, iBeacon type 0x02
     * and length 0x15); any other scan record gives null.
     */
    public static Beacon fromScanData(BluetoothDevice device, byte[] scanData, int rssi) {
        for (int i = 0; i + 1 < scanData.length && scanData[i] != 0; i += (scanData[i] & 0xFF) + 1) {
            final int length = scanData[i] & 0xFF;
            if (length >= 26 && i + length < scanData.length && (scanData[i + 1] & 0xFF) == 0xFF
                    && scanData[i + 2] == 0x4C && scanData[i + 3] == 0x00
                    && scanData[i + 4] == 0x02 && scanData[i + 5] == 0x15) {
                final ByteBuffer data = ByteBuffer.wrap(scanData, i + 6, 20);
                final UUID uuid = new UUID(data.getLong(), data.getLong());
                return new Beacon(uuid, data.getShort() & 0xFFFF, data.getShort() & 0xFFFF, rssi);
            }
        }
        return null;
    }
}
