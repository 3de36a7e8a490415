/*
 * Declares the app's HTTP endpoints as a Retrofit interface, so every call to one of its methods
 * turns into a single request whose JSON reply is decoded into the declared response type. It
 * covers login and passwords, mail accounts and messages, contacts, attendance and clock-in,
 * meetings, work status, feedback, invoices and their folders, business cards, and workflow tasks.
 * No state is kept between methods. The exception is ordering: recVCardDetail needs an access
 * token in its query, and postAccessToken, which carries the same Domain-Name value, is the method
 * here that returns an AccessTokenBean. Most replies are wrapped in BaseResponse, the
 * mail-business endpoints use BaseResponse2, and a few return a bare bean or a raw ResponseBody.
 */
package com.syvanix.oa.api;

import com.ralvelor.base.entity.response.BaseResponse;
import com.ralvelor.base.entity.response.BaseResponse2;
import com.syvanix.oa.api.entity.AccessTokenBean;
import com.syvanix.oa.api.entity.AddressInsideEntity;
import com.syvanix.oa.api.entity.AddressStateEntity;
import com.syvanix.oa.api.entity.AppMenu;
import com.syvanix.oa.api.entity.CompanyStructureBean;
import com.syvanix.oa.api.entity.EnterpriseEntity;
import com.syvanix.oa.api.entity.HomeBannerEntity;
import com.syvanix.oa.api.entity.MailConfigBean;
import com.syvanix.oa.api.entity.MeetStateBean;
import com.syvanix.oa.api.entity.OrganizationeEntity;
import com.syvanix.oa.api.entity.RecordCalendarBean;
import com.syvanix.oa.api.entity.SVMenuBean;
import com.syvanix.oa.api.entity.SendMailRequest;
import com.syvanix.oa.api.entity.StaffBean;
import com.syvanix.oa.api.entity.StaffListBean;
import com.syvanix.oa.api.entity.UserDetailBean;
import com.syvanix.oa.api.entity.VCardBean;
import com.syvanix.oa.api.entity.VCardResultBean;
import com.syvanix.oa.api.entity.VCardSimpleBean;
import com.syvanix.oa.api.response.AppMenusResponse;
import com.syvanix.oa.api.response.AvatarUploadResponse;
import com.syvanix.oa.api.response.GetImAccountResponse;
import com.syvanix.oa.api.response.JifenResponse;
import com.syvanix.oa.api.response.LoginResponse;
import com.syvanix.oa.api.response.MenuListResponse;
import com.syvanix.oa.api.response.NewsResponse;
import com.syvanix.oa.api.response.ScheduleCalResponse;
import com.syvanix.oa.api.response.SignDayDetailBean;
import com.syvanix.oa.features.attendance.bean.BaseAddressBean;
import com.syvanix.oa.features.feedback.bean.FeedBackMenuBean;
import com.syvanix.oa.features.feedback.bean.UploadFeedBackBean;
import com.syvanix.oa.features.invoice.TransferReceiptRequest;
import com.syvanix.oa.features.invoice.response.ReceiptBean;
import com.syvanix.oa.features.invoice.response.ReceiptFolderListResponse;
import com.syvanix.oa.features.invoice.response.ReceiptListResponse;
import com.syvanix.oa.features.mail.entity.MailAccountServerBean;
import com.syvanix.oa.features.mail.entity.MailContactServerBean;
import com.syvanix.oa.features.mail.entity.MailFromServerBean;
import com.syvanix.oa.features.map.bean.ClockInPositionBean;
import com.syvanix.oa.features.video.bean.VideoMeetingServerBean;
import com.syvanix.oa.features.video.entity.AdvanceConfereeEntity;
import com.syvanix.oa.features.video.entity.MeetStatusEntity;
import com.syvanix.oa.features.video.entity.MeetingSelectEntity;
import com.syvanix.oa.features.video.entity.MeetingSelectUserEntity;
import com.syvanix.oa.features.work.bean.PageBean;
import com.syvanix.oa.features.work.bean.PageBean2;
import com.syvanix.oa.features.work.bean.ProcessApproveDetailBean;
import com.syvanix.oa.features.work.bean.ProcessCountBean;
import com.syvanix.oa.features.work.bean.ProcessDraftDetailBean;
import com.syvanix.oa.features.work.bean.ProcessLaunchDetailBean;
import com.syvanix.oa.features.work.bean.ProcessMailContentBean;
import com.syvanix.oa.features.work.bean.ProcessRelativeMemberBean;
import com.syvanix.oa.features.work.bean.ProcessSearchRequest;
import com.syvanix.oa.features.work.bean.ProcessTodoDetailBean;
import com.syvanix.oa.features.work.bean.ProcessTypeBean;
import com.syvanix.oa.features.work.bean.RevocationProcessRequest;
import com.syvanix.oa.features.work.bean.TransferProcessRequest;
import com.syvanix.oa.features.workstate.bean.ListWorkStatusBean;
import com.syvanix.oa.features.workstate.bean.WorkStatusBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Retrofit builds an implementation of this interface at runtime from the annotations, so a wrong
 * annotation shows up when create() runs or when the method is first called, not at compile time.
 * Nothing is sent until the returned Observable is subscribed. The RxJava adapter then emits one
 * decoded body and completes, or signals an error on a non-2xx status or a converter failure.
 * Paths starting with "/" resolve from the host root, while those without one resolve against the
 * base URL's path. For example, with a base ending in "/app/",
 * "ziguang-personal/employee/login..." becomes "/app/ziguang-personal/..." but "/api/personal/..."
 * stays "/api/personal/...". Both forms are mixed below, so keep a path's leading slash as it is
 * when editing it.
 */
