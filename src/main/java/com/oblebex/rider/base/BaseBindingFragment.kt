package com.oblebex.rider.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kotlin.coroutines.cancellation.CancellationException
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.oblebex.rider.extensions.ViewBindingUtil
import com.oblebex.rider.ui.dialog.LoadingDialog
import com.oblebex.rider.utils.LogHelper

/**
 * Fragment whose view is the binding named by its type argument (or made by [inflate]); once the
 * view exists, initView, initData and initEvent run in that order.
 */
abstract class BaseBindingFragment<VB : ViewBinding>(
    private val inflate: ((LayoutInflater, ViewGroup?, Boolean) -> VB)? = null
) : Fragment() {

    private var binding: VB? = null
    private var loadingDialog: LoadingDialog? = null

    /** Valid between onCreateView and onDestroyView. */
    val mBinding: VB get() = binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val created = inflate?.invoke(inflater, container, false)
            ?: ViewBindingUtil.inflateWithGeneric<VB>(this, inflater, container, false)
        binding = created
        return created.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        initData()
        initEvent()
    }

    override fun onDestroyView() {
        hideLoadingDialog()
        super.onDestroyView()
        binding = null
    }

    abstract fun initView(rootView: View)

    abstract fun initData()

    abstract fun initEvent()

    fun showLoadingDialog() {
        hideLoadingDialog()
        loadingDialog = LoadingDialog.show(requireContext())
    }

    fun hideLoadingDialog() {
        loadingDialog?.takeIf { it.isShowing }?.dismiss()
        loadingDialog = null
    }

    /**
     * Runs [block] under the loading dialog; a failure is logged and returned in the Result.
     */
    suspend fun <T> withLoadingResult(block: suspend () -> T): Result<T> {
        val result = runCatching {
            showLoadingDialog()
            block()
        }
        hideLoadingDialog()
        result.exceptionOrNull()?.let {
            if (it is CancellationException) throw it
            LogHelper.loge(TAG, "withLoadingResult fail: $it")
        }
        return result
    }

    private companion object {
        const val TAG = "BaseBindingFragment"
    }
}
