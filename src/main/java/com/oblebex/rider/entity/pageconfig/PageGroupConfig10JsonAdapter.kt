/*
 * Converts PageGroupConfig10 to and from a JSON object whose keys page1 to page10 each hold an
 * array of integers. One list adapter, obtained from Moshi once at construction, reads and writes
 * all ten values. fromJson matches each key against a prebuilt options table and skips keys it
 * does not know. It builds the object only after the closing brace, and fails if any key was
 * absent or null. toJson writes all ten keys in fixed order and refuses a null value.
 */
package com.oblebex.rider.entity.pageconfig

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class PageGroupConfig10JsonAdapter(
    moshi: Moshi
) : JsonAdapter<PageGroupConfig10>() {
    /**
     * The key order here sets the indices selectName returns: page1 is 0 and page10 is 9, matching
     * the when branches in fromJson. Reordering one without the other would store values in the
     * wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("page1", "page2",
            "page3", "page4", "page5", "page6", "page7", "page8", "page9", "page10")

    /**
     * The element type is boxed Integer through javaObjectType, as generic lists need. This one
     * adapter serves all ten keys even though only "page1" is passed as the field name.
     */
    private val listOfIntAdapter: JsonAdapter<List<Int>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
            emptySet(), "page1")

    /**
     * 39 is the exact length of the result: 21 characters for "GeneratedJsonAdapter(", 17 for the
     * class name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(39) {
            append("GeneratedJsonAdapter(").append("PageGroupConfig10").append(')') }

    override fun fromJson(reader: JsonReader): PageGroupConfig10 {
        // Each local starts null, so after the loop null means its key never appeared. A JSON null
        // is rejected earlier, inside the loop, so the two cases raise different errors.
        var page1: List<Int>? = null
        var page2: List<Int>? = null
        var page3: List<Int>? = null
        var page4: List<Int>? = null
        var page5: List<Int>? = null
        var page6: List<Int>? = null
        var page7: List<Int>? = null
        var page8: List<Int>? = null
        var page9: List<Int>? = null
        var page10: List<Int>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the key's index in options, so "page3" yields 2, and any other name
            // yields -1. A repeated key runs its branch again and overwrites the earlier value.
            when (reader.selectName(options)) {
                0 -> {
                    // Because the property is non-null, a JSON null for page1 throws
                    // unexpectedNull here instead of being stored. Every branch below follows the
                    // same rule.
                    page1 = listOfIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull("page1",
                            "page1", reader)
                }
                1 -> {
                    page2 = listOfIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull("page2",
                            "page2", reader)
                }
                2 -> {
                    page3 = listOfIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull("page3",
                            "page3", reader)
                }
                3 -> {
                    page4 = listOfIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull("page4",
                            "page4", reader)
                }
                4 -> {
                    page5 = listOfIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull("page5",
                            "page5", reader)
                }
                5 -> {
                    page6 = listOfIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull("page6",
                            "page6", reader)
                }
                6 -> {
                    page7 = listOfIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull("page7",
                            "page7", reader)
                }
                7 -> {
                    page8 = listOfIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull("page8",
                            "page8", reader)
                }
                8 -> {
                    page9 = listOfIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull("page9",
                            "page9", reader)
                }
                9 -> {
                    page10 = listOfIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "page10", "page10", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue discards the whole value, nested arrays or objects included, so
                    // the next pass of the loop starts at a name.
                    reader.skipValue()
                }
            }
        }
        // endObject consumes the closing brace and can only succeed once hasNext has returned
        // false.
        reader.endObject()
        // Every property is required. Arguments are checked from page1 to page10, so the first key
        // missing in that order is the one missingProperty reports.
        return PageGroupConfig10(
                page1 = page1 ?: throw Util.missingProperty("page1", "page1", reader),
                page2 = page2 ?: throw Util.missingProperty("page2", "page2", reader),
                page3 = page3 ?: throw Util.missingProperty("page3", "page3", reader),
                page4 = page4 ?: throw Util.missingProperty("page4", "page4", reader),
                page5 = page5 ?: throw Util.missingProperty("page5", "page5", reader),
                page6 = page6 ?: throw Util.missingProperty("page6", "page6", reader),
                page7 = page7 ?: throw Util.missingProperty("page7", "page7", reader),
                page8 = page8 ?: throw Util.missingProperty("page8", "page8", reader),
                page9 = page9 ?: throw Util.missingProperty("page9", "page9", reader),
                page10 = page10 ?: throw Util.missingProperty("page10", "page10", reader)
        )
    }

    /**
     * Null is refused rather than written as JSON null; a caller that needs null output must wrap
     * this adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: PageGroupConfig10?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The keys are written in the same fixed order as options, giving one object of ten arrays
        // such as {"page1":[1,2],...,"page10":[]}.
        writer.beginObject()
        writer.name("page1")
        listOfIntAdapter.toJson(writer, value_.page1)
        writer.name("page2")
        listOfIntAdapter.toJson(writer, value_.page2)
        writer.name("page3")
        listOfIntAdapter.toJson(writer, value_.page3)
        writer.name("page4")
        listOfIntAdapter.toJson(writer, value_.page4)
        writer.name("page5")
        listOfIntAdapter.toJson(writer, value_.page5)
        writer.name("page6")
        listOfIntAdapter.toJson(writer, value_.page6)
        writer.name("page7")
        listOfIntAdapter.toJson(writer, value_.page7)
        writer.name("page8")
        listOfIntAdapter.toJson(writer, value_.page8)
        writer.name("page9")
        listOfIntAdapter.toJson(writer, value_.page9)
        writer.name("page10")
        listOfIntAdapter.toJson(writer, value_.page10)
        writer.endObject()
    }
}
