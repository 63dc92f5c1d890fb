/*
 * Gives the app one repository for its server calls about notes, segments, ride records, courses,
 * slopes, device names, GNSS settings, firmware, beta invites and feedback. Most methods build a
 * request in one of two ways: a Gson JSON body sent with toRequestBody, or multipart text fields
 * plus a file part. Each then calls a service from DeviceApiClient, pipes the Rx stream through
 * the caller's simpleCompose and delivers the outcome to a DefaultSubscriber wrapping the success
 * and onError callbacks. Coroutine methods either bridge those Rx calls with
 * suspendCancellableCoroutine or call deviceApiKT suspend functions, mostly inside
 * HttpHelper.safeApiCall or runCatching. getMonthRecordInfo also rewrites cached month, day and
 * record rows in ObleBexDatabase before its caller sees the data. The only state kept between
 * calls is the three service instances created with the repository.
 */
package com.oblebex.rider.repo

import android.annotation.SuppressLint
import android.graphics.Bitmap
import com.oblebex.rider.base.BaseMarker
import com.oblebex.rider.data.model.FirmwareListReq
import com.oblebex.rider.data.model.FirmwareRecord
import com.oblebex.rider.entity.CourseModel
import com.oblebex.rider.entity.CoursePageInfo
import com.oblebex.rider.entity.FitSyncRecord
import com.oblebex.rider.entity.MonthStatistics
import com.oblebex.rider.entity.MonthSummaryRecordInfo
import com.oblebex.rider.entity.NoteInfoId
import com.oblebex.rider.entity.PassPoint
import com.oblebex.rider.entity.PassSegment
import com.oblebex.rider.entity.PowerInfo
import com.oblebex.rider.entity.Record
import com.oblebex.rider.entity.RecordMonthInfo
import com.oblebex.rider.entity.RecordPageInfo
import com.oblebex.rider.entity.RecordWeekData
import com.oblebex.rider.entity.RemoteNoteInfo
import com.oblebex.rider.entity.DeviceVersion
import com.oblebex.rider.entity.ServerDeviceSoftware
import com.oblebex.rider.entity.RoadBookPageInfo
import com.oblebex.rider.entity.SearchRoadBookResp
import com.oblebex.rider.entity.SuperPower
import com.oblebex.rider.entity.TotalAscent
import com.oblebex.rider.entity.WeekStatistics
import com.oblebex.rider.entity.WeekSummaryRecordInfo
import com.oblebex.rider.entity.request.CustomSlopReq
import com.oblebex.rider.entity.request.DeviceReq
import com.oblebex.rider.entity.request.RestoreSlopReq
import com.oblebex.rider.entity.request.TrackConnectionReq
import com.oblebex.rider.entity.resp.BindDetailResp
import com.oblebex.rider.entity.resp.ChangeRouteNameReq
import com.oblebex.rider.entity.resp.ChangeStageNameReq
import com.oblebex.rider.entity.resp.HardwareIsUpdateData
import com.oblebex.rider.entity.resp.RecordGroup
import com.oblebex.rider.entity.resp.RemoteSlopData
import com.oblebex.rider.entity.resp.RemoteSlopSliceData
import com.oblebex.rider.entity.resp.ThirdItemResp
import com.oblebex.rider.extensions.className
import com.oblebex.rider.model.SegmentType
import com.oblebex.rider.repo.local.CourseCalculateTool
import com.oblebex.rider.repo.local.db.ObleBexDatabase
import com.oblebex.rider.repo.network.BaseResponse
import com.oblebex.rider.repo.network.CustomException
import com.oblebex.rider.repo.network.DefaultSubscriber
import com.oblebex.rider.repo.network.HttpHelper
import com.oblebex.rider.repo.network.RxLifecycleExtension.Companion.simpleCompose
import com.oblebex.rider.repo.network.api.DeviceApi
import com.oblebex.rider.repo.network.api.DeviceApiKT
import com.oblebex.rider.repo.network.api.UploadApi
import com.oblebex.rider.repo.network.api.entity.CheckBetaInviteResult
import com.oblebex.rider.repo.network.api.entity.CheckRouteSegmentsReq
import com.oblebex.rider.repo.network.api.entity.DateInfoReq
import com.oblebex.rider.repo.network.api.entity.DeleteRecordReq
import com.oblebex.rider.repo.network.api.entity.DeviceNameInfo
import com.oblebex.rider.repo.network.api.entity.EditRecordReq
import com.oblebex.rider.repo.network.api.entity.FetchThirdRoutesReq
import com.oblebex.rider.repo.network.api.entity.GetGNSSInfoReq
import com.oblebex.rider.repo.network.api.entity.GetGNSSInfoResp
import com.oblebex.rider.repo.network.api.entity.MonthTargetReq
import com.oblebex.rider.repo.network.api.entity.MyRoadBookPageReq
import com.oblebex.rider.repo.network.api.entity.MyStagePageReq
import com.oblebex.rider.repo.network.api.entity.PageReq
import com.oblebex.rider.repo.network.api.entity.PowerSummaryReq
import com.oblebex.rider.repo.network.api.entity.RecommendRoadBookPageReq
import com.oblebex.rider.repo.network.api.entity.RouteRspItem
import com.oblebex.rider.repo.network.api.entity.SearchMyRoadBookPageReq
import com.oblebex.rider.repo.network.api.entity.SearchMyStagePageReq
import com.oblebex.rider.repo.network.api.entity.SearchRecommendRoadBookPageReq
import com.oblebex.rider.repo.network.api.entity.SearchRoadBookReq
import com.oblebex.rider.repo.network.api.entity.StageRspItem
import com.oblebex.rider.repo.network.api.entity.SyncRecordReq
import com.oblebex.rider.repo.network.api.entity.ThirdRoadBookPageReq
import com.oblebex.rider.repo.network.api.entity.TotalAscentReq
import com.oblebex.rider.repo.network.DeviceApiClient
import com.oblebex.rider.utils.LogHelper
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import progress.ProgressRequestBody
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity

/**
 * Holds no mutable state of its own, so one instance can serve many screens. Every call builds a
 * fresh request and subscription, and results reach callers only through callbacks, suspended
 * returns or Result values.
 */
class DeviceRepo : BaseMarker{

    /**
     * Rx-based service used by almost every callback-style and suspendCancellableCoroutine method
     * below.
     */
    private val deviceApi = DeviceApiClient.createService(DeviceApi::class.java)
    /**
     * Suspend-function service; internal rather than private, so code elsewhere in the module can
     * reach it, and the helper lambdas are handed this@DeviceRepo.
     */
    internal val deviceApiKT = DeviceApiClient.createService(DeviceApiKT::class.java)
    /**
     * Separate service built with createServiceWithTimeout; within this class only feedback uses
     * it, for multipart attachments.
     */
    private val uploadApi = DeviceApiClient.createServiceWithTimeout(UploadApi::class.java,30)


    /**
     * Passes the numeric id straight to the endpoint; the response, or a CustomException, goes to
     * the matching callback through DefaultSubscriber.
     */
    fun noteGet(
        activity: RxAppCompatActivity,
        id: Long,
        success: Function<BaseResponse<RemoteNoteInfo>, Unit>,
        onError: Function<CustomException, Unit>
    ) {
        deviceApi.noteGet(id)
            .compose(activity.simpleCompose())
            .subscribe(DefaultSubscriber(success, onError))
    }


    /**
     * With Gson's default settings, null lat or lng are left out of the JSON body rather than
     * written as null, so a search with no location sends just the name.
     */
    fun getNotesByName(
        activity: RxAppCompatActivity?,
        lat: Double?,
        lng: Double?,
        name: String,
        success: Function<BaseResponse<List<SearchRoadBookResp>>, Unit>,
        onError: Function<CustomException, Unit>
    ) {
        val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
        deviceApi.getNotesByName(
            Gson().toJson(SearchRoadBookReq(lat, lng, name)).toRequestBody(mediaType)
        )
            .compose(activity.simpleCompose())
            .subscribe(DefaultSubscriber(success, onError))
    }

