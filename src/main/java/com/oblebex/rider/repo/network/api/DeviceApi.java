/*
 * Declares REST endpoints as a Retrofit interface. Each method maps to a path relative to the base
 * URL of the Retrofit that creates it. The RxJava2 adapter turns each method into a cold
 * Observable that sends its request only when subscribed, once per subscription. Most replies are
 * JSON wrapped in BaseResponse and decoded by the Gson converter; downloadFitFile alone returns
 * the raw ResponseBody. Arguments take several forms: caller-built RequestBody objects sent as-is,
 * typed objects that Gson serializes, multipart parts, query parameters, or a full URL.
 */
package com.oblebex.rider.repo.network.api;

import com.oblebex.rider.entity.CourseModel;
import com.oblebex.rider.entity.CoursePageInfo;
import com.oblebex.rider.entity.FitSyncRecord;
import com.oblebex.rider.entity.MonthStatistics;
import com.oblebex.rider.entity.MonthSummaryRecordInfo;
import com.oblebex.rider.entity.NoteInfoId;
import com.oblebex.rider.entity.PowerInfo;
import com.oblebex.rider.entity.Record;
import com.oblebex.rider.entity.RecordMonthInfo;
import com.oblebex.rider.entity.RecordPageInfo;
import com.oblebex.rider.entity.RecordWeekData;
import com.oblebex.rider.entity.RemoteNoteInfo;
import com.oblebex.rider.entity.RoadBookPageInfo;
import com.oblebex.rider.entity.SearchRoadBookResp;
import com.oblebex.rider.entity.SuperPower;
import com.oblebex.rider.entity.TotalAscent;
import com.oblebex.rider.entity.WeekStatistics;
import com.oblebex.rider.entity.WeekSummaryRecordInfo;
import com.oblebex.rider.entity.request.DeviceReq;
import com.oblebex.rider.entity.request.TrackConnectionReq;
import com.oblebex.rider.entity.resp.BindDetailResp;
import com.oblebex.rider.entity.resp.ChangeRouteNameReq;
import com.oblebex.rider.entity.resp.ChangeStageNameReq;
import com.oblebex.rider.entity.resp.HardwareIsUpdateData;
import com.oblebex.rider.entity.resp.RecordGroup;
import com.oblebex.rider.entity.resp.RemoteSlopData;
import com.oblebex.rider.entity.resp.RemoteSlopSliceData;
import com.oblebex.rider.entity.resp.ThirdItemResp;
import com.oblebex.rider.repo.network.BaseResponse;
import com.oblebex.rider.repo.network.api.entity.DeviceNameInfo;
import com.oblebex.rider.repo.network.api.entity.GetGNSSInfoResp;
import com.oblebex.rider.repo.network.api.entity.RouteRspItem;
import com.oblebex.rider.repo.network.api.entity.StageRspItem;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import kotlin.Unit;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Paths have no leading slash, so they append to the base URL's path. A leading slash would
 * resolve from the host root and drop that prefix.
 */
public interface DeviceApi {

    /**
     * DeviceReq is not a RequestBody, so the Gson converter serializes it to a JSON object before
     * sending.
     */
    @POST("v2/app/firmware/isUpdate")
    Observable<BaseResponse<HardwareIsUpdateData>> hardwareIsUpdate(@Body DeviceReq deviceReq);

    /**
     * A GET with no parameters: the request carries only what the client's interceptors add, such
     * as headers.
     */
    @GET("v2/auth/bind/detail")
    Observable<BaseResponse<BindDetailResp>> bindDetail();


    /**
     * The caller sets the media type and content of requestBody. Retrofit sends it byte for byte
     * without the Gson converter, and the same holds for every RequestBody parameter in this
     * interface.
     */
    @POST("v1/app/cycle/activity/isSync")
    Observable<BaseResponse<List<FitSyncRecord>>> getSyncRecordList(@Body RequestBody requestBody);


    /**
     * 获取功率记录
     *
     * @return 返回一个可观测对象，其中包含 PowerInfo 列表的基本响应数据
     */
    @POST("v1/app/cycle/activity/power/newRecord")
    Observable<BaseResponse<List<PowerInfo>>> getNewRecord();

    /**
     * 获取课程列表
     *
     * @param requestBody 请求体
     * @return 返回一个可观测对象，包含课程页面信息
     */
    @POST("v1/app/cycle/course/list")
    Observable<BaseResponse<CoursePageInfo>> getCourseList(@Body RequestBody requestBody);

