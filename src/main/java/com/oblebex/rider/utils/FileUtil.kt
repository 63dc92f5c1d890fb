package com.oblebex.rider.utils

import android.app.Activity
import android.content.Intent
import androidx.core.content.FileProvider
import java.io.File
import java.util.Locale

object FileUtil {

    /**
     * Offers the file at [path] to the apps that take a shared text file (the system chooser),
     * through the app's file provider.
     */
    fun shareTextFile(activity: Activity, path: String) {
        val file = File(path)
        val uri = FileProvider.getUriForFile(activity, "${activity.packageName}.fileprovider", file)
        val intent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(Intent.createChooser(intent, file.name))
    }

    /** [name] with the characters a file name may not hold (/ \ : * ? " < > | and controls) replaced by "_". */
    fun sanitizeFileName(name: String): String = name.replace(Regex("[/\\\\:*?\"<>|\\p{Cntrl}]"), "_")

    /** A byte count as people read it: "512 B", then KB, MB, GB with one decimal (1 KB = 1024 B). */
    fun formatFileSize(size: Long): String {
        if (size < 1024) return "$size B"
        var value = size.toDouble()
        var unit = -1
        while (value >= 1024 && unit < SIZE_UNITS.lastIndex) {
            value /= 1024
            unit++
        }
        return String.format(Locale.US, "%.1f %s", value, SIZE_UNITS[unit])
    }

    private val SIZE_UNITS = listOf("KB", "MB", "GB", "TB")
}
