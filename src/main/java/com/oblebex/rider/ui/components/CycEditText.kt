/*
 * A vertical input field wraps an inflated EditText with a delete icon, a password-visibility
 * toggle, a verification-code button and an error tip, all driven by the current InputStyle. The
 * style comes from the XML attribute in init or from setInputStyle, and it decides the input type,
 * the transformation method, focusability and which icons show. Edits flow through
 * InnerTextWatcher to handleContentChanged, which refreshes the delete icon and calls the text
 * listener. The verify button's countdown runs in a coroutine scope that is cancelled on detach,
 * and setEnabled leaves that button alone while the countdown is active.
 */
package com.oblebex.rider.ui.components

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.text.method.TransformationMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.oblebex.rider.extensions.debounce
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.lib_sdk_base.databinding.LayoutCycEditTextBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CycEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    sealed interface InputStyle {
        data object Text : InputStyle
        data object Password : InputStyle
        data class Phone(
            val readOnly: Boolean,
            val method: TransformationMethod = HideReturnsTransformationMethod.getInstance()
        ) : InputStyle

        data class Email(val readOnly: Boolean) : InputStyle
        data object VerifyCode : InputStyle
    }

    private val binding: LayoutCycEditTextBinding

    private val coroutineScope = CoroutineScope(SupervisorJob())
    private var countDownJob: Job? = null

    private var inputStyle: InputStyle = InputStyle.Text
    private var passwordVisible: Boolean = false

    private var onTextChanged: ((CycEditText, text: String) -> Unit)? = null
    private var onRequestVerifyCode: ((CycEditText) -> Unit)? = null

    init {
        orientation = VERTICAL
        binding =
            LayoutCycEditTextBinding.inflate(LayoutInflater.from(context), this)

        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.CycEditText, 0, 0)

        // Attribute value 1 maps to Password, 2 to VerifyCode, and anything else to Text; for
        // Text, setInputStyle returns at once because the field already starts as Text, so the
        // icons keep their inflated visibility.
        val inputStyle = when (typedArray.getInt(
            R.styleable.CycEditText_inputStyle,
            0
        )) {
            1 -> InputStyle.Password
            2 -> InputStyle.VerifyCode
            else -> InputStyle.Text
        }
        setInputStyle(inputStyle)
        binding.editText.hint = typedArray.getString(R.styleable.CycEditText_android_hint)
        typedArray.recycle()
        binding.editText.addTextChangedListener(InnerTextWatcher())
        binding.ivDelete.setOnClickListener(debounce(500L) {
            // Clearing the text goes through the text watcher, so the listener and the delete icon
            // both see the empty string.
            binding.editText.text = null
        })
        binding.ivVisible.setOnClickListener(debounce(500L) { setPasswordVisible(!passwordVisible) })
        binding.tvVerify.setOnClickListener(debounce(500L) {
            onRequestVerifyCode?.invoke(this@CycEditText)
        })
    }

    /**
     * The Password branch reads passwordVisible at call time; setInputStyle calls this before it
     * updates that flag, and later toggles change only the transformation method, never the input
     * type.
     */
    private fun getInputType(style: InputStyle): Int {
        return when (style) {
            is InputStyle.Text -> InputType.TYPE_CLASS_TEXT
            is InputStyle.Password -> if (passwordVisible) InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            else InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD

            is InputStyle.Phone -> InputType.TYPE_CLASS_NUMBER
            is InputStyle.Email -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            is InputStyle.VerifyCode -> InputType.TYPE_CLASS_NUMBER
        }
    }

    fun setInputStyle(inputStyle: InputStyle) {
        // Data objects and data classes compare by value, so Phone(false) equals another
        // Phone(false) and is ignored here.
        if (this.inputStyle == inputStyle) return
        this.inputStyle = inputStyle

        binding.editText.inputType = getInputType(inputStyle)
        refreshDeleteIconVisible(text)

        binding.ivVisible.visibility = if (inputStyle is InputStyle.Password) View.VISIBLE else View.GONE
        binding.tvVerify.visibility = if (inputStyle is InputStyle.VerifyCode) View.VISIBLE else View.GONE
        // The when below may override this; for Phone, inputStyle.method replaces the
        // transformation just set, so the order matters.
        setPasswordVisible(inputStyle !is InputStyle.Password)

        when (inputStyle) {
            is InputStyle.Password -> setPasswordVisible(false)
            is InputStyle.Phone -> {
                binding.editText.transformationMethod = inputStyle.method
                binding.editText.isFocusable = !inputStyle.readOnly
                binding.editText.isFocusableInTouchMode = !inputStyle.readOnly
            }

            is InputStyle.Email -> {
                binding.editText.isFocusable = !inputStyle.readOnly
                binding.editText.isFocusableInTouchMode = !inputStyle.readOnly
            }

            else -> {
                setPasswordVisible(true)
            }
        }
    }

    /**
     * Phone or Email with readOnly false and text "138" yields false, so the icon shows; empty
     * text, readOnly true, or VerifyCode hides it.
     */
    private fun refreshDeleteIconVisible(text: String) {
        // true when the delete icon should be hidden
        val visible = when (this.inputStyle) {
            is InputStyle.Phone -> (this.inputStyle as InputStyle.Phone).readOnly || text.isEmpty()
            is InputStyle.Email -> (this.inputStyle as InputStyle.Email).readOnly || text.isEmpty()
            is InputStyle.VerifyCode -> true
            else -> text.isEmpty()
        }

        binding.ivDelete.visibility = if (visible) GONE else VISIBLE
    }

    private fun setPasswordVisible(visible: Boolean) {
        passwordVisible = visible
        if (visible) {
            binding.editText.transformationMethod = HideReturnsTransformationMethod.getInstance()
            binding.ivVisible.setImageResource(R.drawable.ic_input_show_password)
        } else {
            binding.editText.transformationMethod = PasswordTransformationMethod.getInstance()
            binding.ivVisible.setImageResource(R.drawable.ic_input_hide_password)
        }
        // Keeps the caret at the end of the current text after the transformation changes.
        binding.editText.setSelection(binding.editText.text.length)
    }

    private fun handleContentChanged(text: String) {
        refreshDeleteIconVisible(text)
        onTextChanged?.invoke(this@CycEditText, text)
    }

    var text: String
        get() = binding.editText.text.toString()
        set(value) {
            // Skipping equal values avoids a setText call, which would run the text watcher again.
            if (value == binding.editText.text.toString()) return
            binding.editText.setText(value)
        }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // After this, launches in the scope start already cancelled, so startCountdown does
        // nothing if the view is attached again.
        coroutineScope.cancel("onDetached")
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // While a countdown runs, tvVerify stays disabled; the countdown re-enables it when it
        // ends, whatever the view's enabled state is then.
        var isCountDown = countDownJob?.isActive ?: false
        if (inputStyle is InputStyle.VerifyCode && !isCountDown) {
            binding.tvVerify.isEnabled = enabled
        }
    }

    /**
     * The activated state marks an error: it switches the input background and shows or hides the
     * tip.
     */
    override fun setActivated(activated: Boolean) {
        super.setActivated(activated)
        binding.bgInput.isActivated = activated
        binding.tvTips.visibility = if (activated) View.VISIBLE else View.GONE
    }

    /**
     * Null clears the error state; any other string, even an empty one, activates it and becomes
     * the tip text.
     */
    fun setErrorTips(text: String? = null) {
        if (text == null) {
            isActivated = false
        } else {
            isActivated = true
            binding.tvTips.text = text
        }
    }

    fun setOnTextChangedListener(block: (CycEditText, text: String) -> Unit) {
        onTextChanged = block
    }

    fun setOnRequestVerifyCodeListener(block: ((CycEditText) -> Unit)?) {
        onRequestVerifyCode = block
    }

    fun setHint(hint: String) {
        binding.editText.hint = hint
    }

    inner class InnerTextWatcher : TextWatcher {

        /**
         * Starting at null means the first afterTextChanged is always forwarded, even when the
         * text is empty.
         */
        private var lastContent: String? = null

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            val content = s?.toString() ?: ""
            if (content != lastContent) {
                handleContentChanged(content)
            }
            lastContent = content
        }
    }

    fun startCountdown(validSeconds: Long = 60) {
        // Only VerifyCode has the button; any earlier countdown is cancelled so that only one job
        // updates the label.
        if (inputStyle != InputStyle.VerifyCode) return
        countDownJob?.cancel()
        // Runs on Main because it writes to views.
        countDownJob = coroutineScope.launch(Dispatchers.Main) {
            val endTimeMs = System.currentTimeMillis() + validSeconds * 1000
            do {
                // Seconds are derived from a fixed end time rather than by counting ticks, so late
                // delays do not add up; with validSeconds 60, 2,500 ms left shows "2s", and 500 ms
                // left gives 0, which breaks the loop.
                val seconds = ((endTimeMs - System.currentTimeMillis()) / 1000).coerceAtLeast(
                    0
                )
                binding.tvVerify.isEnabled = false
                binding.tvVerify.text = "${seconds}s"
                if (seconds <= 0) break
                delay(1000)
            } while (true)
            // Restores the label and re-enables the button once the loop ends.
            binding.tvVerify.text = context.getText(R.string.get_verification_code)
            binding.tvVerify.isEnabled = true
        }
    }
}