    /**
     * 删除课程
     *
     * @param requestBody 请求体
     * @return 返回一个可观测对象，包含删除结果
     */
    @POST("v1/app/cycle/course/delete")
    Observable<BaseResponse<String>> deleteCourse(@Body RequestBody requestBody);


    /**
     * 保存课程
     *
     * @param requestBody 请求体
     * @return 返回一个可观测对象，包含保存结果
     */
    @POST("v1/app/cycle/course/save")
    Observable<BaseResponse<String>> saveCourse(@Body RequestBody requestBody);


    /**
     * 修改课程
     *
     * @param requestBody 请求体
     * @return 返回一个可观测对象，包含修改结果
     */
    @POST("v1/app/cycle/course/update")
    Observable<BaseResponse<String>> updateCourse(@Body RequestBody requestBody);

    /**
     * 查询课程
     *
     * @param requestBody 请求体
     * @return 返回一个可观测对象，包含课程信息
     */
    @POST("v1/app/cycle/course/get")
    Observable<BaseResponse<CourseModel>> queryCourse(@Body RequestBody requestBody);

    /**
     * 查询设备名称
     *
     * @param requestBody 请求体
     * @return 返回一个可观测对象，包含设备名称信息
     */
    @POST("v1/app/cycle/device/get")
    Observable<BaseResponse<DeviceNameInfo>> fetchDeviceName(@Body RequestBody requestBody);

    /**
     * 保存设备名称
     *
     * @param requestBody 请求体
     * @return 返回一个可观测对象，包含保存结果
     */
    @POST("v1/app/cycle/device/save")
    Observable<BaseResponse<String>> saveDeviceName(@Body RequestBody requestBody);

    /**
     * 获取功率折线图
     *
     * @param requestBody 请求体
     * @return 返回一个可观测对象，包含基本的响应数据，具体数据类型为SuperPower列表
     */
    @POST("v1/app/cycle/activity/power/linechart")
    Observable<BaseResponse<List<SuperPower>>> getPowerSummaryInfo(@Body RequestBody requestBody);

    /**
     * 获取训练记录列表
     *
     * @param requestBody 请求体
     * @return 返回一个可观察的 BaseResponse，其中包含一个 RecordPageInfo 对象
     */
    @POST("v1/app/cycle/activity/list")
    Observable<BaseResponse<RecordPageInfo>> getRecordList(@Body RequestBody requestBody);


    /**
     * 获取记录详情的方法
     *
     * @param requestBody 请求体，包含获取记录详情所需的参数信息
     * @return 返回一个可观察的基本响应对象，其中包含记录详情的数据
     */
    @POST("v1/app/cycle/activity/get")
    Observable<BaseResponse<Record>> getRecordDetail(@Body RequestBody requestBody);


    /**
     * 删除指定的记录
     *
     * @param requestBody 包含需要删除记录信息的请求体
     * @return 返回包含删除操作结果的可观察对象
     */
    @POST("v1/app/cycle/activity/delete")
    Observable<BaseResponse<String>> deleteRecord(@Body RequestBody requestBody);


    /**
     * 恢复已经删除的记录
     *
     * @param requestBody 包含需要恢复的记录信息的请求体
     * @return 返回包含恢复操作结果的可观察对象
     */
    @POST("v1/app/cycle/activity/restore")
    Observable<BaseResponse<String>> restoreRecord(@Body RequestBody requestBody);


    /**
     * 恢复坡度
     *
     * @param requestBody 包含恢复坡度请求的请求体
     * @return 包含恢复结果的可观察对象
     */
    @POST("v2/app/cycle/slope/restore")
    Observable<BaseResponse<List<RemoteSlopData>>> restoreSlop(@Body RequestBody requestBody);


    /**
     * 修改记录名称的方法
     *
     * @param requestBody 包含修改记录所需信息的请求体
     * @return 返回一个可观察对象，表示修改操作的结果
     */
    @POST("v1/app/cycle/activity/modify")
    Observable<BaseResponse<String>> editRecordName(@Body RequestBody requestBody);

    /**
     * 获取本周的记录数据
     *
     * @return 返回一个可观察的BaseResponse对象，其中包含记录的周数据
     */
    @POST("v1/app/cycle/activity/week/now")
    Observable<BaseResponse<RecordWeekData>> getRecordWeekData();

