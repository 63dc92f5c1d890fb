/*
 * Shows a non-cancelable dialog that sends the road books selected in the activity-scoped view
 * model to the current stopwatch BLE device, one after another, with a progress counter and then a
 * result screen. onViewCreated reads the selection and the device, then launches a job in the view
 * lifecycle scope that downloads and sends each item through SyncThirdSegmentsViewModel, counting
 * successes in fields. The job's completion handler picks the result from the cancellation cause:
 * Dismissed shows nothing, SingleCrbLowException shows the version error, and any other outcome
 * shows the counts. The Cancel button cancels and joins the job, while dismiss cancels it with
 * Dismissed.
 */
package com.oblebex.rider.ui.dialog

import android.animation.ObjectAnimator
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.oblebex.rider.databinding.DialogSyncAppBinding
import com.oblebex.rider.extensions.ResUtil
import com.oblebex.rider.extensions.debounce
import com.oblebex.rider.extensions.obtainApplicationScopeViewModel
import com.oblebex.rider.extensions.setKeepScreenOn
import com.oblebex.rider.extensions.viewLifecycleScope
import com.oblebex.rider.extensions.visible
import com.oblebex.rider.extensions.visibleGone
import com.oblebex.rider.extensions.withExtra
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.model.AppGlobalValue
import com.oblebex.rider.model.GlobalViewModel
import com.oblebex.rider.model.SegmentType
import com.oblebex.rider.model.ThirdAppRoadBookViewModel
import com.oblebex.rider.ui.device.segments.SourceType
import com.oblebex.rider.ui.device.segments.getSourceIconRes
import com.oblebex.rider.ui.device.segments.typeName
import com.oblebex.rider.ui.device.segments.sync.SyncThirdSegmentsViewModel
import com.oblebex.rider.usecase.CreateSyncAppAnimatorUseCase
import com.oblebex.rider.utils.LogHelper
import com.oblebex.rider.utils.ScreenUtil
import java.util.concurrent.CancellationException
import kotlin.math.roundToInt
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch

class SendThirdSegmentsDialogFragment : DialogFragment() {
    private val viewModel: ThirdAppRoadBookViewModel by activityViewModels()
    /**
     * Scoped to this fragment; the source type comes from the arguments written by create, and
     * falls back to STRAVA if it is missing or of another type.
     */
    private val syncViewModel: SyncThirdSegmentsViewModel by viewModels {
        SyncThirdSegmentsViewModel.Companion.ViewModelFactory(
            SegmentType.ROUTE,
            (arguments?.getSerializable(KEY_SOURCE_TYPE) as? SourceType) ?: SourceType.STRAVA
        )
    }
    /**
     * Invoked with the loading view in initView; the animator it returns is started in onStart,
     * paused in onStop and cancelled in dismiss.
     */
    private val createAnimator = CreateSyncAppAnimatorUseCase()
    private lateinit var binding: DialogSyncAppBinding
    private var rotateAnimator: ObjectAnimator? = null
    private var sendJob: Job? = null
    /**
     * Written by the send job and read by the completion handler, which reports failed as
     * totalSize minus sendSucceed.
     */
    private var sendSucceed = 0
    private var totalSize = 0
    private lateinit var globalViewModel: GlobalViewModel

    /**
     * Disables and blanks the button so it cannot be pressed again, and shows a spinner until the
     * job has finished. A plain cancel reaches the handler's else branch, so after 2 of 5 sends it
     * shows 2 succeeded and 3 failed.
     */
    private fun cancelSend() = binding.run {
        LogHelper.logi(TAG, "cancelSend")
        tvConfirm.isEnabled = false
        tvConfirm.setText("")
        startLoading()
        viewLifecycleScope.launch {
            sendJob?.cancelAndJoin()
            tvConfirm.isEnabled = true
            stopLoading()
        }
    }

    private fun initView(type: SourceType) = binding.run {
        tvTitle.setText(type.typeName)
        tvDesc.setText(getString(R.string.common_sync_ing))
        ivApp.setImageResource(type.getSourceIconRes())
        tvConfirm.visibility = View.VISIBLE
        tvConfirm.setText(getString(R.string.btn_cancel))
        tvConfirm.setTextColorNormal(ResUtil.getColor(R.color.text_h1))
        tvConfirm.setBackgroundColorNormal(ResUtil.getColor(R.color.btn_secondary))

        tvConfirm.setOnClickListener {
            cancelSend()
        }
        rotateAnimator = createAnimator(ivLoading)
    }

    private fun showConfirmBtn() = binding.run {
        tvConfirm.setText(getString(R.string.btn_confirm))
        tvConfirm.setBackgroundColorNormal(Color.parseColor("#569174"))
        tvConfirm.setTextColorNormal(Color.WHITE)
        tvConfirm.setTextColorNormal(Color.WHITE)
        // Replaces the cancel listener set in initView, so after a result the button only closes
        // the dialog.
        tvConfirm.setOnClickListener(debounce(500L) {
            dismiss()
        })
    }

    /**
     * The default network-error message is used when no stopwatch device is connected.
     */
    private fun showFailed(message: String = getString(R.string.sync_net_error)) = binding.run {
        ivApp.setVisibility(View.GONE)
        ivLoading.setVisibility(View.GONE)
        showConfirmBtn()
        ivUpdateFail.setVisibility(View.VISIBLE)
        tvProgress.setVisibility(View.GONE)
        tvDesc.text = message
        tvDesc.setTextColor(ResUtil.getColor(com.oblebex.rider.R.color.fail))
    }

