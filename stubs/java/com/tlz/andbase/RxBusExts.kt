@file:JvmName("RxBusExtsKt")

/*
 * Stand-in for the com.tlz.andbase RxBus helpers, which no registry serves: an event bus on
 * RxJava 2 with the members the app calls. Each event class has its own subject; post hands an
 * event to the subscribers of its class. register hands out an observable of one class's events
 * until unregister(class, that observable) ends it; observeOnUI delivers on the main thread. onEvent
 * subscribes its receiver (a screen) on the main thread, until that receiver unregisters the class;
 * registerEvent subscribes a lifecycle owner (a screen) on the main thread until it is destroyed.
 */
package com.tlz.andbase

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass

private val subjects = ConcurrentHashMap<Class<*>, Subject<Any>>()

private fun subjectOf(type: Class<*>): Subject<Any> =
    subjects.getOrPut(type) { PublishSubject.create<Any>().toSerialized() }

fun post(event: Any) {
    subjectOf(event.javaClass).onNext(event)
}

@Suppress("UNCHECKED_CAST")
private fun <T : Any> eventsOf(type: KClass<T>): Observable<T> = subjectOf(type.java) as Observable<T>

private val registrations = ConcurrentHashMap<Observable<*>, Disposable>()

fun <T : Any> register(type: KClass<T>): Observable<T> {
    val registration = PublishSubject.create<T>()
    registrations[registration] = eventsOf(type).subscribe(registration::onNext)
    return registration
}

/** Ends an observable that register(type) handed out: its subscribers get no more events. */
fun unregister(type: KClass<*>, observable: Observable<*>) {
    registrations.remove(observable)?.dispose()
    (observable as? Subject<*>)?.onComplete()
}

fun <T : Any> Observable<T>.observeOnUI(): Observable<T> = observeOn(AndroidSchedulers.mainThread())

private val handlers = ConcurrentHashMap<Pair<Any, Class<*>>, Disposable>()

fun <T : Any> Any.onEvent(type: KClass<T>, action: (T) -> Unit) {
    handlers.put(this to type.java, eventsOf(type).observeOn(AndroidSchedulers.mainThread()).subscribe(action))?.dispose()
}

inline fun <reified T : Any> Any.onEvent(noinline action: (T) -> Unit) = onEvent(T::class, action)

fun Any.unregister(type: KClass<*>) {
    handlers.remove(this to type.java)?.dispose()
}

fun <T : Any> LifecycleOwner.registerEvent(type: KClass<T>, action: (T) -> Unit) {
    val subscription = eventsOf(type).observeOn(AndroidSchedulers.mainThread()).subscribe(action)
    lifecycle.addObserver(LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_DESTROY) subscription.dispose()
    })
}

inline fun <reified T : Any> LifecycleOwner.registerEvent(noinline action: (T) -> Unit) = registerEvent(T::class, action)