    /**
     * Same request shape as getNotesByName, sent to the segment search endpoint; the reply is
     * typed as the same SearchRoadBookResp list.
     */
    fun getSegmentsByName(
        activity: RxAppCompatActivity?,
        lat: Double?,
        lng: Double?,
        name: String,
        success: Function<BaseResponse<List<SearchRoadBookResp>>, Unit>,
        onError: Function<CustomException, Unit>
    ) {
        val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
        deviceApi.getSegmentsByName(
            Gson().toJson(SearchRoadBookReq(lat, lng, name)).toRequestBody(mediaType)
        )
            .compose(activity.simpleCompose())
            .subscribe(DefaultSubscriber(success, onError))
    }

    /**
     * A segment is fetched into the same RemoteNoteInfo type that noteGet returns, so callers can
     * render both with one model.
     */
    fun segmentGet(
        activity: RxAppCompatActivity,
        id: Long,
        success: Function<BaseResponse<RemoteNoteInfo>, Unit>,
        onError: Function<CustomException, Unit>
    ) {
        deviceApi.segmentGet(id)
            .compose(activity.simpleCompose())
            .subscribe(DefaultSubscriber(success, onError))
    }

    /**
     * Deletes on the server only; no local database rows are touched here, so any cached copy must
     * be refreshed by the caller.
     */
    fun noteDelete(
        activity: RxAppCompatActivity,
        id: Long,
        success: Function<BaseResponse<String>, Unit>,
        onError: Function<CustomException, Unit>
    ) {
        deviceApi.noteDelete(id)
            .compose(activity.simpleCompose())
            .subscribe(DefaultSubscriber(success, onError))
    }

    /**
     * Server-side delete for a segment id; like noteDelete it touches no local data.
     */
    fun segmentDelete(
        activity: RxAppCompatActivity,
        id: Long,
        success: Function<BaseResponse<String>, Unit>,
        onError: Function<CustomException, Unit>
    ) {
        deviceApi.segmentDelete(id)
            .compose(activity.simpleCompose())
            .subscribe(DefaultSubscriber(success, onError))
    }

    /**
     * Marks the note as collected for the current account; noteCollectCancel undoes it with the
     * same id.
     */
    fun noteCollect(
        activity: RxAppCompatActivity,
        id: Long,
        success: Function<BaseResponse<String>, Unit>,
        onError: Function<CustomException, Unit>
    ) {
        deviceApi.noteCollect(id)
            .compose(activity.simpleCompose())
            .subscribe(DefaultSubscriber(success, onError))
    }

    /**
     * Reverses noteCollect; the response body is a plain String result.
     */
    fun noteCollectCancel(
        activity: RxAppCompatActivity,
        id: Long,
        success: Function<BaseResponse<String>, Unit>,
        onError: Function<CustomException, Unit>
    ) {
        deviceApi.noteCollectCancel(id)
            .compose(activity.simpleCompose())
            .subscribe(DefaultSubscriber(success, onError))
    }

    //我的线路
    fun ownNotes(
        activity: RxAppCompatActivity,
        page: Int,
        size: Int,
        type: Int,
        success: Function<BaseResponse<RoadBookPageInfo>, Unit>,
        onError: Function<CustomException, Unit>
    ) {
        // page, size and type are serialized together into MyRoadBookPageReq; the paged result
        // arrives as RoadBookPageInfo.
        val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
        deviceApi.ownNotes(
            Gson().toJson(MyRoadBookPageReq(page, size, type)).toRequestBody(mediaType)
        )
            .compose(activity.simpleCompose())
            .subscribe(DefaultSubscriber(success, onError))
    }

    //第三方线路
    fun ownNotesThird(
        activity: RxAppCompatActivity?,
        page: Int,
        size: Int,
        appId: Int,
        success: Function<BaseResponse<RoadBookPageInfo>, Unit>,
        onError: Function<CustomException, Unit>
    ) {
        // Differs from ownNotes by sending an appId instead of a type, and it accepts a null
        // activity for simpleCompose.
        val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
        deviceApi.ownNotesThird(
            Gson().toJson(ThirdRoadBookPageReq(page, size, appId)).toRequestBody(mediaType)
        )
            .compose(activity.simpleCompose())
            .subscribe(DefaultSubscriber(success, onError))
    }

    //我的段落
    fun ownSegments(
        activity: RxAppCompatActivity,
        page: Int,
        size: Int,
        type: Int,
        success: Function<BaseResponse<RoadBookPageInfo>, Unit>,
        onError: Function<CustomException, Unit>
    ) {
        // Segment counterpart of ownNotes, using MyStagePageReq with the same page, size and type
        // fields.
        val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
        deviceApi.ownSegments(
            Gson().toJson(MyStagePageReq(page, size, type)).toRequestBody(mediaType)
        )
            .compose(activity.simpleCompose())
            .subscribe(DefaultSubscriber(success, onError))
    }

    //第三方段落
    fun ownSegmentsThird(
        activity: RxAppCompatActivity?,
        page: Int,
        size: Int,
        appId: Int,
        success: Function<BaseResponse<RoadBookPageInfo>, Unit>,
        onError: Function<CustomException, Unit>
    ) {
        // Segment counterpart of ownNotesThird, sending the same ThirdRoadBookPageReq shape.
        val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
        deviceApi.ownSegmentsThird(
            Gson().toJson(ThirdRoadBookPageReq(page, size, appId)).toRequestBody(mediaType)
        )
            .compose(activity.simpleCompose())
            .subscribe(DefaultSubscriber(success, onError))
    }

    //推荐线路
    fun recommendNotes(
        activity: RxAppCompatActivity,
        lat: Double,
        lng: Double,
        page: Int,
        size: Int,
        success: Function<BaseResponse<RoadBookPageInfo>, Unit>,
        onError: Function<CustomException, Unit>
    ) {
        // Coordinates are required here, unlike the name searches, and are sent along with the
        // paging values.
        val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
        deviceApi.recommendNotes(
            Gson().toJson(RecommendRoadBookPageReq(lat, lng, page, size)).toRequestBody(mediaType)
        )
            .compose(activity.simpleCompose())
            .subscribe(DefaultSubscriber(success, onError))
    }

    //搜索我的线路
    fun searchOwnNotes(
        activity: RxAppCompatActivity?,
        page: Int,
        size: Int,
        name: String,
        type: Int,
        success: Function<BaseResponse<RoadBookPageInfo>, Unit>,
        onError: Function<CustomException, Unit>
    ) {
        // Combines a name filter with paging and type in SearchMyRoadBookPageReq.
        val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
        deviceApi.searchOwnNotes(
            Gson().toJson(SearchMyRoadBookPageReq(page, size, name, type)).toRequestBody(mediaType)
        )
            .compose(activity.simpleCompose())
            .subscribe(DefaultSubscriber(success, onError))
    }

    //搜索我的段落
    fun searchOwnSegments(
        activity: RxAppCompatActivity?,
        page: Int,
        size: Int,
        name: String,
        type: Int,
        success: Function<BaseResponse<RoadBookPageInfo>, Unit>,
        onError: Function<CustomException, Unit>
    ) {
        // Same fields as searchOwnNotes, wrapped in SearchMyStagePageReq for the segment endpoint.
        val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
        deviceApi.searchOwnSegments(
            Gson().toJson(SearchMyStagePageReq(page, size, name, type)).toRequestBody(mediaType)
        )
            .compose(activity.simpleCompose())
            .subscribe(DefaultSubscriber(success, onError))
    }

    //搜索推荐线路
    fun searchRecommendNotes(
        activity: RxAppCompatActivity?,
        page: Int,
        size: Int,
        name: String,
        success: Function<BaseResponse<RoadBookPageInfo>, Unit>,
        onError: Function<CustomException, Unit>
    ) {
        // No type field is sent; only page, size and the name filter.
        val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
        deviceApi.searchRecommendNotes(
            Gson().toJson(SearchRecommendRoadBookPageReq(page, size, name)).toRequestBody(mediaType)
        )
            .compose(activity.simpleCompose())
            .subscribe(DefaultSubscriber(success, onError))
    }

