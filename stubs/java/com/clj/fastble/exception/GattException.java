/*
 * Stand-in for the FastBle BLE client library (not served by any registry here): own code written
 * from the app's calls; it talks to the in-process stand-in peripherals of stub.ble.Radio.
 * A gatt operation that failed with a gatt status.
 */
package com.clj.fastble.exception;

public class GattException extends BleException {
    private int gattStatus;

    public GattException(int gattStatus) {
        super(ERROR_CODE_GATT, "Gatt Exception Occurred! ");
        this.gattStatus = gattStatus;
    }

    public int getGattStatus() { return gattStatus; }

    public GattException setGattStatus(int gattStatus) { this.gattStatus = gattStatus; return this; }
}
