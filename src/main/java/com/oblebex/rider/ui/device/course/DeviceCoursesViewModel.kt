package com.oblebex.rider.ui.device.course

import androidx.lifecycle.ViewModel
import com.clj.fastble.data.BleDevice
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.oblebex.rider.data.default
import com.oblebex.rider.domain.FileTransferScheduler
import com.oblebex.rider.domain.awaitSuccess
import com.oblebex.rider.domain.submit
import com.oblebex.rider.entity.CourseContent
import com.oblebex.rider.entity.CourseModel
import com.oblebex.rider.repo.BleConfig
import com.oblebex.rider.utils.FileReadHelper
import com.oblebex.rider.utils.LogHelper
import java.io.File
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import okio.buffer
import okio.sink

/**
 * The training courses on the bike computer, over the app's file transfer: the unit's course list
 * (course_list.txt, one line per course: its CourseType number and its file name), one course's
 * file read for a preview, and delete_course.txt sent to delete one.
 */
class DeviceCoursesViewModel : ViewModel() {

    /**
     * A course on the unit: [fileName] is "<course number>_<name>_<total seconds>.ccjson", the name
     * a course file is sent under (CourseData.writeCourseDataToFile); [time] is in seconds.
     */
    data class DeviceCourseModel(
        val name: String,
        val time: Long,
        val courseType: CourseType,
        val fileName: String
    )

    private val _dataFlow = MutableStateFlow<List<DeviceCourseModel>?>(null)
    val dataFlow: StateFlow<List<DeviceCourseModel>?> = _dataFlow.asStateFlow()

    /** Reads the unit's course list into [dataFlow]; a line that names no course type is skipped. */
    suspend fun fetchCourses(device: BleDevice): Result<List<DeviceCourseModel>> {
        return try {
            val path = FileReadHelper.readFile("", COURSE_LIST, device).first
            val courses = File(path).readLines().mapNotNull { line ->
                val type = CourseType.from(line.substringBefore(' ').toIntOrNull() ?: -1) ?: return@mapNotNull null
                val fileName = line.substringAfter(' ')
                val parts = fileName.removeSuffix(COURSE_SUFFIX)
                DeviceCourseModel(
                    parts.substringAfter('_').substringBeforeLast('_'),
                    parts.substringAfterLast('_').toLongOrNull() ?: 0L,
                    type,
                    fileName
                )
            }
            _dataFlow.value = courses
            Result.success(courses)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            LogHelper.loge(TAG, "fetchCourses failed ${e.message}")
            Result.failure(e)
        }
    }

    /** Reads the course's file off the unit and gives it as a CourseModel named after [item]. */
    suspend fun readCourseDetail(device: BleDevice, item: DeviceCourseModel): Result<Any?> {
        return try {
            val path = FileReadHelper.readFile("", item.fileName, device).first
            val json = JsonParser.parseString(File(path).readText()).asJsonObject
            val courseItems: List<CourseContent> =
                Gson().fromJson(json.get("courseItems"), object : TypeToken<List<CourseContent>>() {}.type)
            Result.success(CourseModel(json.get("courseNumber").asLong, courseItems, json.get("totalTimes").asInt))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            LogHelper.loge(TAG, "readCourseDetail failed ${e.message}")
            Result.failure(e)
        }
    }

    /**
     * Sends delete_course.txt (entry count 1, little-endian, then the course's file name ended by
     * a zero byte); once the unit has it, the course leaves [dataFlow].
     */
    suspend fun deleteCourse(device: BleDevice, item: DeviceCourseModel): Result<*> {
        return try {
            val file = File(BleConfig.BASE_DIR_PATH, DELETE_COURSE)
            file.sink().buffer().use {
                it.writeShortLe(1)
                it.write(item.fileName.toByteArray())
                it.writeByte(0)
            }
            FileTransferScheduler.default().submit(device, file.absolutePath).awaitSuccess()
            _dataFlow.value = _dataFlow.value?.filter { it != item }
            Result.success(Unit)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            LogHelper.loge(TAG, "deleteCourse failed ${e.message}")
            Result.failure<Unit>(e)
        }
    }

    companion object {
        private const val TAG = "DeviceCoursesViewModel"
        private const val COURSE_LIST = "course_list.txt"
        private const val DELETE_COURSE = "delete_course.txt"
        private const val COURSE_SUFFIX = ".ccjson"
    }
}
