/*
 * Describes a kind of device by its DeviceType, display name, a name pattern and an optional UUID
 * list, and maps each DeviceType to a drawable resource id. The companion has four lookups, each a
 * when over the type: an add-device picture, a large transparent picture, a small one and a
 * shadow. Several types share one picture, such as M5 with M6, or the T-series with RideStation.
 * The first three lookups fall back to an M1 picture for types they do not list, while the shadow
 * lookup has no fallback.
 */
package com.oblebex.rider.entity

import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.model.DeviceType

/**
 * All four properties are var, so holders can change them after construction. searchUUIDList is
 * null when it is not given.
 */
class DeviceTypeInfo(
    var type: DeviceType,
    var deviceTypeName: String,
    var searchNamePattern: String,
    var searchUUIDList: List<String>? = null

) {
    companion object {
        /**
         * Only M-series, ROCK_M1 and P-series types are listed. Any other type, including the T-
         * and H-series, gets the M1 add-device picture from else.
         */
        fun getAddDeviceTypeDrawableByDeviceType(type: DeviceType): Int {
            return when (type) {
                DeviceType.M1 -> {
                    R.drawable.adddevice_m1_80
                }
                DeviceType.ROCK_M1 -> {
                    R.drawable.adddevice_m1_rk
                }
                DeviceType.M2 -> {
                    R.drawable.adddevice_m2_80
                }
                DeviceType.M3 -> {
                    R.drawable.adddevice_m3_80
                }
                DeviceType.M1PRO -> {
                    R.drawable.adddevice_m1pro_rk
                }
                // M5 and M6 share one picture here and in the other three lookups.
                DeviceType.M5,DeviceType.M6 -> {
                    R.drawable.img_adddevice_m5_80
                }
                DeviceType.M50 -> {
                    R.drawable.img_adddevice_m50_80
                }
                DeviceType.M7 -> {
                    R.drawable.adddevice_m7_80
                }
                DeviceType.P6 -> {
                    R.drawable.adddevice_p6_80
                }
                DeviceType.P2 -> {
                    R.drawable.adddevice_p2_80
                }
                else -> {
                    R.drawable.adddevice_m1_80
                }
            }
        }

        /**
         * 获取完整的设备的透明图片
         */
        fun getDeviceTypeDrawableByDeviceType(type: DeviceType): Int {
            // Unlike the add-device lookup, the T- and H-series get their own shared pictures
            // here. Other unlisted types fall back to thumbnail_m1_large.
            return when (type) {
                DeviceType.M1 -> {
                    R.drawable.thumbnail_m1_large
                }
                DeviceType.ROCK_M1 -> {
                    R.drawable.thumbnail_rock_m1_large
                }
                DeviceType.M2 -> {
                    R.drawable.thumbnail_m2_large
                }
                DeviceType.M3 -> {
                    R.drawable.thumbnail_m3_large
                }
                DeviceType.M1PRO -> {
                    R.drawable.thumbnail_m1pro_large
                }
                DeviceType.M5,DeviceType.M6 -> {
                    R.drawable.device_device_m5_140_120
                }
                DeviceType.M50 -> {
                    R.drawable.device_device_m50_140_120
                }
                DeviceType.M7 -> {
                    R.drawable.thumbnail_m7_large
                }
                DeviceType.P6 -> {
                    R.drawable.thumbnail_p6_large
                }
                DeviceType.P2 -> {
                    R.drawable.thumbnail_p2_large
                }
                // Six types share the T3 picture, so this image cannot tell them apart.
                DeviceType.T1,DeviceType.T2,DeviceType.T3,DeviceType.T7,DeviceType.T20,DeviceType.RideStation -> {
                    R.drawable.thumbnail_t3_no_padding
                }
                // H1, H2 and HeartRateBelt share one heart-rate picture.
                DeviceType.H1,DeviceType.H2,DeviceType.HeartRateBelt -> {

                    R.drawable.thumbnail_heat_rate_no_padding
                }
                else -> {
                    R.drawable.thumbnail_m1_large
                }
            }
        }

        /**
         * 获取完整的设备的透明图片 小尺寸
         */
        fun getDeviceTypeSmallDrawableByDeviceType(type: DeviceType): Int {
            // There are no T- or H-series branches, so those types reach else. It returns
            // thumbnail_m1_large, the same id getDeviceTypeDrawableByDeviceType gives for M1.
            return when (type) {
                DeviceType.M1 -> {
                    R.drawable.thumbnail_m1_small
                }
                DeviceType.ROCK_M1 -> {
                    R.drawable.thumbnail_rock_m1_small
                }
                DeviceType.M2 -> {
                    R.drawable.thumbnail_m2_small
                }
                DeviceType.M3 -> {
                    R.drawable.thumbnail_m3_small
                }
                DeviceType.M1PRO -> {
                    R.drawable.thumbnail_m1pro_small
                }
                DeviceType.M5,DeviceType.M6 -> {
                    R.drawable.device_device_m5_home
                }
                DeviceType.M50 -> {
                    R.drawable.device_device_m50_home
                }
                DeviceType.M7 -> {
                    R.drawable.thumbnail_m7_small
                }
                DeviceType.P6 -> {
                    R.drawable.device_p6_home
                }
                DeviceType.P2 -> {
                    R.drawable.device_p2_home
                }
                else -> {
                    R.drawable.thumbnail_m1_large
                }
            }
        }


        /**
         * 获取完整的设备的阴影图片
         */
        fun getShadowDrawableByDeviceType(type: DeviceType): Int {
            // This when has no else, so as an expression it compiles only while its branches cover
            // every DeviceType case. Adding a DeviceType therefore needs a branch here, while the
            // other three lookups would fall back without an error.
            return when (type) {
                DeviceType.M1 -> {
                    R.drawable.thumbnail_m1_shadow
                }
                DeviceType.ROCK_M1 -> {
                    R.drawable.thumbnail_rock_m1_shadow
                }
                DeviceType.M2 -> {
                    R.drawable.thumbnail_m2_shadow
                }
                DeviceType.M3 -> {
                    R.drawable.thumbnail_m3_shadow
                }
                DeviceType.M1PRO -> {
                    R.drawable.thumbnail_m1pro_shadow
                }
                DeviceType.M5,DeviceType.M6 -> {
                    R.drawable.thumbnail_m5_shadow
                }
                DeviceType.M50 -> {
                    R.drawable.device_device_m50_shadow
                }
                // M7 reuses the M5 shadow instead of having its own.
                DeviceType.M7 -> {
                    R.drawable.thumbnail_m5_shadow
                }
                DeviceType.P6 -> {
                    R.drawable.thumbnail_p6_shadow
                }
                DeviceType.P2 -> {
                    R.drawable.shape_device_p2_shadow
                }
                // For the T- and H-series, the shadow groups match the picture groups in
                // getDeviceTypeDrawableByDeviceType.
                DeviceType.T1,DeviceType.T2,DeviceType.T3,DeviceType.T7,DeviceType.T20,DeviceType.RideStation -> {
                    R.drawable.thumbnail_t3_shadow
                }
                DeviceType.H1,DeviceType.H2,DeviceType.HeartRateBelt -> {
                    R.drawable.thumbnail_heart_rate_shadow
                }
            }
        }
    }
}
