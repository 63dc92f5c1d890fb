package com.oblebex.rider.model.devices

import android.graphics.Bitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.oblebex.rider.base.RepositoryFactory
import com.oblebex.rider.base.livedata.UnPeekLiveData
import com.oblebex.rider.entity.CourseModel
import com.oblebex.rider.entity.NoteInfoId
import com.oblebex.rider.entity.Record
import com.oblebex.rider.entity.RecordWeekData
import com.oblebex.rider.entity.SuperPower
import com.oblebex.rider.model.AppGlobalValue
import com.oblebex.rider.repo.DeviceRepo
import com.oblebex.rider.ui.dialog.LogFile
import com.oblebex.rider.utils.LogHelper
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import java.io.File

/**
 * The rider's rides on the server, as the ride screens use them (one per activity: the detail and
 * its tabs share it): rename, delete and restore, the FIT file's download, turning a ride into a
 * route, the ride's course and its peak power, on DeviceRepo. A failed call hands its server
 * message to the failure callback.
 */
class UserDataViewModel : ViewModel() {

    private val deviceRepo = RepositoryFactory.getRepository(DeviceRepo::class.java)

    /** The route fitToNote made from a ride, or null when the server could not make one. */
    val noteInfoId = UnPeekLiveData<NoteInfoId?>()

    private val mutableFilePath = MutableLiveData<String>()

    /** Where the open ride's FIT file is kept (the charts open it full screen). */
    val filePath: LiveData<String> = mutableFilePath

    private val mutableRecordPeekPower = MutableStateFlow<List<SuperPower>>(emptyList())

    /** The open ride's best powers over the server's intervals; empty until fetched or when it has none. */
    val recordPeekPowerFlow: StateFlow<List<SuperPower>> = mutableRecordPeekPower

    // The home page (HomeFragment): the rider's rides, newest first, and the week so far.
    private var recordPage = 1

    /** The rides loaded so far, newest first: the first page after a refresh, later pages appended. */
    val recordList = MutableLiveData<List<Record>>()

    /** The server's summary of this week's rides; null until it came. */
    val recordWeekData = MutableLiveData<RecordWeekData?>()

    /**
     * Loads the first page of rides into [recordList] when [isRefresh], else the next page after it;
     * [onNext] runs once they are in, [onError] when the call failed (the list stays as it was).
     */
    fun getRecordList(activity: RxAppCompatActivity, onNext: () -> Unit = {}, onError: () -> Unit = {}, isRefresh: Boolean) {
        val page = if (isRefresh) 1 else recordPage + 1
        deviceRepo.getRecordList(activity, page, Function { response ->
            recordPage = page
            val records = response.data?.records.orEmpty()
            recordList.value = if (isRefresh) records else recordList.value.orEmpty() + records
            onNext()
        }, Function {
            LogHelper.loge(TAG, "getRecordList: ${it.errorMessage}")
            onError()
        })
    }

    /** Asks the server for this week's summary; it comes in [recordWeekData]. */
    fun getRecordWeekData(activity: RxAppCompatActivity) {
        deviceRepo.getRecordWeekData(activity, Function { recordWeekData.value = it.data }, Function {
            LogHelper.loge(TAG, "getRecordWeekData: ${it.errorMessage}")
        })
    }

    fun setFilePath(path: String) {
        mutableFilePath.value = path
    }

    fun editRecordName(
        activity: RxAppCompatActivity,
        recordId: String,
        name: String,
        success: () -> Unit,
        fail: (String) -> Unit
    ) {
        deviceRepo.editRecordName(activity, recordId, name, Function { success() }, Function { fail(it.errorMessage) })
    }

    fun deleteRecord(activity: RxAppCompatActivity, recordId: String, success: () -> Unit, fail: (String) -> Unit) {
        deviceRepo.deleteRecord(activity, recordId, Function { success() }, Function { fail(it.errorMessage) })
    }

    fun restoreRecord(activity: RxAppCompatActivity, recordId: String, success: () -> Unit, fail: (String) -> Unit) {
        deviceRepo.restoreRecord(activity, recordId, Function { success() }, Function { fail(it.errorMessage) })
    }

