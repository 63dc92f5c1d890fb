package com.oblebex.rider.ui.dialog

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import com.oblebex.rider.R
import com.oblebex.rider.utils.LogHelper

/**
 * Offers the album: the system's picture picker, one picture a pick, handed to [onPicked] as a
 * Bitmap; a picture that can't be read is left out.
 */
class PicturePickDialog(activity: ComponentActivity, onPicked: (Bitmap) -> Unit) : BaseCommonDialog(activity) {
    init {
        title(activity.getString(R.string.picture_pick_title))
        negativeBtn(activity.getString(R.string.btn_cancel))
        positiveBtn(activity.getString(R.string.picture_pick_album)) { pick(activity, onPicked) }
    }

    companion object {
        private const val TAG = "PicturePickDialog"

        fun show(activity: ComponentActivity, onPicked: (Bitmap) -> Unit) = PicturePickDialog(activity, onPicked).also { it.show() }

        private fun pick(activity: ComponentActivity, onPicked: (Bitmap) -> Unit) {
            // Registered for this pick only (a dialog comes after the activity's start), and let go once answered.
            lateinit var launcher: ActivityResultLauncher<PickVisualMediaRequest>
            launcher = activity.activityResultRegistry.register(TAG, ActivityResultContracts.PickVisualMedia()) { picked ->
                launcher.unregister()
                picked?.let { uri ->
                    runCatching { activity.contentResolver.openInputStream(uri)!!.use { BitmapFactory.decodeStream(it)!! } }
                        .onSuccess(onPicked)
                        .onFailure { LogHelper.loge(TAG, "picture $uri: $it") }
                }
            }
            launcher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
        }
    }
}
