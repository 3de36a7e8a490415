/*
 * Declares the app's HTTP endpoints for Retrofit, which generates the implementation at runtime.
 * Each method returns an RxJava Observable that sends its request when subscribed and emits the
 * reply converted to the declared type. A path without a leading slash is resolved under the base
 * URL's path, while a leading slash starts from the host root. For example, with a base URL ending
 * in api/, "user/addUser" stays under api/ but "/sys/user/detail" replaces it. Replies typed as
 * BaseResponse, or a subclass of it, go through the status-code handling in MyObserver.onNext;
 * other reply types skip it.
 */
package ralvelor.com.unicdesign.net;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import ralvelor.com.unicdesign.bean.LeaveBean;
import ralvelor.com.unicdesign.bean.MeetingRoomListBean;
import ralvelor.com.unicdesign.bean.MeetingRoomReserveBean;
import ralvelor.com.unicdesign.bean.RecordCalendarBean;
import ralvelor.com.unicdesign.bean.RegionBean;
import ralvelor.com.unicdesign.bean.SignDayDetailBean;
import ralvelor.com.unicdesign.bean.SignListResponse;
import ralvelor.com.unicdesign.bean.StaffListBean;
import ralvelor.com.unicdesign.bean.StarRankListBean;
import ralvelor.com.unicdesign.bean.StarRankPersonDetailBean;
import ralvelor.com.unicdesign.bean.ToDoBean;
import ralvelor.com.unicdesign.bean.UserDetailBean;
import ralvelor.com.unicdesign.net.request.CardApplyBody;
import ralvelor.com.unicdesign.net.request.DailyReportBody;
import ralvelor.com.unicdesign.net.request.TransferPropertyBody;
import ralvelor.com.unicdesign.net.response.AttendanceRecordsResponse;
import ralvelor.com.unicdesign.net.response.BaseResponse;
import ralvelor.com.unicdesign.net.response.ChanDaoProjectMemberResponse;
import ralvelor.com.unicdesign.net.response.HttpBaseResponse;
import ralvelor.com.unicdesign.net.response.LeaveRecordResponse;
import ralvelor.com.unicdesign.net.response.LeaveTypeResponse;
import ralvelor.com.unicdesign.net.response.PropertyHangUpResponse;
import ralvelor.com.unicdesign.net.response.PropertyListResponse;
import ralvelor.com.unicdesign.net.response.ReissueCardRecordResponse;
import ralvelor.com.unicdesign.net.response.StaffResponse;
import ralvelor.com.unicdesign.net.response.StartProcessResponse;
import ralvelor.com.unicdesign.net.response.TimeResponse;
import ralvelor.com.unicdesign.net.response.UnDoTaskListResponse;
import ralvelor.com.unicdesign.net.response.UserInfoResponse;
import ralvelor.com.unicdesign.net.response.UserLatAndLngResponse;
import ralvelor.com.unicdesign.net.response.VersionResponse;

public interface RetrofitService {

    //提交待办任务
    @POST("form/dynamic/appTask/complete/{userId}/{taskId}")
    @Headers({"Content-Type:application/json"})
    Observable<BaseResponse> commitToDoEvent(@Path("userId") String userId, @Path("taskId") String taskId, @Body Map<String, Object> map);

    /**
     * 注册
     */
    @GET("user/addUser")
    Observable<HttpBaseResponse> register(@Query("userName") String userName,
                                          @Query("phoneNum") String phoneNum,
                                          @Query("serialNum") String serialNum,
                                          @Query("pass") String pass);


    @POST("ziguang-personal/employee/resetPwd")
    Observable<BaseResponse> modifyPwd(@Body Map<String, String> map);

    /**
     * 查询请假类型
     */
    @GET("/activiti/leaveType/listleavetype")
    Observable<List<LeaveTypeResponse>> getLeaveType();


    /**
     * 请假申请
     */
    @Headers({"Content-Type:application/json"})
    @POST("/form/dynamic/appStart-process/{processDefinitionId}/{userId}")
    Observable<StartProcessResponse> startProcess(@Path("processDefinitionId") String processDefinitionId,
                                                  @Path("userId") String userId,
                                                  @Body LeaveBean leaveBean);

    /*
    补卡申请
     */
    @POST("form/dynamic/appStart-process/{processMode}/{userId}")
    Observable<HttpBaseResponse> cardApply(@Path("processMode") String processMode,
                                           @Path("userId") String userId,
                                           @Body CardApplyBody map);

