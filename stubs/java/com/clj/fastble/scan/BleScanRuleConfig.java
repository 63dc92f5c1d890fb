/*
 * Stand-in for the FastBle BLE client library (not served by any registry here): own code written
 * from the app's calls; it talks to the in-process stand-in peripherals of stub.ble.Radio.
 * The filter and timeout BleManager.scan applies.
 */
package com.clj.fastble.scan;

import java.util.UUID;

/**
 * Holds the scan filter and timeout set on its Builder, copied over as they are by build().
 */
public class BleScanRuleConfig {
    public static final long DEFAULT_SCAN_TIME = 10000;

    private UUID[] serviceUuids;
    private String[] deviceNames;
    private String deviceMac;
    private boolean autoConnect;
    private boolean fuzzy;
    private long scanTimeOut = DEFAULT_SCAN_TIME;

    public UUID[] getServiceUuids() { return serviceUuids; }

    public String[] getDeviceNames() { return deviceNames; }

    public String getDeviceMac() { return deviceMac; }

    public boolean isAutoConnect() { return autoConnect; }

    public boolean isFuzzy() { return fuzzy; }

    public long getScanTimeOut() { return scanTimeOut; }

    public static class Builder {
        private UUID[] serviceUuids;
        private String[] deviceNames;
        private String deviceMac;
        private boolean autoConnect;
        private boolean fuzzy;
        private long scanTimeOut = DEFAULT_SCAN_TIME;

        public Builder setServiceUuids(UUID[] uuids) { this.serviceUuids = uuids; return this; }

        public Builder setDeviceName(boolean fuzzy, String... names) {
            this.fuzzy = fuzzy;
            this.deviceNames = names;
            return this;
        }

        public Builder setDeviceMac(String mac) { this.deviceMac = mac; return this; }

        public Builder setAutoConnect(boolean autoConnect) { this.autoConnect = autoConnect; return this; }

        public Builder setScanTimeOut(long timeOut) { this.scanTimeOut = timeOut; return this; }

        public BleScanRuleConfig build() {
            BleScanRuleConfig c = new BleScanRuleConfig();
            c.serviceUuids = serviceUuids;
            c.deviceNames = deviceNames;
            c.deviceMac = deviceMac;
            c.autoConnect = autoConnect;
            c.fuzzy = fuzzy;
            c.scanTimeOut = scanTimeOut;
            return c;
        }
    }
}