    /**
     * 获取月度记录信息
     *
     * @return 返回一个可观测对象，包含月度记录信息列表
     */
    @POST("v1/app/cycle/activity/month/list")
    Observable<BaseResponse<List<RecordMonthInfo>>> getMonthRecordInfo(@Body RequestBody requestBody);


    /**
     * 获取每周总结记录信息
     *
     * @return 返回包含每周总结记录信息的Observable
     */
    @POST("v1/app/cycle/activity/week/share")
    Observable<BaseResponse<WeekSummaryRecordInfo>> getWeekSummaryRecordInfo(@Body RequestBody requestBody);

    /**
     * 获取每月的总结记录信息
     *
     * @return 返回一个可观察的BaseResponse，其中包含一个MonthSummaryRecordInfo对象
     */
    @POST("v1/app/cycle/activity/month/share")
    Observable<BaseResponse<MonthSummaryRecordInfo>> getMonthSummaryRecordInfo(@Body RequestBody requestBody);

    /**
     * 获取每月的统计信息
     *
     * @return 返回一个可观察的BaseResponse对象，其中包含一个MonthStatistics对象
     */
    @POST("v1/app/cycle/activity/month/statistics")
    Observable<BaseResponse<MonthStatistics>> getMonthStatistics(@Body RequestBody requestBody);

    /**
     * 获取一周的统计信息
     *
     * @return 返回一个可观察的baseResponse，该response包裹着一个WeekStatistics对象
     */
    @POST("v1/app/cycle/activity/week/statistics")
    Observable<BaseResponse<WeekStatistics>> getWeekStatistics(@Body RequestBody requestBody);



    /**
     * 修改每月目标
     *
     * @param requestBody 包含每月目标修改信息的请求体
     * @return 返回包含修改结果的观察数据响应对象
     */
    @POST("v1/app/cycle/target/modify")
    Observable<BaseResponse<String>> setMonthTarget(@Body RequestBody requestBody);


    /**
     * 同步错误的FIT文件
     *
     * @param params     请求参数，使用Map类型，键为请求参数的名称，值为请求参数的值
     * @param fitFile    需要同步的FIT文件，作为MultipartBody.Part传递
     * @return 返回Observable对象，包含基础响应信息的记录
     */
    @Multipart
    @POST("v1/app/cycle/error/sync")
    Observable<BaseResponse<Record>> syncErrorFitFile(@PartMap Map<String, okhttp3.RequestBody> params, @Part MultipartBody.Part fitFile);


    /**
     * 获取GNSS信息的接口
     *
     * @param requestBody 请求体
     * @return 返回一个Observable对象，包含BaseResponse类型数据
     */
    @POST("v2/app/cycle/gnss/get")
    Observable<BaseResponse<GetGNSSInfoResp>> getGNSSInfo(@Body RequestBody requestBody);


    /**
     * 保存GNSS信息
     *
     * @param requestBody 请求体，包含GNSS信息
     * @return 返回一个可观察的BaseResponse对象
     */
    @POST("v2/app/cycle/gnss/save")
    Observable<BaseResponse<GetGNSSInfoResp>> saveGNSSInfo(@Body RequestBody requestBody);

    /**
     * 下载Fit文件
     *
     * @param url 文件的URL地址
     * @return 返回下载的ResponseBody，以便进行流式处理
     */
    @Streaming
    @GET
    Observable<ResponseBody> downloadFitFile(@Url String url);


    /**
     * 同步Record文件
     *
     * @param params   包含请求参数的Map对象，参数名为String类型，参数值为RequestBody类型
     * @param fitFile  待同步的FIT文件，使用MultipartBody.Part类型表示
     * @return         返回同步结果的Observable对象，其中包含同步后的Record数据
     */
    @Multipart
    @POST("v1/app/cycle/activity/sync")
    Observable<BaseResponse<Record>> syncRecordFile(@PartMap Map<String, okhttp3.RequestBody> params, @Part MultipartBody.Part fitFile);

    /**
     * Gson leaves a field that is absent from the reply as null, so the list inside BaseResponse
     * may be null rather than empty.
     */
    @GET("v2/app/cycle/third/list")
    Observable<BaseResponse<List<ThirdItemResp>>> getThirdList();

    /**
     * The id goes into the query string; noteCollectCancel(42) requests
     * v2/app/cycle/notes/collect/cancel?id=42 under the base URL.
     */
    @GET("v2/app/cycle/notes/collect/cancel")
    Observable<BaseResponse<String>> noteCollectCancel(@Query("id") long id);

