package com.oblebex.rider.ui.dialog

import android.content.Context
import com.oblebex.rider.R

/**
 * Names the Wi-Fi network [ssid] the bike computer is on and offers to leave it: [onDisconnect]
 * runs on the disconnect button; cancel just closes.
 */
class WifiDisconnectDialog(
    context: Context,
    ssid: String,
    onDisconnect: () -> Unit
) : BaseCommonDialog(context) {

    init {
        icon(R.drawable.img_wifi)
        title(ssid)
        subTitle(context.getString(R.string.wifi_disconnect_tip))
        negativeBtn(context.getString(R.string.btn_cancel))
        positiveBtn(context.getString(R.string.common_disconnect), onDisconnect)
    }
}
