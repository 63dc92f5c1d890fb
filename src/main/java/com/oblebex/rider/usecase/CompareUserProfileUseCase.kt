package com.oblebex.rider.usecase

import com.oblebex.rider.data.model.Gender
import com.oblebex.rider.data.model.YearMonthDay
import com.oblebex.rider.data.model.sexOf
import com.oblebex.rider.entity.SettingInfo
import com.oblebex.rider.entity.UserInfo
import com.oblebex.rider.model.SyncInfo

/**
 * Compares the rider settings the bike computer holds (remoteInfo, base_info.txt's user_info)
 * with the rider's profile in the app (local).
 * - FTP, max heart rate and weight: a value the rider has set in the app (isFtp, isMhr, isWeight)
 *   goes to the device where they differ (CompareResult.remote); one the app has not set is
 *   taken from the device into the profile (CompareResult.device).
 * - Gender, height and birth date are taken from the device only where the profile lacks them.
 * Each side is null when it has nothing to pass on; with no profile, nothing is compared.
 */
class CompareUserProfileUseCase(private val remoteInfo: SettingInfo, private val local: UserInfo?) {

    data class CompareResult(val device: SyncInfo?, val remote: SyncInfo?)

    suspend operator fun invoke(): CompareResult {
        val user = local ?: return CompareResult(null, null)
        fun <T : Any> fromDevice(appSet: Boolean, deviceValue: T, set: (T) -> Boolean): T? =
            deviceValue.takeIf { !appSet && set(it) }
        fun <T : Any> toDevice(appSet: Boolean, appValue: T?, deviceValue: T): T? =
            appValue.takeIf { appSet && it != deviceValue }

        val device = SyncInfo(
            gender = Gender.sexOf(remoteInfo.sex).takeIf { user.sex.toIntOrNull() == null },
            height = remoteInfo.height.takeIf { user.height <= 0f && it > 0f },
            weight = fromDevice(user.isWeight, remoteInfo.weight) { it > 0f },
            ftp = fromDevice(user.isFtp, remoteInfo.ftp) { it > 0 },
            mhr = fromDevice(user.isMhr, remoteInfo.mhr) { it > 0 },
            birth = YearMonthDay(remoteInfo.birth).takeIf { user.birthday.isNullOrBlank() && it.year > 0 }
        )
        val remote = SyncInfo(
            weight = toDevice(user.isWeight, user.weight, remoteInfo.weight),
            ftp = toDevice(user.isFtp, user.ftp, remoteInfo.ftp),
            mhr = toDevice(user.isMhr, user.mhr, remoteInfo.mhr)
        )
        return CompareResult(device.takeIf { it != SyncInfo() }, remote.takeIf { it != SyncInfo() })
    }
}
