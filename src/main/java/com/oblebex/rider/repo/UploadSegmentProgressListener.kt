/*
 * Adapts a lambda to ProgressRequestBody.ProgressListener. invoke() calls the stored lambda, not
 * this method, so each progress value passes through unchanged.
 */
package com.oblebex.rider.repo

import progress.ProgressRequestBody

internal class UploadSegmentProgressListener(private val onProgressUpdate: (progress: Int) -> Unit) :
    ProgressRequestBody.ProgressListener {
    override fun onProgressUpdate(progress: Int) {
        onProgressUpdate.invoke(progress)
    }
}
