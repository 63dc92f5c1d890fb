package com.oblebex.rider.utils

import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator

/** A short buzz of the device's vibrator, as feedback to a touch. */
class VibrationHelper(context: Context) {

    private val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?

    /** Buzzes for [millis] milliseconds at the default strength; nothing on a device without a vibrator. */
    fun vibrate(millis: Long) {
        val vibrator = vibrator ?: return
        if (!vibrator.hasVibrator()) return
        vibrator.vibrate(VibrationEffect.createOneShot(millis, VibrationEffect.DEFAULT_AMPLITUDE))
    }
}