    /** Asks the server for a route made from the ride's FIT file at [fitUrl]; the answer comes in [noteInfoId]. */
    fun fitToNote(activity: RxAppCompatActivity, fitUrl: String) {
        deviceRepo.fitToNote(activity, fitUrl, Function { noteInfoId.value = it.data }, Function {
            LogHelper.loge(TAG, "fitToNote: ${it.errorMessage}")
            noteInfoId.value = null
        })
    }

    /** Downloads the FIT file at [url] to [savePath] and hands the file over when it is written. */
    fun download(activity: RxAppCompatActivity, url: String, savePath: String, success: (File) -> Unit) {
        deviceRepo.downloadFitFile(activity, url, savePath, Consumer { success(it) }, Consumer {
            LogHelper.loge(TAG, "download $url: $it")
        })
    }

    fun queryCourse(activity: RxAppCompatActivity, courseId: String, success: (CourseModel) -> Unit, fail: (String) -> Unit) {
        deviceRepo.queryCourse(activity, courseId, Function { response ->
            response.data?.let(success) ?: fail(response.returnMsg.orEmpty())
        }, Function { fail(it.errorMessage) })
    }

    /**
     * Fetches the ride's peak power into [recordPeekPowerFlow], and keeps it in AppGlobalValue for
     * the share poster; a failure leaves the ride with none.
     */
    fun fetchPeekPower(recordId: String) {
        viewModelScope.launch {
            val powers = runCatching { deviceRepo.fetchPeekPowerData(recordId) }
                .onFailure { LogHelper.loge(TAG, "fetchPeekPower: $it") }
                .getOrNull().orEmpty()
            AppGlobalValue.recordPeekPower = powers
            mutableRecordPeekPower.value = powers
        }
    }

    // The courses (CourseFragment): the rider's own, page by page, and their delete.
    private var coursePage = 1

    /** The page of the rider's courses that came last (CourseFragment appends each to its list). */
    val courseList = UnPeekLiveData<List<CourseModel>>()

    /**
     * Loads the first page of the rider's courses when [isRefresh], else the next page, into
     * [courseList]; [onNext] gets the page as JSON, [onError] the server's message.
     */
    fun getCourseList(
        activity: RxAppCompatActivity,
        onNext: androidx.core.util.Consumer<String>,
        onError: androidx.core.util.Consumer<String>,
        isRefresh: Boolean
    ) {
        val page = if (isRefresh) 1 else coursePage + 1
        deviceRepo.getCourseList(activity, page, Function { response ->
            coursePage = page
            val courses = response.data?.records.orEmpty()
            courseList.value = courses
            onNext.accept(Gson().toJson(courses))
        }, Function {
            LogHelper.loge(TAG, "getCourseList: ${it.errorMessage}")
            onError.accept(it.errorMessage)
        })
    }

    fun deleteCourse(
        activity: RxAppCompatActivity,
        course: CourseModel,
        onNext: androidx.core.util.Consumer<String>,
        onError: androidx.core.util.Consumer<String>
    ) {
        deviceRepo.deleteCourse(activity, course, Function { onNext.accept(it.data.orEmpty()) }, Function {
            onError.accept(it.errorMessage)
        })
    }

    // Feedback (FeedbackActivity): the message with the newest log file and the rider's pictures.

    /** The newest of the app's log files, or null when there is none. */
    fun getLastestLogFile(): File? = LogFile.all().lastOrNull()?.let { File(it.path) }

    fun feedback(
        activity: RxAppCompatActivity,
        content: String,
        email: String,
        logFilePath: String,
        images: List<Bitmap>,
        success: () -> Unit,
        fail: () -> Unit
    ) {
        deviceRepo.feedback(activity, content, email, logFilePath, images, Function { success() }, Function {
            LogHelper.loge(TAG, "feedback: ${it.errorMessage}")
            fail()
        })
    }

    companion object {
        private const val TAG = "UserDataViewModel"
    }
}
