/*
 * Hands an FTP write to handleSelectIdUpdateSingleParam, together with a block that stores the
 * value in AppGlobalValue.m5BaseInfo and reopens the edit for position, selectId and base.
 */
package com.oblebex.rider.ui.fragment

import com.oblebex.rider.entity.pageconfig.M5ConfigItemBase
import com.oblebex.rider.model.AppGlobalValue

internal class FtpSelectUpdate(private val fragment:M5PageConfigFragment,private val position:Int,private val selectId:Int,private val base: M5ConfigItemBase) {

    fun update(ftp: Int) {
        fragment.handleSelectIdUpdateSingleParam({ fragment.mViewModel.setFTP(ftp) }) {
            //同步本地变量
            AppGlobalValue.m5BaseInfo?.settingInfo?.ftp = ftp
            fragment.paramEdit(position,selectId,base)
        }
    }

}
