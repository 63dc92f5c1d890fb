/*
 * Shows a stopwatch's user and device settings as rows and writes edits back to the device over
 * BLE. initView takes the app-wide GlobalViewModel. initData then resolves a device through
 * requireIdleDevice, fetches the settings and feeds every model emitted by the shared view model's
 * dataFlow into refresh, which formats each row. Each row's click opens a dialog seeded from the
 * latest dataFlow value. Its confirm callback resolves the device again and calls the matching
 * view-model setter, so every write goes through the same connection and sync checks.
 */
package com.oblebex.rider.ui.device.setting

import android.view.View
import androidx.fragment.app.activityViewModels
import com.clj.fastble.data.BleDevice
import com.oblebex.rider.base.BaseBindingFragment
import com.oblebex.rider.data.model.Gender
import com.oblebex.rider.data.model.SpeedUnit
import com.oblebex.rider.data.model.UnitSystem
import com.oblebex.rider.data.model.YearMonthDay
import com.oblebex.rider.data.model.formatHeightWithUnit
import com.oblebex.rider.data.model.formatWeightWithUnit
import com.oblebex.rider.data.model.getDate
import com.oblebex.rider.data.model.symbol
import com.oblebex.rider.data.model.today
import com.oblebex.rider.databinding.FragmentM5OtherSettingBinding
import com.oblebex.rider.ext.pickFtp
import com.oblebex.rider.ext.pickHeight
import com.oblebex.rider.ext.pickMhr
import com.oblebex.rider.ext.pickWeight
import com.oblebex.rider.extensions.collectWhenStated
import com.oblebex.rider.extensions.debounce
import com.oblebex.rider.extensions.obtainApplicationScopeViewModel
import com.oblebex.rider.extensions.resumeWhenActive
import com.oblebex.rider.extensions.viewLifecycleScope
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.model.GlobalViewModel
import com.oblebex.rider.model.SettingModel
import com.oblebex.rider.ui.dialog.setting.PickerValueSettingDialog
import com.oblebex.rider.ui.dialog.setting.RulerSettingDialog
import com.oblebex.rider.utils.ToastUtil
import java.util.Locale
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class M5SettingFragment : BaseBindingFragment<FragmentM5OtherSettingBinding>() {
    /**
     * Assigned only in initView; requireIdleDevice reads it, so any use before initView throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var globalViewModel: GlobalViewModel
    /**
     * Scoped to the host activity, so the settings state outlives this fragment's view and is
     * shared with other fragments of that activity.
     */
    private val viewModel: M5SettingViewModel by activityViewModels()

    /**
     * Does nothing on click until dataFlow holds a model, so the dialog always starts from the
     * device's current auto-shutdown flag.
     */
    private fun bindAutoShutdownClicked(view: View) {
        view.setOnClickListener(debounce(500L) {
            viewModel.dataFlow.value?.let { model ->
                SingleSwitchDialog(
                    requireContext(),
                    viewLifecycleScope,
                    getString(R.string.auto_shutdown),
                    getString(R.string.auto_shutdown),
                    model.autoShutdown,
                    getString(R.string.m5_auto_shutdown_tips)
                ) { autoShutdown ->
                    val dev = requireIdleDevice().getOrThrow()
                    // getOrThrow turns a missing device or a failed write into an exception that
                    // ends the callback before anything else runs.
                    viewModel.setAutoShutdown(dev, autoShutdown).getOrThrow()
                }.show()
            }
        })
    }

    private fun bindAutoStartStopClicked(view: View) {
        view.setOnClickListener(debounce(500L) {
            viewModel.dataFlow.value?.let { model ->
                val s = model.startStopModel
                AutoStartStopSettingDialog(
                    requireContext(),
                    viewLifecycleScope,
                    s.switchOn,
                    s.speed,
                    s.unit,
                    when (s.unit) {
                        SpeedUnit.KILOMETER_PER_HOURS -> 0f..10f
                        SpeedUnit.MILE_PER_HOURS -> 0f..6.2f
                    }
                ) { startStopModel ->
                    val dev = requireIdleDevice().getOrThrow()
                    viewModel.setStartStopSetting(dev, startStopModel).getOrThrow()
                }.show()
            }
        })
    }

    private fun bindBirthClick(view: View) {
        view.setOnClickListener(debounce(500L) {
            // A device without a stored birth date (null) opens the picker at today's date.
            viewModel.dataFlow.value?.let { model ->
                DatePickSettingDialog(
                    requireContext(),
                    viewLifecycleScope,
                    getString(R.string.user_info_birth),
                    model.birthDate ?: YearMonthDay.today()
                ) { birthDate ->
                    val dev = requireIdleDevice().getOrThrow()
                    viewModel.setBirthDate(dev, birthDate).getOrThrow()
                }.show()
            }
        })
    }

    private fun bindFtpClick(view: View) {
        view.setOnClickListener(debounce(500L) {
            // Unlike most rows, this opens even before settings load; initFtp is then null.
            val model = viewModel.dataFlow.value
            RulerSettingDialog.pickFtp(
                requireContext(),
                viewLifecycleScope,
                initFtp = model?.ftp,
                onConfirm = { ftp ->
                    val dev = requireIdleDevice().getOrThrow()
                    viewModel.setFtp(dev, ftp).getOrThrow()
                }
            )
        })
    }

    private fun bindMhrClick(view: View) {
        view.setOnClickListener(debounce(500L) {
            // Same pattern as FTP: a null model seeds the ruler with a null heart rate.
            val model = viewModel.dataFlow.value
            RulerSettingDialog.pickMhr(
                requireContext(),
                viewLifecycleScope,
                initMhr = model?.bpm,
                onConfirm = { bpm ->
                    val dev = requireIdleDevice().getOrThrow()
                    viewModel.setMaxHeartRate(dev, bpm).getOrThrow()
                }
            )
        })
    }

    private fun bindSegCircleSettingClicked(view: View) {
        view.setOnClickListener(debounce(500L) {
            viewModel.dataFlow.value?.let { model ->
                SegCircleSettingDialog(
                    requireContext(),
                    viewLifecycleScope,
                    model.segCircleModel
                ) { segCircleModel ->
                    val dev = requireIdleDevice().getOrThrow()
                    viewModel.setSegCircleSetting(dev, segCircleModel).getOrThrow()
                }.show()
            }
        })
    }

    private fun bindUnitSystemClick(view: View) {
        view.setOnClickListener(debounce(500L) {
            // The option labels are built from UnitSystem.entries in declaration order, so a
            // picked index maps straight back to an entry.
            viewModel.dataFlow.value?.let { model ->
                val s = getString(R.string.my_profile_unit)
                PickerValueSettingDialog(
                    requireContext(),
                    viewLifecycleScope,
                    PickerValueSettingDialog.InputConfig(s, getString(model.unitType.labelRes), null, UnitSystem.entries.map { getString(it.labelRes) })
                ) { _, index ->
                    val dev = requireIdleDevice().getOrThrow()
                    // Index 1 picks the second declared UnitSystem, matching the second label
                    // shown.
                    viewModel.setUnitSystem(dev, UnitSystem.entries[index]).getOrThrow()
                }.show()
            }
        })
    }

    /**
     * For example, bpm 185 shows "185bpm"; null shows "--". Locale.US keeps the digits ASCII
     * whatever the phone's locale.
     */
    private fun getFormatBPM(model: SettingModel) = model.bpm?.let {
        "%dbpm".format(Locale.US, it)
    } ?: DEFAULT_VALUE


    /**
     * For example, ftp 250 shows "250W"; null shows the "--" placeholder.
     */
    private fun getFormatFTP(model: SettingModel) = model.ftp?.let {
        "%dW".format(Locale.US, it)
    } ?: DEFAULT_VALUE


    /**
     * Any gender other than male or female, null included, shows the empty string resource rather
     * than "--".
     */
    private fun getFormatGender(model: SettingModel) = when (model.gender) {
        Gender.MALE -> getString(R.string.user_info_male)
        Gender.FEMALE -> getString(R.string.user_info_female)
        else -> {
            getString(R.string.empty)
        }
    }


    /**
     * The switch is checked first: an off circle shows "off" even if a distance or time is stored.
     */
    private fun getFormatSegCircle(model: SettingModel): String {
        val s = model.segCircleModel
        return when {
            !s.switchOn -> getString(R.string.switch_off)
            // Two decimals plus the unit symbol, for example distance 5.0 gives "5.00" followed by
            // the symbol.
            s.isDistanceType -> {
                "%.2f${s.distanceUnit.symbol}".format(Locale.US, s.distance)
            }

            // toInt truncates, so 12.9 minutes shows "12min".
            s.isTimeType -> {
                "%dmin".format(Locale.US, s.timeMinutes.toInt())
            }

            else -> {
                // Switched on but neither distance nor time type also reads as off.
                getString(R.string.switch_off)
            }
        }
    }


    private fun getFormatShutdown(model: SettingModel) = getString(
        if (model.autoShutdown) R.string.switch_on else R.string.switch_off
    )


    /**
     * When on, shows the threshold with one decimal, for example speed 4.0 gives "<4.0" followed
     * by the unit symbol.
     */
    private fun getFormatStartStop(model: SettingModel): String {
        val s = model.startStopModel
        return when (s.switchOn) {
            false -> getString(R.string.switch_off)
            else -> {
                "<%.1f${s.unit.symbol}".format(Locale.US, s.speed)
            }
        }
    }


    private fun getFormatUnit(model: SettingModel): String {
        return getString(model.unitType.labelRes)
    }

    /**
     * Notifications are registered before the settings are read. Rows start updating only if
     * fetchSettings succeeds; on failure the rows keep their layout values.
     */
    private suspend fun iniDataInternal(device: BleDevice) {
        viewModel.registerNotify(device)
        viewModel.fetchSettings(device).onSuccess {
            viewModel.dataFlow.collectWhenStated(viewLifecycleOwner) { refresh(it) }
        }
        (activity as? OtherSettingActivity)?.hideLoadingDialog()
    }

    private fun refresh(model: SettingModel?) {
        // A null model leaves the rows as they were, so an empty emission never blanks values
        // already shown.
        if (model == null) return
        mBinding.baseSetting.apply {
            genderItem.setValue(getFormatGender(model))
            heightItem.setValue(model.heightValue.formatHeightWithUnit)
            weightItem.setValue(model.weightValue.formatWeightWithUnit)
            // A missing birth date shows "--".
            birthdayItem.setValue(model.birthDate?.getDate() ?: DEFAULT_VALUE)
            ftpItem.setValue(getFormatFTP(model))
            hrItem.setValue(getFormatBPM(model))
        }
        mBinding.extraSetting.apply {
            segmentationCircleItem.setValue(getFormatSegCircle(model))
            unitItem.setValue(getFormatUnit(model))
            startStopItem.setValue(getFormatStartStop(model))
            autoShutdownItem.setValue(getFormatShutdown(model))
        }
    }

    // Resolves the connected M5 stopwatch, pausing a running FIT sync first; closes the screen otherwise.
    private suspend fun requireIdleDevice(): Result<BleDevice> = suspendCancellableCoroutine { cont ->
        val device = globalViewModel.mStopWatchDevice.value?.device
        // Both a live connection and a non-null device object are required; either missing takes
        // the not-connected branch.
        if (globalViewModel.stopWatchConnected() && device != null) {
            // A connected device outside the M5 series is refused the same way as a missing one:
            // toast, finish, then a failure result.
            if (!globalViewModel.isM5Series) {
                ToastUtil.showShortFail(getString(R.string.device_not_support_gpx))
                activity?.finish()
                // The screen is finished before the failure resumes the caller. A callback's
                // getOrThrow then aborts its write instead of sending it to the device.
                cont.resumeWhenActive(Result.failure(IllegalStateException("device not support")))
            } else if (globalViewModel.isSyncingFit) {
                // The caller stays suspended until pauseSyncFitFiles calls back, so a write never
                // starts while a FIT sync is running. If the coroutine is cancelled first, the
                // callback's resume is skipped by resumeWhenActive.
                globalViewModel.pauseSyncFitFiles { cont.resumeWhenActive(Result.success(device)) }
            } else {
                cont.resumeWhenActive(Result.success(device))
            }
        } else {
            // Shows a toast and closes the screen before resuming with a failure, so the caller's
            // getOrThrow stops the pending write.
            ToastUtil.showShortFail(getString(R.string.device_not_connected))
            activity?.finish()
            cont.resumeWhenActive(Result.failure(IllegalStateException("device not connected")))
        }
    }

    /**
     * On failure nothing else happens here, since requireIdleDevice has already shown a toast and
     * finished the activity.
     */
    override fun initData() {
        viewLifecycleScope.launch {
            requireIdleDevice().onSuccess {
                iniDataInternal(it)
            }
        }
    }

    override fun initEvent() {
        mBinding.baseSetting.genderItem.setOnClickListener(debounce(500L) {
            SetDeviceGenderDialog(
                requireContext(),
                viewLifecycleScope,
                viewModel.dataFlow.value?.gender
            ) { gender ->
                val dev = requireIdleDevice().getOrThrow()
                // This result is not unwrapped with getOrThrow, unlike the other setters in this
                // file.
                viewModel.setGender(dev, gender)
            }.show()
        })
        // The height picker is seeded with both the stored value and its unit, so it opens in the
        // device's current unit.
        mBinding.baseSetting.heightItem.setOnClickListener(debounce(500L) {
            viewModel.dataFlow.value?.let { model ->
                model.heightValue.let { v ->
                    PickerValueSettingDialog.pickHeight(
                        requireContext(),
                        viewLifecycleScope,
                        v.value,
                        v.unit
                    ) { height ->
                        val dev = requireIdleDevice().getOrThrow()
                        viewModel.setHeight(dev, height).getOrThrow()
                    }
                }
            }
        })
        // Same flow as height: the picker opens only once a model is loaded and keeps the stored
        // weight's unit.
        mBinding.baseSetting.weightItem.setOnClickListener(debounce(500L) {
            viewModel.dataFlow.value?.let { model ->
                model.weightValue.let { v ->
                    PickerValueSettingDialog.pickWeight(
                        requireContext(),
                        viewLifecycleScope,
                        v.value,
                        v.unit
                    ) { weight ->
                        val dev = requireIdleDevice().getOrThrow()
                        viewModel.setWeight(dev, weight).getOrThrow()
                    }
                }
            }
        })
        // The remaining rows use the bind helpers above; each helper only attaches a listener, so
        // their order here does not matter.
        bindBirthClick(mBinding.baseSetting.birthdayItem)
        bindFtpClick(mBinding.baseSetting.ftpItem)
        bindMhrClick(mBinding.baseSetting.hrItem)
        bindSegCircleSettingClicked(mBinding.extraSetting.segmentationCircleItem)
        bindUnitSystemClick(mBinding.extraSetting.unitItem)
        bindAutoStartStopClicked(mBinding.extraSetting.startStopItem)
        bindAutoShutdownClicked(mBinding.extraSetting.autoShutdownItem)
    }

    override fun initView(rootView: View) {
        // The !! throws at once if the application-scope view model cannot be obtained, rather
        // than failing later in requireIdleDevice.
        globalViewModel = obtainApplicationScopeViewModel(GlobalViewModel::class.java)!!
    }

    companion object {
        /**
         * Placeholder shown for FTP, heart rate and birth date when the device has no value.
         */
        private const val DEFAULT_VALUE = "--"
    }
}
