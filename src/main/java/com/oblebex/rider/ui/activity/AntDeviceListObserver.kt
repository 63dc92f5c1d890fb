/*
 * Each onChanged value is handed straight to the wrapped function, and hashCode and equals both go
 * through that same function.
 */
package com.oblebex.rider.ui.activity

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

// Wraps a function as a LiveData observer
internal class AntDeviceListObserver(private val function: Function1<Any?, Unit>) : Observer<Any?>, FunctionAdapter {
    public override fun getFunctionDelegate(): Function<*> {
        return function
    }

    public override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }

    public override fun onChanged(value: Any?) {
        function.invoke(value)
    }

    /**
     * Two adapters count as equal when the other object is both an Observer and a FunctionAdapter
     * and wraps an equal function, which keeps equals consistent with hashCode.
     */
    override fun equals(other: Any?): Boolean {
        return (other is Observer<*>) && (other is FunctionAdapter) && getFunctionDelegate() == other.getFunctionDelegate()
    }
}
