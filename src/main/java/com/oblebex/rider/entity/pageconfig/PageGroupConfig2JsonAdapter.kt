/*
 * Converts PageGroupConfig2 to and from a JSON object whose keys page1 and page2 each hold an
 * integer array, using one List<Int> adapter from Moshi for both. Reading keeps the last value of
 * a repeated key and skips unknown keys. It throws if a key is missing or null. Writing emits both
 * keys in order and rejects a null value.
 */
package com.oblebex.rider.entity.pageconfig

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class PageGroupConfig2JsonAdapter(
    moshi: Moshi
) : JsonAdapter<PageGroupConfig2>() {
    /**
     * Index 0 is page1 and index 1 is page2, matching the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("page1", "page2")

    private val listOfIntAdapter: JsonAdapter<List<Int>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
            emptySet(), "page1")

    /**
     * 38 is the exact length: 21 characters for the prefix, 16 for the class name and 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(38) {
            append("GeneratedJsonAdapter(").append("PageGroupConfig2").append(')') }

    override fun fromJson(reader: JsonReader): PageGroupConfig2 {
        var page1: List<Int>? = null
        var page2: List<Int>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    page1 = listOfIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull("page1",
                            "page1", reader)
                }
                1 -> {
                    page2 = listOfIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull("page2",
                            "page2", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key absent from the input leaves its local null, so missingProperty throws, with page1
        // checked before page2.
        return PageGroupConfig2(
                page1 = page1 ?: throw Util.missingProperty("page1", "page1", reader),
                page2 = page2 ?: throw Util.missingProperty("page2", "page2", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: PageGroupConfig2?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("page1")
        listOfIntAdapter.toJson(writer, value_.page1)
        writer.name("page2")
        listOfIntAdapter.toJson(writer, value_.page2)
        writer.endObject()
    }
}
