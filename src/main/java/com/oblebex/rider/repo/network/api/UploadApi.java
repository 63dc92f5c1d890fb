/*
 * Declares a Retrofit endpoint that posts feedback in one multipart request. Each map entry
 * becomes a named text part, sent beside the given file parts.
 */
package com.oblebex.rider.repo.network.api;

import com.oblebex.rider.repo.network.BaseResponse;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

public interface UploadApi {
    @Multipart
    @POST("v1/app/cycle/feedback/save")
    @NotNull
    Observable<BaseResponse<String>> feedback(
            @PartMap @NotNull Map<String, RequestBody> param,
            @Part @NotNull List<MultipartBody.Part> list);

}
