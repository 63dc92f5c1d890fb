/*
 * Stand-in for the FastBle BLE client library (not served by any registry here): own code written
 * from the app's calls; it talks to the in-process stand-in peripherals of stub.ble.Radio.
 * Progress of a characteristic write, delivered on the main thread.
 */
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleWriteCallback {
    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    public abstract void onWriteFailure(BleException exception);
}