    /**
     * Same query shape as the cancel call. Both take a long, so ids above Integer.MAX_VALUE pass
     * through intact.
     */
    @GET("v2/app/cycle/notes/collect")
    Observable<BaseResponse<String>> noteCollect(@Query("id") long id);

    /**
     * noteGet and segmentGet both decode into RemoteNoteInfo, so the same model is filled from
     * either path.
     */
    @GET("v2/app/cycle/notes/get")
    Observable<BaseResponse<RemoteNoteInfo>> noteGet(@Query("id") long id);

    /**
     * Same request and reply shape as noteGet, sent to the segment path.
     */
    @GET("v2/app/cycle/segment/get")
    Observable<BaseResponse<RemoteNoteInfo>> segmentGet(@Query("id") long id);

    /**
     * Multipart form: each map entry becomes a part named by its key, with the RequestBody as its
     * content. The file part carries the form name and file name set by whoever builds the Part.
     */
    @Multipart
    @POST("v2/app/cycle/notes/create")
    Observable<BaseResponse<NoteInfoId>> noteCreate(@PartMap Map<String, okhttp3.RequestBody> params, @Part MultipartBody.Part file);

    /**
     * Takes the same parts as noteCreate, so one set of builders can serve both calls.
     */
    @Multipart
    @POST("v2/app/cycle/segment/create")
    Observable<BaseResponse<NoteInfoId>> segmentCreate(@PartMap Map<String, okhttp3.RequestBody> params, @Part MultipartBody.Part file);

    /**
     * Deletion is a GET with the id in the query, the same as segmentDelete below.
     */
    @GET("v2/app/cycle/notes/delete")
    Observable<BaseResponse<String>> noteDelete(@Query("id") long id);

    /**
     * The caller-built requestBody carries whatever filter the server reads. The reply uses
     * RoadBookPageInfo, the page type shared with the other listing calls below.
     */
    @POST("v2/app/cycle/simplify/notes/recommend/notes")
    Observable<BaseResponse<RoadBookPageInfo>> recommendNotes(@Body RequestBody requestBody);

    /**
     * Same body and reply types as recommendNotes; only the path differs.
     */
    @POST("v2/app/cycle/simplify/notes/search/recommend/notes")
    Observable<BaseResponse<RoadBookPageInfo>> searchRecommendNotes(@Body RequestBody requestBody);

    @GET("v2/app/cycle/segment/delete")
    Observable<BaseResponse<String>> segmentDelete(@Query("id") long id);


    /**
     * This call and ownSegmentsThird use parallel paths for notes and segments and share the page
     * type.
     */
    @POST("v2/app/cycle/third/notes/own/notes/third")
    Observable<BaseResponse<RoadBookPageInfo>> ownNotesThird(@Body RequestBody requestBody);

    @POST("v2/app/cycle/third/segments/own/segments/third")
    Observable<BaseResponse<RoadBookPageInfo>> ownSegmentsThird(@Body RequestBody requestBody);

    /**
     * fitUrl is sent as a query value that Retrofit percent-encodes, so characters such as & and =
     * inside it do not split the query.
     */
    @GET("v2/app/cycle/notes2/fitToNote")
    Observable<BaseResponse<NoteInfoId>> fitToNote(@Query("fitUrl") String fitUrl);


    /**
     * Sends only the single file part, with no map of extra fields, unlike noteCreate.
     */
    @Multipart
    @POST("v2/app/cycle/notes2/gpxToNote")
    Observable<BaseResponse<NoteInfoId>> gpxToNote(@Part MultipartBody.Part file);

    /**
     * checkSegments below mirrors this call for segments, returning StageRspItem instead of
     * RouteRspItem.
     */
    @POST("v2/app/cycle/notes2/check/notes")
    Observable<BaseResponse<List<RouteRspItem>>> checkNotes(@Body RequestBody body);

    /**
     * Mirrors gpxToNote for segments, with the same single-file multipart shape.
     */
    @Multipart
    @POST("v2/app/cycle/segment/gpxToSegment")
    Observable<BaseResponse<NoteInfoId>> gpxToSegment(@Part MultipartBody.Part file);

    @POST("v2/app/cycle/segment/check/segments")
    Observable<BaseResponse<List<StageRspItem>>> checkSegments(@Body RequestBody body);

