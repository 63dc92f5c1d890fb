/*
 * Shows a beta invite and lets the user join it. The invite comes either from fragment arguments,
 * which show the card and start a join at once, or from a code typed into the verify view, which
 * the view model checks. The view model's joinState flow drives the button's text, opacity, click
 * handler and spinner. Button taps join using the id held in the current Unjoined state, so that
 * state must already be in place before a tap can join.
 */
package com.oblebex.rider.ui.fragment

import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.viewModels
import com.oblebex.rider.base.BaseBindingFragment
import com.oblebex.rider.databinding.FragmentBetaInviteBinding
import com.oblebex.rider.extensions.debounce
import com.oblebex.rider.extensions.viewLifecycleScope
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.model.BetaInviteViewModel
import com.oblebex.rider.ui.model.BetaInviteInfo
import com.oblebex.rider.ui.model.JoinState
import com.oblebex.rider.utils.KeyboardUtil
import com.oblebex.rider.utils.ToastUtil
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class BetaInviteFragment : BaseBindingFragment<FragmentBetaInviteBinding>() {

    private val viewModel: BetaInviteViewModel by viewModels()

    companion object {
        const val KEY_BETA_INVITE_INFO = "key_beta_invite_info"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Inset padding is applied only once, because the listener removes itself, so later inset
        // dispatches leave the padding unchanged.
        ViewCompat.setOnApplyWindowInsetsListener(mBinding.root) { view, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            ViewCompat.setOnApplyWindowInsetsListener(view, null)

            insets
        }
    }

    override fun initEvent() {
        mBinding.topBar.setOnBackIconClickListener {
            activity?.finish()
        }
        mBinding.verifyCodeView.setOnCodeCompleteCallback {
            checkJoinState(it)
        }
    }

    override fun initData() {
    }

    override fun initView(rootView: View) {
        val betaInfo = arguments?.getParcelable(KEY_BETA_INVITE_INFO, BetaInviteInfo::class.java)
        // Without passed info the user must type a code; with info, the check step is skipped and
        // the join uses the info's own id.
        if (betaInfo == null) {
            mBinding.verifyCodeView.requireFocus()
        } else {
            updateBetaInviteInfo(betaInfo)
            joinInvite(betaInfo.id)
        }
        // Collecting in the view lifecycle scope stops updates when the view is destroyed, so
        // handleJoinState never touches a dead binding.
        viewModel.joinState.onEach {
            handleJoinState(it)
        }.launchIn(viewLifecycleScope)
    }

    fun handleJoinState(state: JoinState) {
        // Only Unjoined installs a click handler. Every other state clears it, so a tap cannot
        // start a second join while one is loading or finished. The handler is debounced by 500 ms
        // against double taps.
        when (state) {
            is JoinState.Unjoined -> {
                mBinding.btnContainer.alpha = 1.0f
                mBinding.confirmBtn.text = getString(R.string.beta_join)
                mBinding.confirmBtn.setOnClickListener(debounce(500) {
                    joinInvite()
                })
                hideLoading(mBinding.ivLoading)
            }
            is JoinState.Loading -> {
                mBinding.btnContainer.alpha = 1.0f
                // The text is emptied so the spinner shows in place of the label.
                mBinding.confirmBtn.text = ""
                mBinding.confirmBtn.setOnClickListener(null)
                showLoading(mBinding.ivLoading)
            }
            is JoinState.Joined -> {
                mBinding.btnContainer.alpha = 0.3f
                mBinding.confirmBtn.text = getString(R.string.beta_joined)
                mBinding.confirmBtn.setOnClickListener(null)
                hideLoading(mBinding.ivLoading)
            }
            is JoinState.Closed -> {
                mBinding.btnContainer.alpha = 0.3f
                mBinding.confirmBtn.text = getString(R.string.beta_closed)
                mBinding.confirmBtn.setOnClickListener(null)
                hideLoading(mBinding.ivLoading)
            }
        }
    }

    // 隐藏加载状态
    private fun hideLoading(loadingView: ImageView) {
        loadingView.clearAnimation()
        loadingView.visibility = View.GONE
    }

    private fun showLoading(loadingView: ImageView) {
        // Turns the view one full circle per second around its own centre, repeating without end
        // until hideLoading clears it.
        val rotateAnim = RotateAnimation(
            0f, 360f, // 旋转角度
            Animation.RELATIVE_TO_SELF, 0.5f, // pivot x
            Animation.RELATIVE_TO_SELF, 0.5f // pivot y
        )
        rotateAnim.repeatCount = Animation.INFINITE
        rotateAnim.duration = 1000L // 1秒一圈
        rotateAnim.interpolator = LinearInterpolator()
        loadingView.visibility = View.VISIBLE
        loadingView.animation = rotateAnim
    }

    private fun checkJoinState(code: String) {
        context?.let {
            KeyboardUtil.hideKeyboard(it, mBinding.verifyCodeView)
        }
        // The dialog is hidden after either outcome, because both branches fall through to
        // hideLoadingDialog.
        viewLifecycleScope.launch {
            showLoadingDialog()
            val checkResult = viewModel.check(code)
            // 未加入状态下必须带有加入 id
            checkResult.mapCatching { (info, joinState) ->
                if (joinState is JoinState.Unjoined && joinState.id == null) {
                    throw IllegalStateException("join id is null")
                }
                info
            }.onSuccess {
                updateBetaInviteInfo(it)
            }.onFailure {
                ToastUtil.showShortFail(getString(R.string.beta_invite_code_error))
            }
            hideLoadingDialog()
        }
    }

    private fun updateBetaInviteInfo(betaInviteInfo: BetaInviteInfo) {
        mBinding.tvInviteTitle.setText(betaInviteInfo.title)
        mBinding.tvContent.setText(betaInviteInfo.content)
        // Moves the code card to its end transition state and reveals the button and tips, which
        // follows both a checked code and passed-in info.
        mBinding.betaInviteCodeCard.transitionToEnd()
        mBinding.confirmBtn.visibility = View.VISIBLE
        mBinding.tvTips.visibility = View.VISIBLE
    }

    /**
     * The default is evaluated at each call, so a button tap reads the id from the state current
     * at that moment. Any non-Unjoined state gives null. Only a toast is shown here; button
     * changes arrive through joinState.
     */
    private fun joinInvite(id: Long? = (viewModel.joinState.value as? JoinState.Unjoined)?.id) {
        viewLifecycleScope.launch {
            val result = viewModel.join(id)
            if (result.isSuccess) {
                ToastUtil.showShortSucceed(getString(R.string.beta_joined))
            } else {
                ToastUtil.showShortFail(getString(R.string.beta_join_failed))
            }
        }
    }

}
