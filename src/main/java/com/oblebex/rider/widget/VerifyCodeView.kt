/*
 * A five-digit verification-code input whose digits are drawn by hand as rounded boxes, while a
 * 1×1 transparent `EditText` holds the real text and receives the soft keyboard. Every text change
 * goes through the `TextWatcher`: it copies the text into `code`, redraws, starts or stops the
 * cursor blink, and fires the completion callback. Focus changes on the hidden field toggle the
 * blink as well. `onDraw` spreads the boxes across the padded width and draws a digit or the
 * fading cursor in each box.
 */
package com.oblebex.rider.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.KeyEvent
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.utils.KeyboardUtil

class VerifyCodeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    // 验证码长度
    private val codeLength = 5

    // 方块宽度
    private val boxWith = dp(48F)

    // 圆角半径
    private val boxRadius = dp(8F)

    // 文字颜色
    private val textColor = context.getColor(R.color.text_h1)

    // 文字大小
    private val codeSize = sp(18F)

    // 光标颜色
    private val cursorColor = context.getColor(R.color.primary)

    // 光标高度
    private val cursorHeight = dp(18F)

    // 当前验证码
    private var code = ""

    // 输入框是否有焦点
    private var hasInputFocus = false

    // 回调函数
    private var onCodeCompleteCallback: ((String) -> Unit)? = null

    // 块的画笔（方块的背景色）
    private val boxPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = context.getColor(R.color.btn_secondary)
        style = Paint.Style.FILL
    }

    // 文字画笔
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = textColor
        textSize = codeSize
        textAlign = Paint.Align.CENTER
    }

    // 光标画笔
    private val cursorPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = cursorColor
    }

    // 光标透明度（闪烁动画中在1和0之间变化）
    private var cursorAlpha = 1F

    // 光标宽度
    private val cursorWidth = dp(2F)

    // 光标动画
    private val cursorAnimator = ValueAnimator.ofFloat(1F, 0F).apply {
        // Each fade takes 500 ms and reverses forever, so one full on-and-off blink lasts 1 s.
        duration = 500
        repeatMode = ValueAnimator.REVERSE
        repeatCount = ValueAnimator.INFINITE
        addUpdateListener {
            // Every frame stores the alpha and invalidates, so `onDraw` paints the cursor at its
            // new opacity.
            cursorAlpha = it.animatedValue as Float
            invalidate()
        }
    }

    // 输入框
    private val editText = AppCompatEditText(context).apply {
        // The field stays in the hierarchy so it can take focus and IME input, but it is too small
        // and too transparent to be seen.
        layoutParams = LayoutParams(1, 1) // 尽量小
        setBackgroundColor(Color.TRANSPARENT)
        setTextColor(Color.TRANSPARENT)
        isCursorVisible = false
        isFocusableInTouchMode = true
        filters = arrayOf(InputFilter.LengthFilter(codeLength)) // 设置最大输入长度
        inputType = InputType.TYPE_CLASS_NUMBER // 设置输入类型为数字
    }

    init {
        // 设置可点击
        isClickable = true
        isFocusable = true
        // 默认不draw，手动 draw
        setWillNotDraw(false)
        addView(editText)
        setupEditText()
    }

    public override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val availableWidth = width - paddingStart - paddingEnd
        val totalBoxWidth = codeLength * boxWith
        val totalSpacing = availableWidth - totalBoxWidth
        // For example, with 1000 px available and density 2, the boxes take 5 × 96 = 480 px, which
        // leaves (1000 − 480) / 4 = 130 px between neighbours.
        val spacing = totalSpacing / (codeLength - 1)

        val startX = paddingStart.toFloat()

        for (i in 0 until codeLength) {
            val left = startX + i * (boxWith + spacing)
            val top = paddingTop.toFloat()
            val right = left + boxWith
            // Box height follows the view's height minus padding, not `boxWith`.
            val bottom = height.toFloat() - paddingBottom
            val rect = RectF(left, top, right, bottom)

            // 方块
            canvas.drawRoundRect(rect, boxRadius, boxRadius, boxPaint)

            // 文字
            if (i < code.length) {
                val fontMetrics = textPaint.fontMetrics
                // Ascent is negative, so subtracting half of ascent plus descent moves the
                // baseline so the glyph sits vertically centered in the box.
                val baseline =
                    rect.centerY() - (fontMetrics.ascent + fontMetrics.descent) / 2
                canvas.drawText(code[i].toString(), rect.centerX(), baseline, textPaint)
            }

            // 光标
            if (shouldDrawCursor(i)) {
                drawCursor(canvas, rect)
            }
        }
    }


    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // 释放光标动画
        cursorAnimator.cancel()
    }

    override fun performClick(): Boolean {
        // Tapping anywhere on the view hands focus to the hidden field and asks for the keyboard.
        requestInput()
        return super.performClick()
    }

    // 绘制光标
    private fun drawCursor(canvas: Canvas, rect: RectF) {
        val centerX = rect.centerX()
        val centerY = rect.centerY()

        val top = centerY - cursorHeight / 2f
        val bottom = centerY + cursorHeight / 2f

        cursorPaint.apply {
            // The alpha fraction from 0 to 1 maps to the Paint range from 0 to 255.
            alpha = (cursorAlpha * 255).toInt()  // 关键：动画控制透明度
        }

        canvas.drawRect(
            centerX - cursorWidth / 2f,
            top,
            centerX + cursorWidth / 2f,
            bottom,
            cursorPaint
        )
    }

    // 判断是否应该绘制光标
    private fun shouldDrawCursor(index: Int): Boolean {
        return hasInputFocus && code.length < codeLength && index == code.length && cursorAlpha > 0f
    }

    private fun requestInput() {
        editText.requestFocus()
        ContextCompat.getSystemService<InputMethodManager>(
            context,
            InputMethodManager::class.java
        )?.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    // 设置输入事件监听
    private fun setupEditText() {
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // `take` trims to `codeLength` as a second limit alongside the length filter.
                val newCode = s.toString().take(codeLength)
                // `changed` keeps the callback from firing again when the text watcher reports the
                // same full code twice.
                val changed = newCode != code
                code = newCode
                invalidate()
                // 有焦点且未输满时闪烁光标，否则停止
                if (hasInputFocus && newCode.length < codeLength) {
                    startCursorBlink()
                } else {
                    stopCursorBlink()
                }
                if (newCode.length == codeLength && changed) {
                    onCodeCompleteCallback?.invoke(newCode)
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
        editText.setOnFocusChangeListener { _, hasFocus ->
            hasInputFocus = hasFocus
            // 此处输入不完则一直闪烁。
            if (hasFocus && code.length < codeLength) {
                startCursorBlink()
            } else {
                stopCursorBlink()
            }
            invalidate()
        }

        // The listener returns false, so the field still performs the deletion itself, and this
        // view just redraws.
        editText.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN) {
                // 删除时重绘
                invalidate()
            }
            false
        }
    }

    fun requireFocus() {
        // 稍作延迟后获取焦点
        postDelayed({
            editText.requestFocus()
            KeyboardUtil.showKeyboard(context, editText)
        }, 100)
    }

    // 开始光标闪烁
    private fun startCursorBlink() {
        // Restarting an animation that is already running would reset its phase, so the call is
        // skipped.
        if (cursorAnimator.isStarted) return
        cursorAnimator.start()
    }

    // 停止光标闪烁
    private fun stopCursorBlink() {
        if (cursorAnimator.isStarted) {
            cursorAnimator.cancel()
        }
        // The alpha resets to fully opaque, so the next time the cursor is drawn it starts
        // visible.
        cursorAlpha = 1F
    }

    private fun dp(dp: Float): Float {
        // For example, at density 2.75, 48 dp becomes 132 px.
        return dp * resources.displayMetrics.density
    }

    private fun sp(sp: Float): Float {
        // `applyDimension` with SP also applies the user's font scale, so the digit size follows
        // the system text size.
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            sp,
            resources.displayMetrics
        )
    }

    /**
     * Set listener
     */
    fun setOnCodeCompleteCallback(callback: ((String) -> Unit)?) {
        // Passing null removes the completion listener.
        this.onCodeCompleteCallback = callback
    }
}