    //gpx生成note
    fun gpxToNote(
        activity: RxAppCompatActivity,
        gpxFilePath: String,
        success: Function<BaseResponse<NoteInfoId>, Unit>,
        onError: Function<CustomException, Unit>
    ) {

        // A missing file ends the call after one log line, and neither success nor onError is
        // invoked, so a caller waiting on a callback gets none.
        val file = File(gpxFilePath)
        if (!file.exists()) {
            LogHelper.loge(className(), "noteCreate fail, file not exist")
            return
        }

        // The GPX file is streamed from disk as a multipart part named "file", keeping the
        // device's file name.
        val pictureBody = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
        val picturePart =
            MultipartBody.Part.createFormData("file", file.name, pictureBody)

        deviceApi.gpxToNote(picturePart)
            .compose(activity.simpleCompose())
            .subscribe(DefaultSubscriber(success, onError))
    }

    //gpx生成segment
    fun gpxToSegment(
        activity: RxAppCompatActivity,
        gpxFilePath: String,
        success: Function<BaseResponse<NoteInfoId>, Unit>,
        onError: Function<CustomException, Unit>
    ) {

        // Mirrors gpxToNote, including the silent return when the file is missing, but posts to
        // the segment endpoint.
        val file = File(gpxFilePath)
        if (!file.exists()) {
            LogHelper.loge(className(), "noteCreate fail, file not exist")
            return
        }

        val pictureBody = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
        val picturePart =
            MultipartBody.Part.createFormData("file", file.name, pictureBody)

        deviceApi.gpxToSegment(picturePart)
            .compose(activity.simpleCompose())
            .subscribe(DefaultSubscriber(success, onError))
    }


    //创建线路
    fun noteCreate(
        activity: RxAppCompatActivity,
        location: String,
        passPoints: List<PassPoint>,
        name: String,
        polylinesJson: String,
        pictureFilePath: String,
        turnDetailJson: String?,
        success: Function<BaseResponse<NoteInfoId>, Unit>,
        onError: Function<CustomException, Unit>
    ) {

        // The picture file is required; if it is absent the method logs and returns without
        // reaching either callback or building any field.
        val file = File(pictureFilePath)
        if (!file.exists()) {
            LogHelper.loge(className(), "noteCreate fail, file not exist")
            return
        }

        // The constructor argument is only an initial capacity; the map grows to hold all five
        // fields added below.
        val fields: HashMap<String, RequestBody> =
            HashMap(4)

        val mediaType = "text/plain; charset=utf-8".toMediaTypeOrNull()
        fields["location"] = location.toRequestBody(mediaType)
        fields["name"] = name.toRequestBody(mediaType)
        // The pass point list becomes JSON text inside a text/plain part, while polylinesJson is
        // assumed to be JSON already and is sent unchanged.
        fields["passPoints"] = Gson().toJson(passPoints).toRequestBody(mediaType)
        fields["polylinesJson"] = polylinesJson.toRequestBody(mediaType)
        // A null turnDetailJson is sent as an empty string, so the field is present in every
        // request.
        fields["turnDetailJson"] = (turnDetailJson ?: "").toRequestBody(mediaType)

        val pictureBody = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
        val picturePart =
            MultipartBody.Part.createFormData("file", file.name, pictureBody)

        // Text fields travel as a part map, and the picture as a separate "file" part in the same
        // multipart request.
        deviceApi.noteCreate(fields, picturePart)
            .compose(activity.simpleCompose())
            .subscribe(DefaultSubscriber(success, onError))
    }

    //更新线路
    fun noteUpdate(
        activity: RxAppCompatActivity,
        location: String,
        passPoints: List<PassPoint>,
        name: String,
        polylinesJson: String,
        pictureFilePath: String,
        noteId: Long,
        turnDetailJson: String?,
        success: Function<BaseResponse<NoteInfoId>, Unit>,
        onError: Function<CustomException, Unit>
    ) {

        // Same checks and fields as noteCreate, plus the id of the note being replaced.
        val file = File(pictureFilePath)
        if (!file.exists()) {
            LogHelper.loge(className(), "noteUpdate fail, file not exist")
            return
        }

        val fields: HashMap<String, RequestBody> =
            HashMap(5)

        val mediaType = "text/plain; charset=utf-8".toMediaTypeOrNull()
        fields["location"] = location.toRequestBody(mediaType)
        fields["name"] = name.toRequestBody(mediaType)
        fields["passPoints"] = Gson().toJson(passPoints).toRequestBody(mediaType)
        fields["polylinesJson"] = polylinesJson.toRequestBody(mediaType)
        // The id is sent as its decimal text, for example 1024 becomes "1024".
        fields["noteId"] = noteId.toString().toRequestBody(mediaType)
        fields["turnDetailJson"] = (turnDetailJson ?: "").toRequestBody(mediaType)

        val pictureBody = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
        val picturePart =
            MultipartBody.Part.createFormData("file", file.name, pictureBody)

        deviceApi.noteUpdate(fields, picturePart)
            .compose(activity.simpleCompose())
            .subscribe(DefaultSubscriber(success, onError))
    }

    //创建段落
    fun segmentCreate(
        activity: RxAppCompatActivity,
        location: String,
        passPoints: List<PassPoint>,
        name: String,
        polylinesJson: String,
        pictureFilePath: String,
        turnDetailJson: String?,
        success: Function<BaseResponse<NoteInfoId>, Unit>,
        onError: Function<CustomException, Unit>
    ) {

        // Field layout matches noteCreate; only the endpoint and the log tag differ.
        val file = File(pictureFilePath)
        if (!file.exists()) {
            LogHelper.loge(className(), "segmentCreate fail, file not exist")
            return
        }

        val fields: HashMap<String, RequestBody> =
            HashMap(4)

        val mediaType = "text/plain; charset=utf-8".toMediaTypeOrNull()
        fields["location"] = location.toRequestBody(mediaType)
        fields["name"] = name.toRequestBody(mediaType)
        fields["passPoints"] = Gson().toJson(passPoints).toRequestBody(mediaType)
        fields["polylinesJson"] = polylinesJson.toRequestBody(mediaType)
        fields["turnDetailJson"] = (turnDetailJson ?: "").toRequestBody(mediaType)

        val pictureBody = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
        val picturePart =
            MultipartBody.Part.createFormData("file", file.name, pictureBody)

        deviceApi.segmentCreate(fields, picturePart)
            .compose(activity.simpleCompose())
            .subscribe(DefaultSubscriber(success, onError))
    }

    //更新段落
    fun segmentUpdate(
        activity: RxAppCompatActivity,
        location: String,
        passPoints: List<PassPoint>,
        name: String,
        polylinesJson: String,
        pictureFilePath: String,
        segmentId: Long,
        turnDetailJson: String?,
        success: Function<BaseResponse<NoteInfoId>, Unit>,
        onError: Function<CustomException, Unit>
    ) {

        val file = File(pictureFilePath)
        if (!file.exists()) {
            LogHelper.loge(className(), "segmentUpdate fail, file not exist")
            return
        }

        val fields: HashMap<String, RequestBody> =
            HashMap(5)

        val mediaType = "text/plain; charset=utf-8".toMediaTypeOrNull()
        fields["location"] = location.toRequestBody(mediaType)
        fields["name"] = name.toRequestBody(mediaType)
        fields["passPoints"] = Gson().toJson(passPoints).toRequestBody(mediaType)
        fields["polylinesJson"] = polylinesJson.toRequestBody(mediaType)
        // The segment id goes in as decimal text, matching how noteUpdate sends noteId.
        fields["segmentId"] = segmentId.toString().toRequestBody(mediaType)
        fields["turnDetailJson"] = (turnDetailJson ?: "").toRequestBody(mediaType)

        val pictureBody = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
        val picturePart =
            MultipartBody.Part.createFormData("file", file.name, pictureBody)

        deviceApi.segmentUpdate(fields, picturePart)
            .compose(activity.simpleCompose())
            .subscribe(DefaultSubscriber(success, onError))
    }

    //fit生成note
    fun fitToNote(
        activity: RxAppCompatActivity,
        fitUrl: String,
        success: Function<BaseResponse<NoteInfoId>, Unit>,
        onError: Function<CustomException, Unit>
    ) {

        // The FIT file's URL string is passed as is; nothing is downloaded or uploaded by the app
        // here.
        deviceApi.fitToNote(fitUrl)
            .compose(activity.simpleCompose())
            .subscribe(DefaultSubscriber(success, onError))
    }

