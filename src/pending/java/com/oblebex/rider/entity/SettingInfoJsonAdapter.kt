package com.oblebex.rider.entity

import A2.c_2 as Util

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.a_2 as Options
import com.squareup.moshi.d_2 as JsonAdapter
import com.squareup.moshi.h_2 as Moshi

import z2.h_2 as JsonWriter

class SettingInfoJsonAdapter(moshi: Moshi) : JsonAdapter<SettingInfo>() {
    /**
     * The when branches in fromJson are numbered by position in this list (sex is 0, unit_type is
     * 7), so reordering names here means renumbering those branches.
     */
    private val options: Options = Options.a("sex", "birth", "height", "weight", "ftp", "max_heart_rate", "language_type", "unit_type")
    /**
     * One adapter per value type is shared by every field of that type.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.f(Int::class.java, emptySet(), "sex")
    private val stringAdapter: JsonAdapter<String> = moshi.f(String::class.java, emptySet(), "birth")
    private val floatAdapter: JsonAdapter<Float> = moshi.f(Float::class.java, emptySet(), "height")

    override fun toJson(writer: JsonWriter, value: SettingInfo?) {
        if (value == null) {
            // A null SettingInfo always throws here instead of writing a JSON null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All eight fields are always written, in the same order and with the same keys as the
        // options list.
        writer.b()
        writer.i("sex")
        intAdapter.toJson(writer, value.sex)
        writer.i("birth")
        stringAdapter.toJson(writer, value.birth)
        writer.i("height")
        floatAdapter.toJson(writer, value.height)
        writer.i("weight")
        floatAdapter.toJson(writer, value.weight)
        writer.i("ftp")
        intAdapter.toJson(writer, value.ftp)
        writer.i("max_heart_rate")
        intAdapter.toJson(writer, value.mhr)
        writer.i("language_type")
        intAdapter.toJson(writer, value.languageType)
        writer.i("unit_type")
        intAdapter.toJson(writer, value.unitType)
        writer.e()
    }

    override fun fromJson(reader: JsonReader): SettingInfo {
        reader.b()
        var sex: Int? = null
        var birth: String? = null
        var height: Float? = null
        var weight: Float? = null
        var ftp: Int? = null
        var mhr: Int? = null
        var languageType: Int? = null
        var unitType: Int? = null
        // A repeated key overwrites the earlier value, so the last one wins.
        while (reader.f()) {
            when (reader.r(options)) {
                -1 -> {
                    reader.v()
                    reader.w()
                }

                0 -> {
                    sex = intAdapter.fromJson(reader)
                    // A key whose value the adapter reads as null fails here, inside the loop. A
                    // key that never appears fails after the loop instead.
                    if (sex == null) {
                        throw Util.x("sex", "sex", reader)
                    }
                }

                1 -> {
                    birth = stringAdapter.fromJson(reader)
                    if (birth == null) {
                        throw Util.x("birth", "birth", reader)
                    }
                }

                2 -> {
                    height = floatAdapter.fromJson(reader)
                    if (height == null) {
                        throw Util.x("height", "height", reader)
                    }
                }

                3 -> {
                    weight = floatAdapter.fromJson(reader)
                    if (weight == null) {
                        throw Util.x("weight", "weight", reader)
                    }
                }

                4 -> {
                    ftp = intAdapter.fromJson(reader)
                    if (ftp == null) {
                        throw Util.x("ftp", "ftp", reader)
                    }
                }

                5 -> {
                    mhr = intAdapter.fromJson(reader)
                    if (mhr == null) {
                        // The Kotlin name mhr and the JSON key max_heart_rate differ, so both are
                        // passed.
                        throw Util.x("mhr", "max_heart_rate", reader)
                    }
                }

                6 -> {
                    languageType = intAdapter.fromJson(reader)
                    if (languageType == null) {
                        throw Util.x("languageType", "language_type", reader)
                    }
                }

                7 -> {
                    unitType = intAdapter.fromJson(reader)
                    if (unitType == null) {
                        throw Util.x("unitType", "unit_type", reader)
                    }
                }
            }
        }
        reader.d()
        // Every field is required and none has a default, so each must be set before construction.
        if (sex == null) {
            throw Util.o("sex", "sex", reader)
        }
        if (birth == null) {
            throw Util.o("birth", "birth", reader)
        }
        if (height == null) {
            throw Util.o("height", "height", reader)
        }
        if (weight == null) {
            throw Util.o("weight", "weight", reader)
        }
        if (ftp == null) {
            throw Util.o("ftp", "ftp", reader)
        }
        if (mhr == null) {
            throw Util.o("mhr", "max_heart_rate", reader)
        }
        if (languageType == null) {
            throw Util.o("languageType", "language_type", reader)
        }
        if (unitType == null) {
            throw Util.o("unitType", "unit_type", reader)
        }
        return SettingInfo(sex, birth, height, weight, ftp, mhr, languageType, unitType)
    }

    override fun toString(): String {
        // A capacity of 33 is the exact length of "GeneratedJsonAdapter(SettingInfo)": 21 + 11 +
        // 1.
        return buildString(33) {
            append("GeneratedJsonAdapter(")
            append("SettingInfo")
            append(')')
        }
    }
}
