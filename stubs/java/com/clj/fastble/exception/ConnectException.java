/*
 * Stand-in for the FastBle BLE client library (not served by any registry here): own code written
 * from the app's calls; it talks to the in-process stand-in peripherals of stub.ble.Radio.
 * A connection that failed, with its gatt handle (may be null) and gatt status.
 */
package com.clj.fastble.exception;

import android.bluetooth.BluetoothGatt;

public class ConnectException extends BleException {
    private transient BluetoothGatt bluetoothGatt;
    private int gattStatus;

    public ConnectException(BluetoothGatt gatt, int gattStatus) {
        super(ERROR_CODE_CONNECT, "Gatt Exception Occurred! ");
        this.bluetoothGatt = gatt;
        this.gattStatus = gattStatus;
    }

    public int getGattStatus() { return gattStatus; }

    public ConnectException setGattStatus(int gattStatus) { this.gattStatus = gattStatus; return this; }

    public BluetoothGatt getBluetoothGatt() { return bluetoothGatt; }

    public ConnectException setBluetoothGatt(BluetoothGatt gatt) { this.bluetoothGatt = gatt; return this; }
}