    //计算总爬升
    fun getAscent(
        activity: RxAppCompatActivity,
        polylinesJson: String,
        success: Function<BaseResponse<TotalAscent>, Unit>,
        onError: Function<CustomException, Unit>
    ) {

        // The polyline JSON is wrapped in TotalAscentReq, so the server computes the climb total
        // and returns it as TotalAscent.
        val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
        deviceApi.getAscent(
            Gson().toJson(
                TotalAscentReq(
                    polylinesJson
                )
            ).toRequestBody(mediaType)
        )
            .compose(activity.simpleCompose())
            .subscribe(DefaultSubscriber(success, onError))
    }

    //获取足记列表
    fun getMonthRecordInfo(
        activity: RxAppCompatActivity?,
        date: String,
        withLifecycle: Boolean,
        success: Function<BaseResponse<List<RecordMonthInfo>>, Unit>,
        onError: Function<CustomException, Unit>
    ) {

        // Builds the month request, then adds a map step that rewrites the local cache before
        // success is called.
        val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
        val observable = deviceApi.getMonthRecordInfo(
            Gson().toJson(
                DateInfoReq(
                    date
                )
            ).toRequestBody(mediaType)
        )
            .map {
                // Only a successful response with data touches the database; other responses pass
                // through unchanged to DefaultSubscriber.
                if (it.isSuccess && it.data != null) {
                    val dbMonthDao = ObleBexDatabase.getInstance().monthInfoDao()
                    val dbDayDao = ObleBexDatabase.getInstance().dayInfoDao()
                    val dbRecordDao = ObleBexDatabase.getInstance().recordInfoDao()


                    //过滤删除记录
                    it.data!!.forEach {
                        it.dataList?.forEach {
                            it.recordList = it.recordList?.filter {
                                it.isDelete != 1
                            }
                        }
                    }

                    // Each month's cached records are deleted one id at a time before fresh rows
                    // are written, so records removed on the server vanish locally too.
                    it.data!!.forEach { month ->
                        //清理历史数据
                        dbRecordDao.getRecordListWithMonth(month.month)
                            .forEach { dbRecordDao.deleteById(it.id) }

                        // Day rows carry no month from the server payload, so the parent month is
                        // copied in before the insert.
                        month.dataList?.forEach { dayInfo ->
                            dayInfo.month = month.month
                            dbDayDao.insertData(dayInfo)
                            dayInfo.recordList?.forEach {
                                val name = it.name
                                // Null or empty names are stored as empty strings.
                                if (name.isNullOrEmpty()) {
                                    it.name = ""
                                }
                                // Zone lists are flattened with joinToString's default ", "
                                // separator, and null entries become empty text; for example two
                                // zones with progressStr "a" and "b" give "a, b".
                                it.heartRateZString =
                                    it.heartRateObj?.joinToString(transform = { it?.progressStr ?: "" })
                                        ?: ""
                                it.powerZString =
                                    it.powerObj?.joinToString(transform = { it?.progressStr ?: "" }) ?: ""
                                // Each record is tagged with its month and day, which
                                // getRecordListWithMonth uses to find it on the next refresh.
                                it.month = dayInfo.month
                                it.day = dayInfo.day
                                // Null ids are stored as empty strings.
                                it.courseId = it.courseId ?: ""
                                it.deviceId = it.deviceId ?: ""

                                dbRecordDao.insertData(it)
                            }
                        }
                        // The month row is inserted only after all of its days and records.
                        dbMonthDao.insertData(month)
                    }
                }
                // The same response object is passed on, so success sees the lists with deleted
                // records already filtered out.
                it
            }

        // The activity parameter is not used for the compose step; withLifecycle chooses between
        // simpleCompose on a null receiver and a direct subscribe.
        if (withLifecycle) observable
            .compose(null.simpleCompose())
            .subscribe(DefaultSubscriber(success, onError))
        else
            observable
                .subscribe(DefaultSubscriber(success, onError))
    }

    //获取月骑行汇总信息
    fun getMonthStatistics(
        activity: RxAppCompatActivity?,
        date: String,
        success: Function<BaseResponse<MonthStatistics>, Unit>,
        onError: Function<CustomException, Unit>
    ) {

        // The date string is wrapped in DateInfoReq, the same body shape used by the other month
        // and week summary calls.
        val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
        deviceApi.getMonthStatistics(
            Gson().toJson(
                DateInfoReq(
                    date
                )
            ).toRequestBody(mediaType)
        )
            .compose(activity.simpleCompose())
            .subscribe(DefaultSubscriber(success, onError))
    }

    //获取月骑行汇总记录信息
    fun getMonthSummaryRecordInfo(
        activity: RxAppCompatActivity?,
        date: String,
        success: Function<BaseResponse<MonthSummaryRecordInfo>, Unit>,
        onError: Function<CustomException, Unit>
    ) {

        // Same DateInfoReq body as getMonthStatistics; only the endpoint and the response type
        // differ.
        val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
        deviceApi.getMonthSummaryRecordInfo(
            Gson().toJson(
                DateInfoReq(
                    date
                )
            ).toRequestBody(mediaType)
        )
            .compose(activity.simpleCompose())
            .subscribe(DefaultSubscriber(success, onError))
    }

    //获取周骑行汇总记录信息
    fun getWeekSummaryRecordInfo(
        activity: RxAppCompatActivity?,
        date: String,
        success: Function<BaseResponse<WeekSummaryRecordInfo>, Unit>,
        onError: Function<CustomException, Unit>
    ) {

        // Week summary call using the same single-date body; the date's format is passed through
        // untouched.
        val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
        deviceApi.getWeekSummaryRecordInfo(
            Gson().toJson(
                DateInfoReq(
                    date
                )
            ).toRequestBody(mediaType)
        )
            .compose(activity.simpleCompose())
            .subscribe(DefaultSubscriber(success, onError))
    }

    //获取周骑行汇总信息
    fun getWeekStatistics(
        activity: RxAppCompatActivity?,
        date: String,
        success: Function<BaseResponse<WeekStatistics>, Unit>,
        onError: Function<CustomException, Unit>
    ) {

        // Week counterpart of getMonthStatistics with an identical request shape.
        val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
        deviceApi.getWeekStatistics(
            Gson().toJson(
                DateInfoReq(
                    date
                )
            ).toRequestBody(mediaType)
        )
            .compose(activity.simpleCompose())
            .subscribe(DefaultSubscriber(success, onError))
    }

    //设置月目标
    fun setMonthTarget(
        activity: RxAppCompatActivity?,
        target: MonthTargetReq,
        success: Function<BaseResponse<String>, Unit>,
        onError: Function<CustomException, Unit>
    ) {

        // The caller's MonthTargetReq is serialized as is, so every field of it reaches the
        // server.
        val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
        deviceApi.setMonthTarget(
            Gson().toJson(target).toRequestBody(mediaType)
        )
            .compose(activity.simpleCompose())
            .subscribe(DefaultSubscriber(success, onError))
    }

    //获取新纪录榜
    fun getNewRecord(
        activity: RxAppCompatActivity?,
        success: Function<BaseResponse<List<PowerInfo>>, Unit>,
        onError: Function<CustomException, Unit>
    ) {

        // No request body; the endpoint works out the records from the account alone.
        deviceApi.getNewRecord()
            .compose(activity.simpleCompose())
            .subscribe(DefaultSubscriber(success, onError))
    }

    //获取功率汇总信息
    fun getPowerSummaryInfo(
        activity: RxAppCompatActivity?,
        req: PowerSummaryReq,
        success: Function<BaseResponse<List<SuperPower>>, Unit>,
        onError: Function<CustomException, Unit>
    ) {

        // The caller's PowerSummaryReq is serialized directly into the JSON body.
        val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
        deviceApi.getPowerSummaryInfo(
            Gson().toJson(req).toRequestBody(mediaType)
        )
            .compose(activity.simpleCompose())
            .subscribe(DefaultSubscriber(success, onError))
    }

    //获取记录信息
    fun getRecordDetail(
        activity: RxAppCompatActivity?,
        recordId: String,
        success: Function<BaseResponse<Record>, Unit>,
        onError: Function<CustomException, Unit>
    ) {

        // DeleteRecordReq is reused here only as a body carrying a single id string; nothing is
        // deleted.
        val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
        deviceApi.getRecordDetail(
            Gson().toJson(
                DeleteRecordReq(
                    recordId
                )
            ).toRequestBody(mediaType)
        )
            .compose(activity.simpleCompose())
            .subscribe(DefaultSubscriber(success, onError))
    }