public interface ApiService {

    /**
     * 需要提前预定的会议AccessToken
     */
    @Headers("Domain-Name:coworkerAppointment")
    @POST("/coworker")
    Observable<VideoMeetingServerBean> getAppoinmentVideoMeetingServer(@Body Map<String, String> map);

    /**
     * 通用AccessToken
     */
    @Headers("Domain-Name:coworker")
    @POST("/coworker")
    Observable<VideoMeetingServerBean> getVideoMeetingServer(@Body Map<String, String> map);

    /**
     * 登录
     */
    @POST("ziguang-personal/employee/loginAccessMenu")
    Observable<BaseResponse<LoginResponse>> login(@Body Map<String, String> map);

    /**
     * 修改登录密码
     */
    @POST("ziguang-personal/employee/resetPwd")
    Observable<BaseResponse> modifyPwd(@Body Map<String, String> map);

    /**
     * 邮箱 一键对接
     */
    @POST("api/mailbusiness/mailAccount/bindMailAccount")
    Observable<BaseResponse2> addMailAccount(@Body Map<String, String> map);

    /**
     * 邮箱密码重置
     */
    @POST("api/mailbusiness/mailAccount/resetMailPwd")
    Observable<BaseResponse2> modifyMailAccount(@Body Map<String, String> map);

    /**
     * 已绑定邮箱账号
     */
    @POST("api/mailbusiness/mail/getMailAccount")
    Observable<BaseResponse2<List<MailAccountServerBean>>> listMailAccount();

    /**
     * 删除绑定的邮箱账号
     */
    @POST("api/mailbusiness/mailAccount/deleteMailAccount")
    Observable<BaseResponse2> delMailAccount(@Body Map<String, Object> map);

    /**
     * 已绑定邮箱账号的文件夹title
     */
    @POST("api/mailbusiness/mail/getAccountEmailFolder")
    Observable<BaseResponse2<List<MailAccountServerBean>>> listMailFolder();

    /**
     * 获取邮件列表
     */
    @POST("api/mailbusiness/mail/getFolderEmails")
    Observable<BaseResponse2<PageBean2<MailFromServerBean>>> getMailList(@Body Map<String, Object> map);

