package com.oblebex.rider.entity.pageconfig

import android.graphics.Bitmap

/** A page with a picture of it as the editor shows it, for the sort dialog. */
class BitMapWrappedPageGroupConfig(
    val config: WrappedPageGroupConfig,
    val bitmap: Bitmap,
)