    /**
     * Suspends until safeApiCall yields the peak power data for one record id.
     */
    suspend fun fetchPeekPowerData(recordId: String) = HttpHelper.safeApiCall {
        deviceApiKT.fetchPeekPowerData(recordId)
    }

    //阶段赛榜
    fun fetchStageScores(
        activity: RxAppCompatActivity,
        id: Long,
        success: (BaseResponse<List<RecordGroup>>) -> Unit,
        onError: (CustomException) -> Unit
    ) {

        // Accepts Kotlin function types instead of Rx Functions and adapts them into
        // DefaultSubscriber with small forwarding lambdas.
        deviceApi.fetchStageScores(id)
            .compose(activity.simpleCompose())
            .subscribe(DefaultSubscriber({
                success(it)
            }, {
                onError(it)
            }))
    }

    //拉取slop
    suspend fun fetchSlop(
        activity: RxAppCompatActivity,
        id: Long
    ) = suspendCancellableCoroutine<BaseResponse<List<RemoteSlopData>>> { continuation ->

        deviceApi.fetchSlop(id)
            .compose(activity.simpleCompose())
            .subscribe(DefaultSubscriber({
                // The whole BaseResponse is returned to the coroutine; any error is rethrown at
                // the suspension point by resumeWithException.
                continuation.resume(it)
            }, {
                continuation.resumeWithException(it)
            }))
    }

    //拉取slop slice
    suspend fun fetchSlopSlices(
        activity: RxAppCompatActivity,
        id: Long
    ) = suspendCancellableCoroutine<BaseResponse<List<RemoteSlopSliceData>>> { continuation ->
        deviceApi.fetchSlopSlices(id)
            .compose(activity.simpleCompose())
            .subscribe(DefaultSubscriber({
                // Same bridging as fetchSlop, for slice data.
                continuation.resume(it)
            }, {
                continuation.resumeWithException(it)
            }))
    }

    //还原slop
    suspend fun restoreSlop(
        activity: RxAppCompatActivity,
        req: RestoreSlopReq,
    ) = suspendCancellableCoroutine<BaseResponse<List<RemoteSlopData>>> { continuation ->

        val mediaType = "application/json".toMediaType()
        // The body is sent as application/json without an explicit charset.
        val requestBody = Gson().toJson(req).toRequestBody(mediaType)

        deviceApi.restoreSlop(requestBody)
            .compose(activity.simpleCompose())
            .subscribe(DefaultSubscriber({
                continuation.resume(it)
            }, {
                // A failure surfaces as an exception thrown from the suspending call, so callers
                // need try/catch.
                continuation.resumeWithException(it)
            }))
    }

    //定制slop
    suspend fun customSlop(
        activity: RxAppCompatActivity,
        req: CustomSlopReq
    ) = suspendCancellableCoroutine<BaseResponse<RemoteSlopData>> { continuation ->

        val mediaType = "application/json".toMediaType()
        // The custom slope request is serialized whole; the server returns the single resulting
        // RemoteSlopData.
        val requestBody = Gson().toJson(req).toRequestBody(mediaType)

        deviceApi.customSlop(requestBody)
            .compose(activity.simpleCompose())
            .subscribe(DefaultSubscriber({
                continuation.resume(it)
            }, {
                continuation.resumeWithException(it)
            }))
    }


    //获取记录列表
    fun getRecordList(
        activity: RxAppCompatActivity?,
        page: Int,
        success: Function<BaseResponse<RecordPageInfo>, Unit>,
        onError: Function<CustomException, Unit>
    ) {

        // The page size is fixed at 10, so page 1 and page 2 cover items 1-10 and 11-20.
        val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
        deviceApi.getRecordList(
            Gson().toJson(
                PageReq(
                    page ,10
                )
            ).toRequestBody(mediaType)
        )
            .compose(activity.simpleCompose())
            .subscribe(DefaultSubscriber(success, onError))
    }

    //保存课程
    fun saveCourse(
        activity: RxAppCompatActivity?,
        courseModel: CourseModel,
        success: Function<BaseResponse<String>, Unit>,
        onError: Function<CustomException, Unit>
    ) {

        // The whole CourseModel is serialized; updateCourse sends the same shape to a different
        // endpoint.
        val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
        deviceApi.saveCourse(
            Gson().toJson(courseModel).toRequestBody(mediaType)
        )
            .compose(activity.simpleCompose())
            .subscribe(DefaultSubscriber(success, onError))
    }

    //更新课程
    fun updateCourse(
        activity: RxAppCompatActivity?,
        courseModel: CourseModel,
        success: Function<BaseResponse<String>, Unit>,
        onError: Function<CustomException, Unit>
    ) {

        // Sends the full edited model, not only the changed fields.
        val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
        deviceApi.updateCourse(
            Gson().toJson(courseModel).toRequestBody(mediaType)
        )
            .compose(activity.simpleCompose())
            .subscribe(DefaultSubscriber(success, onError))
    }

    //删除课程
    fun deleteCourse(
        activity: RxAppCompatActivity?,
        courseModel: CourseModel,
        success: Function<BaseResponse<String>, Unit>,
        onError: Function<CustomException, Unit>
    ) {

        // Only the course number travels, converted with toString and placed in the single-id
        // DeleteRecordReq body.
        val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
        deviceApi.deleteCourse(
            Gson().toJson(DeleteRecordReq(courseModel.courseNumber.toString()))
                .toRequestBody(mediaType)
        )
            .compose(activity.simpleCompose())
            .subscribe(DefaultSubscriber(success, onError))
    }

    //查询课程
    fun queryCourse(
        activity: RxAppCompatActivity?,
        courseId: String,
        success: Function<BaseResponse<CourseModel>, Unit>,
        onError: Function<CustomException, Unit>
    ) {

        val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
        // The chain is subscribed directly, without the simpleCompose step the sibling calls
        // apply.
        deviceApi.queryCourse(
            Gson().toJson(DeleteRecordReq(courseId)).toRequestBody(mediaType)
        )
            .subscribe(DefaultSubscriber(success, onError))
    }


    //获取课程列表
    fun getCourseList(
        activity: RxAppCompatActivity?,
        page: Int,
        success: Function<BaseResponse<CoursePageInfo>, Unit>,
        onError: Function<CustomException, Unit>
    ) {

        // Uses the same fixed page size of 10 as getRecordList.
        val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
        deviceApi.getCourseList(
            Gson().toJson(
                PageReq(
                    page ,10
                )
            ).toRequestBody(mediaType)
        )
            .compose(activity.simpleCompose())
            .subscribe(
                DefaultSubscriber(
                    {
                        // Power bounds are computed only for courses that have items, because
                        // minOf and maxOf throw NoSuchElementException on an empty list.
                        it.data?.records?.forEach {
                            if (!it.courseItems.isEmpty()) {
                                // The lowest value across both sides is taken; for items with
                                // leftPower 100 and 150 and rightPower 120 and 90, minPower is
                                // min(100, 90) = 90.
                                it.minPower =
                                    min(it.courseItems.minOf { it.leftPower }, it.courseItems.minOf { it.rightPower })
                                // For the same items, maxPower is max(150, 120) = 150.
                                it.maxPower =
                                    max(it.courseItems.maxOf { it.leftPower }, it.courseItems.maxOf { it.rightPower })
                                // Called after minPower and maxPower are set on the record, which
                                // is passed in whole.
                                CourseCalculateTool.getPowerSlice(it)
                            }
                        }
                        // Courses without items are removed from the page before the caller sees
                        // it, so the page may hold fewer than 10 entries.
                        it.data?.records = it.data?.records?.filter {
                            !it.courseItems.isEmpty()
                        }
                        // The success callback is invoked by hand here, because this lambda
                        // replaces the plain success callback inside DefaultSubscriber.
                        success.apply(it)
                    }, onError
                )
            )
    }



