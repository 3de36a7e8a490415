/*
 * Declares the Retrofit calls used for app updating: a reactive POST that fetches the newest
 * version data, and a GET that downloads a file from a full URL.
 */
package com.ralvelor.base.api;

import com.ralvelor.base.entity.response.AppVersionResponse;
import com.ralvelor.base.entity.response.BaseResponse;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 应用更新接口：版本检查与安装包下载。
 */
public interface BaseService {

    @POST("ziguang-personal/appVersion/getNewVersion")
    Observable<BaseResponse<AppVersionResponse>> getAppVersion();

    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String url);
}
