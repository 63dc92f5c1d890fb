/*
 * Pushes a new FTP and weight to the device through the fragment's view model while a loading
 * dialog is shown. Each value the device accepts is copied into AppGlobalValue.m5BaseInfo, and the
 * parameter edit for the item is reopened only when both writes succeed.
 */
package com.oblebex.rider.ui.fragment

import android.util.Log
import com.oblebex.rider.entity.pageconfig.M5ConfigItemBase
import com.oblebex.rider.model.AppGlobalValue
import com.oblebex.rider.utils.LogHelper

internal class FtpAndWeightUpdate(private val fragment:M5PageConfigFragment,private val newFtp:Int,private val weight:Float
                                 , private val position:Int,private val selectId:Int,private val base: M5ConfigItemBase) {
    suspend fun update() {
        val TAG = "M5PageConfigFragment"
        fragment.showLoadingDialog()

        try {
            // The weight write still runs when this returns false, because each result is handled
            // on its own below.
            val ftpResult = fragment.mViewModel.setFTP(newFtp)

            val weightResult = fragment.mViewModel.setWeight(weight)

            if (ftpResult) {
                //同步本地变量
                AppGlobalValue.m5BaseInfo?.settingInfo?.ftp = newFtp
            }
            if (weightResult) {
                //同步本地变量
                AppGlobalValue.m5BaseInfo?.settingInfo?.weight = weight
            }
            fragment.hideLoadingDialog()

            if (ftpResult && weightResult) {
                fragment.paramEdit(position,selectId,base)
            }
        } catch (e: Exception) {
            fragment.hideLoadingDialog()
            LogHelper.loge(TAG, Log.getStackTraceString(e))
        }
    }
}
