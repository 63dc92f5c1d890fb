package com.oblebex.rider.model.devices

/**
 * The list of ride files that the device keeps and sends first.
 */
const val FIT_LIST_FILE_NAME = "filelist.txt"

data class DownLoadFitFileResult(val fitFileName: String, val path: String, val success: Boolean)

data class SyncFitFileProgress(val progress: Int, val fitFileName: String)
