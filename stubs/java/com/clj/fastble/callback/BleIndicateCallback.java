/*
 * Stand-in for the FastBle BLE client library (not served by any registry here): own code written
 * from the app's calls; it talks to the in-process stand-in peripherals of stub.ble.Radio.
 * Indication subscription and values, delivered on the main thread.
 */
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleIndicateCallback {
    public abstract void onIndicateSuccess();

    public abstract void onIndicateFailure(BleException exception);

    public abstract void onCharacteristicChanged(byte[] data);
}
