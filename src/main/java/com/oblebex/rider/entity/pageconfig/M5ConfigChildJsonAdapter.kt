/*
 * Converts M5ConfigChild to and from a JSON object of 27 named fields using Moshi's streaming
 * reader and writer. fromJson reads names in any order and matches each against options. It
 * decodes each value with one of three shared adapters for Int, String and Boolean, and records in
 * mask0 which constructor parameters that have defaults were read. When all of them were read it
 * calls the constructor directly; otherwise it calls Kotlin's synthetic defaults constructor
 * through reflection and caches that constructor in constructorRef. toJson writes every property
 * back under the same names, so its output always contains all 27 fields.
 */
package com.oblebex.rider.entity.pageconfig

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class M5ConfigChildJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<M5ConfigChild>() {
  /**
   * The position of a name in this list is what selectName returns and what the when branches in
   * fromJson switch on, so the order must match those branches; each position also equals the
   * constructor parameter index whose bit mask0 tracks.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("configType", "title", "titleEn",
      "titleShort", "text", "textEn", "unit", "unitEn", "imgName", "imgNameEn", "img31", "img31En",
      "img51", "img51En", "img61", "img61En", "img52", "img52En", "img53", "img53En", "img54",
      "img54En", "img63", "img63En", "cmdId", "isSelected", "isEnable")

  /**
   * The third argument names the field only for Moshi's error messages; this one adapter serves
   * both configType and cmdId, just as stringAdapter serves all 23 string fields.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "configType")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "isSelected")

  @Volatile
  private var constructorRef: Constructor<M5ConfigChild>? = null

  public override fun toString(): String = "GeneratedJsonAdapter(${"M5ConfigChild"})"

  /**
   * An explicit JSON null for any field throws, and so does a missing configType or cmdId; any
   * other absent field gets the constructor default, and a key that appears twice keeps its last
   * value.
   */
  public override fun fromJson(reader: JsonReader): M5ConfigChild {
    var configType: Int? = null
    var title: String? = null
    var titleEn: String? = null
    var titleShort: String? = null
    var text: String? = null
    var textEn: String? = null
    var unit: String? = null
    var unitEn: String? = null
    var imgName: String? = null
    var imgNameEn: String? = null
    var img31: String? = null
    var img31En: String? = null
    var img51: String? = null
    var img51En: String? = null
    var img61: String? = null
    var img61En: String? = null
    var img52: String? = null
    var img52En: String? = null
    var img53: String? = null
    var img53En: String? = null
    var img54: String? = null
    var img54En: String? = null
    var img63: String? = null
    var img63En: String? = null
    var cmdId: Int? = null
    // These two start as false rather than null because the reflective call passes them to
    // primitive boolean parameters, where a null cannot be unboxed; when they are absent their
    // mask bit stays set and the constructor default replaces the false.
    var isSelected: Boolean? = false
    var isEnable: Boolean? = false
    // Bit i stands for constructor parameter i: all 32 bits start set, and a bit is cleared when
    // its defaulted parameter is read. Bits 0 (configType) and 24 (cmdId) are never cleared
    // because those two are required and are checked for null after the loop.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the index of a matched name in options, or -1 for any other name.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // configType clears no mask bit; whether it was present is checked by its null test after
        // the loop.
        0 -> configType = intAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("configType", "configType", reader)
        1 -> {
          title = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("title", "title", reader)
          // Clears bit 1, which is title's position among the constructor parameters; each later
          // branch clears its own bit the same way, for example titleEn with 0xfffffffb clears bit
          // 2.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          titleEn = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("titleEn", "titleEn", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          titleShort = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("titleShort", "titleShort", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          text = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("text", "text", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          textEn = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("textEn", "textEn", reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          unit = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("unit", "unit", reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          unitEn = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("unitEn", "unitEn", reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          imgName = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("imgName", "imgName", reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          imgNameEn = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("imgNameEn", "imgNameEn", reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          img31 = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("img31", "img31", reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          img31En = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("img31En", "img31En", reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          img51 = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("img51", "img51", reader)
          mask0 = mask0 and 0xffffefff.toInt()
        }
        13 -> {
          img51En = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("img51En", "img51En", reader)
          mask0 = mask0 and 0xffffdfff.toInt()
        }
        14 -> {
          img61 = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("img61", "img61", reader)
          mask0 = mask0 and 0xffffbfff.toInt()
        }
        15 -> {
          img61En = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("img61En", "img61En", reader)
          mask0 = mask0 and 0xffff7fff.toInt()
        }
        16 -> {
          img52 = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("img52", "img52", reader)
          mask0 = mask0 and 0xfffeffff.toInt()
        }
        17 -> {
          img52En = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("img52En", "img52En", reader)
          mask0 = mask0 and 0xfffdffff.toInt()
        }
        18 -> {
          img53 = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("img53", "img53", reader)
          mask0 = mask0 and 0xfffbffff.toInt()
        }
        19 -> {
          img53En = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("img53En", "img53En", reader)
          mask0 = mask0 and 0xfff7ffff.toInt()
        }
        20 -> {
          img54 = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("img54", "img54", reader)
          mask0 = mask0 and 0xffefffff.toInt()
        }
        21 -> {
          img54En = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("img54En", "img54En", reader)
          mask0 = mask0 and 0xffdfffff.toInt()
        }
        22 -> {
          img63 = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("img63", "img63", reader)
          mask0 = mask0 and 0xffbfffff.toInt()
        }
        23 -> {
          img63En = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("img63En", "img63En", reader)
          mask0 = mask0 and 0xff7fffff.toInt()
        }
        // Like configType, cmdId clears no bit because it must be present.
        24 -> cmdId = intAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("cmdId", "cmdId", reader)
        25 -> {
          isSelected = booleanAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("isSelected", "isSelected", reader)
          // Clears bit 25, not 24, because position 24 belongs to cmdId.
          mask0 = mask0 and 0xfdffffff.toInt()
        }
        26 -> {
          isEnable = booleanAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("isEnable", "isEnable", reader)
          mask0 = mask0 and 0xfbffffff.toInt()
        }
        else -> {
        }
      }
    }
    // The whole object is consumed before the missing-property checks below run.
    reader.endObject()
    // 0xf9000001 has only bits 0, 24 and 27 to 31 set, which equals -1 with all 25
    // defaulted-parameter bits cleared. Example: an object holding all 27 fields clears bits 1 to
    // 23, 25 and 26 and takes this branch. An object holding only configType, cmdId and title
    // leaves mask0 at 0xfffffffd and takes the reflective branch.
    if (mask0 == 0xf9000001.toInt()) {
      // All parameters with defaults are present.
      return M5ConfigChild(
              configType = configType ?: throw Util.missingProperty("configType", "configType",
                  reader),
              title = title as String,
              titleEn = titleEn as String,
              titleShort = titleShort as String,
              text = text as String,
              textEn = textEn as String,
              unit = unit as String,
              unitEn = unitEn as String,
              imgName = imgName as String,
              imgNameEn = imgNameEn as String,
              img31 = img31 as String,
              img31En = img31En as String,
              img51 = img51 as String,
              img51En = img51En as String,
              img61 = img61 as String,
              img61En = img61En as String,
              img52 = img52 as String,
              img52En = img52En as String,
              img53 = img53 as String,
              img53En = img53En as String,
              img54 = img54 as String,
              img54En = img54En as String,
              img63 = img63 as String,
              img63En = img63En as String,
              cmdId = cmdId ?: throw Util.missingProperty("cmdId", "cmdId", reader),
              isSelected = isSelected as Boolean,
              isEnable = isEnable as Boolean
          )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      @Suppress("UNCHECKED_CAST") val localConstructor: Constructor<M5ConfigChild> =
          this.constructorRef ?:
              M5ConfigChild::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          // The lambda runs only after a fresh lookup, so later calls reuse the stored constructor
          // and skip getDeclaredConstructor.
          this.constructorRef = it }
      // The synthetic constructor takes the 27 properties, then mask0, then a null for the marker
      // parameter. It fills in the default for each parameter whose bit is still set, so absent
      // strings passed here as null are replaced.
      return localConstructor.newInstance(
          configType ?: throw Util.missingProperty("configType", "configType", reader),
          title,
          titleEn,
          titleShort,
          text,
          textEn,
          unit,
          unitEn,
          imgName,
          imgNameEn,
          img31,
          img31En,
          img51,
          img51En,
          img61,
          img61En,
          img52,
          img52En,
          img53,
          img53En,
          img54,
          img54En,
          img63,
          img63En,
          cmdId ?: throw Util.missingProperty("cmdId", "cmdId", reader),
          isSelected,
          isEnable,
          mask0,
          null
      )
    }
  }

  /**
   * Writes all 27 fields in the same order as options, including values equal to their defaults,
   * so reading the output back takes the direct-constructor branch; a null value throws, and
   * callers must wrap the adapter with nullSafe() to allow it.
   */
  public override fun toJson(writer: JsonWriter, value_: M5ConfigChild?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("configType")
    intAdapter.toJson(writer, value_.configType)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("titleEn")
    stringAdapter.toJson(writer, value_.titleEn)
    writer.name("titleShort")
    stringAdapter.toJson(writer, value_.titleShort)
    writer.name("text")
    stringAdapter.toJson(writer, value_.text)
    writer.name("textEn")
    stringAdapter.toJson(writer, value_.textEn)
    writer.name("unit")
    stringAdapter.toJson(writer, value_.unit)
    writer.name("unitEn")
    stringAdapter.toJson(writer, value_.unitEn)
    writer.name("imgName")
    stringAdapter.toJson(writer, value_.imgName)
    writer.name("imgNameEn")
    stringAdapter.toJson(writer, value_.imgNameEn)
    writer.name("img31")
    stringAdapter.toJson(writer, value_.img31)
    writer.name("img31En")
    stringAdapter.toJson(writer, value_.img31En)
    writer.name("img51")
    stringAdapter.toJson(writer, value_.img51)
    writer.name("img51En")
    stringAdapter.toJson(writer, value_.img51En)
    writer.name("img61")
    stringAdapter.toJson(writer, value_.img61)
    writer.name("img61En")
    stringAdapter.toJson(writer, value_.img61En)
    writer.name("img52")
    stringAdapter.toJson(writer, value_.img52)
    writer.name("img52En")
    stringAdapter.toJson(writer, value_.img52En)
    writer.name("img53")
    stringAdapter.toJson(writer, value_.img53)
    writer.name("img53En")
    stringAdapter.toJson(writer, value_.img53En)
    writer.name("img54")
    stringAdapter.toJson(writer, value_.img54)
    writer.name("img54En")
    stringAdapter.toJson(writer, value_.img54En)
    writer.name("img63")
    stringAdapter.toJson(writer, value_.img63)
    writer.name("img63En")
    stringAdapter.toJson(writer, value_.img63En)
    writer.name("cmdId")
    intAdapter.toJson(writer, value_.cmdId)
    writer.name("isSelected")
    booleanAdapter.toJson(writer, value_.isSelected)
    writer.name("isEnable")
    booleanAdapter.toJson(writer, value_.isEnable)
    writer.endObject()
  }
}
