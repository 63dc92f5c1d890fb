/*
 * Stand-in for the FastBle BLE client library (not served by any registry here): own code written
 * from the app's calls; it talks to the in-process stand-in peripherals of stub.ble.Radio.
 * The BLE client: scan, connect, MTU, read, write, notify/indicate. Peripheral calls run in call
 * order on one background "radio" thread; every callback is posted to the main looper.
 */
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleIndicateCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.ConnectException;
import com.clj.fastble.exception.OtherException;
import com.clj.fastble.scan.BleScanRuleConfig;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;
import stub.ble.Peripheral;
import stub.ble.Radio;

public class BleManager {
    private static final long ADVERTISING_INTERVAL_MS = 100;

    private static final String TAG = "BleManager";
    private static final int DEFAULT_MTU = 23;
    private static final BleManager INSTANCE = new BleManager();

    /** One connected peripheral. */
    private static final class Conn {
        final String key;
        final BleDevice device;
        final Peripheral peripheral;
        final BluetoothGatt gatt;
        volatile BleGattCallback callback;
        volatile int mtu = DEFAULT_MTU;

        Conn(String key, BleDevice device, Peripheral peripheral, BluetoothGatt gatt, BleGattCallback callback) {
            this.key = key;
            this.device = device;
            this.peripheral = peripheral;
            this.gatt = gatt;
            this.callback = callback;
        }
    }

    /** The running scan. */
    private static final class ScanJob {
        final BleScanCallback callback;
        final List<BleDevice> found = new CopyOnWriteArrayList<>();
        final Handler handler = new Handler(Looper.getMainLooper());
        final AtomicBoolean done = new AtomicBoolean();
        volatile Runnable timeout;

        ScanJob(BleScanCallback callback) { this.callback = callback; }
    }