    /**
     * 修改邮件标记
     */
    @POST("api/mailbusiness/mail/markFolderEmails")
    Observable<BaseResponse2<Integer>> updateMailFlag(@Body Map<String, Object> map);

    /**
     * 删除邮件
     */
    @POST("api/mailbusiness/mail/deleteEmail")
    Observable<BaseResponse2<Integer>> delMail(@Body Map<String, Object> map);

    /**
     * 获取邮件详情
     */
    @POST("api/mailbusiness/mail/getEmailDetails")
    Observable<BaseResponse2<MailFromServerBean>> getMailDetail(@Body Map<String, Object> map);

    /**
     * 发邮件
     */
    @POST("api/mailbusiness/mail/sendMail")
    Observable<BaseResponse2> sendMail(@Body SendMailRequest body);

    /**
     * 获取常用邮件联系人
     */
    @POST("api/mailbusiness/mailAccount/getFrequentContact")
    Observable<BaseResponse2<List<MailContactServerBean>>> listMailContacts();

    /**
     * 加密明文
     */
    @POST("api/mailbusiness/mailAccount/encrypt")
    Observable<BaseResponse2<String>> encryptText(@Query("plainText") String plainText);

    /**
     * 获取邮件后缀配置地址
     */
    @POST("ziguang-personal/email/getBySuffix")
    Observable<BaseResponse<MailConfigBean>> getMailConfig(
            @Query("suffix") String suffix,
            @Query("devType") String devType
    );

    /**
     * 上传邮件附件
     */
    @Multipart
    @POST("api/mailbusiness/mail/upload")
    Observable<BaseResponse2<String>> uploadMailFile(
            @Part MultipartBody.Part file,
            @Part MultipartBody.Part info
    );

    /**
     * 下载邮件附件
     *
     * @param url 下载链接
     */
    @GET
    Observable<ResponseBody> downLoadMailFile(@Url String url);

    @GET
    @Headers("Domain-Name:JFileHost")
    Observable<ResponseBody> downLoadJMessageFile(@Url String url);

    /**
     * 消息中心上传文件
     */
    @Multipart
    @POST("/fileServer/file/upload")
    Observable<BaseResponse<String>> uploadJMessageFile(@Part MultipartBody.Part file);

    /**
     * 获取app菜单图标
     */
    @POST("ziguang-personal/employee/getMenus")
    Observable<BaseResponse<List<AppMenu>>> getMenus(
            @Body Map<String, String> map
    );

    /**
     * 首页横滚新闻
     */
    @POST("ziguang-personal/cms/information/pageShow")
    Observable<BaseResponse<NewsResponse>> getNewsList(@Body Map<String, Object> map);

    /**
     * 地址簿人数统计
     */
    @POST("/api/personal/employee/getAllMenuElement")
    Observable<BaseResponse<AddressStateEntity>> getAddressData(
            @Body() Map<String, Integer> paam
    );

    /**
     * 公司结构树
     */
    @POST("ziguang-personal/dropDownBox/deptEmpTree")
    Observable<BaseResponse<List<CompanyStructureBean>>> listCompanyStructure();

    /**
     * 获取员工个人信息
     */
    @POST("ziguang-personal/employee/employeeInfo")
    Observable<BaseResponse<UserDetailBean>> getMyUserInfo();

    /**
     * 获取员工个人信息
     */
    @POST("ziguang-personal/employee/getEmployeeId")
    Observable<BaseResponse<StaffBean>> getOtherUserInfo(
            @Body Map<String, Object> map
    );

    /**
     * 获取员工模糊查询
     */
    @POST("ziguang-personal/employee/allEmployee")
    Observable<BaseResponse<StaffListBean>> getListVague(
            @Body Map<String, Object> map
    );

    /**
     * 获取考勤日历
     */
    @POST("ziguang-personal/attendance/getAttendanceCal")
    Observable<BaseResponse<RecordCalendarBean>> getRecordCalendar(@Body Map<String, String> map);

