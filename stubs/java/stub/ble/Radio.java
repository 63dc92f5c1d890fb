/*
 * Stand-in BLE radio for the FastBle stand-in (com.clj.fastble, not served by any registry here):
 * own code. A static registry of the in-process stand-in peripherals currently "in range".
 */
package stub.ble;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Radio {
    private static final CopyOnWriteArrayList<Peripheral> PERIPHERALS = new CopyOnWriteArrayList<>();

    private Radio() {}

    public static void add(Peripheral peripheral) {
        if (peripheral != null) PERIPHERALS.addIfAbsent(peripheral);
    }

    public static void remove(Peripheral peripheral) {
        PERIPHERALS.remove(peripheral);
    }

    public static void clear() {
        PERIPHERALS.clear();
    }

    /** A copy of the peripherals in range, in the order they were added. */
    public static List<Peripheral> inRange() {
        return new ArrayList<>(PERIPHERALS);
    }

    /** The peripheral in range with this mac (case-insensitive), or null. */
    public static Peripheral find(String mac) {
        if (mac == null) return null;
        for (Peripheral p : PERIPHERALS) {
            if (mac.equalsIgnoreCase(p.getMac())) return p;
        }
        return null;
    }
}