    //获取足记汇总信息
    fun getRecordWeekData(
        activity: RxAppCompatActivity?,
        success: Function<BaseResponse<RecordWeekData>, Unit>,
        onError: Function<CustomException, Unit>
    ) {

        // Parameterless call; the weekly aggregate comes back as RecordWeekData.
        deviceApi.getRecordWeekData()
            .compose(activity.simpleCompose())
            .subscribe(DefaultSubscriber(success, onError))
    }

    //删除记录
    fun deleteRecord(
        activity: RxAppCompatActivity?,
        recordId: String,
        success: Function<BaseResponse<String>, Unit>,
        onError: Function<CustomException, Unit>
    ) {

        // The record id is wrapped in DeleteRecordReq; restoreRecord sends the same body to undo
        // the delete.
        val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
        deviceApi.deleteRecord(
            Gson().toJson(DeleteRecordReq(recordId)).toRequestBody(mediaType)
        )
            .compose(activity.simpleCompose())
            .subscribe(DefaultSubscriber(success, onError))
    }

    //恢复记录
    fun restoreRecord(
        activity: RxAppCompatActivity?,
        recordId: String,
        success: Function<BaseResponse<String>, Unit>,
        onError: Function<CustomException, Unit>
    ) {

        // Uses the same single-id body as deleteRecord.
        val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
        deviceApi.restoreRecord(
            Gson().toJson(DeleteRecordReq(recordId)).toRequestBody(mediaType)
        )
            .compose(activity.simpleCompose())
            .subscribe(DefaultSubscriber(success, onError))
    }

    //修改记录名称
    fun editRecordName(
        activity: RxAppCompatActivity?,
        recordId: String,
        name: String,
        success: Function<BaseResponse<String>, Unit>,
        onError: Function<CustomException, Unit>
    ) {

        // The id and the new name travel together in EditRecordReq; nothing is checked on the
        // client.
        val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
        deviceApi.editRecordName(
            Gson().toJson(
                EditRecordReq(
                    recordId,
                    name
                )
            ).toRequestBody(mediaType)
        )
            .compose(activity.simpleCompose())
            .subscribe(DefaultSubscriber(success, onError))
    }

    //下载fit文件，失败时删除已写入的文件
    fun downloadFitFile(
        activity: RxAppCompatActivity?,
        url: String,
        filePath: String,
        success: Consumer<File>,
        onError: Consumer<Throwable>
    ) {

        // Unlike most calls here, it takes Consumers, so raw Throwables reach onError instead of
        // CustomException.
        deviceApi.downloadFitFile(url)
            .map { responseBody ->
                val input = responseBody.byteStream()
                // Any existing file at filePath is overwritten, because FileOutputStream truncates
                // by default.
                val file = File(filePath)
                // Both use blocks close their streams even when a read or write throws, and the
                // exception then reaches the error branch below.
                input.use {
                    FileOutputStream(file).use { output ->
                        val buffer = ByteArray(4096)
                        // The body is copied in chunks of up to 4096 bytes until read returns -1,
                        // so the whole download never sits in memory at once.
                        while (true) {
                            val read = input.read(buffer)
                            if (read == -1) {
                                break
                            }
                            output.write(buffer, 0, read)
                        }
                    }
                }
                // The written File is what success receives.
                file
            }
            .compose(activity.simpleCompose())
            .subscribe(success, {
                // A partly written file is removed before onError runs; if the error came before
                // the file existed, delete simply returns false.
                File(filePath).delete()
                onError.accept(it)
            })
    }

    //保存设备名称
    fun saveDeviceName(
        activity: RxAppCompatActivity?,
        deviceAddress: String,
        deviceName: String,
        success: Function<BaseResponse<String>, Unit>,
        onError: Function<CustomException, Unit>
    ) {

        // The device address acts as the key for the stored name.
        val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
        deviceApi.saveDeviceName(
            Gson().toJson(
                DeviceNameInfo(
                    deviceAddress,
                    deviceName
                )
            ).toRequestBody(mediaType)
        )
            .compose(activity.simpleCompose())
            .subscribe(DefaultSubscriber(success, onError))
    }

    //查询设备名称
    fun fetchDeviceName(
        activity: RxAppCompatActivity?,
        deviceAddress: String,
        success: Function<BaseResponse<DeviceNameInfo>, Unit>,
        onError: Function<CustomException, Unit>
    ) {

        val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
        // The query reuses DeviceNameInfo with an empty name; only the address matters for the
        // lookup.
        deviceApi.fetchDeviceName(
            Gson().toJson(
                DeviceNameInfo(
                    deviceAddress,
                    ""
                )
            ).toRequestBody(mediaType)
        )
            .compose(activity.simpleCompose())
            .subscribe(DefaultSubscriber(success, onError))
    }


    //获取设备绑定信息
    fun bindDetail(
        activity: RxAppCompatActivity,
        success: Function<BaseResponse<BindDetailResp>, Unit>,
        onError: Function<CustomException, Unit>
    ) {

        // No parameters; the binding details come back as BindDetailResp.
        deviceApi.bindDetail()
            .compose(activity.simpleCompose())
            .subscribe(DefaultSubscriber(success, onError))
    }


    //修改段落名称
    suspend fun changeStageName(
        activity: RxAppCompatActivity,
        name: String,
        stageId: Long
    ) = suspendCancellableCoroutine<NoteInfoId> { continuation ->

        deviceApi.changeStageName(ChangeStageNameReq(name, stageId))
            .compose(activity.simpleCompose())
            .subscribe(DefaultSubscriber({
                // Only the data part of the response is returned, and the request object is passed
                // to the API as is, not serialized here.
                continuation.resume(it.data)
            }, {
                continuation.resumeWithException(it)
            }))
    }

    //修改线路名称
    suspend fun changeRouteName(
        activity: RxAppCompatActivity,
        name: String,
        routeId: Long
    ) = suspendCancellableCoroutine<NoteInfoId> { continuation ->

        deviceApi.changeRouteName(ChangeRouteNameReq(name, routeId))
            .compose(activity.simpleCompose())
            .subscribe(DefaultSubscriber({
                // Route counterpart of changeStageName, also resuming with just the NoteInfoId
                // data.
                continuation.resume(it.data)
            }, {
                continuation.resumeWithException(it)
            }))
    }

    //查询足记点位信息
    suspend fun fetchRecordPassSegments(recordId: String): PassSegment {
        // The body is built before the suspend call, reusing DeleteRecordReq to carry the record
        // id.
        val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
        val body = Gson().toJson(DeleteRecordReq(recordId)).toRequestBody(mediaType)
        return HttpHelper.safeApiCall {
            deviceApiKT.fetchRecordPassSegments(body)
        }
    }

    //根据id生成线路/段落
    suspend fun createNoteCrbById(id: String, type: SegmentType): RemoteNoteInfo {
        // Same id body as fetchRecordPassSegments; the work is delegated to
        // CreateNoteCrbByIdLambda with the segment type and this repository.
        val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
        val body = Gson().toJson(DeleteRecordReq(id)).toRequestBody(mediaType)
        return HttpHelper.safeApiCall {
            // The trailing () invokes the lambda object inside safeApiCall, whose result is
            // returned as RemoteNoteInfo.
            CreateNoteCrbByIdLambda(type, this@DeviceRepo, body)()
        }
    }