    /*
    物资申请
     */
    @POST("form/dynamic/appStart-process/{processMode}/{userId}")
    Observable<HttpBaseResponse> transferProperty(@Path("processMode") String processMode,
                                                  @Path("userId") String userId,
                                                  @Body TransferPropertyBody map);

    /**
     * 通过用户id查询用户的个人资料
     */
    @GET("/sys/user/detail")
    Observable<UserInfoResponse> getUserInfo(@Query("userId") String userId);

    /**
     * 查询待办任务列表
     */
    @GET("activiti/task/appTodoList")
    Observable<BaseResponse<List<ToDoBean>>> getToDoList(@Query("userId") String userId);

    /**
     * 查询系统部门的考勤截止时间
     */
    @GET("/system/attendanceRecords/selectGSTime")
    Observable<String> getDeptEndTime(@Query("deptId") String deptId);

    /*
     * 请假查询统计
     */
    @GET("/form/dynamic/query/list")
    Observable<LeaveRecordResponse> getLeaveRecord(@Query("processType") String processType,
                                                   @Query("userId") String userId,
                                                   @Query("queryType") String queryType,
                                                   @Query("offset") int offset,
                                                   @Query("limit") int limit);

    //查看补卡记录和物资申领、调拨记录
    @GET("/form/dynamic/query/list")
    Observable<ReissueCardRecordResponse> getReissueCardRecord(@Query("processType") String processType,
                                                               @Query("userId") String userId,
                                                               @Query("queryType") String queryType,
                                                               @Query("offset") int offset,
                                                               @Query("limit") int limit);


    /**
     * 根据用户id获取所有考勤记录
     */
    @GET("system/attendanceRecords/listByUserId")
    Observable<AttendanceRecordsResponse> getAttendanceRecords(@Query("userId") String userId,
                                                               @Query("sTime") String sTime,
                                                               @Query("eTime") String eTime);


    /***********************************************************************************/
    //新开发接口
    @POST("ziguang-personal/employee/login")
    Observable<BaseResponse<String>> login(@Body Map<String, Object> map);

    @POST("ziguang-personal/employee/employeeInfo")
    Observable<BaseResponse<UserDetailBean>> getMyUserInfo();

    //新版打卡接口
    @POST("ziguang-personal/attendance/punchClock")
    Observable<BaseResponse> sign(@Body Map<String, Object> map);

    //新版获取员工的详细考勤信息中 考勤统计
    @POST("ziguang-personal/attendance/getAttendanceCal")
    Observable<BaseResponse<RecordCalendarBean>> getRecordCalendar(@Body Map<String, Object> map);

    //新版获取员工的详细考勤信息中 考勤详细信息
    @POST("ziguang-personal/attendance/getAttDayDetails")
    Observable<BaseResponse<SignDayDetailBean>> getDayRecordDetail(@Body Map<String, Object> map);

    //获取员工名单
    @POST("ziguang-personal/employee/allEmployee")
    Observable<BaseResponse<StaffListBean>> getListVague(@Body Map<String, Object> map);

    //新版获取所有打卡记录
    @GET("system/attendanceRecords/listByUserId")
    Observable<SignListResponse> singList(@Query("userId") String userId);

    //设备资产盘点挂账
    @POST("/asset/assetManagement/inventory")
    Observable<HttpBaseResponse> hangUpProperty(@Query("userId") String userId,
                                                                   @Query("user") String user,
                                                                   @Query("position") String position,
                                                                   @Query("assetNum") String assetNum,
                                                                   @Query("updateTime") String updateTime);

    //批量盘点资产
    @POST("/asset/assetCheck/save?check=1&&assetCheck=")
    Observable<HttpBaseResponse> panDianProperty(@Query("assetId") int assetId,
                                                                    @Query("largeCategory") String largeCategory,
                                                                    @Query("smallClassification") String smallClassification,
                                                                    @Query("deptName") String deptName,
                                                                    @Query("purchaseTime") String purchaseTime,
                                                                    @Query("serialNum") String serialNum,
                                                                    @Query("assetNum") String assetNum,
                                                                    @Query("assetName") String assetName,
                                                                    @Query("assetBrand") String assetBrand,
                                                                    @Query("modelSpecification") String modelSpecification,
                                                                    @Query("number") int number,
                                                                    @Query("originalVal") int originalVal,
                                                                    @Query("user") String user,
                                                                    @Query("userId") int userId,
                                                                    @Query("remarks") String remarks,
                                                                    @Query("deptId") String deptId,
                                                                    @Query("position") String position,
                                                                    @Query("photoOriginal") String photoOriginal,
                                                                    @Query("type") int type,
                                                                    @Query("actualUser") String actualUser,
                                                                    @Query("updateTime") String updateTime,
                                                                    @Query("checkTime") String checkTime);

