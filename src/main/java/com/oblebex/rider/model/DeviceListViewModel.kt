/*
 * Maps each device type to a DeviceTypeInfo holding a regex name pattern and, for some types, a
 * list of UUID strings, and runs a device search through the repository. searchDevice turns the
 * requested types into those entries, hands them to the repository, and relays each found device
 * and the end of the search through the two live-data fields.
 */
package com.oblebex.rider.model

import com.oblebex.rider.base.BaseViewModel
import com.oblebex.rider.base.RepositoryFactory
import com.oblebex.rider.base.livedata.UnPeekLiveData
import com.oblebex.rider.entity.Device
import com.oblebex.rider.entity.DeviceTypeInfo
import com.oblebex.rider.repo.BLERepo

class DeviceListViewModel : BaseViewModel() {

    /**
     * Resolved from the factory on first use.
     */
    private val repo: BLERepo by lazy { RepositoryFactory.getRepository(BLERepo::class.java) }

    /**
     * Set to true when the repository signals the end of a search; this class never posts false.
     */
    val searchComplete = UnPeekLiveData<Boolean>()
    val searchedDevice = UnPeekLiveData<Device>()

    /**
     * Built once, on the first lookup, with an entry for every DeviceType constant. Patterns
     * anchored only at the start also match longer text ("^(M1_.{4})" fits "M1_ABCDE"), while
     * those ending in $ need an exact length.
     */
    private val mDeviceTypeMap by lazy {
        HashMap<DeviceType, DeviceTypeInfo>().apply {
            put(DeviceType.M1, DeviceTypeInfo(DeviceType.M1, "M1", "^(M1_.{4})"))
            put(DeviceType.M2, DeviceTypeInfo(DeviceType.M2, "M2", "^(M2_.{4})"))
            put(
                DeviceType.M3,
                DeviceTypeInfo(DeviceType.M3, "M3", "^(OBLEBEX M3 .{5}|M3_DFU \\d+\\.\\d+\\.\\d+)")
            )
            put(DeviceType.M5, DeviceTypeInfo(DeviceType.M5, "M5", "^(OBLEBEX M5 .{5})"))
            put(DeviceType.M6, DeviceTypeInfo(DeviceType.M6, "M6", "^(OBLEBEX M6 .{5})$"))
            put(DeviceType.M7, DeviceTypeInfo(DeviceType.M7, "M7", "^(OBLEBEX M7 .{5})$"))
            // Same pattern as M1, so a name such as "M1_ABCD" fits both entries.
            put(DeviceType.ROCK_M1, DeviceTypeInfo(DeviceType.ROCK_M1, "ROCK-M1", "^(M1_.{4})"))
            // Shares the M3_DFU alternative with the M3 entry, so "M3_DFU 1.0.2" fits both.
            put(
                DeviceType.M1PRO, DeviceTypeInfo(
                    DeviceType.M1PRO,
                    "M1PRO",
                    "^(ROCKBROS M1PRO .{5}|M3_DFU \\d+\\.\\d+\\.\\d+|M1PRO_DFU \\d+\\.\\d+\\.\\d+)"
                )
            )
            put(DeviceType.M50, DeviceTypeInfo(DeviceType.M50, "M50", "^(ROCKBROS M50 .{5})$"))
            // T1 through T20 all carry the same UUID string alongside an unanchored name pattern.
            put(
                DeviceType.T1,
                DeviceTypeInfo(
                    DeviceType.T1,
                    "T1",
                    "T1(.*)",
                    arrayListOf("00001826-0000-1000-8000-00805f9b34fb")
                )
            )
            put(
                DeviceType.T2,
                DeviceTypeInfo(
                    DeviceType.T2,
                    "T2",
                    "T2(.*)",
                    arrayListOf("00001826-0000-1000-8000-00805f9b34fb")
                )
            )
            put(
                DeviceType.T3,
                DeviceTypeInfo(
                    DeviceType.T3,
                    "T3",
                    "T3(.*)",
                    arrayListOf("00001826-0000-1000-8000-00805f9b34fb")
                )
            )
            put(
                DeviceType.T7,
                DeviceTypeInfo(
                    DeviceType.T7,
                    "T7",
                    "T7(.*)",
                    arrayListOf("00001826-0000-1000-8000-00805f9b34fb")
                )
            )
            put(
                DeviceType.T20,
                DeviceTypeInfo(
                    DeviceType.T20,
                    "T20",
                    "T20(.*)",
                    arrayListOf("00001826-0000-1000-8000-00805f9b34fb")
                )
            )
            // ".*" matches any text, so the UUID list is the only field that narrows this entry.
            put(
                DeviceType.RideStation,
                DeviceTypeInfo(
                    DeviceType.RideStation,
                    "RideStation",
                    ".*",
                    arrayListOf("00001826-0000-1000-8000-00805f9b34fb")
                )
            )
            put(DeviceType.H1, DeviceTypeInfo(DeviceType.H1, "H1", "H1(.*)"))
            put(DeviceType.H2, DeviceTypeInfo(DeviceType.H2, "H2", "H2(.*)"))
            // Also a match-anything pattern, with a UUID string that differs from the T entries'.
            put(
                DeviceType.HeartRateBelt,
                DeviceTypeInfo(
                    DeviceType.HeartRateBelt,
                    "HeartRateBelt",
                    ".*",
                    arrayListOf("0000180d-0000-1000-8000-00805f9b34fb")
                )
            )
            // An optional prefix, "P6" and digits, as in "P6 1234", or "P6_DFU" with a three-part
            // version, as in "P6_DFU 2.0.1"; with the closing $, "P6_DFU 2.0.1x" fails.
            put(
                DeviceType.P6,
                DeviceTypeInfo(DeviceType.P6, "P6", "^((CYCPLUS\\s+)?P6\\s+\\d+|P6_DFU\\s+\\d+\\.\\d+\\.\\d+)$")
            )
            // The digits must end in R: "P2 15R" matches, "P2 15" does not.
            put(
                DeviceType.P2,
                DeviceTypeInfo(DeviceType.P2, "P2", "^(CYCPLUS\\s+)?P2\\s+\\d+R$")
            )

        }
    }

    /**
     * Returns null only for a type absent from the map.
     */
    fun getDeviceTypeInfo(deviceType: DeviceType): DeviceTypeInfo? {
        return mDeviceTypeMap[deviceType]
    }

    /**
     * Keeps the request order and drops types without an entry; an empty list still starts a
     * repository search.
     */
    fun searchDevice(deviceTypeList:List<DeviceType>) {
        val searchList = ArrayList<DeviceTypeInfo>()
        deviceTypeList.forEach {
            getDeviceTypeInfo(it)?.let { deviceTypeInfo ->
                searchList.add(deviceTypeInfo)
            }
        }
        // the search timeout is left at the repository's default
        repo.searchDevice(searchList, onNext = { device ->
            searchedDevice.postValue(device)
        }, onComplete = {
            searchComplete.postValue(true)
        })
    }

    fun stopSearch() {
        repo.stopSearch()
    }


}