    /**
     * 首页横滚图片
     */
    @POST("/api/permission/resource/page/element/obtainBanner")
    Observable<BaseResponse<List<HomeBannerEntity>>> getHomeBannerData(@Query("code") String code);

    /**
     * Unlike its neighbours, this returns MenuListResponse without the BaseResponse wrapper, so
     * any status fields must come from that class itself. getAppMenusTree below reaches the same
     * nested MenuListResponse.Data type through the usual wrapper. Code that handles both must
     * unwrap them differently.
     */
    @POST("ziguang-personal/employee/getListComponent")
    Observable<MenuListResponse> getComponentList(
            @Body() Map<String, Object> map
    );

    /**
     * 获取用户详情，工作动态总数，工作流数量
     */
    @POST("ziguang-personal/employee/getAppMenusTree")
    Observable<BaseResponse<List<MenuListResponse.Data>>> getAppMenusTree(
            @Body() Map<String, Object> map
    );


    /**
     * 获取用户详情，工作动态总数，常用功能
     */
    @POST("ziguang-personal/employee/getAppDefaultMenusTree")
    Observable<BaseResponse<List<AppMenusResponse>>> getAppDefaultMenusTree(
            @Body() Map<String, Object> map
    );

    /**
     * 获取个人通讯录的联系人
     */
    @GET("/api/personal/employee/deptContactTree")
    Observable<BaseResponse<List<OrganizationeEntity>>> getInOrganizationData();

    /**
     * 获取内部通讯录的联系人
     */
    @POST("/api/personal/employee/internalContact")
    Observable<BaseResponse<AddressInsideEntity>> getInSideContactData(@Body() Map<String, Integer> paam);


    /**
     * 获取外部通讯录的联系人
     */
    @GET("/api/personal/employee/groupCompanyContactTree")
    Observable<BaseResponse<List<EnterpriseEntity>>> getEnterpriseData();

    /**
     * 更新app常用功能
     */
    @POST("personal/appMenus/update")
    Observable<BaseResponse<String>> updateMyAppMenu(
            @Body() Map<String, Object> param
    );

    /**
     * 获取积分
     */
    @POST("/api/welfare/contribution/getByUserId")
    Observable<BaseResponse<List<JifenResponse>>> getIntegral(@Body() Map<String, String> paam);

    /**
     * 获取第三方账号
     */
    @POST("api/personal/employee/obtainThirdAccount")
    Observable<BaseResponse<GetImAccountResponse>> getThirdAccount(@Body() List<String> list);

    /**
     * 记录新消息最开始需要加入聊天群的的群id
     */
    @POST("/api/gen/gen/AddConversationByTopicId")
    Observable<BaseResponse> addConversationByTopcId(@Body() Map<String, String> paam);

    /**
     * 同意入会
     */
    @POST("/api/meeting/meeting/acceptMeeting")
    Observable<BaseResponse> acceptMeeting(@Body() Map<String, Object> paam);

    /**
     * 入会
     */
    @POST("/api/meeting/meeting/joinMeeting")
    Observable<BaseResponse> joinMeeting(@Body() Map<String, Object> paam);

    /**
     * 入会返回会议是否存在
     */
    @POST("/api/meeting/meeting/checkStateForPC")
    Observable<BaseResponse<MeetStateBean>> checkState(@Body() Map<String, Object> paam);

    /**
     * 获取个人签到位置经纬度
     */
    @POST("ziguang-personal/attendance/attendanceDistribution")
    Observable<BaseResponse<List<ClockInPositionBean>>> getUserLatAndLng(@Body() Map<String, Object> paam);

    /**
     * 获取打卡路线
     */
    @POST("ziguang-personal/attendance/getAttDayDetails")
    Observable<BaseResponse<SignDayDetailBean>> getDayRecordDetail(@Body() Map<String, String> paam);

