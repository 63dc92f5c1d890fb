/*
 * Reads and writes M5ConfigParent as a JSON object with Moshi. fromJson matches each key against a
 * fixed options table and hands each value to a per-type adapter. It also records in a bitmask
 * which of the three defaulted properties (useChildren, isSelected, isEnable) appeared. That mask
 * picks between the plain constructor and a reflective defaults-aware one, which is cached in
 * constructorRef. toJson writes all seven properties back in the same order.
 */
package com.oblebex.rider.entity.pageconfig

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class M5ConfigParentJsonAdapter(moshi: Moshi) :
    JsonAdapter<M5ConfigParent>() {
    /**
     * selectName returns the index of the matched name in this table, so when branches 0 to 6
     * depend on this order; reordering the names needs matching branch changes.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "groupId",
            "groupName",
            "groupNameEn",
            "children",
            "useChildren",
            "isSelected",
            "isEnable",
        )
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter<Int>(
            Int::class.java,
            emptySet(),
            "groupId",
        )
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter<String>(
            String::class.java,
            emptySet(),
            "groupName",
        )
    /**
     * One adapter serves both children and useChildren; the element type comes from the
     * parameterized list type.
     */
    private val listOfM5ConfigChildAdapter: JsonAdapter<List<M5ConfigChild>> =
        moshi.adapter<List<M5ConfigChild>>(
            Types.newParameterizedType(
                MutableList::class.java,
                M5ConfigChild::class.java,
            ),
            emptySet(),
            "children",
        )
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter<Boolean>(
            Boolean::class.java,
            emptySet(),
            "isSelected",
        )

    /**
     * Set by the first fromJson call that needs defaults. Concurrent first calls may each look the
     * constructor up, and the last write stays.
     */
    @Volatile
    private var constructorRef: Constructor<M5ConfigParent>? = null

    override fun toString(): String = "GeneratedJsonAdapter(M5ConfigParent)"

    override fun fromJson(reader: JsonReader): M5ConfigParent {
        reader.beginObject()
        var groupId: Int? = null
        var groupName: String? = null
        var groupNameEn: String? = null
        var children: List<M5ConfigChild>? = null
        var useChildren: List<M5ConfigChild>? = null
        // These false values are placeholders. When the key is absent, its mask bit stays set and
        // the declared default replaces them.
        var isSelected: Boolean? = false
        var isEnable: Boolean? = false
        // Starts with all bits set. Bits 0x10, 0x20 and 0x40 stand for useChildren, isSelected and
        // isEnable, and each bit is cleared when that key is read.
        var mask: Int = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped with their values, so extra fields in the input do
                    // not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                    continue
                }
                0 -> {
                    groupId = intAdapter.fromJson(reader)
                    // An explicit JSON null for a required property fails here; an absent key
                    // fails later with missingProperty.
                    if (groupId == null) throw Util.unexpectedNull("groupId", "groupId", reader)
                }
                1 -> {
                    groupName = stringAdapter.fromJson(reader)
                    if (groupName == null) throw Util.unexpectedNull("groupName", "groupName", reader)
                }
                2 -> {
                    groupNameEn = stringAdapter.fromJson(reader)
                    if (groupNameEn == null) throw Util.unexpectedNull("groupNameEn", "groupNameEn", reader)
                }
                3 -> {
                    children = listOfM5ConfigChildAdapter.fromJson(reader)
                    if (children == null) throw Util.unexpectedNull("children", "children", reader)
                }
                4 -> {
                    useChildren = listOfM5ConfigChildAdapter.fromJson(reader)
                    if (useChildren == null) throw Util.unexpectedNull("useChildren", "useChildren", reader)
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    isSelected = booleanAdapter.fromJson(reader)
                    if (isSelected == null) throw Util.unexpectedNull("isSelected", "isSelected", reader)
                    mask = mask and 0x20.inv()
                }
                6 -> {
                    isEnable = booleanAdapter.fromJson(reader)
                    if (isEnable == null) throw Util.unexpectedNull("isEnable", "isEnable", reader)
                    mask = mask and 0x40.inv()
                }
            }
        }
        reader.endObject()

        // When all three defaulted keys are present, mask is -1 with 0x70 cleared, which is
        // 0xffffff8f, and the plain constructor runs. Example: if only isSelected is present, mask
        // is 0xffffffdf with bits 0x10 and 0x40 still set, so the reflective path runs.
        if (mask == 0xffffff8f.toInt()) {
            return M5ConfigParent(
                groupId = groupId ?: throw Util.missingProperty("groupId", "groupId", reader),
                groupName = groupName ?: throw Util.missingProperty("groupName", "groupName", reader),
                groupNameEn = groupNameEn ?: throw Util.missingProperty("groupNameEn", "groupNameEn", reader),
                children = children ?: throw Util.missingProperty("children", "children", reader),
                useChildren = useChildren as List<M5ConfigChild>,
                isSelected = isSelected ?: throw NullPointerException(),
                isEnable = isEnable ?: throw NullPointerException(),
            )
        }

        val localConstructor: Constructor<M5ConfigParent>? = constructorRef
        // Looks up the constructor that takes the seven properties plus the int mask and a marker.
        // A set bit among 0x10, 0x20 and 0x40 makes that parameter take its declared default
        // (emptyList, false, true).
        val returnConstructor: Constructor<M5ConfigParent> =
            localConstructor ?: M5ConfigParent::class.java.getDeclaredConstructor(
                Int::class.java,
                String::class.java,
                String::class.java,
                List::class.java,
                List::class.java,
                Boolean::class.java,
                Boolean::class.java,
                Int::class.java,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { constructorRef = it }

        // Required properties still throw missingProperty when absent, before the instance is
        // built.
        return returnConstructor.newInstance(
            groupId ?: throw Util.missingProperty("groupId", "groupId", reader),
            groupName ?: throw Util.missingProperty("groupName", "groupName", reader),
            groupNameEn ?: throw Util.missingProperty("groupNameEn", "groupNameEn", reader),
            children ?: throw Util.missingProperty("children", "children", reader),
            useChildren,
            isSelected,
            isEnable,
            mask,
            null,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: M5ConfigParent?,
    ) {
        // Null values are rejected; callers writing nullable values need the nullSafe wrapper.
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        // Every property is written, including those equal to their defaults.
        writer.beginObject()
        writer.name("groupId")
        intAdapter.toJson(writer, value.groupId)
        writer.name("groupName")
        stringAdapter.toJson(writer, value.groupName)
        writer.name("groupNameEn")
        stringAdapter.toJson(writer, value.groupNameEn)
        writer.name("children")
        listOfM5ConfigChildAdapter.toJson(writer, value.children)
        writer.name("useChildren")
        listOfM5ConfigChildAdapter.toJson(writer, value.useChildren)
        writer.name("isSelected")
        booleanAdapter.toJson(writer, value.isSelected)
        writer.name("isEnable")
        booleanAdapter.toJson(writer, value.isEnable)
        writer.endObject()
    }
}
