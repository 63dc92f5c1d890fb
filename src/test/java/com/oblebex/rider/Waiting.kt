package com.oblebex.rider

import android.os.Looper
import android.view.View
import com.oblebex.rider.repo.network.BaseResponse
import com.oblebex.rider.repo.network.CustomException
import io.reactivex.functions.Function
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import kotlin.coroutines.CoroutineContext

/** How long, in real time, a wait gives the app: long enough for a machine busy with other builds. */
private const val WAIT_SECONDS = 60

/**
 * Runs the main looper, its clock moving 50 ms a step, until [done] or [WAIT_SECONDS] of real time
 * have passed: Rx answers and BLE callbacks arrive on the main thread.
 */
fun loopUntil(done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + WAIT_SECONDS * 1000
    while (!done() && System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(5)
    }
    check(done()) { "no answer within $WAIT_SECONDS s" }
}

/**
 * Runs the main looper until [done] without moving its clock, for up to [WAIT_SECONDS] of real time: what
 * waits on the clock (the device page's background send of the satellite data, 5 s; the unit's
 * set-up's 2 s wait for its answer) stays waiting.
 */
fun idleUntil(done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + WAIT_SECONDS * 1000
    while (!done() && System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
    check(done()) { "no answer within $WAIT_SECONDS s (last dialog ${ShadowDialog.getLatestDialog()}, toast ${ShadowToast.getTextOfLatestToast()})" }
}

/** Runs a suspending call (off the main thread unless [context] says otherwise) while the main looper runs. */
@OptIn(DelicateCoroutinesApi::class, ExperimentalCoroutinesApi::class)
fun <T> suspending(context: CoroutineContext = Dispatchers.IO, block: suspend () -> T): Result<T> {
    val job = GlobalScope.async(context) { runCatching { block() } }
    loopUntil { job.isCompleted }
    return job.getCompleted()
}

/**
 * Runs what is left posted on the main looper, a few rounds apart: app-wide objects (the
 * GlobalViewModel's LiveData among them) outlive a test, while the host drops the main looper's
 * queue between tests.
 */
fun settleMainLooper() = repeat(5) {
    shadowOf(Looper.getMainLooper()).idle()
    Thread.sleep(20)
}

/** Runs a callback-style repository call and waits for its success or error. */
fun <T> await(start: (Function<BaseResponse<T>, Unit>, Function<CustomException, Unit>) -> Unit): Result<BaseResponse<T>> {
    var result: Result<BaseResponse<T>>? = null
    start(Function { result = Result.success(it) }, Function { result = Result.failure(it) })
    loopUntil { result != null }
    return result!!
}

/** ARouter keeps the first Application it was given, and the host makes one per test: routes start from this test's. */
fun routeFromThisApp() {
    Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
        .apply { isAccessible = true }.set(null, RuntimeEnvironment.getApplication())
}

/** Taps a debounced control: the screens drop a second tap within 500 ms (of the host's clock and of real time). */
fun tap(view: View) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(550))
    Thread.sleep(550)
    view.performClick()
    settleMainLooper()
}