    /**
     * Same parts as noteCreate. Retrofit throws on a null map or a null value inside it, but it
     * simply leaves out the file part when file is null.
     */
    @Multipart
    @POST("v2/app/cycle/notes/update")
    Observable<BaseResponse<NoteInfoId>> noteUpdate(@PartMap Map<String, okhttp3.RequestBody> params, @Part MultipartBody.Part file);

    /**
     * Segment counterpart of noteUpdate, with identical parts and null handling.
     */
    @Multipart
    @POST("v2/app/cycle/segment/update")
    Observable<BaseResponse<NoteInfoId>> segmentUpdate(@PartMap Map<String, okhttp3.RequestBody> params, @Part MultipartBody.Part file);

    /**
     * The own-notes and own-segments listings, and the two search variants that follow, all post a
     * caller-built body and decode into RoadBookPageInfo.
     */
    @POST("v2/app/cycle/simplify/notes/own/notes")
    Observable<BaseResponse<RoadBookPageInfo>> ownNotes(@Body RequestBody requestBody);

    @POST("v2/app/cycle/simplify/segment/own/segments")
    Observable<BaseResponse<RoadBookPageInfo>> ownSegments(@Body RequestBody requestBody);

    @POST("v2/app/cycle/simplify/segment/search/own/segments")
    Observable<BaseResponse<RoadBookPageInfo>> searchOwnSegments(@Body RequestBody requestBody);

    @POST("v2/app/cycle/simplify/notes/search/own/notes")
    Observable<BaseResponse<RoadBookPageInfo>> searchOwnNotes(@Body RequestBody requestBody);

    /**
     * Name lookups decode into a bare list rather than the page type the listings above use.
     */
    @POST("v2/app/cycle/notes/getNotesByName")
    Observable<BaseResponse<List<SearchRoadBookResp>>> getNotesByName(@Body RequestBody requestBody);

    /**
     * Segment counterpart of getNotesByName, with the same body and reply shape.
     */
    @POST("v2/app/cycle/segment/getSegmentsByName")
    Observable<BaseResponse<List<SearchRoadBookResp>>> getSegmentsByName(@Body RequestBody requestBody);

    /**
     * Decodes one TotalAscent object for the posted body.
     */
    @POST("v2/app/cycle/notes/ascent")
    Observable<BaseResponse<TotalAscent>> getAscent(@Body RequestBody requestBody);


    /**
     * The query name here is id, while fetchSlopSlices uses slopeId, so the two ids are not sent
     * under the same name.
     */
    @GET("v2/app/cycle/slope/getSlope")
    Observable<BaseResponse<List<RemoteSlopData>>> fetchSlop(@Query("id") long id);

    @GET("v2/app/cycle/slope/getSlices")
    Observable<BaseResponse<List<RemoteSlopSliceData>>> fetchSlopSlices(@Query("slopeId") long slopeId);

    /**
     * Returns one RemoteSlopData, whereas fetchSlop and restoreSlop return lists of it.
     */
    @POST("v2/app/cycle/slope/customize")
    Observable<BaseResponse<RemoteSlopData>> customSlop(@Body RequestBody requestBody);

    /**
     * A typed request object that Gson serializes to JSON. This differs from the multipart
     * segmentUpdate, which also sends a file.
     */
    @POST("v2/app/cycle/segment/updateOnlyName")
    Observable<BaseResponse<NoteInfoId>> changeStageName(@Body ChangeStageNameReq changeStageNameReq);

    /**
     * Same JSON body shape as changeStageName, sent to the notes path, and it also returns
     * NoteInfoId.
     */
    @POST("v2/app/cycle/notes/updateOnlyName")
    Observable<BaseResponse<NoteInfoId>> changeRouteName(@Body ChangeRouteNameReq changeRouteNameReq);

    /**
     * The data type is kotlin Unit, so callers get no usable payload from the reply's data.
     */
    @Multipart
    @POST("v2/app/cycle/crb/toSegmentOrNote")
    Observable<BaseResponse<Unit>> uploadSegment(@Part MultipartBody.Part file);

    /**
     * This path sits outside the versioned prefixes but is still relative to the base URL. Gson
     * serializes the list as a JSON array, so an empty list sends [].
     */
    @POST("track/device/connection")
    Observable<BaseResponse<Unit>> trackConnection(@Body List<TrackConnectionReq> entity);

    /**
     * segmentId goes into the query string, and the reply decodes into a list of RecordGroup.
     */
    @GET("v2/app/cycle/segment/effort/byYear")
    Observable<BaseResponse<List<RecordGroup>>> fetchStageScores(@Query("segmentId") long segmentId);

}
