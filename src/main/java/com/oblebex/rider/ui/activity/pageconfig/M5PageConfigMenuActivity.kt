/*
 * Lists every M5PageConfigType as a row and loads the unit's page file and the app's field list
 * into AppGlobalValue for the editor. initView fills the list, initViewModel starts the read, and
 * a row tap opens M5PageConfigActivity only once the page file is parsed, otherwise starting the
 * read again. Without a connected bike computer the screen closes at once.
 */
package com.oblebex.rider.ui.activity.pageconfig

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.drakeet.multitype.MultiTypeAdapter
import com.oblebex.rider.base.list.ItemBindingBinder
import com.oblebex.rider.databinding.ActivityM5PageConfigMenuBinding
import com.oblebex.rider.databinding.ItemM5PageConfigMenuBinding
import com.oblebex.rider.entity.pageconfig.M5ConfigParent
import com.oblebex.rider.entity.pageconfig.M5PageConfig
import com.oblebex.rider.entity.pageconfig.M5PageConfigType
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.model.AppGlobalValue
import com.oblebex.rider.repo.BleConfig
import com.oblebex.rider.ui.device.base.AbsDeviceActivity
import com.oblebex.rider.utils.FileReadHelper
import com.oblebex.rider.utils.MoshiHelper
import com.oblebex.rider.utils.ToastUtil
import com.squareup.moshi.Types
import java.io.File
import kotlinx.coroutines.launch

/**
 * The M5's page groups (one per M5PageConfigType); a tap opens the data-page editor for that group.
 * The pages are read off the unit (page_config/data_field_params.json) when the screen opens; the
 * data fields they may show are the app's own list (M5PageConfig.m5ConfigJson).
 */
class M5PageConfigMenuActivity : AbsDeviceActivity<ActivityM5PageConfigMenuBinding>() {

    companion object {
        fun startActivity(activity: Activity) {
            activity.startActivity(Intent(activity, M5PageConfigMenuActivity::class.java))
        }
    }

    private val mAdapter: MultiTypeAdapter by lazy { MultiTypeAdapter() }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        mBinding.toolbar.setTitle(getString(R.string.page_config_title))
        mBinding.toolbar.setOnBackIconClickListener { finish() }
        mAdapter.register(
            M5PageConfigType::class.java, ItemBindingBinder(
                ItemM5PageConfigMenuBinding::inflate,
                { binding: ItemM5PageConfigMenuBinding, type: M5PageConfigType ->
                    binding.tvTitle.text = getString(titleOf(type))
                    binding.root.setOnClickListener { openPages(type) }
                },
                null
            )
        )
        // entries keeps the enum's declared order, so rows appear in that order, one per type.
        mAdapter.items = M5PageConfigType.entries
        mBinding.recyclerView.layoutManager = LinearLayoutManager(this)
        mBinding.recyclerView.adapter = mAdapter
    }

    override fun initViewModel() {
        super.initViewModel()
        // openPages calls readPages again when this read left no page file parsed.
        readPages()
    }

    /**
     * The when is exhaustive over the enum with no else, so a new M5PageConfigType fails to
     * compile until it gets a title here.
     */
    private fun titleOf(type: M5PageConfigType): Int = when (type) {
        M5PageConfigType.OUTDOOR_RIDE -> R.string.ride_outdoor
        M5PageConfigType.INDOOR_ONLY_RECORD_DATA -> R.string.ride_indoor_record
        M5PageConfigType.INDOOR_FIXED_POWER -> R.string.ride_indoor_power
        M5PageConfigType.INDOOR_FIXED_SLOP -> R.string.ride_indoor_slop
        M5PageConfigType.INDOOR_TRAINING -> R.string.menu_train_course
        M5PageConfigType.STAGE -> R.string.stage
        M5PageConfigType.CLIMB -> R.string.ride_climb_plan
    }

    /** The unit's pages and the app's data fields into AppGlobalValue, where the editor reads them. */
    private fun readPages() {
        // No connected unit means nothing to read, so the screen closes instead of showing empty
        // groups.
        val device = globalViewModel.mStopWatchDevice.value?.device ?: run {
            finish()
            return
        }
        // Runs in lifecycleScope, so the read is cancelled when the screen is destroyed.
        lifecycleScope.launch {
            withLoadingResult {
                val path = FileReadHelper.readFile(BleConfig.PAGE_CONFIG_DIR, BleConfig.PAGE_CONFIG_NAME, device).first
                val moshi = MoshiHelper.getMoshi()
                // fromJson may return null; a null here leaves m5PageConfig null, so the next tap
                // reads again.
                AppGlobalValue.m5PageConfig = moshi.adapter(M5PageConfig::class.java).fromJson(File(path).readText())
                // The field list is the app's built-in JSON, parsed with an explicit
                // List<M5ConfigParent> type because Moshi needs one for a generic list.
                AppGlobalValue.m5ConfigList = moshi.adapter<List<M5ConfigParent>>(
                    Types.newParameterizedType(List::class.java, M5ConfigParent::class.java)
                ).fromJson(M5PageConfig.m5ConfigJson)
            }.onFailure {
                // A failure only shows this message; the list stays open and a later tap retries.
                ToastUtil.showShortFail(getString(R.string.fetch_device_file_failed))
            }
        }
    }

    private fun openPages(type: M5PageConfigType) {
        // A tap before the read has finished, or after it failed, starts another read instead of
        // opening an editor with no pages; the tap must then be repeated.
        if (AppGlobalValue.m5PageConfig == null) {
            readPages()
            return
        }
        M5PageConfigActivity.startActivity(this as FragmentActivity, type)
    }
}