    private final ExecutorService radio = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "ble-radio");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, Conn> conns = new ConcurrentHashMap<>();
    /** mac|characteristic -> BleNotifyCallback / BleIndicateCallback, in registration order. */
    private final Map<String, CopyOnWriteArrayList<Object>> subs = new ConcurrentHashMap<>();
    private final AtomicReference<ScanJob> scanJob = new AtomicReference<>();
    private volatile Application app;
    private volatile boolean blueEnabled;
    private volatile BleScanRuleConfig scanRule = new BleScanRuleConfig.Builder().build();
    private volatile int splitWriteNum = 20;

    public static BleManager getInstance() { return INSTANCE; }

    public void init(Application app) { this.app = app; }

    public BleManager setSplitWriteNum(int num) {
        if (num > 0) splitWriteNum = num;
        return this;
    }

    // ---- adapter ----

    private static BluetoothAdapter adapter() {
        try {
            return BluetoothAdapter.getDefaultAdapter();
        } catch (Throwable t) {
            return null;
        }
    }

    /** The adapter's state when there is an adapter, else the flag enableBluetooth sets. */
    public boolean isBlueEnable() {
        BluetoothAdapter a = adapter();
        if (a == null) return blueEnabled;
        try {
            return a.isEnabled();
        } catch (Throwable t) {
            return blueEnabled;
        }
    }

    public void enableBluetooth() {
        BluetoothAdapter a = adapter();
        if (a != null) {
            try {
                a.enable();
            } catch (Throwable t) {
                Log.w(TAG, "enable failed", t);
            }
        }
        // This flag is set even without an adapter or when enable() threw, so isBlueEnable then
        // answers true. FastBle answers false when there is no adapter.
        blueEnabled = true;
    }

    // ---- scan ----

    public void initScanRule(BleScanRuleConfig config) {
        scanRule = config != null ? config : new BleScanRuleConfig.Builder().build();
    }

    public void scan(BleScanCallback callback) {
        if (callback == null) return;
        ScanJob job = new ScanJob(callback);
        if (!scanJob.compareAndSet(null, job)) {
            post(() -> callback.onScanStarted(false));
            return;
        }
        post(() -> callback.onScanStarted(true));
        BleScanRuleConfig rule = scanRule;
        // Each device in range is heard one advertising interval after the one before.
        long heardAt = 0;
        // No radio scan runs in this stub. Each matching peripheral from Radio.inRange is reported
        // once, 100 ms after the previous one, so the third arrives at 300 ms. FastBle reports
        // what Android's LE scanner hears.
        for (Peripheral p : Radio.inRange()) {
            if (!matches(rule, p)) continue;
            BleDevice d = new BleDevice(p.getName(), p.getMac(), p.getRssi());
            heardAt += ADVERTISING_INTERVAL_MS;
            job.handler.postDelayed(() -> {
                if (job.done.get()) return;
                job.found.add(d);
                callback.onLeScan(d);
                callback.onScanning(d);
            }, heardAt);
        }
        long timeOut = rule.getScanTimeOut();
        if (timeOut > 0) {
            job.timeout = () -> finishScan(job);
            job.handler.postDelayed(job.timeout, timeOut);
        }
    }

    public void cancelScan() {
        ScanJob job = scanJob.get();
        if (job != null) finishScan(job);
    }

    private void finishScan(ScanJob job) {
        if (!job.done.compareAndSet(false, true)) return;
        scanJob.compareAndSet(job, null);
        Runnable timeout = job.timeout;
        if (timeout != null) job.handler.removeCallbacks(timeout);
        List<BleDevice> found = new ArrayList<>(job.found);
        post(() -> job.callback.onScanFinished(found));
    }

    private static boolean matches(BleScanRuleConfig rule, Peripheral p) {
        UUID[] uuids = rule.getServiceUuids();
        if (uuids != null && uuids.length > 0) {
            List<UUID> advertised = p.getServiceUuids();
            boolean any = false;
            for (UUID u : uuids) any |= advertised != null && advertised.contains(u);
            if (!any) return false;
        }
        String[] names = rule.getDeviceNames();
        if (names != null && names.length > 0) {
            String name = p.getName();
            boolean any = false;
            for (String n : names) {
                any |= name != null && n != null && (rule.isFuzzy() ? name.contains(n) : name.equals(n));
            }
            if (!any) return false;
        }
        String mac = rule.getDeviceMac();
        return mac == null || mac.isEmpty() || mac.equalsIgnoreCase(p.getMac());
    }

    // ---- connections ----

    public BleDevice connect(String mac, BleGattCallback callback) {
        Peripheral p = Radio.find(mac);
        BleDevice device = p != null ? new BleDevice(p.getName(), mac, p.getRssi()) : new BleDevice(null, mac, 0);
        return connect(device, callback);
    }

    public BleDevice connect(BleDevice device, BleGattCallback callback) {
        if (callback != null) post(callback::onStartConnect);
        onRadio(() -> {
            String key = key(device);
            Conn existing = key == null ? null : conns.get(key);
            if (existing != null) {
                existing.callback = callback;
                if (callback != null) post(() -> callback.onConnectSuccess(existing.device, existing.gatt, 0));
                return;
            }
            Peripheral p = key == null ? null : Radio.find(device.getMac());
            Conn c = p == null ? null : new Conn(key, device, p, openGatt(device), callback);
            if (c != null) {
                conns.put(key, c);
                try {
                    p.onConnect(link(c));
                } catch (Throwable t) {
                    Log.w(TAG, "peripheral refused the connection", t);
                    conns.remove(key, c);
                    c = null;
                }
            }
            if (callback == null) return;
            if (c != null) {
                BluetoothGatt gatt = c.gatt;
                post(() -> callback.onConnectSuccess(device, gatt, 0));
            } else {
                post(() -> callback.onConnectFail(device, new ConnectException(null, 133)));
            }
        });
        return device;
    }

    private BluetoothGatt openGatt(BleDevice device) {
        BluetoothDevice bd = device.getDevice();
        if (bd == null) return null;
        try {
            Context ctx = app;
            if (ctx == null) {
                ctx = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            }
            // The handle comes from a real connectGatt with an empty callback and is only handed
            // back through the callbacks. Every read, write and notification here goes to the
            // Peripheral instead of through this handle.
            return bd.connectGatt(ctx, false, new BluetoothGattCallback() {});
        } catch (Throwable t) {
            Log.w(TAG, "no gatt handle", t);
            return null;
        }
    }

    /** The link a connected peripheral pushes notifications/indications through (any thread). */
    private Peripheral.Link link(Conn c) {
        return (service, characteristic, value) -> {
            if (characteristic == null || conns.get(c.key) != c) return;
            String k = subKey(c.key, characteristic);
            List<Object> registered = subs.get(k);
            if (registered == null) return;
            byte[] copy = value == null ? new byte[0] : value.clone();
            for (Object cb : registered) {
                post(() -> {
                    List<Object> now = subs.get(k);
                    if (conns.get(c.key) != c || now == null || !now.contains(cb)) return;
                    if (cb instanceof BleNotifyCallback) ((BleNotifyCallback) cb).onCharacteristicChanged(copy.clone());
                    else ((BleIndicateCallback) cb).onCharacteristicChanged(copy.clone());
                });
            }
        };
    }

    public boolean isConnected(String mac) {
        return mac != null && conns.containsKey(mac.toUpperCase(Locale.ROOT));
    }

    public boolean isConnected(BleDevice device) {
        return device != null && isConnected(device.getMac());
    }

    public List<BleDevice> getAllConnectedDevice() {
        List<BleDevice> list = new ArrayList<>();
        for (Conn c : conns.values()) list.add(c.device);
        return list;
    }

    public void disconnect(BleDevice device) {
        onRadio(() -> {
            String key = key(device);
            Conn c = key == null ? null : conns.remove(key);
            if (c == null) return;
            subs.keySet().removeIf(k -> k.startsWith(key + "|"));
            try {
                c.peripheral.onDisconnect();
            } catch (Throwable t) {
                Log.w(TAG, "onDisconnect failed", t);
            }
            BleGattCallback cb = c.callback;
            if (cb != null) post(() -> cb.onDisConnected(true, c.device, c.gatt, 0));
        });
    }

    public void disconnectAllDevice() {
        for (Conn c : conns.values()) disconnect(c.device);
    }

    /**
     * This only reports whether the device is connected, whereas FastBle asks the GATT connection
     * to change its priority.
     */
    public boolean requestConnectionPriority(BleDevice device, int connectionPriority) {
        return isConnected(device);
    }

    public void setMtu(BleDevice device, int requiredMtu, BleMtuChangedCallback callback) {
        onRadio(() -> {
            Conn c = conn(device);
            if (c == null) {
                if (callback != null) post(() -> callback.onSetMTUFailure(new OtherException("device not connected")));
                return;
            }
            // No MTU exchange takes place: the request is clamped between 23 and the peripheral's
            // maximum, so 512 against 247 gives 247 and 10 gives 23. FastBle reports the value the
            // GATT negotiated.
            int mtu = Math.max(DEFAULT_MTU, Math.min(requiredMtu, c.peripheral.getMaxMtu()));
            c.mtu = mtu;
            if (callback != null) post(() -> callback.onMtuChanged(mtu));
        });
    }

    // ---- gatt operations ----

    public void read(BleDevice device, String serviceUuid, String charUuid, BleReadCallback callback) {
        onRadio(() -> {
            Conn c = conn(device);
            UUID s = uuid(serviceUuid), ch = uuid(charUuid);
            byte[] value = null;
            if (c != null && s != null && ch != null) {
                try {
                    value = c.peripheral.read(s, ch);
                } catch (Throwable t) {
                    Log.w(TAG, "read failed", t);
                }
            }
            if (callback == null) return;
            byte[] v = value == null ? null : value.clone();
            if (v != null) post(() -> callback.onReadSuccess(v));
            else post(() -> callback.onReadFailure(new OtherException("this characteristic not support read!")));
        });
    }

    public void notify(BleDevice device, String serviceUuid, String charUuid, BleNotifyCallback callback) {
        subscribe(device, serviceUuid, charUuid, callback, false);
    }

    /**
     * useCharacteristicDescriptor is ignored here, as in the indicate overload below. FastBle uses
     * it to choose which descriptor it writes to turn notifications on.
     */
    public void notify(BleDevice device, String serviceUuid, String charUuid, boolean useCharacteristicDescriptor,
                       BleNotifyCallback callback) {
        subscribe(device, serviceUuid, charUuid, callback, false);
    }

    public void indicate(BleDevice device, String serviceUuid, String charUuid, BleIndicateCallback callback) {
        subscribe(device, serviceUuid, charUuid, callback, true);
    }

    public void indicate(BleDevice device, String serviceUuid, String charUuid, boolean useCharacteristicDescriptor,
                         BleIndicateCallback callback) {
        subscribe(device, serviceUuid, charUuid, callback, true);
    }

    private void subscribe(BleDevice device, String serviceUuid, String charUuid, Object callback, boolean indicate) {
        onRadio(() -> {
            Conn c = conn(device);
            UUID s = uuid(serviceUuid), ch = uuid(charUuid);
            boolean ok = false;
            if (c != null && s != null && ch != null) {
                try {
                    ok = c.peripheral.canNotify(s, ch);
                } catch (Throwable t) {
                    Log.w(TAG, "canNotify failed", t);
                }
            }
            if (callback == null) return;
            if (ok) subs.computeIfAbsent(subKey(c.key, ch), k -> new CopyOnWriteArrayList<>()).addIfAbsent(callback);
            boolean success = ok;
            post(() -> {
                if (indicate) {
                    BleIndicateCallback cb = (BleIndicateCallback) callback;
                    if (success) cb.onIndicateSuccess();
                    else cb.onIndicateFailure(new OtherException("this characteristic not support indicate!"));
                } else {
                    BleNotifyCallback cb = (BleNotifyCallback) callback;
                    if (success) cb.onNotifySuccess();
                    else cb.onNotifyFailure(new OtherException("this characteristic not support notify!"));
                }
            });
        });
    }

    public boolean stopNotify(BleDevice device, String serviceUuid, String charUuid) {
        unsubscribe(device, charUuid, cb -> cb instanceof BleNotifyCallback);
        // The result says whether the device is connected, not whether turning notifications off
        // succeeded, which is what FastBle's stopNotify returns.
        return isConnected(device);
    }

    public boolean stopIndicate(BleDevice device, String serviceUuid, String charUuid) {
        unsubscribe(device, charUuid, cb -> cb instanceof BleIndicateCallback);
        return isConnected(device);
    }

    public void removeNotifyCallback(BleDevice device, String charUuid) {
        unsubscribe(device, charUuid, cb -> cb instanceof BleNotifyCallback);
    }

    public void removeNotifyCallback(BleDevice device, String charUuid, BleNotifyCallback callback) {
        unsubscribe(device, charUuid, cb -> cb == callback);
    }

    /** Removes at once, and again on the radio thread after registrations queued before this call. */
    private void unsubscribe(BleDevice device, String charUuid, Predicate<Object> which) {
        String key = key(device);
        UUID ch = uuid(charUuid);
        if (key == null || ch == null) return;
        Runnable remove = () -> {
            List<Object> list = subs.get(subKey(key, ch));
            if (list != null) list.removeIf(which);
        };
        remove.run();
        onRadio(remove);
    }

    public void write(BleDevice device, String serviceUuid, String charUuid, byte[] data, BleWriteCallback callback) {
        write(device, serviceUuid, charUuid, data, true, callback);
    }

    public void write(BleDevice device, String serviceUuid, String charUuid, byte[] data, boolean split,
                      BleWriteCallback callback) {
        byte[] bytes = data == null ? null : data.clone();
        onRadio(() -> {
            Conn c = conn(device);
            UUID s = uuid(serviceUuid), ch = uuid(charUuid);
            if (c == null) {
                writeFailed(callback, "device not connected");
                return;
            }
            if (s == null || ch == null) {
                writeFailed(callback, "this characteristic not support write!");
                return;
            }
            if (bytes == null || bytes.length == 0) {
                writeFailed(callback, "the data to write is empty");
                return;
            }
            List<byte[]> chunks = new ArrayList<>();
            if (split) {
                int n = splitWriteNum;
                for (int i = 0; i < bytes.length; i += n) chunks.add(Arrays.copyOfRange(bytes, i, Math.min(bytes.length, i + n)));
            } else if (bytes.length > c.mtu - 3) {
                writeFailed(callback, "data too long for the MTU");
                return;
            } else {
                chunks.add(bytes);
            }
            int total = chunks.size();
            for (int i = 0; i < total; i++) {
                byte[] chunk = chunks.get(i);
                int current = i + 1;
                // Success is posted first so a notification sent in reaction to the write comes after it.
                if (callback != null) post(() -> callback.onWriteSuccess(current, total, chunk.clone()));
                boolean written = false;
                try {
                    written = c.peripheral.write(s, ch, chunk.clone());
                } catch (Throwable t) {
                    Log.w(TAG, "write failed", t);
                }
                if (!written) {
                    writeFailed(callback, "this characteristic not support write!");
                    return;
                }
            }
        });
    }

    private void writeFailed(BleWriteCallback callback, String description) {
        if (callback != null) post(() -> callback.onWriteFailure(new OtherException(description)));
    }

    // ---- helpers ----

    private static String key(BleDevice device) {
        return device == null || device.getMac() == null ? null : device.getMac().toUpperCase(Locale.ROOT);
    }

    private Conn conn(BleDevice device) {
        String key = key(device);
        return key == null ? null : conns.get(key);
    }

    private static String subKey(String macKey, UUID characteristic) {
        return macKey + "|" + characteristic;
    }

    private static UUID uuid(String s) {
        try {
            return s == null ? null : UUID.fromString(s.trim());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private void onRadio(Runnable task) {
        radio.execute(() -> {
            try {
                task.run();
            } catch (Throwable t) {
                Log.w(TAG, "radio task failed", t);
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
