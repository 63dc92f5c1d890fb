/*
 * Converts SettingInfo to and from a JSON object keyed by the @Json names, such as max_heart_rate
 * for mhr. toJson writes all eight fields through three per-type adapters fetched once from Moshi
 * at construction. fromJson gathers each field into a nullable local, accepting keys in any order,
 * and then requires every one before building the object. An explicit null fails as soon as it is
 * read, while an absent key fails only after the object ends.
 */
package com.oblebex.rider.entity

import com.squareup.moshi.internal.Util

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

import com.squareup.moshi.JsonWriter

class SettingInfoJsonAdapter(moshi: Moshi) : JsonAdapter<SettingInfo>() {
    /**
     * The position of each name here is the value selectName returns, so the when branches 0 to 7
     * must keep this order, or values land in the wrong fields.
     */
    private val options: Options = Options.of("sex", "birth", "height", "weight", "ftp", "max_heart_rate", "language_type", "unit_type")
    /**
     * One Int adapter serves sex, ftp, mhr, languageType and unitType, since none carries
     * qualifier annotations.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "sex")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "birth")
    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(), "height")

    override fun toJson(writer: JsonWriter, value: SettingInfo?) {
        // A null value throws instead of writing JSON null; callers that need null must wrap the
        // adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("sex")
        intAdapter.toJson(writer, value.sex)
        writer.name("birth")
        stringAdapter.toJson(writer, value.birth)
        writer.name("height")
        floatAdapter.toJson(writer, value.height)
        writer.name("weight")
        floatAdapter.toJson(writer, value.weight)
        writer.name("ftp")
        intAdapter.toJson(writer, value.ftp)
        writer.name("max_heart_rate")
        intAdapter.toJson(writer, value.mhr)
        writer.name("language_type")
        intAdapter.toJson(writer, value.languageType)
        writer.name("unit_type")
        intAdapter.toJson(writer, value.unitType)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): SettingInfo {
        reader.beginObject()
        // Each local starts null so the checks after endObject can spot a key that never appeared;
        // a duplicate key just overwrites the earlier value.
        var sex: Int? = null
        var birth: String? = null
        var height: Float? = null
        var weight: Float? = null
        var ftp: Int? = null
        var mhr: Int? = null
        var languageType: Int? = null
        var unitType: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // A key not in options gives -1; skipping both name and value keeps the reader
                    // at the next key.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    sex = intAdapter.fromJson(reader)
                    // An explicit null fails here, before the object is finished, so {"sex": null}
                    // throws even when the other keys are valid.
                    if (sex == null) {
                        throw Util.unexpectedNull("sex", "sex", reader)
                    }
                }

                1 -> {
                    birth = stringAdapter.fromJson(reader)
                    if (birth == null) {
                        throw Util.unexpectedNull("birth", "birth", reader)
                    }
                }

                2 -> {
                    height = floatAdapter.fromJson(reader)
                    if (height == null) {
                        throw Util.unexpectedNull("height", "height", reader)
                    }
                }

                3 -> {
                    weight = floatAdapter.fromJson(reader)
                    if (weight == null) {
                        throw Util.unexpectedNull("weight", "weight", reader)
                    }
                }

                4 -> {
                    ftp = intAdapter.fromJson(reader)
                    if (ftp == null) {
                        throw Util.unexpectedNull("ftp", "ftp", reader)
                    }
                }

                5 -> {
                    mhr = intAdapter.fromJson(reader)
                    if (mhr == null) {
                        // The error names both the property and its JSON key, mhr and
                        // max_heart_rate, because they differ.
                        throw Util.unexpectedNull("mhr", "max_heart_rate", reader)
                    }
                }

                6 -> {
                    languageType = intAdapter.fromJson(reader)
                    if (languageType == null) {
                        throw Util.unexpectedNull("languageType", "language_type", reader)
                    }
                }

                7 -> {
                    unitType = intAdapter.fromJson(reader)
                    if (unitType == null) {
                        throw Util.unexpectedNull("unitType", "unit_type", reader)
                    }
                }
            }
        }
        reader.endObject()
        // Presence checks run only after endObject, so {"sex":1} is read in full and then fails on
        // the missing birth.
        if (sex == null) {
            throw Util.missingProperty("sex", "sex", reader)
        }
        if (birth == null) {
            throw Util.missingProperty("birth", "birth", reader)
        }
        if (height == null) {
            throw Util.missingProperty("height", "height", reader)
        }
        if (weight == null) {
            throw Util.missingProperty("weight", "weight", reader)
        }
        if (ftp == null) {
            throw Util.missingProperty("ftp", "ftp", reader)
        }
        if (mhr == null) {
            throw Util.missingProperty("mhr", "max_heart_rate", reader)
        }
        if (languageType == null) {
            throw Util.missingProperty("languageType", "language_type", reader)
        }
        if (unitType == null) {
            throw Util.missingProperty("unitType", "unit_type", reader)
        }
        // Every local is smart-cast to non-null here; the argument order must match the
        // SettingInfo constructor.
        return SettingInfo(sex, birth, height, weight, ftp, mhr, languageType, unitType)
    }

    override fun toString(): String {
        // Capacity 33 is the label length: 21 characters of prefix, 11 for SettingInfo and 1 for
        // the closing parenthesis.
        return buildString(33) {
            append("GeneratedJsonAdapter(")
            append("SettingInfo")
            append(')')
        }
    }
}
