/*
 * Shows toasts with a custom layout pinned near the top of the screen, with an optional drawable
 * or Lottie icon and a text color. Every public helper ends in the private show, which builds a
 * ToastCompat toast from the application context, inflates the toast binding as its view and
 * chooses which icon view is visible. showShort and the helpers built on it move onto the main
 * looper first, while showLong and showLongFail call show on whatever thread calls them.
 */
package com.oblebex.rider.utils

import me.drakeet.support.toast.ToastCompat
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.Toast
import androidx.annotation.ColorRes
import com.oblebex.rider.base.ContextProvider
import com.oblebex.rider.extensions.ResUtil
import com.oblebex.rider.extensions.visible
import com.oblebex.rider.extensions.visibleGone
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.lib_sdk_base.databinding.ToastBinding
import com.oblebex.rider.model.Icon

class ToastUtil {
    companion object {
        /**
         * Top offset in dp, converted to pixels with ScreenUtil.dp2px before it is passed to
         * setGravity.
         */
        private const val TOAST_MARGIN = 78f
        /**
         * Main-looper handler shared by two jobs: posting short toasts that are requested from
         * other threads, and the delayed Lottie cancel.
         */
        private val mHandler = Handler(Looper.getMainLooper())

        private fun show(
            text: String,
            duration: Int,
            icon: Icon? = null, //预设图标或动画
            @ColorRes color: Int = R.color.text_h1
        ) {
            val toast = ToastCompat.makeText(
                ContextProvider.applicationContext,
                text,
                duration
            )
            toast.setGravity(
                Gravity.TOP,
                0,
                ScreenUtil.dp2px(ContextProvider.applicationContext, TOAST_MARGIN)
            )
            val binding = ToastBinding.inflate(LayoutInflater.from(ContextProvider.applicationContext))
            binding.tvToast.text = text
            binding.tvToast.setTextColor(ResUtil.getColor(color))

            // Only one icon view is shown at a time, and a null or any other icon type hides both
            // views.
            when (icon) {
                is Icon.DrawableIcon -> { //图片图标
                    binding.lottieView.visibleGone()
                    binding.imgToast.visible()
                    binding.imgToast.setImageResource(icon.iconRes)
                }
                is Icon.LottieIcon -> { //动画图标
                    binding.imgToast.visibleGone()
                    binding.lottieView.visible()
                    binding.lottieView.setAnimation(icon.fileName)
                    binding.lottieView.playAnimation()
                    var timeTarget = 2000L //默认两秒，LENGTH_LONG 时为 3.5 秒
                    if (duration == Toast.LENGTH_LONG) {
                        timeTarget = 3500L
                    }
                    // Stops the animation on the main looper about when the toast leaves the
                    // screen, e.g. 3500 ms after a LENGTH_LONG toast and 2000 ms after any other;
                    // the posted lambda holds on to the binding until it runs.
                    mHandler.postDelayed({
                        binding.lottieView.cancelAnimation()
                    }, timeTarget)
                }
                else -> { //没图标
                    binding.imgToast.visibleGone()
                    binding.lottieView.visibleGone()
                }
            }
            // The custom view replaces the default toast layout, so the text that shows is the one
            // set on the binding.
            toast.view = binding.root
            toast.show()
        }

        fun showLong(
            text: String,
            icon: Icon? = null //预设图标或动画

        ) {
            show(text, Toast.LENGTH_LONG, icon = icon)
        }

        fun showShort(
            text: String,
            icon: Icon? = null, //预设图标或动画
            @ColorRes color: Int = R.color.text_h1
        ) {
            //主线程处理
            if (Looper.myLooper() == mHandler.looper) {
                show(text, Toast.LENGTH_SHORT, icon, color)
            } else {
                mHandler.post {
                    show(text, Toast.LENGTH_SHORT, icon, color)
                }
            }
        }

        /**
         * 带错误图标的提示 红色文字
         * @param text 要显示的文本
         */
        fun showShortFail(text: String) {
            showShort(
                text,
                Icon.DrawableIcon(R.drawable.icon_toast_error),
                R.color.text_error
            )
        }

        /**
         * Long error toast with the error icon.
         */
        fun showLongFail(text: String) {
            // Unlike showShortFail, this calls show directly and does not post to the main looper.
            show(text, Toast.LENGTH_LONG, Icon.DrawableIcon(R.drawable.icon_toast_error), R.color.text_error)
        }

        /**
         * 带加载动画的提示
         * @param text 要显示的文本
         */
        fun showShortLoading(text: String) {
            showShort(
                text,
                Icon.LottieIcon("loading.json"),
            )
        }

        /**
         * 带正确图标的提示
         * @param text 要显示的文本
         */
        fun showShortSucceed(text: String) {
            showShort(
                text,
                Icon.DrawableIcon(R.drawable.icon_toast_success),
            )
        }

        /**
         * 带警示图标的提示
         * @param text 要显示的文本
         */
        fun showShortWarning(text: String) {
            showShort(
                text,
                Icon.DrawableIcon(R.drawable.icon_toast_warning),
            )
        }

    }
}