    //上传fit记录文件
    fun syncRecordFile(
        inOrOut: Int,
        courseId: String? = null,
        deviceId: String? = null,
        deviceType: String? = null,
        fitFilePath: String,
        success: Function<BaseResponse<Record>, Unit>,
        onError: Function<CustomException, Unit>,
        progressCallback: androidx.core.util.Consumer<Int>,
        async : Boolean = true
    ) {

        // A missing file logs and returns without calling success, onError or the progress
        // callback.
        val file = File(fitFilePath)
        if (!file.exists()) {
            LogHelper.loge(className(), "upload fit file , file not exist")
            return
        }

        val mediaType = "text/plain; charset=utf-8".toMediaTypeOrNull()
        val params = HashMap<String, RequestBody>(2)
        // The course id and the device fields exclude each other; for example, courseId "c1" sends
        // only courseId and inOrOut, while a null courseId sends deviceId, deviceType (empty when
        // null) and inOrOut.
        if (courseId != null) {
            params["courseId"] = courseId.toRequestBody(mediaType)
        } else {
            params["deviceId"] = (deviceId ?: "").toRequestBody(mediaType)
            params["deviceType"] = (deviceType ?: "").toRequestBody(mediaType)
        }
        // inOrOut is sent as decimal text in both cases.
        params["inOrOut"] = inOrOut.toString().toRequestBody(mediaType)

        val fileBody = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
        // The file body is wrapped so each progress value it reports is forwarded to
        // progressCallback while the upload runs.
        val progressRequestBody = ProgressRequestBody(fileBody) {
            progressCallback.accept(it)
        }
        val filePart = MultipartBody.Part.createFormData("file", file.name, progressRequestBody)

        LogHelper.loge(className(),"upload fit file , async = $async")

        // When async is true the stream goes through simpleCompose on a null receiver; when false
        // it is subscribed directly with no compose step.
        if(async){
            deviceApi.syncRecordFile(params, filePart)
                .compose(null.simpleCompose())
                .subscribe(
                    DefaultSubscriber(
                        success,
                        onError
                    )
                )
        }else{
            deviceApi.syncRecordFile(params, filePart)
                .subscribe(
                    DefaultSubscriber(
                        success,
                        onError
                    )
                )
        }



    }

    //sync fail record
    fun syncErrorFitFile(
        deviceId: String? = null,
        fitFilePath: String,
        success: Function<BaseResponse<Record>, Unit>,
        onError: Function<CustomException, Unit>,
        progressCallback: androidx.core.util.Consumer<Int>,
    ) {

        // A missing file returns with no log and no callback.
        val file = File(fitFilePath)
        if (!file.exists()) {
            return
        }

        val mediaType = "text/plain; charset=utf-8".toMediaTypeOrNull()
        val params = HashMap<String, RequestBody>(1)
        // Only the device id and the file are sent; a null id becomes an empty string.
        params["deviceId"] = (deviceId ?: "").toRequestBody(mediaType)

        val fileBody = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
        val progressRequestBody = ProgressRequestBody(fileBody) {
            progressCallback.accept(it)
        }
        val filePart = MultipartBody.Part.createFormData("file", file.name, progressRequestBody)

        // Uses simpleCompose on a null receiver, like the async branch of syncRecordFile.
        deviceApi.syncErrorFitFile(params, filePart)
            .compose(null.simpleCompose())
            .subscribe(
                DefaultSubscriber(
                    success,
                    onError
                )
            )

    }

    //获取GNSS配置
    fun getGNSSInfo(
        activity: RxAppCompatActivity?,
        type: String,
        deviceName: String,
        success: Function<BaseResponse<GetGNSSInfoResp>, Unit>,
        onError: Function<CustomException, Unit>
    ) {

        // Reads the settings for the given type and device name, returned as GetGNSSInfoResp.
        val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
        deviceApi.getGNSSInfo(
            Gson().toJson(
                GetGNSSInfoReq(
                    type,
                    deviceName
                )
            ).toRequestBody(mediaType)
        )
            .compose(activity.simpleCompose())
            .subscribe(DefaultSubscriber(success, onError))
    }

    //保存GNSS配置
    fun saveGNSSInfo(
        activity: RxAppCompatActivity?,
        type: String,
        deviceName: String,
        success: Function<BaseResponse<GetGNSSInfoResp>, Unit>,
        onError: Function<CustomException, Unit>
    ) {

        // Sends the same GetGNSSInfoReq shape as getGNSSInfo, but to the save endpoint.
        val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
        deviceApi.saveGNSSInfo(
            Gson().toJson(
                GetGNSSInfoReq(
                    type,
                    deviceName
                )
            ).toRequestBody(mediaType)
        )
            .compose(activity.simpleCompose())
            .subscribe(DefaultSubscriber(success, onError))
    }

    //获取结构版本
    suspend fun getStructureVersion() = HttpHelper.safeApiCall {
        // Expression body, so the function returns whatever safeApiCall yields.
        deviceApiKT.getStructureVersion()
    }

    //同步记录到Strava
    suspend fun syncRecordToStrava(id: String) {
        // Unlike its neighbours, this call is not wrapped in HttpHelper.safeApiCall, and its
        // return value is discarded.
        deviceApiKT.syncRecordToStrava(id)
    }

    //同步Strava段落
    suspend fun syncStravaStages() {
        // The safeApiCall result is dropped, so callers only learn that the call finished or
        // threw.
        HttpHelper.safeApiCall {
            deviceApiKT.syncStravaStages()
        }
    }

    //查询记录同步结果
    fun getSyncRecordList(
        activity: RxAppCompatActivity?,
        deviceId: String,
        fileNames: List<String>,
        success: Function<BaseResponse<List<FitSyncRecord>>, Unit>,
        onError: Function<CustomException, Unit>
    ) {

        // Sends the device id with the FIT file names whose sync state is wanted, returned as
        // FitSyncRecord entries.
        val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
        deviceApi.getSyncRecordList(
            Gson().toJson(
                SyncRecordReq(
                    deviceId,
                    fileNames
                )
            ).toRequestBody(mediaType)
        )
            .compose(activity.simpleCompose())
            .subscribe(DefaultSubscriber(success, onError))
    }

    //敏感字段检查
    suspend fun sensitive(content: String) = HttpHelper.safeApiCall {
        // The raw content string is passed to the endpoint, and safeApiCall's result is returned.
        deviceApiKT.sensitive(content)
    }

    //意见反馈
    fun feedback(
        activity: RxAppCompatActivity?,
        msg: String,
        email: String,
        logFilePath: String? = null,
        images: List<Bitmap>,
        success: Function<BaseResponse<String>, Unit>,
        onError: Function<CustomException, Unit>
    ) {

        // Both remark and eMail are always sent, even when empty; the capacity argument is only a
        // starting size.
        val fields: HashMap<String, RequestBody> =
            HashMap(1)

        val mediaType = "text/plain; charset=utf-8".toMediaTypeOrNull()
        // The server field names are remark and eMail, not msg and email, so keep them when
        // renaming parameters.
        fields["remark"] = msg.toRequestBody(mediaType)
        fields["eMail"] = email.toRequestBody(mediaType)

        val attachments = mutableListOf<MultipartBody.Part>()
        // The log file is attached only when the path is non-null, non-empty and points to an
        // existing file; otherwise it is skipped without error.
        logFilePath?.let { path ->
            if(path.isNotEmpty()){
                val file = File(path)
                if (file.exists()) {
                    file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
                        .let { body ->
                            attachments.add(
                                MultipartBody.Part.createFormData("files", file.name, body)
                            )
                        }
                }
            }
        }

        // Bitmaps are encoded in memory and named by position, so two images arrive as image1.png
        // and image2.png, all under the same "files" field as the log.
        images.forEachIndexed { i, bitmap ->
            val stream = ByteArrayOutputStream()
            //读取图片到ByteArrayOutputStream
            bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream)
            // PNG is lossless, so the quality value 0 passed to compress does not reduce image
            // quality.
            stream.toByteArray().toRequestBody("multipart/form-data".toMediaTypeOrNull())
                .let { body ->
                    attachments.add(
                        MultipartBody.Part.createFormData("files", "image${i + 1}.png", body)
                    )
                }
        }

