package com.oblebex.rider.base.livedata

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * LiveData that does not replay: an observer gets only the values set after it started
 * observing, so an event is not handed again to a screen that subscribes later. Null values are
 * dropped unless the builder allows them.
 */
open class UnPeekLiveData<T> : MutableLiveData<T> {

    private val version = AtomicInteger(0)
    private val wrappers = ConcurrentHashMap<Observer<in T>, Observer<T>>()
    private var allowNullValue = true

    constructor() : super()

    constructor(value: T) : super(value)

    override fun setValue(value: T?) {
        if (value == null && !allowNullValue) return
        version.incrementAndGet()
        super.setValue(value)
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner, wrap(observer))
    }

    override fun observeForever(observer: Observer<in T>) {
        super.observeForever(wrap(observer))
    }

    override fun removeObserver(observer: Observer<in T>) {
        val wrapper: Observer<in T> = wrappers.remove(observer) ?: observer
        wrappers.values.remove<Observer<in T>>(observer)
        super.removeObserver(wrapper)
    }

    /**
     * Observes for as long as [activity] lives: the values set from now on, on the main thread.
     */
    fun observeInActivity(activity: LifecycleOwner, observer: Observer<in T>) {
        observe(activity, observer)
    }

    /** observeInActivity under the name the device page calls it by, for a fragment. */
    fun observeInFragment(fragment: LifecycleOwner, observer: Observer<in T>) = observeInActivity(fragment, observer)

    /** observeInActivity under the name the ride screens call it by. */
    fun observeActivity(activity: LifecycleOwner, observer: Observer<in T>) = observeInActivity(activity, observer)

    /** Stops [observer] that observeActivity started for [activity]. */
    fun removeActivityObserver(activity: LifecycleOwner, observer: Observer<in T>) = removeObserver(observer)

    /** Observes for as long as [fragment]'s view lives: the values set from now on, on the main thread. */
    fun observeFragment(fragment: Fragment, observer: Observer<in T>) {
        observe(fragment.viewLifecycleOwner, observer)
    }

    /** Stops [observer] that observeFragment started for [fragment]. */
    fun removeFragmentObserver(fragment: Fragment, observer: Observer<in T>) = removeObserver(observer)

    private fun wrap(observer: Observer<in T>): Observer<T> = wrappers.getOrPut(observer) {
        var seen = version.get()
        Observer<T> { value ->
            val current = version.get()
            if (current > seen) {
                seen = current
                observer.onChanged(value)
            }
        }
    }

    class Builder<T> {
        private var allowNullValue = true

        fun setAllowNullValue(allowNullValue: Boolean): Builder<T> = apply { this.allowNullValue = allowNullValue }

        fun create(): UnPeekLiveData<T> = UnPeekLiveData<T>().also { it.allowNullValue = allowNullValue }
    }
}
