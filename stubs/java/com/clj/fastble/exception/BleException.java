/*
 * Stand-in for the FastBle BLE client library (not served by any registry here): own code written
 * from the app's calls; it talks to the in-process stand-in peripherals of stub.ble.Radio.
 * Base of the errors handed to the callbacks (a plain value, not a Throwable).
 */
package com.clj.fastble.exception;

import java.io.Serializable;

public abstract class BleException implements Serializable {
    public static final int ERROR_CODE_TIMEOUT = 100;
    public static final int ERROR_CODE_CONNECT = 101;
    public static final int ERROR_CODE_OTHER = 102;
    public static final int ERROR_CODE_GATT = 103;

    private int code;
    private String description;

    protected BleException(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() { return code; }

    public BleException setCode(int code) { this.code = code; return this; }

    public String getDescription() { return description; }

    public BleException setDescription(String description) { this.description = description; return this; }

    @Override
    public String toString() {
        return "BleException { code=" + code + ", description='" + description + "'}";
    }
}
