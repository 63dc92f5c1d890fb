/*
 * Decides whether a device is of type M5, M6, M7 or M50, from a DeviceTypeInfo, a raw type value
 * or a Device, where a null Device gives false. For those types it also splits version strings.
 * getShowVersionName uses getVersions and the same string check to pick which part to show.
 */
package com.oblebex.rider.utils

import com.oblebex.rider.entity.Device
import com.oblebex.rider.entity.DeviceTypeInfo
import com.oblebex.rider.model.DeviceType

object DeviceTypeHelper {

    fun isM5Series(deviceTypeInfo: DeviceTypeInfo): Boolean =
        deviceTypeInfo.type == DeviceType.M5 || deviceTypeInfo.type == DeviceType.M6 || deviceTypeInfo.type == DeviceType.M7 || deviceTypeInfo.type == DeviceType.M50

    fun isM5Series(value: String?): Boolean =
        value == DeviceType.M5.value || value == DeviceType.M6.value || value == DeviceType.M7.value || value == DeviceType.M50.value

    fun isM5Series(device: Device?): Boolean =
        when (device?.deviceType?.type) {
            DeviceType.M5, DeviceType.M6, DeviceType.M7, DeviceType.M50 -> true
            else -> false
        }

    /**
     * For those types a dashed string splits so that "a-b-c" gives (a, b, c) and "a-b" gives (a,
     * b, b). Any other case keeps the whole string in the middle slot.
     */
    fun getVersions(hardwareType: String, versionString: String): Triple<String, String, String> {
        return if (isM5Series(hardwareType) && versionString.contains("-")) {
            val versions = versionString.split("-")
            Triple(versions.first(), versions[1], versions.last())
        } else {
            Triple("", versionString, "")
        }
    }

    fun getShowVersionName(hardwareType: String, versionString: String): String {
        val versions = getVersions(hardwareType, versionString)
        // For those types, a version string without a dash yields an empty first part.
        return if (isM5Series(hardwareType)) {
            versions.first
        } else {
            versions.second
        }
    }
}
