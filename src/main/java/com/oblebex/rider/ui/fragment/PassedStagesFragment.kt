/*
 * Shows a list of passed stages passed in through the fragment arguments, and tapping a stage
 * opens its road book detail. initView copies the parcelable list into passStages, registers
 * PassedStageItemBinder on the MultiTypeAdapter and submits the list. onViewCreated pads the root
 * by the system bar insets once.
 */
package com.oblebex.rider.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.oblebex.rider.base.BaseBindingFragment
import com.oblebex.rider.databinding.FragmentPassedStagesBinding
import com.oblebex.rider.extensions.submitList
import com.oblebex.rider.model.PassStagesViewModel
import com.oblebex.rider.ui.activity.RoadBookDetailActivity
import com.drakeet.multitype.MultiTypeAdapter

class PassedStagesFragment : BaseBindingFragment<FragmentPassedStagesBinding>() {

    companion object {
        const val KEY_PASS_STAGES = "key_pass_stages"
    }

    private val passStages = mutableListOf<PassStagesViewModel.PassStage>()
    private val adapter = MultiTypeAdapter()

    override fun initEvent() {

    }

    override fun initData() {

    }

    override fun initView(rootView: View) {
        arguments?.getParcelableArrayList<PassStagesViewModel.PassStage>(
            KEY_PASS_STAGES
        )?.let {
            // Cleared before refilling so that a repeated initView does not show duplicates; if
            // the argument is missing, the earlier contents stay.
            passStages.clear()
            passStages.addAll(it)
        }
        val context = rootView.context
        mBinding.apply {
            toolbar.setOnBackIconClickListener {
                activity?.finish()
            }
            recyclerView.layoutManager = LinearLayoutManager(context)
            adapter.register(PassStagesViewModel.PassStage::class.java, PassedStageItemBinder {
                RoadBookDetailActivity.startActivity(requireActivity(), it.id, false)
            })
            recyclerView.adapter = adapter
            adapter.submitList(passStages)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.setOnApplyWindowInsetsListener(mBinding.root) { root, insets ->
            val systemBarInset = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            root.setPadding(
                systemBarInset.left, systemBarInset.top, systemBarInset.right, systemBarInset.bottom
            )
            // The listener removes itself after the first dispatch, so the padding is set once and
            // later inset changes are ignored; the insets are returned unconsumed.
            ViewCompat.setOnApplyWindowInsetsListener(root, null)
            insets
        }
    }
}
