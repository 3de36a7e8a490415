/*
 * Declares the Retrofit endpoints of the lamp backend, and each call returns an RxJava Observable
 * that performs the request when subscribed. Every method carries a "Domain-Name: lamp" header;
 * some spell it "Domain-name", and OkHttp looks up header names case-insensitively. Device, group
 * and plan reads are GETs taking query maps or single queries. switchLamp and postLampBrightness
 * both POST to lamp/request, and the maps built by LampRequestInitializer tell them apart by their
 * "identifier" entry. Callers that need no typed result receive a raw ResponseBody.
 */
package com.syvanix.iotlamp.lamp.api

import com.syvanix.iotlamp.lamp.domain.response.DeviceGroupEntity
import com.syvanix.iotlamp.lamp.domain.response.GroupDeviceEntity
import com.syvanix.iotlamp.lamp.domain.response.ModelDeviceListEntity
import com.syvanix.iotlamp.lamp.domain.response.PlanListEntity
import com.syvanix.iotlamp.lamp.domain.response.SingleModelDeviceEntity
import com.syvanix.iotlamp.lamp.domain.response.SwitchLampEntity
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Without this, Kotlin would expose Map<String, Any> to Java as Map<String, ? extends Object>, and
 * Retrofit reads those wildcard parameter types by reflection.
 */
@JvmSuppressWildcards
interface LampApiService {

    /**
     * 设备列表
     */
    @Headers("Domain-Name: lamp")
    @GET("modeldevice/list")
    fun getModelDeviceList(@QueryMap params: Map<String, Any>): Observable<ModelDeviceListEntity>

    /**
     * 单个设备详情
     */
    @Headers("Domain-name: lamp")
    @GET("modeldevice/deviceInfo")
    fun getSingleModelDevice(@QueryMap params: Map<String, String>): Observable<SingleModelDeviceEntity>

    /**
     * 获取设备标签信息
     */
    @Headers("Domain-name: lamp")
    @GET("modeldevice/label")
    fun getLabel(@Query("deviceName") deviceName: String): Observable<SingleModelDeviceEntity>

    /**
     * 修改设备标签信息
     */
    @Headers("Domain-name: lamp")
    @PUT("modeldevice/label")
    fun updateLabel(@Body newDevice: SingleModelDeviceEntity): Observable<SingleModelDeviceEntity>

    /**
     * 获取视频播放地址
     */
    @Headers("Domain-name: lamp")
    @GET("getUrl")
    fun getVideoUrl(@QueryMap params: Map<String, String>): Observable<ResponseBody>

    /**
     * 切换路灯开关
     */
    @Headers("Domain-name: lamp")
    @POST("lamp/request")
    fun switchLamp(@Body params: Map<String, Any>): Observable<SwitchLampEntity>

    /**
     * 调节灯光亮度
     */
    @Headers("Domain-name: lamp")
    @POST("lamp/request")
    fun postLampBrightness(@Body params: Map<String, Any>): Observable<ResponseBody>

    /**
     *获取设备分组列表
     */
    @Headers("Domain-Name: lamp")
    @GET("group")
    fun getDeviceGroupList(@QueryMap params: Map<String, String>): Observable<List<DeviceGroupEntity>>

    /**
     *新建设备分组
     */
    @Headers("Domain-Name: lamp")
    @POST("group")
    fun newGroup(@Body params: Map<String, Any>): Observable<ResponseBody>

    /**
     *获取分组设备列表
     */
    @Headers("Domain-Name: lamp")
    @GET("group/device")
    fun getDeviceListByGroup(@Query("name") name:String=""): Observable<List<GroupDeviceEntity>>

    /**
     * 获取路灯计划列表
     */
    @Headers("Domain-name: lamp")
    @GET("timetask/getLampTask")
    fun getPlanList():Observable<List<PlanListEntity>>
    /**
     * 根据设备名称获取路灯计划列表
     */
    @Headers("Domain-name: lamp")
    @GET("timetask/getByDeviceName")
    fun getPlanListByDevice(@Query("deviceName") deviceName:String):Observable<List<PlanListEntity>>

    /**
     * 改变路灯计划状态
     */
    @Headers("Domain-name: lamp")
    @PUT("timetask/changeState")
    @FormUrlEncoded
    fun changePlanState(@Field("")body: String, @QueryMap params: Map<String, String>):Observable<ResponseBody>

}
