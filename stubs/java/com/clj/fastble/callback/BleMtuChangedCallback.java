/*
 * Stand-in for the FastBle BLE client library (not served by any registry here): own code written
 * from the app's calls; it talks to the in-process stand-in peripherals of stub.ble.Radio.
 * Result of an MTU request, delivered on the main thread.
 */
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleMtuChangedCallback {
    public abstract void onSetMTUFailure(BleException exception);

    public abstract void onMtuChanged(int mtu);
}