        // Sent through uploadApi, the client built with its own timeout.
        uploadApi.feedback(fields, attachments)
            .compose(activity.simpleCompose())
            .subscribe(DefaultSubscriber(success, onError))
    }



    //设备升级检查
    suspend fun hardwareIsUpdate(activity: RxAppCompatActivity?, req: DeviceReq) =
        suspendCancellableCoroutine<BaseResponse<HardwareIsUpdateData>> { continuation ->

            deviceApi.hardwareIsUpdate(req)
                .compose(activity.simpleCompose())
                .subscribe(DefaultSubscriber({
                    // The full BaseResponse is returned; errors are rethrown from the suspending
                    // call.
                    continuation.resume(it)
                }, {
                    continuation.resumeWithException(it)
                }))
        }

    //beta固件升级检查
    /** Records a downloaded firmware file and its local time in the database, then calls [saved] on the main thread. */
    fun saveServerSoftwareFileVersion(software: ServerDeviceSoftware, saved: () -> Unit) {
        // The insert runs on the io scheduler; on failure only a log line is written and saved is
        // never called.
        io.reactivex.Completable.fromAction {
            ObleBexDatabase.getInstance().deviceVersionDao()
                .insert(DeviceVersion(fileName = software.fileName, lastModifiedTime = software.lastModifiedTime))
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(saved) { LogHelper.loge("DeviceRepo", "saveServerSoftwareFileVersion failed: ${it.message}") }
    }

    /**
     * Throws NullPointerException when the response has no body.
     */
    suspend fun fetchBetaFirmware(req: DeviceReq): HardwareIsUpdateData =
        deviceApiKT.fetchBetaFirmware(req).body()!!.data

    //查询是否beta用户
    suspend fun isBetaType(type: String): Boolean =
        deviceApiKT.getBetaType(type).data.isBetaUser

    //查询设备固件更新版本
    suspend fun fetchFirmwareList(
        pageNum: Int,
        pageSize: Int,
        searchModelName: String,
        searchVersions: String,
        searchDeploy: String
    ): List<FirmwareRecord> {

        // Arguments are reordered into the constructor, with the search filters first and paging
        // after.
        val data = FirmwareListReq(
            searchModelName, searchVersions,
            pageNum, pageSize, searchDeploy
        )

        // Throws NullPointerException when the body or its data is null, so callers must be ready
        // for an exception instead of an empty list.
        return deviceApiKT.fetchFirmwareList(data).body()!!.data!!.records
    }

    //加入beta测试
    suspend fun addBetaInvite(id: Long) = runCatching {
        // runCatching turns every failure below into a failed Result, and onFailure logs it
        // without changing the Result.
        deviceApiKT.addBetaInvite(id).let {
            if (!it.isSuccess()) {
                // A non-success response becomes an IllegalArgumentException carrying the server's
                // returnMsg.
                throw IllegalArgumentException(it.returnMsg)
            }
            // The successful Result value is the returned state; a missing state counts as a
            // failure.
            it.data?.state ?: throw IllegalStateException("state is null")
        }
    }.onFailure {
        LogHelper.loge("DeviceRepo", "addBetaInvite failed ${it.stackTraceToString()}")
    }

    //校验邀请码是否有效
    suspend fun checkInviteCode(code: String) = runCatching {
        // A success result needs a successful response with non-null data, id and state; title and
        // content may stay null.
        deviceApiKT.checkInviteCode(code).let {
            if (!it.isSuccess()) {
                throw IllegalArgumentException(it.returnMsg)
            }
            val data = it.data ?: throw IllegalArgumentException("rsp data is null")
            val id = data.id ?: throw IllegalArgumentException("rsp data is null")
            val state = data.state ?: throw IllegalArgumentException("rsp state is null")
            // The non-null id and state read above are used here, so the result never holds nulls
            // in those fields.
            CheckBetaInviteResult(id, state, data.title, data.content)
        }
    }.onFailure {
        LogHelper.loge("DeviceRepo", "checkInviteCode failed ${it.stackTraceToString()}")
    }

    /**
     * Checks an invite by id and accepts only a matching, still-open entry.
     */
    suspend fun checkInviteInfo(id: Long) = runCatching {
        deviceApiKT.checkInviteId(id).let {
            if (!it.isSuccess()) {
                throw IllegalArgumentException(it.returnMsg)
            }
            val data = it.data ?: throw IllegalArgumentException("invalid id ${it.data?.id}")
            // The echoed id must equal the requested one; for example, asking for 42 and receiving
            // 41 fails with "invalid id 41".
            if (data.id == null || data.id != id) {
                throw IllegalArgumentException("invalid id ${it.data?.id}")
            }
            // Only state -1 is accepted; any other value, for example 0, gives "invalid state 0".
            if (data.state == null || data.state != -1) {
                throw IllegalArgumentException("invalid state ${it.data?.state}")
            }

            // Both values were checked non-null just above.
            CheckBetaInviteResult(data.id!!, data.state!!, data.title, data.content)
        }
    }.onFailure {
        LogHelper.loge("DeviceRepo", "checkInviteInfo failed ${it.stackTraceToString()}")
    }

    /**
     * 获取段落检查信息
     */
    suspend fun checkSegments(req: CheckRouteSegmentsReq) =
        suspendCancellableCoroutine<List<StageRspItem>> { continuation ->
            val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
            // Threading is set here with subscribeOn and observeOn rather than simpleCompose, so
            // no activity is needed; only the data list is returned.
            deviceApi.checkSegments(
                Gson().toJson(req).toRequestBody(mediaType)
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(DefaultSubscriber({
                    continuation.resume(it.data)
                }, {
                    continuation.resumeWithException(it)
                }))
        }

    /**
     * 获取线路检查信息
     */
    suspend fun checkRoutes(req: CheckRouteSegmentsReq) =
        suspendCancellableCoroutine<List<RouteRspItem>> { continuation ->
            val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
            // Calls the checkNotes endpoint and returns the route items from its data.
            deviceApi.checkNotes(
                Gson().toJson(req).toRequestBody(mediaType)
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(DefaultSubscriber({
                    continuation.resume(it.data)
                }, {
                    continuation.resumeWithException(it)
                }))
        }

    //上传段落文件
    suspend fun uploadSegment(
        file: File,
        activity: RxAppCompatActivity? = null,
        function: (progress: Int) -> Unit,
    ) = suspendCancellableCoroutine<Unit> { continuation ->

        if (!file.exists()) {
            // A missing file fails the coroutine at once with IllegalArgumentException instead of
            // returning silently like the callback-style uploads.
            continuation.resumeWithException(IllegalArgumentException("file not exist"))
            return@suspendCancellableCoroutine
        }

        file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
            .let { ProgressRequestBody(it) { function(it) } }
            .let { body ->
                val part = MultipartBody.Part.createFormData("file", file.name, body)
                // The observer is kept in a local variable so the cancellation handler below can
                // reach it.
                val observer = DefaultSubscriber<BaseResponse<Unit>>({ continuation.resume(Unit) },
                    { continuation.resumeWithException(it) })
                deviceApi.uploadSegment(part)
                    .compose(activity.simpleCompose())
                    .subscribe(observer)
                // Cancelling the coroutine disposes the observer, which ends the upload
                // subscription along with it.
                continuation.invokeOnCancellation {
                    observer.dispose()
                }
            }
    }

    /**
     * Returns the whole BaseResponse of third-party items; errors resume the coroutine with the
     * exception.
     */
    suspend fun getThirdList(activity: RxAppCompatActivity?) = suspendCancellableCoroutine<BaseResponse<List<ThirdItemResp>>> {continuation ->
        deviceApi.getThirdList()
            .compose(activity.simpleCompose())
            .subscribe(DefaultSubscriber({
                continuation.resume(it)
            }, {
                continuation.resumeWithException(it)
            }))
    }

    /**
     * The request object is handed to deviceApiKT as is, with no manual JSON step.
     */
    suspend fun fetchThirdRoutes(page: Int, size: Int, appId: Int): RoadBookPageInfo {
        val req = FetchThirdRoutesReq(
            page, size, appId
        )
        return HttpHelper.safeApiCall {
            deviceApiKT.fetchThirdRoutes(req)
        }
    }

    /**
     * The page is handed to SyncThirdRoutesLambda with this repository, and the result inside
     * safeApiCall is discarded.
     */
    suspend fun syncThirdRoutes(page: Int) {
        HttpHelper.safeApiCall {
            SyncThirdRoutesLambda(page, this@DeviceRepo)()
        }
    }

    /**
     * The Disposable from subscribe is deliberately ignored, which is what the CheckResult
     * suppression covers; nobody can cancel this call.
     */
    @SuppressLint("CheckResult")
    fun trackConnection(batchId: String, state: Int, deviceName: String, deviceType: String, errMsg: String?) {
        // A single event is sent as a one-item list, and a null errMsg is sent as an empty string.
        deviceApi.trackConnection(listOf(
            TrackConnectionReq(
                batchId, state, deviceName, deviceType, errMsg ?: ""
            )
        ))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe( {

        } , {
            // Failures are only logged at info level, and success has an empty handler, so callers
            // get no feedback either way.
            LogHelper.logi("DeviceRepo", "trackConnection failed ${it.message}")
        })
    }

}
