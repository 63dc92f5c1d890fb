package com.oblebex.rider.utils

import com.oblebex.rider.base.ContextProvider
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KClass
import kotlin.reflect.KProperty

/**
 * A property kept in the app's default preferences under [key]; [default] is read until a value
 * is written.
 */
class SP<T : Any>(private val key: String, private val clazz: KClass<T>, private val default: T) :
    ReadWriteProperty<Any?, T> {

    override fun getValue(thisRef: Any?, property: KProperty<*>): T =
        clazz.javaObjectType.cast(SpUtils.getDefaultPref(ContextProvider.getApplicationContext(), key, default))

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        SpUtils.putDefaultPref(ContextProvider.getApplicationContext(), key, value)
    }
}