    private fun showSucceed(succeed: Int, failed: Int) = binding.run {
        ivApp.setVisibility(View.GONE)
        ivLoading.setVisibility(View.GONE)
        showConfirmBtn()
        ivUpdateSucceed.setVisibility(View.VISIBLE)
        tvDesc.text = getString(R.string.send_data_complete_title)
        tvDesc.setTextColor(ResUtil.getColor(com.oblebex.rider.R.color.succeed))
        tvProgress.text = getString(R.string.sync_count_status, succeed, failed)
    }

    private fun startLoading() = binding.run {
        ivLoading.visible()
        // A view animation that turns about the view's centre once per second, without end;
        // stopLoading clears it. It is separate from rotateAnimator.
        val rotateAnimation = RotateAnimation(
            0f, 360f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        rotateAnimation.repeatCount = Animation.INFINITE
        rotateAnimation.duration = 1000
        rotateAnimation.interpolator = LinearInterpolator()
        ivLoading.animation = rotateAnimation
    }

    private fun stopLoading() = binding.run {
        ivLoading.clearAnimation()
        ivLoading.visibleGone()
    }

    private fun updateProgress(current: Int, total: Int) {
        binding.tvProgress.text = "$current/$total"
    }

    override fun dismiss() {
        rotateAnimator?.cancel()
        activity?.setKeepScreenOn(false)
        super.dismiss()
        // Cancels with Dismissed after the dialog is closed, so the completion handler returns
        // without updating views.
        sendJob?.cancel(Dismissed())
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogSyncAppBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window
            if (window != null) {
                window.setGravity(Gravity.CENTER)
                // 80% of the screen width, for example 1080 px gives 864 px.
                val width = (ScreenUtil.getScreenWidth(requireContext()) * 0.8f).roundToInt()
                window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }
        rotateAnimator?.start()
        activity?.setKeepScreenOn(true)
    }

    override fun onStop() {
        super.onStop()
        rotateAnimator?.pause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back and outside taps cannot close the dialog; it closes only through dismiss from the
        // confirm button.
        isCancelable = false
        globalViewModel = obtainApplicationScopeViewModel(GlobalViewModel::class.java)!!
        initView(syncViewModel.sourceType)

        val selectedRoadBooks =
            viewModel.getSelectedSegments().takeUnless { it.isEmpty() } ?: return showSucceed(0, 0)
        // With no connected stopwatch device, the failure screen is shown and nothing is sent.
        val bleDevice = globalViewModel.mStopWatchDevice.value?.device ?: return showFailed()
        sendJob = viewLifecycleScope.launch {
            binding.tvDesc.setText(getString(R.string.sending))
            sendSucceed = 0
            totalSize = selectedRoadBooks.size

            selectedRoadBooks.forEachIndexed { index, roadBook ->
                updateProgress(index + 1, selectedRoadBooks.size)
                // A version that isSupportCrb does not report as true, including null, fails this
                // item. With a single item, onFailure throws SingleCrbLowException, which escapes
                // the chain and cancels the job. With several items, mapCatching passes the
                // failure through without downloading, and the item is logged and counted as
                // failed.
                kotlin.runCatching {
                    if (AppGlobalValue.isSupportCrb(roadBook.crbVersion) != true) {
                        throw IllegalArgumentException("crb note support ${roadBook.crbVersion}")
                    }
                }.onFailure {
                    // 只有一个的时候需要提示_crb版本过低
                    if (selectedRoadBooks.size == 1) {
                        throw SingleCrbLowException()
                    }
                }.mapCatching {
                    // getOrThrow turns a failed result into an exception, which mapCatching
                    // captures as this item's failure.
                    syncViewModel.downloadAndSend(bleDevice, roadBook.mergeUrl).getOrThrow()
                }.onSuccess {
                    sendSucceed++
                }.onFailure {
                    // Cancellation is rethrown so that cancelling stops the loop instead of being
                    // logged as one more failed item.
                    if (it is CancellationException) throw it
                    LogHelper.loge(
                        TAG,
                        "downloadAndSend failed: ${it.message} ${roadBook.mergeUrl}"
                    )
                }
            }
        }.apply {
            // The result screen depends on the type of the cause. A normal finish or a plain
            // cancel shows the counts.
            invokeOnCompletion { ex ->
                LogHelper.logd(TAG, "downloadAndSend complete ${ex?.message}")
                when (ex) {
                    is Dismissed -> {
                        return@invokeOnCompletion
                    }
                    is SingleCrbLowException -> {
                        showFailed(getString(R.string.send_faild_cause_crb_low))
                    }
                    else -> {
                        showSucceed(sendSucceed, totalSize - sendSucceed)
                    }
                }
            }
        }
    }

    companion object {
        private const val TAG = "SendThirdSegmentsDialogFragment"
        private const val KEY_SOURCE_TYPE = "key_source_type"
        /**
         * Stores the source type in the arguments, where the syncViewModel factory reads it.
         */
        fun create(sourceType: SourceType) = SendThirdSegmentsDialogFragment()
            .withExtra { putSerializable(KEY_SOURCE_TYPE, sourceType) }
    }

    /**
     * Both subclass CancellationException so that throwing or cancelling with them ends the job as
     * a normal cancellation, and the completion handler tells them apart by type.
     */
    class Dismissed : CancellationException("dismissed")
    class SingleCrbLowException : CancellationException("canceled cause crb version is low")
}