    //批量获取每个人的设备资产信息
    @GET("/asset/assetManagement/getMyAsset")
    Observable<PropertyListResponse>getMyPropertyList(@Query("userId") String userId);

    //获取员工名单（旧接口）
    @Deprecated
    @GET("/sys/user/listName")
    Observable<StaffResponse>getListName();

    /**
     * Same path and reply type as getListName, so both send the same GET, and each subscription
     * sends its own request.
     */
    @Deprecated
    @GET("/sys/user/listName")
    Observable<StaffResponse>getStaffList();

    //获取最新的版本信息
    @GET("newversion")
    Observable<VersionResponse> getNewVersion();

    //根据assetNum获取本设备资产信息
    @GET("/asset/assetManagement/hangUp")
    Observable<PropertyHangUpResponse> getPropertyHangUp(@Query("assetNum") String assetNum);

    //获取公司经纬度信息
    @GET("/system/attendanceRecords/getlatitudeAndLongitude")
    Observable<List<UserLatAndLngResponse>>getUserLatAndLng();

    //获取当前时间
    @GET("/system/attendanceRecords/efficaciousTime")
    Observable<TimeResponse> getEfficaciousTime(@Query("userId") String userId,
                                                @Query("startDate") String startDate,
                                                @Query("endDate") String endDate);


    //获取禅道未完成任务列表
    @POST("ziguang-assets/report/list_undone_task")
    Observable<BaseResponse<List<UnDoTaskListResponse.UndoTask>>>getChanDaoUndoList(@Body Map<String, Object> map);

    //获取项目成员信息
    @POST("ziguang-assets/report/list_proj_buddy")
    Observable<BaseResponse<List<ChanDaoProjectMemberResponse.Member>>>getProjectMembers(@Query("projIdArr") String projIdArr);

    //提交禅道日报
    @POST("ziguang-assets/report/saveReport")
    Observable<BaseResponse>sendDailyReport(@Body DailyReportBody body);

    //会议室相关
    @POST("ziguang-assets/meeting/listRegion")
    Observable<BaseResponse<List<RegionBean>>>getMeetingRoomRegionList();

    /**
     * Returns a BaseResponse, so when subscribed with a MyObserver, a reply with code 208 makes
     * MyObserver.onNext clear the stored preferences and open LoginActivity.
     */
    @POST("ziguang-assets/meeting/page")
    Observable<BaseResponse<MeetingRoomListBean>>getMeetingRoomList(@Body Map<String, Object> map);

    /**
     * The element type reaches the converter only through this generic signature, which is what
     * makes the list items get built as MeetingRoomReserveBean.
     */
    @POST("ziguang-assets/meeting/meetingBookRecord")
    Observable<BaseResponse<List<MeetingRoomReserveBean>>>getMeetingRoomReserveList(@Body Map<String, Object> map);

    /**
     * Declared with the raw BaseResponse, so no data type reaches the converter. The typed parts
     * of the reply are what getCode() and getMessage() return.
     */
    @POST("ziguang-assets/meeting/bookMeeting")
    Observable<BaseResponse>reserveRoom(@Body Map<String, Object> map);

    //员工评分相关
    @POST("ziguang-assets/star/rankings")
    Observable<BaseResponse<StarRankListBean>>getStarRankList(@Body Map<String, Object> map);

    /**
     * Like getStarRankList, this takes a free-form Map body, so the signature does not enforce the
     * keys the server needs. The reply is parsed as StarRankPersonDetailBean inside BaseResponse.
     */
    @POST("ziguang-assets/star/listById")
    Observable<BaseResponse<StarRankPersonDetailBean>>getMyStarRankList(@Body Map<String, Object> map);

    //评星系统-判断是否有颁发星星的权限
    @POST("ziguang-assets/star/checkRole")
    Observable<BaseResponse>checkPermissionAwardStar();

    //员工评星
    @POST("ziguang-assets/star/saveStar")
    Observable<BaseResponse>awardStar(@Body Map<String, Object> map);

}
