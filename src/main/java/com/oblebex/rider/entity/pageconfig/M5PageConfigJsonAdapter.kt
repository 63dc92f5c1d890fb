/*
 * Reads and writes M5PageConfig as a JSON object with three keys. Each key's value goes to its own
 * delegate adapter, which comes from the Moshi instance. fromJson collects the three values into
 * locals while it walks the object, and builds M5PageConfig only after the object closes. toJson
 * writes the same three keys in a fixed order.
 */
package com.oblebex.rider.entity.pageconfig

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * The page groups as the unit keeps them in page_config/data_field_params.json: all three are
 * required. The wrapped lists are built by M5PageConfig itself and not written.
 */
class M5PageConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<M5PageConfig>() {
    /**
     * The order of these names fixes the index selectName returns: 0 outdoor, 1 indoor, 2
     * stage/climb, and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("outdoor_page_config",
            "indoor_page_config", "stage_climb_page_config")

    private val pageGroupConfig10Adapter: JsonAdapter<PageGroupConfig10> =
            moshi.adapter(PageGroupConfig10::class.java, emptySet(), "outdoorPageConfig")

    private val indoorPageConfigAdapter: JsonAdapter<IndoorPageConfig> =
            moshi.adapter(IndoorPageConfig::class.java, emptySet(), "indoorPageConfig")

    private val pageGroupConfig2Adapter: JsonAdapter<PageGroupConfig2> =
            moshi.adapter(PageGroupConfig2::class.java, emptySet(), "stageClimbPageConfig")

    /**
     * The capacity 34 is the exact length of "GeneratedJsonAdapter(M5PageConfig)": 21 + 12 + 1
     * characters.
     */
    override fun toString(): String = buildString(34) {
            append("GeneratedJsonAdapter(").append("M5PageConfig").append(')') }

    /**
     * A key that appears twice keeps its last value, because each branch overwrites its local. A
     * key whose value is JSON null fails at once with unexpectedNull.
     */
    override fun fromJson(reader: JsonReader): M5PageConfig {
        var outdoorPageConfig: PageGroupConfig10? = null
        var indoorPageConfig: IndoorPageConfig? = null
        var stageClimbPageConfig: PageGroupConfig2? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> outdoorPageConfig = pageGroupConfig10Adapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("outdoorPageConfig", "outdoor_page_config", reader)
                1 -> indoorPageConfig = indoorPageConfigAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("indoorPageConfig", "indoor_page_config", reader)
                2 -> stageClimbPageConfig = pageGroupConfig2Adapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("stageClimbPageConfig", "stage_climb_page_config", reader)
                -1 -> {
                    // Unknown keys are allowed: the name and its whole value, nested or not, are
                    // both consumed, so the loop moves on to the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared leaves its local null, and the object is rejected with
        // missingProperty naming both the Kotlin property and the JSON key.
        return M5PageConfig(
                outdoorPageConfig = outdoorPageConfig
                        ?: throw Util.missingProperty("outdoorPageConfig", "outdoor_page_config", reader),
                indoorPageConfig = indoorPageConfig
                        ?: throw Util.missingProperty("indoorPageConfig", "indoor_page_config", reader),
                stageClimbPageConfig = stageClimbPageConfig
                        ?: throw Util.missingProperty("stageClimbPageConfig", "stage_climb_page_config", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: M5PageConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are always written in the order outdoor, indoor, stage/climb, using the same names
        // that fromJson accepts.
        writer.beginObject()
        writer.name("outdoor_page_config")
        pageGroupConfig10Adapter.toJson(writer, value_.outdoorPageConfig)
        writer.name("indoor_page_config")
        indoorPageConfigAdapter.toJson(writer, value_.indoorPageConfig)
        writer.name("stage_climb_page_config")
        pageGroupConfig2Adapter.toJson(writer, value_.stageClimbPageConfig)
        writer.endObject()
    }
}
