/*
 * Inflates a ViewBinding whose class is known only at runtime. It looks up the class's static
 * inflate(LayoutInflater, ViewGroup, boolean) method and invokes it with a null receiver. The
 * top-level form takes the inflater as a parameter, for Java callers.
 */
package com.oblebex.rider.extensions

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

/** Inflates [bindingClass]'s layout through the binding's static inflate(inflater, parent, attach). */
fun <VB : ViewBinding> LayoutInflater.inflateBinding(bindingClass: Class<VB>, parent: ViewGroup?, attachToParent: Boolean): VB {
    // A class without that exact signature makes getMethod throw NoSuchMethodException.
    @Suppress("UNCHECKED_CAST")
    return bindingClass.getMethod(
        "inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType
    ).invoke(null, this, parent, attachToParent) as VB
}

@JvmName("inflateBindingWith")
fun <VB : ViewBinding> inflateBinding(inflater: LayoutInflater, bindingClass: Class<VB>, parent: ViewGroup?, attachToParent: Boolean): VB =
    inflater.inflateBinding(bindingClass, parent, attachToParent)
