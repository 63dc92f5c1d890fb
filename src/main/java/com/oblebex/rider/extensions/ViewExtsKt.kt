/*
 * Extension helpers for view visibility, snackbars, back presses, text input, constraints, click
 * throttling, a shake animation and dp conversion. Most wrap a single framework call. debounce
 * keeps the time of its last run in a closure and backs setThrottleClickListener and
 * Long.debounce. Both addOnBackPressed overloads register a callback from backPressedCallback with
 * the activity's dispatcher.
 */
package com.oblebex.rider.extensions

import android.animation.ObjectAnimator
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.material.snackbar.Snackbar
import com.oblebex.rider.utils.ScreenUtil

internal fun View.visible() {
  this.visibility = View.VISIBLE
}

internal fun View.visibleGone() {
  this.visibility = View.GONE
}

internal fun View.inVisible() {
  this.visibility = View.INVISIBLE
}

/**
 * False gives GONE, which frees the layout space; INVISIBLE is never chosen here.
 */
internal fun View.visible(show: Boolean) = if (show) visible() else visibleGone()

internal fun View.showSnackbar(
  msg: String,
  duration: Int
) = showSnackbar(msg, duration, null) {}

internal fun View.showSnackbar(
  msg: String,
  duration: Int,
  actionMessage: CharSequence?,
  action: (View) -> Unit
) {
  val snackbar = Snackbar.make(this, msg, duration)
  // With no action label no button is added; the short overloads pass null.
  if (actionMessage != null) {
    snackbar.setAction(actionMessage) {
      // The action receives the view the snackbar was made from, not the button.
      action(this)
    }
  }
  snackbar.show()
}

internal fun View.showSnackbar(
  msgId: Int,
  duration: Int
) = showSnackbar(context.getString(msgId), duration)

internal fun View.showSnackbar(
  msgId: Int,
  duration: Int,
  actionMessageId: Int,
  action: (View) -> Unit
) = showSnackbar(
  context.getString(msgId),
  duration,
  context.getString(actionMessageId),
  action
)

internal fun androidx.activity.ComponentActivity.addOnBackPressed(
  owner: androidx.lifecycle.LifecycleOwner,
  onBackPressed: () -> Boolean
): androidx.activity.OnBackPressedCallback {
  return backPressedCallback(this, onBackPressed).also {
    // Registered with owner, the callback is removed when owner is destroyed.
    onBackPressedDispatcher.addCallback(owner, it)
  }
}

internal fun androidx.activity.ComponentActivity.addOnBackPressed(
  onBackPressed: () -> Boolean
): androidx.activity.OnBackPressedCallback {
  return backPressedCallback(this, onBackPressed).also {
    // Without an owner it stays registered until the caller removes the returned callback.
    onBackPressedDispatcher.addCallback(it)
  }
}

internal fun EditText.afterTextChange(onChanged: (String) -> (Unit)) {
  this.addTextChangedListener(object : TextWatcher {
    override fun beforeTextChanged(
      charSequence: CharSequence?,
      i: Int,
      i1: Int,
      i2: Int
    ) {
    }

    override fun onTextChanged(
      charSequence: CharSequence?,
      i: Int,
      i1: Int,
      i2: Int
    ) {
    }

    override fun afterTextChanged(editable: Editable?) {
      onChanged(editable.toString())
    }
  })
}

private fun backPressedCallback(
  activity: androidx.activity.ComponentActivity,
  onBackPressed: () -> Boolean
): androidx.activity.OnBackPressedCallback {
  return object : androidx.activity.OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
      // True means the press was consumed. On false the callback disables itself before
      // re-dispatching, so the press goes to the next enabled callback or the default handling
      // instead of back into this one, then re-enables for later presses.
      if (!onBackPressed()) {
        isEnabled = false
        activity.onBackPressedDispatcher.onBackPressed()
        isEnabled = true
      }
    }
  }
}

