/*
 * Writes downloaded byte chunks to a file while reporting progress and the final status through
 * M1ViewModel's observable fields. onNext writes each chunk and then posts a percentage computed
 * from the file's length against avFile's data size. onComplete shows a toast and passes the file
 * to success unless a write has failed. onError logs the download URL, posts UpgradeResult(2),
 * shows a failure toast and calls the error callback.
 */
package com.oblebex.rider.model.devices

import android.util.Log
import cn.leancloud.AVFile
import com.oblebex.rider.extensions.ResUtil
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.utils.LogHelper
import com.oblebex.rider.utils.ToastUtil
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.io.File
import java.io.FileOutputStream
import kotlin.math.roundToInt

class DownloadFileObserver(private val success: (File: File) -> Unit, private val file: File, private val model: M1ViewModel, private val avFile: AVFile, private val error: (Throwable) -> Unit):Observer<ByteArray>{
    private var disposable: Disposable? = null
    /**
     * This flag is set when a write fails, so a later onComplete call does not report success.
     */
    private var failed = false

    override fun onComplete() {
        if (failed) return
        ToastUtil.showShort(ResUtil.getString(R.string.upgrade_download_success))
        success(file)
    }

    override fun onSubscribe(d: Disposable) {
        disposable = d

    }

    override fun onNext(t: ByteArray) {
        var stream: FileOutputStream? = null
        try {
            stream = FileOutputStream(file.path)
            stream.write(t)
        } catch (e: Exception) {
            // A write failure stops the stream and runs the error path at once; no progress is
            // posted for this chunk.
            failed = true
            disposable?.dispose()
            onError(e)
            return
        } finally {
            stream?.close()
        }
        // The progress is the percentage of avFile's bytes now on disk; for example, 512 of 2048
        // bytes posts 25.
        model.downloadProgress.postValue((file.length() * 100.0 / avFile.data.size).roundToInt())
    }

    override fun onError(e: Throwable) {
        LogHelper.loge(
                "M1ViewModel",
                "avFileSoftware?.url:${model.avFileSoftware?.url} fail, ${Log.getStackTraceString(e)}"
        )
        model.upgradeState.postValue(
                UpgradeResult(2)
        )
        ToastUtil.showShort(ResUtil.getString(R.string.upgrade_download_fail))
        error(e)
    }

}
