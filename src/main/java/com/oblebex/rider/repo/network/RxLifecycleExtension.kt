package com.oblebex.rider.repo.network

import com.trello.rxlifecycle3.android.ActivityEvent
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Runs a request on the io scheduler, delivers on the main thread, and, given an activity, ends
 * with its destruction.
 */
class RxLifecycleExtension {
    companion object {
        fun <T> simpleCompose(activity: RxAppCompatActivity?): ObservableTransformer<T, T> =
            ObservableTransformer { upstream ->
                val scheduled = upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                if (activity == null) scheduled
                else scheduled.compose(activity.bindUntilEvent<T>(ActivityEvent.DESTROY))
            }

        @JvmName("simpleComposeOnReceiver")
        fun <T> RxAppCompatActivity?.simpleCompose(): ObservableTransformer<T, T> = simpleCompose(this)
    }
}