    /**
     * 手机验证并发送短信验证码
     */
    @POST("/personal/employee/phoneValidation")
    Observable<BaseResponse> sendCodeByPhone(@Body() Map<String, String> paam);

    /**
     * 邮箱验证并发送邮箱验证码
     */
    @POST("/personal/employee/emailValidation")
    Observable<BaseResponse> sendCodeByEmail(@Body() Map<String, String> paam);

    /**
     * 校验验证码
     */
    @POST("/personal/employee/validationCode")
    Observable<BaseResponse> validationCode(@Body() Map<String, String> paam);

    /**
     * 用户身份校验并找回密码
     */
    @POST("/personal/employee/validationResetPwd")
    Observable<BaseResponse> validationResetPwd(@Body() Map<String, String> paam);

    /**
     * 获取用户任务工作状态
     */
    @POST("personal/workstatus/listEmpworkstatus")
    Observable<BaseResponse<List<ListWorkStatusBean>>> getUserWorkStatus(@Body() Map<String, String[]> paam);

    /**
     * 个人设置任务工作状态
     */
    @POST("/personal/workstatus/updateEmpWorkstatus")
    Observable<BaseResponse> updateWorkStatus(@Body() Map<String, Object> paam);

    /**
     * 获取历史工作状态
     */
    @GET("/personal/workstatus/getHistoryWorkstatus")
    Observable<BaseResponse<List<WorkStatusBean>>> getHistoryWorkStatus();

    /**
     * 获取常用工作状态
     */
    @GET("/personal/workstatus/getWorkstatus")
    Observable<BaseResponse<List<WorkStatusBean>>> getWorkerStatus();

    /**
     * 删除历史工作状态
     */
    @POST("/personal/workstatus/delHistoryWorkstatus")
    Observable<BaseResponse> deleteHistoryWorkStatus(@Body() Map<String, String> paam);

    /**
     * 获取图像识别accessToken
     */
    @Headers("Domain-Name:baiduocr")
    @POST("/oauth/2.0/token")
    Observable<AccessTokenBean> postAccessToken(@Query("grant_type") String grantType,
                                                @Query("client_id") String clientId,
                                                @Query("client_secret") String clientSecret);

    /**
     * 获取openApi accessToken
     */
    @Headers("Domain-Name:baiduopenapi")
    @POST("/oauth/2.0/token")
    Observable<AccessTokenBean> postOpenApiAccessToken(@Query("grant_type") String grantType,
                                                       @Query("client_id") String clientId,
                                                       @Query("client_secret") String clientSecret);

    /**
     * 行程预约
     */
    @POST("/personal/schedule/addSchedule")
    Observable<BaseResponse> addSchedule(@Body() Map<String, Object> paam);

    /**
     * 工作状态自动回复
     */
    @POST("/personal/imService/reply/autoRecovery")
    Observable<BaseResponse> autoReply(@Body() Map<String, String> paam);

    /**
     * 获取服务菜单列表
     */
    @POST("/personal/imService/menu/getMenu")
    Observable<BaseResponse<List<SVMenuBean>>> getSVMenuList(@Body() Map<String, String> paam);


    /**
     * 获取员工建议类型
     */
    @POST("/personal/sysfeedbacktype/page")
    Observable<BaseResponse<FeedBackMenuBean>> getFeedBackTypeList(@Body() Map<String, Integer> paam);

    /**
     * 员工建议类型上传文件
     */
    @POST("/personal/sysfileupload/upload")
    Observable<BaseResponse<UploadFeedBackBean>> uploadFeedBackFile(
            @Body() RequestBody body);

    /**
     * 提交员工建议
     */
    @POST("/personal/sysfeedback/add")
    Observable<BaseResponse> submitFeedBack(@Body() Map<String, Object> paam);

    /**
     * 预约会议--获取判断是否能够开始会议
     */
    @POST("/meeting/meeting/obtainAdvanceMeetingStatus")
    Observable<BaseResponse<MeetStatusEntity>> obtainAdvanceMeetingStatus(@Query("roomId") long roomId);


