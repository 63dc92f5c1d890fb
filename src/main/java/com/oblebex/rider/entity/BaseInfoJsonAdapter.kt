/*
 * Converts BaseInfo to and from a JSON object by handing each nested field to the Moshi adapters
 * for DeviceInfo and SettingInfo. Reading gathers both fields while scanning the object's names,
 * then builds BaseInfo once the object closes; writing emits both keys in a fixed order.
 */
package com.oblebex.rider.entity

import com.squareup.moshi.internal.Util

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi

import com.squareup.moshi.JsonWriter

class BaseInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BaseInfo>() {
    /**
     * The order here fixes the selectName results: 0 means hw_info and 1 means user_info.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("hw_info", "user_info")

    private val deviceInfoAdapter: JsonAdapter<DeviceInfo> = moshi.adapter(DeviceInfo::class.java,
        emptySet(), "deviceInfo")

    private val settingInfoAdapter: JsonAdapter<SettingInfo> = moshi.adapter(SettingInfo::class.java,
        emptySet(), "settingInfo")

    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("BaseInfo").append(')')
    }

    override fun fromJson(reader: JsonReader): BaseInfo {
        var deviceInfo: DeviceInfo? = null
        var settingInfo: SettingInfo? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown names give -1 and are skipped along with their values, so extra keys are
            // ignored; a repeated key overwrites the earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null is rejected at once rather than being treated like an
                // absent key.
                0 -> deviceInfo = deviceInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceInfo",
                    "hw_info", reader)
                1 -> settingInfo = settingInfoAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("settingInfo", "user_info", reader)
            }
        }
        reader.endObject()
        // A key that never appeared leaves its local null, which becomes a missing-property error
        // naming both the Kotlin and JSON names.
        return BaseInfo(
            deviceInfo = deviceInfo ?: throw Util.missingProperty("deviceInfo", "hw_info", reader),
            settingInfo = settingInfo ?: throw Util.missingProperty("settingInfo", "user_info", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: BaseInfo?) {
        // Null input fails here; writing a null value needs the adapter wrapped with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("hw_info")
        deviceInfoAdapter.toJson(writer, value_.deviceInfo)
        writer.name("user_info")
        settingInfoAdapter.toJson(writer, value_.settingInfo)
        writer.endObject()
    }
}
