/*
 * Declares the Retrofit endpoints for plant device logs, warning events, nozzle control, device
 * properties and labels, history data and thresholds. Each is returned as an RxJava Observable
 * that does nothing until it is subscribed to. Every method sends the header Domain-Name: lamp.
 */
package com.syvanix.iotlamp.plant.api

import com.syvanix.iotlamp.plant.domain.ModelPropertyEntity
import com.syvanix.iotlamp.plant.domain.PlantDeviceLogEntity
import com.syvanix.iotlamp.plant.domain.PlantThresholdEntity
import com.syvanix.iotlamp.plant.domain.SwitchNozzleEntity
import com.syvanix.iotlamp.plant.domain.WarningLogEntity
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Keeps the Map and List parameter types free of Java wildcards such as Map<String, ? extends
 * Object>, which Retrofit refuses as parameter types.
 */
@JvmSuppressWildcards
interface PlantApiService {
    /**
     * Each element of deviceNames becomes its own repeated deviceNames query parameter, and every
     * entry of params is appended as a further query pair.
     */
    @Headers("Domain-Name: lamp")
    @GET("product/device/service/logs")
    fun getAllLogs(
        @Query("deviceNames") deviceNames: List<String>,
        @QueryMap params: Map<String, String>
    ): Observable<PlantDeviceLogEntity>
    @Headers("Domain-Name: lamp")
    @POST("controller/request")
    fun switchNozzle(@Body params: Map<String, Any?>): Observable<SwitchNozzleEntity>

    @Headers("Domain-Name: lamp")
    @GET("modeldevice/listWithProperty")
    fun getModelProperty(@Query("modelKey") modelKey: String): Observable<List<ModelPropertyEntity>>

    @Headers("Domain-Name: lamp")
    @PUT("modeldevice/label")
    fun updateDeviceInfo(@Body params: Map<String, Any?>): Observable<ModelPropertyEntity>

    @Headers("Domain-Name: lamp")
    @GET("modeldevice/deviceInfo")
    fun getDeviceInfo(
        @Query("modelKey") modelKey: String,
        @Query(value = "deviceName") deviceName: String
    ): Observable<ModelPropertyEntity>
    @Headers("Domain-Name: lamp")
    @GET("product/device/event/logs")
    fun getWarningLogs(
        @Query("deviceNames") deviceNames: List<String>,
        @QueryMap params: Map<String, String>
    ): Observable<WarningLogEntity>

    @Headers("Domain-Name: lamp")
    @GET("product/device/service/log")
    fun getDeviceLog(
        @QueryMap params: Map<String, String>
    ): Observable<PlantDeviceLogEntity>

    /**
     * Returns the raw body unparsed, so the caller must read and close it itself.
     */
    @Headers("Domain-Name: lamp")
    @GET("getHistoryData")
    fun getHistoryData(
        @Query("deviceName") deviceName: String,
        @Query("propertyId") propertyId: String
    ): Observable<ResponseBody>
    @Headers("Domain-Name: lamp")
    @GET("getThreshold")
    fun getThreshold(@Query("modelKey") modelKey: String):Observable<PlantThresholdEntity>
}