    /**
     * 预约会议--创建预约会议，并获取预约会议信息
     */
    @POST("/meeting/newMeeting/createAdvanceConferee")
    Observable<BaseResponse<AdvanceConfereeEntity>> createAdvanceConferee(@Body() Map<String, Object> paam);

    /**
     * 预约会议的信息
     */
    @POST("/api/meeting/meeting/selectById")
    Observable<BaseResponse<MeetingSelectEntity>> selectById(@Body() Map<String, Long> paam);

    /**
     * 预约会议的详细信息
     */
    @POST("/api/meeting/meeting/selectUser")
    Observable<BaseResponse<MeetingSelectUserEntity>> selectUser(@Body() Map<String, Object> paam);

    /**
     * 更新头像
     */
    @Multipart
    @POST("personal/employee/employeeThirdAccount/updateHeadImg")
    Observable<AvatarUploadResponse> updateHeadImg(
            @Part MultipartBody.Part file);

    /**
     * 获取日程日历
     */
    @POST("personal/schedule/getScheduleCal")
    Observable<BaseResponse<List<ScheduleCalResponse>>> getScheduleCal(@Body() Map<String, String> paam);

    // --------------   以下是发票管理模块  --------------------

    @POST("/personal/invoiceFolder/getInvoiceFolder")
    Observable<BaseResponse<List<ReceiptFolderListResponse>>> getReceiptFolderList(@Body() Map<String, String> paam);

    /**
     * The body map is typed Map<String, Long>, so its values serialize as JSON numbers. The
     * folder-list call above uses String values instead, so the two maps are not interchangeable.
     * The reply is a list that may be empty when nothing matches.
     */
    @POST("/personal/invoice/selectInvoice")
    Observable<BaseResponse<List<ReceiptListResponse>>> getReceiptListByFid(@Body() Map<String, Long> paam);

    @Multipart
    @POST("/personal/invoice/imageUpload")
    Observable<BaseResponse<ReceiptBean>> uploadReceiptImage(@Part MultipartBody.Part file, @Part MultipartBody.Part body);

    /**
     * The request has the same two-part shape as uploadReceiptImage, and only the path and the
     * result type differ, so parts built for one can be sent to the other. The result is a list of
     * ReceiptBean, matching the element type that addMultiReceipt takes.
     */
    @Multipart
    @POST("/personal/invoice/imageUploadMultiple")
    Observable<BaseResponse<List<ReceiptBean>>> uploadReceiptMultiImage(@Part MultipartBody.Part file, @Part MultipartBody.Part body);

    /**
     * The list is serialized as a JSON array of ReceiptBean objects. Because it has the same type
     * as uploadReceiptMultiImage's result, that result can be edited and passed straight in. An
     * empty list still produces a request, with a body of "[]".
     */
    @POST("/personal/invoice/addInvoiceList")
    Observable<BaseResponse> addMultiReceipt(@Body() List<ReceiptBean> list);

    /**
     * This sends one ReceiptBean as the whole JSON body. Its type is the same as updateReceipt's,
     * so the two calls differ only in path. Whatever fields the bean carries, such as an id, go to
     * the server as they are.
     */
    @POST("/personal/invoice/addInvoice")
    Observable<BaseResponse> addReceipt(@Body() ReceiptBean paam);

    /**
     * The lookup map here uses String values, unlike the Long-valued map in getReceiptListByFid.
     * An id of 7 therefore goes out as the string "7" here, but as the number 7 there.
     */
    @POST("/personal/invoice/getInvoice")
    Observable<BaseResponse<ReceiptBean>> getReceiptDetailById(@Body() Map<String, String> paam);

