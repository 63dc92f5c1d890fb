/*
 * Converts DeviceInfo to and from a JSON object with seven keys using Moshi. fromJson collects
 * values into locals and then builds the object. If every key, including "charge", was read, it
 * calls the constructor directly. Otherwise it calls DeviceInfo's defaults constructor through
 * reflection, with a bit mask naming the arguments to default. That constructor is cached in
 * constructorRef after the first lookup.
 */
package com.oblebex.rider.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DeviceInfoJsonAdapter(moshi: Moshi) : JsonAdapter<DeviceInfo>() {

    @Volatile
    private var constructorRef: Constructor<DeviceInfo>? = null

    /**
     * selectName returns a key's position in this list, so this order must match branches 0 to 6
     * in fromJson. Keys not in the list give -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "space", "total_space", "bat", "charge", "wifi_name", "crb_ver_num", "course_ver_num"
    )

    /**
     * One adapter per value type is shared by every property of that type: longAdapter for space
     * and total_space, intAdapter for bat and charge, and stringAdapter for the three strings.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "space")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "bat")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "wifi_name")

    override fun toJson(writer: JsonWriter, value: DeviceInfo?) {
        // A null DeviceInfo is rejected instead of being written as JSON null. As the message
        // says, callers wrap the adapter in nullSafe() to write null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("space")
        longAdapter.toJson(writer, value.space)
        writer.name("total_space")
        longAdapter.toJson(writer, value.total_space)
        writer.name("bat")
        intAdapter.toJson(writer, value.bat)
        writer.name("charge")
        intAdapter.toJson(writer, value.charge)
        writer.name("wifi_name")
        stringAdapter.toJson(writer, value.wifi_name)
        writer.name("crb_ver_num")
        stringAdapter.toJson(writer, value.crb_ver_num)
        writer.name("course_ver_num")
        stringAdapter.toJson(writer, value.course_ver_num)
        writer.endObject()
    }

    /**
     * Properties are read in any order, and a repeated key overwrites the earlier value. A key
     * whose value is JSON null throws unexpectedNull at once. A missing key throws missingProperty
     * only after the whole object has been read.
     */
    override fun fromJson(reader: JsonReader): DeviceInfo {
        var space: Long? = null
        var totalSpace: Long? = null
        var bat: Int? = null
        // charge starts at 0 rather than null so that args[3] is a non-null Int when "charge" is
        // absent. The defaults constructor then ignores that 0 because the mask bit for charge is
        // still set.
        var charge: Int? = 0
        var wifiName: String? = null
        var crbVerNum: String? = null
        var courseVerNum: String? = null
        // Becomes -9 once "charge" is read; otherwise the defaults constructor supplies it
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> space = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("space", "space", reader)
                1 -> totalSpace = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total_space", "total_space", reader)
                2 -> bat = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bat", "bat", reader)
                3 -> {
                    charge = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("charge", "charge", reader)
                    // -9 is -1 with bit 3 (value 8) cleared. Bit 3 stands for the fourth
                    // constructor parameter, charge, so clearing it tells the constructor that
                    // charge was supplied.
                    mask = -9
                }
                4 -> wifiName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("wifi_name", "wifi_name", reader)
                5 -> crbVerNum = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("crb_ver_num", "crb_ver_num", reader)
                6 -> courseVerNum = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("course_ver_num", "course_ver_num", reader)
            }
        }
        reader.endObject()

        // Charge is the only argument with a mask bit, so -9 means nothing needs defaulting and no
        // reflection is needed. charge!! cannot fail, because branch 3 only ever assigns a
        // non-null value.
        if (mask == -9) {
            return DeviceInfo(
                space = space ?: throw Util.missingProperty("space", "space", reader),
                total_space = totalSpace ?: throw Util.missingProperty("total_space", "total_space", reader),
                bat = bat ?: throw Util.missingProperty("bat", "bat", reader),
                charge = charge!!,
                wifi_name = wifiName ?: throw Util.missingProperty("wifi_name", "wifi_name", reader),
                crb_ver_num = crbVerNum ?: throw Util.missingProperty("crb_ver_num", "crb_ver_num", reader),
                course_ver_num = courseVerNum ?: throw Util.missingProperty("course_ver_num", "course_ver_num", reader)
            )
        }

        // The synthetic constructor takes the seven properties, then an Int mask, then a
        // DefaultConstructorMarker. getDeclaredConstructor throws if DeviceInfo's parameter types
        // or order change.
        val ctor = constructorRef ?: DeviceInfo::class.java.getDeclaredConstructor(
            Long::class.javaPrimitiveType,
            Long::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            String::class.java,
            String::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }

        // Nine slots: seven property values, the mask at index 7 and a null marker at index 8.
        // Required properties are checked first, so a missing one throws before the constructor is
        // called.
        val args = arrayOfNulls<Any?>(9)
        args[0] = space ?: throw Util.missingProperty("space", "space", reader)
        args[1] = totalSpace ?: throw Util.missingProperty("total_space", "total_space", reader)
        args[2] = bat ?: throw Util.missingProperty("bat", "bat", reader)
        args[3] = charge
        args[4] = wifiName ?: throw Util.missingProperty("wifi_name", "wifi_name", reader)
        args[5] = crbVerNum ?: throw Util.missingProperty("crb_ver_num", "crb_ver_num", reader)
        args[6] = courseVerNum ?: throw Util.missingProperty("course_ver_num", "course_ver_num", reader)
        args[7] = mask
        args[8] = null
        return ctor.newInstance(*args)
    }

    override fun toString(): String = StringBuilder(32)
        .apply { append("GeneratedJsonAdapter").append('(').append("DeviceInfo").append(')') }
        .toString()
}