fun ConstraintLayout.connect(
  startId: Int, startSide: Int, endId: Int, endSide: Int, margin: Int = 0
) {
  val constraintSet = ConstraintSet()
  // Cloning first keeps the existing constraints, so only this connection changes.
  constraintSet.clone(this)
  constraintSet.connect(startId, startSide, endId, endSide, margin)
  constraintSet.applyTo(this)
}

/**
 * Each returned function has its own lastCall, which starts at 0 so the first call runs. Skipped
 * calls don't move it: with 500 ms, calls at 1000 and 1300 run once, and a call at 1501 runs since
 * 501 > 500.
 */
fun <T> debounce(intervalMillis: Long, action: (T) -> Unit): (T) -> Unit {
  var lastCall = 0L
  return { value: T ->
    val currentTimeMillis = System.currentTimeMillis()
    if (currentTimeMillis - lastCall > intervalMillis) {
      lastCall = currentTimeMillis
      action(value)
    }
  }
}

fun View.enableAlpha(enable: Boolean) {
  this.isEnabled = enable
  // Disabled views are also dimmed to 40 percent opacity.
  this.alpha = if (enable) 1f else 0.4f
}

// M5 data-page editor (M5PageConfigActivity, SelectPageLayoutDialog, M5PageConfigFragment)
@JvmName("enableAlphaOf")
fun enableAlpha(view: View, enable: Boolean) = view.enableAlpha(enable)

/** A click action that runs at most once per this many milliseconds. */
@JvmName("debounceFor")
fun Long.debounce(action: (View) -> Unit): (View) -> Unit = debounce(this, action)

fun Float.dp(context: Context): Int = ScreenUtil.dp2px(context, this)
// end M5 data-page editor

fun View.startShakeAnimation(): ObjectAnimator {
  // Swings from -2 to 2 degrees and back, 100 ms each way, without end; keep the animator to stop
  // it.
  return ObjectAnimator.ofFloat(this, "rotation", -2f, 2f).apply {
    duration = 100
    repeatCount = ObjectAnimator.INFINITE
    repeatMode = ObjectAnimator.REVERSE
    start()
  }
}

fun View.stopShakeAnimation(animator: ObjectAnimator?) {
  animator?.cancel()
  // Cancel leaves the current angle, so rotation is reset; a null animator only resets.
  this.rotation = 0f
}

fun TextView.setDrawableStart(@androidx.annotation.DrawableRes drawableRes: Int?) {
  val drawable = drawableRes?.let { ContextCompat.getDrawable(context, it) }
  // A null id clears the drawable; it goes in the left slot and the other three are cleared.
  this.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
}

fun TextView.setTextColorRes(@ColorRes colorId: Int) {
  this.setTextColor(context.getColor(colorId))
}

/**
 * 設置防抖動的點擊監聽器
 * @param interval 防抖間隔時間（毫秒），預設為500毫秒
 * @param onClick 點擊事件的處理函數
 */
fun View.setThrottleClickListener(interval: Long = 500L, onClick: (View) -> Unit) {
  // Each call builds a new debounced function, so a later call starts with fresh timing.
  val debouncedAction : (View) -> Unit = debounce(interval, onClick)
  this.setOnClickListener(debouncedAction)
}

/** [value] dp in pixels on [context]'s display. */
fun dp(value: Int, context: Context): Int = ScreenUtil.dp2px(context, value.toFloat())

/** This many dp in pixels on [context]'s display. */
@JvmName("dpOf")
fun Int.dp(context: Context): Int = dp(this, context)

/** This many dp in pixels on the application's display. */
val Int.dp: Int get() = ScreenUtil.dp2px(com.oblebex.rider.base.ContextProvider.getApplicationContext(), toFloat())

/** [value] dp in pixels on this view's display. */
fun View.getDp(value: Int): Int = dp(value, context)

/** [value] dp in pixels on the fragment's screen. */
fun Fragment.getDp(value: Int): Int = dp(value, requireContext())
