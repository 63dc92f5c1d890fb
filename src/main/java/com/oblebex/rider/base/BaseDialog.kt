/*
 * Builds a dialog from a view binding that is inflated lazily on first use of mBinding. onCreate
 * sets that binding as the content, then sizes, places and animates the window from the
 * constructor arguments, and only then calls initView.
 */
package com.oblebex.rider.base

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.oblebex.rider.extensions.ViewBindingUtil

/**
 * Dialog whose content is the binding named by its type argument, sized and placed by the
 * constructor arguments; subclasses fill it in [initView].
 */
abstract class BaseDialog<VB : ViewBinding>(
    context: Context,
    private val width: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
    private val height: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
    private val gravity: Int = Gravity.CENTER,
    themeResId: Int = 0,
    private val animationStyle: Int = 0
) : Dialog(context, themeResId) {

    val mBinding: VB by lazy { ViewBindingUtil.inflateWithGeneric(this, layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(mBinding.root)
        window?.run {
            // With a transparent window background, the layout's own background shows in place of
            // the default dialog frame.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(width, height)
            setGravity(gravity)
            // An animationStyle of 0 means none was given, so the theme's window animations stay.
            if (animationStyle != 0) setWindowAnimations(animationStyle)
        }
        // Called last, so subclasses work on a dialog that is already sized and placed.
        initView()
    }

    open fun initView() {}
}