    /**
     * The full ReceiptBean is sent, not just the changed fields. A caller that builds a fresh bean
     * with unset fields sends those fields as the converter writes empty values, so start from the
     * bean returned by getReceiptDetailById.
     */
    @POST("/personal/invoice/uptInvoice")
    Observable<BaseResponse> updateReceipt(@Body() ReceiptBean paam);

    /**
     * 删除发票
     *
     * @return 结果
     */
    @POST("/personal/invoice/delInvoice")
    Observable<BaseResponse> deleteReceipt(@Body() Map<String, String[]> paam);

    /**
     * 转移发票
     */
    @POST("/personal/invoice/transferInvoice")
    Observable<BaseResponse> transferReceipt(@Body() TransferReceiptRequest request);

    /**
     * The add, rename and delete folder calls all take Map<String, String>. The key names are not
     * fixed by the signature, so a misspelled key compiles fine and only fails, or is ignored, on
     * the server.
     */
    @POST("/personal/invoiceFolder/addInvoiceFolder")
    Observable<BaseResponse> addReceiptFolder(@Body() Map<String, String> paam);

    /**
     * This takes the same untyped String map as addReceiptFolder. It is a separate POST path, not
     * a PUT, so the server tells the rename apart from an add by path alone.
     */
    @POST("/personal/invoiceFolder/uptInvoiceFolder")
    Observable<BaseResponse> renameReceiptFolder(@Body() Map<String, String> paam);

    /**
     * Deletion is keyed by whatever the String map carries. Compare deleteReceipt above, which
     * takes an array of ids per key for removing several invoices in one call.
     */
    @POST("/personal/invoiceFolder/delInvoiceFolder")
    Observable<BaseResponse> delReceiptFolder(@Body() Map<String, String> paam);

    // ----------- 发票管理模块 end ------------

    @GET("/ziguang-personal/business/card/info")
    Observable<BaseResponse<VCardBean>> getVCardDetail(@Query("id") String id);

    /**
     * This returns the short VCardSimpleBean entries. Full details for one card come from
     * getVCardDetail, using the id string as its query value.
     */
    @POST("/ziguang-personal/business/card/list")
    Observable<BaseResponse<List<VCardSimpleBean>>> postVCardList(@Body() Map<String, String> paam);

    @FormUrlEncoded
    @POST("/rest/2.0/ocr/v1/business_card")
    @Headers({"Domain-Name: baiduocr", "Content-Type: application/x-www-form-urlencoded"})
    Observable<VCardResultBean> recVCardDetail(@Query("access_token") String accessToken, @Field("image") String image);

    /**
     * This takes a String-to-String map, so every card field is sent as a JSON string, numbers
     * included. The wrapped String reply is what the caller receives after a successful add.
     */
    @POST("/ziguang-personal/business/card/add")
    Observable<BaseResponse<String>> addVCard(@Body() Map<String, String> paam);

    /**
     * The map has the same shape as addVCard's. Whatever key identifies the card being edited must
     * be put in the map by the caller, because the method takes no separate id argument.
     */
    @POST("/ziguang-personal/business/card/update")
    Observable<BaseResponse<String>> editVCard(@Body() Map<String, String> paam);

    /**
     * The id is sent as a query parameter on a GET, with no body. For example, id "42" produces
     * ".../card/delete?id=42". Retrofit URL-encodes the value, so ids containing reserved
     * characters still arrive intact.
     */
    @GET("/ziguang-personal/business/card/delete")
    Observable<BaseResponse<String>> deleteVCard(@Query("id") String id);

    /**
     * This takes two unnamed MultipartBody.Part arguments, named businessCard and
     * businessCardBack. Each one must be built with its form name by the caller. The reply is a
     * wrapped String.
     */
    @Multipart
    @POST("/ziguang-personal/business/card/upload/picture")
    Observable<BaseResponse<String>> uploadImage(@Part MultipartBody.Part businessCard,@Part MultipartBody.Part businessCardBack);

