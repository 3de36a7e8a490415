package com.ralvelor.iot.lock.api;

import com.ralvelor.iot.lock.entity.request.ModifyLockRequestEntity;
import com.ralvelor.iot.lock.entity.request.OpenLockRequestEntity;
import com.ralvelor.iot.lock.entity.response.ChangeVideoMirrorResponse;
import com.ralvelor.iot.lock.entity.response.DeviceEntity;
import com.ralvelor.iot.lock.entity.response.LockDataEntity;
import com.ralvelor.iot.lock.entity.response.LockDetailEntity;
import com.ralvelor.iot.lock.entity.response.LogEntity;
import com.ralvelor.iot.lock.entity.response.ModifyResponseEntity;
import com.ralvelor.iot.lock.entity.response.MutiLogEntity;
import com.ralvelor.iot.lock.entity.response.OpenByNetResponseEntity;
import com.ralvelor.iot.lock.entity.response.VideoDataResponse;

import java.util.List;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

/**
 * The lock API of the IoT platform (the host of the lamp and plant APIs, Domain-Name lamp).
 * Answers are not wrapped.
 */
public interface ApiService {

    /**
     * 门锁产品
     */
    String LOCK_PRODUCT_KEY = "smartLock";

    /**
     * 门锁详情
     */
    @Headers("Domain-Name: lamp")
    @GET("lock/detail")
    Observable<LockDetailEntity> getLockDetail(@Query("identifier") String identifier, @Query("deviceName") String deviceName);

    /**
     * 远程开锁
     */
    @Headers("Domain-Name: lamp")
    @POST("lock/request")
    Observable<OpenByNetResponseEntity> openLockByInternet(@Body OpenLockRequestEntity requestEntity);

    /**
     * 产品下的设备列表
     */
    @Headers("Domain-Name: lamp")
    @GET("device/list")
    Observable<List<DeviceEntity>> getDeviceList(@Query("productKey") String productKey);

    /**
     * 门口摄像头的播放信息
     */
    @Headers("Domain-Name: lamp")
    @GET("lock/video")
    Observable<VideoDataResponse> getVideoData(@Query("deviceName") String deviceName);

    /**
     * 视频镜像翻转
     */
    @Headers("Domain-Name: lamp")
    @FormUrlEncoded
    @POST("lock/video/mirror")
    Observable<ChangeVideoMirrorResponse> changeVideoMirror(@Field("path") String path, @Field("deviceName") String deviceName,
                                                            @Field("front") int front, @Field("back") int back);

    /**
     * 门锁统计
     */
    @Headers("Domain-Name: lamp")
    @GET("lock/data")
    Observable<LockDataEntity> getLockData();

    /**
     * 单个设备的服务日志
     */
    @Headers("Domain-Name: lamp")
    @GET("product/device/service/log")
    Observable<LogEntity> getLogList(@Query("identifier") String identifier, @Query("deviceName") String deviceName,
                                     @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    /**
     * 多个设备的服务日志
     */
    @Headers("Domain-Name: lamp")
    @GET("product/device/service/logs")
    Observable<MutiLogEntity> getMultiLogList(@Query("deviceNames") List<String> deviceNames, @Query("startTime") String start,
                                              @Query("endTime") String end, @Query("identifier") String type,
                                              @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    /**
     * 修改门锁静态属性
     */
    @Headers("Domain-Name: lamp")
    @PUT("modeldevice/label")
    Observable<ModifyResponseEntity> modifyLockDetail(@Body ModifyLockRequestEntity requestEntity);

    /**
     * 临时开锁链接
     */
    @Headers("Domain-Name: lamp")
    @GET("lock/shareUrl")
    Observable<ResponseBody> getShareUrl(@Query("deviceName") String deviceName, @Query("minutes") int minutes);
}
