/*
 * Reads and writes IndoorPageConfig as a JSON object with five keys, handing each value to one
 * shared PageGroupConfig10 adapter. fromJson gathers the values into nullable locals while it
 * loops over the names, then builds the object only after endObject, so the key order in the input
 * does not matter. toJson writes the five keys in a fixed order, and every one of them is required
 * in both directions.
 */
package com.oblebex.rider.entity.pageconfig

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonWriter

class IndoorPageConfigJsonAdapter(
  moshi: Moshi
) : JsonAdapter<IndoorPageConfig>() {
  /**
   * Order matters: selectName returns the index of the name in this list, and the when branches in
   * fromJson match those indexes as 0 to 4.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "only_record_data_page", "fixed_Power_page", "fixed_slope_page", "training_page",
      "history_page")

  /**
   * All five fields share this type, so one adapter serves them all; the last argument names the
   * first field that uses it.
   */
  private val pageGroupConfig10Adapter: JsonAdapter<PageGroupConfig10> =
      moshi.adapter(PageGroupConfig10::class.java, emptySet(), "onlyRecordDataPage")

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("IndoorPageConfig").append(')') }

  override fun fromJson(reader: JsonReader): IndoorPageConfig {
    var onlyRecordDataPage: PageGroupConfig10? = null
    var fixedPowerPage: PageGroupConfig10? = null
    var fixedSlopePage: PageGroupConfig10? = null
    var trainingPage: PageGroupConfig10? = null
    var historyPage: PageGroupConfig10? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A result of -1 means the name is not in options; a repeated key simply overwrites its
      // earlier value.
      when (reader.selectName(options)) {
        // An explicit JSON null fails here at once, whereas an absent key fails only after the
        // loop ends.
        0 -> onlyRecordDataPage = pageGroupConfig10Adapter.fromJson(reader) ?:
            throw Util.unexpectedNull("onlyRecordDataPage", "only_record_data_page", reader)
        1 -> fixedPowerPage = pageGroupConfig10Adapter.fromJson(reader) ?:
            throw Util.unexpectedNull("fixedPowerPage", "fixed_Power_page", reader)
        2 -> fixedSlopePage = pageGroupConfig10Adapter.fromJson(reader) ?:
            throw Util.unexpectedNull("fixedSlopePage", "fixed_slope_page", reader)
        3 -> trainingPage = pageGroupConfig10Adapter.fromJson(reader) ?:
            throw Util.unexpectedNull("trainingPage", "training_page", reader)
        4 -> historyPage = pageGroupConfig10Adapter.fromJson(reader) ?:
            throw Util.unexpectedNull("historyPage", "history_page", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue discards the whole value, nested objects included, which keeps the reader
          // aligned on the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared leaves its local null, so construction throws missingProperty with
    // both the Kotlin and the JSON name.
    return IndoorPageConfig(
        onlyRecordDataPage = onlyRecordDataPage ?:
            throw Util.missingProperty("onlyRecordDataPage", "only_record_data_page", reader),
        fixedPowerPage = fixedPowerPage ?:
            throw Util.missingProperty("fixedPowerPage", "fixed_Power_page", reader),
        fixedSlopePage = fixedSlopePage ?:
            throw Util.missingProperty("fixedSlopePage", "fixed_slope_page", reader),
        trainingPage = trainingPage ?:
            throw Util.missingProperty("trainingPage", "training_page", reader),
        historyPage = historyPage ?:
            throw Util.missingProperty("historyPage", "history_page", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: IndoorPageConfig?) {
    if (value_ == null) {
      // Null is rejected rather than written; callers that need a JSON null must use the nullSafe
      // wrapper.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("only_record_data_page")
    pageGroupConfig10Adapter.toJson(writer, value_.onlyRecordDataPage)
    writer.name("fixed_Power_page")
    pageGroupConfig10Adapter.toJson(writer, value_.fixedPowerPage)
    writer.name("fixed_slope_page")
    pageGroupConfig10Adapter.toJson(writer, value_.fixedSlopePage)
    writer.name("training_page")
    pageGroupConfig10Adapter.toJson(writer, value_.trainingPage)
    writer.name("history_page")
    pageGroupConfig10Adapter.toJson(writer, value_.historyPage)
    writer.endObject()
  }
}