    /**
     * 获取云签到基础地点
     *
     * @param paam 默认获取的是上次数据
     * @return 云签到基础地点 或为空
     */
    @POST("/ziguang-personal/attendanceworkplace/page")
    Observable<BaseResponse<BaseAddressBean>> getBaseAddress(@Body() Map<String, String> paam);

    /**
     * 云签到
     */
    @POST("ziguang-personal/attendance/punchClock")
    Observable<BaseResponse> sign(
            @Body() Map<String, Object> param
    );

    ////------------   以下是工作流模块  ---------------

    /**
     * 获取待发起流程类型列表
     *
     * @param pageNo   页码
     * @param pageSize 每页数量
     */
    @GET("/bpmServer/processDef/publish")
    Observable<BaseResponse<PageBean<ProcessTypeBean>>> getProcessTypeList(
            @Query("pageNo") int pageNo, @Query("pageSize") int pageSize
    );

    /**
     * 获取待办列表
     *
     * @param pageNo  页码
     * @param request 请求体
     */
    @POST("/bpmServer/task/app")
    Observable<BaseResponse<PageBean<ProcessTodoDetailBean>>> getProcessListWaitByMe(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize, @Body() ProcessSearchRequest request);

    /**
     * 获取经办列表
     *
     * @param pageNo  页码
     * @param request 请求体
     */
    @POST("/bpmServer/history/approver/appfilter")
    Observable<BaseResponse<PageBean<ProcessApproveDetailBean>>> getProcessListApproveByMe(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize, @Body() ProcessSearchRequest request);

    /**
     * 获取我发起的列表
     *
     * @param pageNo  页码
     * @param request 请求体
     */
    @POST("/bpmServer/history/initiator/appfilter")
    Observable<BaseResponse<PageBean<ProcessLaunchDetailBean>>> getProcessListLaunchByMe(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize, @Body() ProcessSearchRequest request);

    /**
     * 获取草稿列表
     *
     * @param pageNo  页码
     * @param request 请求体
     */
    @POST("/bpmServer/process/draft/filter")
    Observable<BaseResponse<PageBean<ProcessDraftDetailBean>>> getMyProcessDraftList(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize, @Body() ProcessSearchRequest request);

    /**
     * 获取流程中的人员列表
     *
     * @param processDefId    流程定义id
     * @param processInstCode 流程实例id
     */
    @GET("/bpmServer/process/personnel/{processDefId}/{processId}")
    Observable<BaseResponse<ProcessRelativeMemberBean>> getMemberListFromProcess(@Path("processDefId") String processDefId, @Path("processId") String processInstCode);

    /**
     * 撤回流程并修改
     */
    @PUT("/bpm-server/bpm-api/base/process/back")
    Observable<BaseResponse> revocationProcess(@Query("processDefId") String processDefId, @Query("processId") String processInstId, @Body() RevocationProcessRequest body);

    /**
     * 转交流程
     */
    @PUT("/bpm-server/bpm-api/base/process/transfer")
    Observable<BaseResponse> transferProcess(@Body() TransferProcessRequest request);

    @PUT("/bpm-server/bpm-api/base/process/revocation")
    Observable<BaseResponse> restoreProcess(@Query("processDefId") String processDefId, @Query("processId") String processInstId, @Query("taskId") String taskId);

    /**
     * 通过流程实例id获取邮件信息
     *
     * @param processDefId 流程id
     * @param processId    流程实例id
     */
    @GET("/bpmServer/mail/processMailInfo/{processDefId}/{processId}")
    Observable<BaseResponse<ProcessMailContentBean>> getProcessMailContent(@Path("processDefId") String processDefId, @Path("processId") String processId);

    /**
     * 发送邮件
     */
    @POST("/bpmServer/mail/send")
    Observable<BaseResponse> sendProcessMailContent(@Body() ProcessMailContentBean request);

    /**
     * 获取流程相关数量
     */
    @GET("/bpmServer/oa/count")
    Observable<BaseResponse<ProcessCountBean>> getProcessCount();

}
