/*
 * Stand-in for the FastBle BLE client library (not served by any registry here): own code written
 * from the app's calls; it talks to the in-process stand-in peripherals of stub.ble.Radio.
 * Result of a characteristic read, delivered on the main thread.
 */
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleReadCallback {
    public abstract void onReadSuccess(byte[] data);

    public abstract void onReadFailure(BleException exception);
}
