/*
 * Snapshots the map, merges it with the scroll content into one bitmap and hands that to the
 * callback, which must not keep it because it is recycled right after; a null snapshot skips
 * everything.
 */
package com.oblebex.rider.ui.activity

import android.graphics.Bitmap
import androidx.core.util.Consumer

suspend fun RecordDetailShareActivity.drawContentBitmap(callback: Consumer<Bitmap?>) {
    val mapBitmap: Bitmap? = mapManager.snapShot()
    mapBitmap?.apply {
        val resultBitmap: Bitmap = getBitmapByScrollView(mapBitmap, mBinding.scrollContent)!!
        callback.accept(resultBitmap)
        resultBitmap.recycle()
        mBinding.scrollContent.destroyDrawingCache()
        mBinding.flRoot.destroyDrawingCache()
    }
}
