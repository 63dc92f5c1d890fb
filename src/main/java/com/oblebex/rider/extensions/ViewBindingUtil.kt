/*
 * Resolves a binding class from an owner's superclass chain, then calls that class's static
 * inflate through reflection; it does this on every call. The first form uses
 * inflate(LayoutInflater). The second passes parent and attachToParent to the three-argument
 * inflate.
 */
package com.oblebex.rider.extensions

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import java.lang.reflect.ParameterizedType

/**
 * Inflates the binding that a generic owner (BaseBindingActivity<VB>, BaseDialog<VB> …) names as
 * its type argument, through the binding's static inflate method.
 */
object ViewBindingUtil {
    fun <VB : ViewBinding> inflateWithGeneric(owner: Any, inflater: LayoutInflater): VB {
        @Suppress("UNCHECKED_CAST")
        return bindingClass(owner).getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, inflater) as VB
    }

    fun <VB : ViewBinding> inflateWithGeneric(
        owner: Any, inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean
    ): VB {
        @Suppress("UNCHECKED_CAST")
        return bindingClass(owner).getMethod(
            "inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType
        ).invoke(null, inflater, parent, attachToParent) as VB
    }

    private fun bindingClass(owner: Any): Class<*> {
        var type: Class<*>? = owner.javaClass
        // For Home : BaseBindingActivity<HomeBinding>, the first pass returns HomeBinding. For a
        // subclass of Home, the subclass's unparameterized superclass yields nothing, so the loop
        // climbs to Home.
        while (type != null) {
            (type.genericSuperclass as? ParameterizedType)?.actualTypeArguments?.forEach {
                // Type variables are not Class objects and are skipped; the first binding argument
                // found wins.
                if (it is Class<*> && ViewBinding::class.java.isAssignableFrom(it)) return it
            }
            type = type.superclass
        }
        throw IllegalArgumentException("${owner.javaClass.name} names no ViewBinding type argument")
    }
}
