/*
 * Stand-in BLE radio for the FastBle stand-in (com.clj.fastble, not served by any registry here):
 * own code. The interface an in-process stand-in BLE peripheral implements so that the stand-in
 * BleManager can scan for it, connect to it, read, write and receive its notifications.
 */
package stub.ble;

public interface Peripheral {
    String getName();

    /** "AA:BB:CC:DD:EE:01" form. */
    String getMac();

    int getRssi();

    /** Advertised services. */
    java.util.List<java.util.UUID> getServiceUuids();

    /** Largest ATT MTU it accepts. */
    int getMaxMtu();

    /** A central connected; the link lets the peripheral push notifications/indications. */
    void onConnect(Link link);

    void onDisconnect();

    /** Value of a readable characteristic, or null when it is absent or not readable. */
    byte[] read(java.util.UUID service, java.util.UUID characteristic);

    /** Handles a write; returns false when the characteristic is absent or not writable. */
    boolean write(java.util.UUID service, java.util.UUID characteristic, byte[] value);

    /** Whether the characteristic exists and can notify/indicate. */
    boolean canNotify(java.util.UUID service, java.util.UUID characteristic);

    interface Link {
        void notify(java.util.UUID service, java.util.UUID characteristic, byte[] value);
    }
}
