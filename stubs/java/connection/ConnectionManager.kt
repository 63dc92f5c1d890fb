// Stand-in for the BLE connection manager the device page's status tap calls (not served): it
// cancels the pending connection attempt's scan, through FastBle's BleManager as the app scans with it.
package connection

import com.clj.fastble.BleManager

class ConnectionManager private constructor() {

    /** Stops the scan a pending connection waits on (the page then disconnects the bike computer). */
    fun cancel() {
        BleManager.getInstance().cancelScan()
    }

    companion object {
        private val instance = ConnectionManager()

        @JvmStatic
        fun getInstance(): ConnectionManager = instance
    }
}
