/*
 * Runs a one-shot sync dialog. create puts the segment and source types in the arguments, and the
 * viewModels factory reads them back to build SyncThirdSegmentsViewModel, falling back to ROUTE
 * and STRAVA when they are absent. Once the view exists, a coroutine tied to the view's lifecycle
 * fetches the list. It then calls downloadAndSend for each segment's mergeUrl in turn, so only one
 * download or transfer runs at a time. The binding is held only between onCreateView and
 * onDestroyView.
 */
package com.oblebex.rider.ui.device.segments.sync

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import com.oblebex.rider.databinding.DialogSyncAppBinding
import com.oblebex.rider.extensions.obtainApplicationScopeViewModel
import com.oblebex.rider.extensions.viewLifecycleScope
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.model.GlobalViewModel
import com.oblebex.rider.model.SegmentType
import com.oblebex.rider.ui.device.segments.SourceType
import com.oblebex.rider.ui.device.segments.getSourceIconRes
import com.oblebex.rider.ui.device.segments.typeName
import kotlinx.coroutines.launch

/**
 * Sends the rider's routes or stages of a third-party app to the bike computer, one after the
 * other with the count so far; when done it reports under REQUEST_KEY_SYNC_THIRD whether any
 * arrived (RESULT_KEY_SYNC_THIRD), and its button closes it.
 */
class SyncThirdDialogFragment : DialogFragment() {

    private val viewModel: SyncThirdSegmentsViewModel by viewModels {
        SyncThirdSegmentsViewModel.Companion.ViewModelFactory(
            arguments?.getSerializable(KEY_SEGMENT_TYPE) as? SegmentType ?: SegmentType.ROUTE,
            arguments?.getSerializable(KEY_SOURCE_TYPE) as? SourceType ?: SourceType.STRAVA,
        )
    }
    private var binding: DialogSyncAppBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        DialogSyncAppBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back presses and touches outside do nothing. The confirm button, hidden until the loop
        // ends, is the way to close the dialog.
        isCancelable = false
        val binding = binding ?: return
        binding.tvTitle.text = viewModel.sourceType.typeName
        binding.ivApp.setImageResource(viewModel.sourceType.getSourceIconRes())
        binding.tvDesc.text = getString(R.string.common_sync_ing)
        binding.tvConfirm.visibility = View.GONE
        // With no connected unit the list is still fetched, but the loop is skipped and the same
        // error text as a failed fetch is shown.
        val device = obtainApplicationScopeViewModel(GlobalViewModel::class.java).connectedBikeComputer
        viewLifecycleScope.launch {
            var sent = 0
            var failed = 0
            // A failed fetch yields null instead of ending the coroutine.
            val segments = runCatching { viewModel.fetchSegments() }.getOrNull()
            if (segments == null || device == null) {
                binding.tvDesc.text = getString(R.string.sync_net_error)
            } else {
                segments.forEachIndexed { index, segment ->
                    binding.tvProgress.text = "${index + 1}/${segments.size}"
                    // A failure only counts; the loop moves on to the next segment.
                    if (viewModel.downloadAndSend(device, segment.mergeUrl).isSuccess) sent++ else failed++
                }
                binding.tvDesc.text = getString(R.string.send_data_complete_title)
                binding.tvProgress.text = getString(R.string.sync_count_status, sent, failed)
            }
            // For example, 2 sent and 3 failed reports true. After a fetch error or with no
            // device, sent stays 0 and false is reported.
            setFragmentResult(REQUEST_KEY, bundleOf(RESULT_KEY to (sent > 0)))
            binding.tvConfirm.text = getString(R.string.btn_confirm)
            binding.tvConfirm.visibility = View.VISIBLE
            binding.tvConfirm.setOnClickListener { dismiss() }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so that views from the destroyed view are not held.
        binding = null
    }

    companion object {
        private const val KEY_SEGMENT_TYPE = "key_segment_type"
        private const val KEY_SOURCE_TYPE = "key_source_type"
        const val REQUEST_KEY = "REQUEST_KEY_SYNC_THIRD"
        const val RESULT_KEY = "RESULT_KEY_SYNC_THIRD"

        fun create(segmentType: SegmentType, sourceType: SourceType) = SyncThirdDialogFragment().apply {
            arguments = bundleOf(KEY_SEGMENT_TYPE to segmentType, KEY_SOURCE_TYPE to sourceType)
        }
    }
}
