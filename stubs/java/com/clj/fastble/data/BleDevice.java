/*
 * Stand-in for the FastBle BLE client library (not served by any registry here): own code written
 * from the app's calls. A scanned or connected device, identified by its mac; it talks to the
 * in-process stand-in peripherals of stub.ble.Radio through BleManager.
 */
package com.clj.fastble.data;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import java.util.Locale;

public class BleDevice {
    private final String name;
    private final String mac;
    private final int rssi;
    // The app stores a connected Device as JSON (Gson); the host's BluetoothDevice can't be read
    // by reflection on this JVM, so the handle stays out of it.
    private final transient BluetoothDevice device;

    public BleDevice(String name, String mac, int rssi) {
        this.name = name;
        this.mac = mac;
        this.rssi = rssi;
        BluetoothDevice d = null;
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null && mac != null) d = adapter.getRemoteDevice(mac.toUpperCase(Locale.ROOT));
        } catch (Throwable ignored) {
            d = null;
        }
        this.device = d;
    }

    public String getName() { return name; }

    public String getMac() { return mac; }

    public int getRssi() { return rssi; }

    public String getKey() { return name + mac; }

    public BluetoothDevice getDevice() { return device; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BleDevice)) return false;
        String other = ((BleDevice) o).mac;
        return mac == null ? other == null : mac.equalsIgnoreCase(other);
    }

    @Override
    public int hashCode() {
        return mac == null ? 0 : mac.toUpperCase(Locale.ROOT).hashCode();
    }

    @Override
    public String toString() {
        return "BleDevice{name='" + name + "', mac='" + mac + "', rssi=" + rssi + "}";
    }
}
