/*
 * Each endpoint method builds the request shape the server expects (a form map, separate values or
 * a body), gets the RetrofitService from service(), and hands the call to subscribe. The service
 * is cached together with the base URL it was built from, and is rebuilt only when getBaseUrl
 * returns a different address. Every call made through service() passes the token interceptor,
 * which reads the saved token again for each request. Callers control the request lifetime through
 * the Disposable their Observer receives.
 */
package ralvelor.com.unicdesign.net;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.app.RalvelorSignApp;
import ralvelor.com.unicdesign.bean.LeaveBean;
import ralvelor.com.unicdesign.bean.MeetingRoomListBean;
import ralvelor.com.unicdesign.bean.MeetingRoomReserveBean;
import ralvelor.com.unicdesign.bean.RecordCalendarBean;
import ralvelor.com.unicdesign.bean.RegionBean;
import ralvelor.com.unicdesign.bean.SignDayDetailBean;
import ralvelor.com.unicdesign.bean.StaffListBean;
import ralvelor.com.unicdesign.bean.StarRankListBean;
import ralvelor.com.unicdesign.bean.StarRankPersonDetailBean;
import ralvelor.com.unicdesign.bean.ToDoBean;
import ralvelor.com.unicdesign.bean.UserDetailBean;
import ralvelor.com.unicdesign.net.request.CardApplyBody;
import ralvelor.com.unicdesign.net.request.DailyReportBody;
import ralvelor.com.unicdesign.net.request.PandianRequest;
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
import ralvelor.com.unicdesign.net.response.StartProcessResponse;
import ralvelor.com.unicdesign.net.response.TimeResponse;
import ralvelor.com.unicdesign.net.response.UnDoTaskListResponse;
import ralvelor.com.unicdesign.net.response.UserInfoResponse;
import ralvelor.com.unicdesign.net.response.UserLatAndLngResponse;
import ralvelor.com.unicdesign.net.response.VersionResponse;
import ralvelor.com.unicdesign.sharepreferences.SharePreferencesHelper;

/**
 * The sign server's client: Retrofit over OkHttp with the login token sent in the "token" header.
 * The server address is the "serverUrl" setting (default preferences; R.string.sign_server_url when
 * unset), read on each call so a changed setting takes effect at once. Each wrapper builds the
 * request the server expects and delivers the reply on the main thread.
 */
public class ApiManager {

    /**
     * Any value stored under this key replaces the built-in address on the next call through
     * service().
     */
    public static final String KEY_SERVER_URL = "serverUrl";
    /** Process types of /form/dynamic/query/list. */
    private static final String PROCESS_LEAVE = "leaveMode";
    /**
     * Like PROCESS_LEAVE, passed as the first argument of a record query to choose which
     * applications the server lists.
     */
    private static final String PROCESS_REISSUE_CARD = "reissueCardMode";

    /**
     * The single shared instance, created on the first getInstence call; synchronized so
     * concurrent first calls create only one.
     */
    private static ApiManager instance;
    /**
     * service is valid only for serviceUrl; service() compares the two on every call and replaces
     * them together.
     */
    private RetrofitService service;
    private String serviceUrl;

    public static synchronized ApiManager getInstence() {
        if (instance == null) {
            instance = new ApiManager();
        }
        return instance;
    }

    /** The server address setting, ending in "/". */
    public static String getBaseUrl() {
        RalvelorSignApp app = RalvelorSignApp.getInstance();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
        // A stored value without a trailing slash, such as ".../api", comes back as ".../api/".
        // Retrofit rejects base URLs that don't end in "/", and relative endpoint paths would
        // otherwise replace the last segment.
        String url = preferences.getString(KEY_SERVER_URL, app.getString(R.string.sign_server_url));
        return url.endsWith("/") ? url : url + "/";
    }

    static Retrofit buildRetrofit(String baseUrl, boolean withToken) {
        // Only the connect timeout is set, to 15 seconds; read and write keep OkHttp's defaults.
        OkHttpClient.Builder client = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS);
        if (withToken) {
            // The interceptor runs per request and reads the token at that moment, so a token
            // saved after login is sent without rebuilding the client. With no token saved, the
            // request goes out without the header.
            client.addInterceptor(chain -> {
                Request.Builder request = chain.request().newBuilder();
                String token = SharePreferencesHelper.getToken();
                if (token != null && !token.isEmpty()) {
                    request.header("token", token);
                }
                return chain.proceed(request.build());
            });
        }
        // Replies are parsed with Gson, and calls return RxJava 2 Observables, which is the type
        // subscribe takes.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * Synchronized so two threads that both see a changed URL don't each build a service. After
     * the setting changes, the next call uses the new server, while Observables already created
     * stay bound to the old one.
     */
    private synchronized RetrofitService service() {
        String url = getBaseUrl();
        // Compared by equals, so an equal address read again keeps the cached service.
        if (service == null || !url.equals(serviceUrl)) {
            service = buildRetrofit(url, true).create(RetrofitService.class);
            serviceUrl = url;
        }
        return service;
    }

    /**
     * Package-level and static, so other classes here can reuse it. The network call runs on the
     * io pool, and onNext, onError and onComplete arrive on the main thread, so observers may
     * update views directly. Nothing is disposed here.
     */
    static <T> void subscribe(Observable<T> observable, Observer<? super T> observer) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Credentials go in one map under "username" and "password"; the reply carries a String
     * payload.
     */
    public void doLogin(String account, String password, Observer<BaseResponse<String>> observer) {
        Map<String, Object> map = new HashMap<>();
        map.put("username", account);
        map.put("password", password);
        subscribe(service().login(map), observer);
    }

    /**
     * Sends no parameters, so the request names no user beyond the token header.
     */
    public void getMyUserInfo(Observer<BaseResponse<UserDetailBean>> observer) {
        subscribe(service().getMyUserInfo(), observer);
    }

    /**
     * The account goes in as "username" alongside both passwords in one map.
     */
    public void modifyPwd(String account, String oldPassword, String newPassword, Observer<BaseResponse> observer) {
        Map<String, String> map = new HashMap<>();
        map.put("username", account);
        map.put("oldPassword", oldPassword);
        map.put("newPassword", newPassword);
        subscribe(service().modifyPwd(map), observer);
    }

    /**
     * Argument order differs from the service call, which takes serialNum before pass.
     */
    public void doRegister(String name, String phoneNum, String pass, String serialNum, Observer<HttpBaseResponse> observer) {
        subscribe(service().register(name, phoneNum, serialNum, pass), observer);
    }

    /**
     * All six values go in one map under their parameter names; type and operate stay Integers
     * rather than strings.
     */
    public void doSign(String longitude, String latitude, String addr, int type, String qrCode, int operate,
                       Observer<BaseResponse> observer) {
        Map<String, Object> map = new HashMap<>();
        map.put("longitude", longitude);
        map.put("latitude", latitude);
        map.put("addr", addr);
        map.put("type", type);
        map.put("qrCode", qrCode);
        map.put("operate", operate);
        subscribe(service().sign(map), observer);
    }

    /** calendar: "yyyy-MM". */
    public void getRecordCalendar(String calendar, Observer<BaseResponse<RecordCalendarBean>> observer) {
        Map<String, Object> map = new HashMap<>();
        map.put("calendar", calendar);
        subscribe(service().getRecordCalendar(map), observer);
    }

    /** calendar: "yyyy-MM-dd". */
    public void getDayRecordDetail(String calendar, Observer<BaseResponse<SignDayDetailBean>> observer) {
        Map<String, Object> map = new HashMap<>();
        map.put("calendar", calendar);
        subscribe(service().getDayRecordDetail(map), observer);
    }

    /** The user's attendance records from sTime to eTime ("yyyy-MM-dd"). */
    public void getAttendanceRecords(String userId, String sTime, String eTime, Observer<AttendanceRecordsResponse> observer) {
        subscribe(service().getAttendanceRecords(userId, sTime, eTime), observer);
    }

    /** The whole staff list whose names match the keyword ("" for all). */
    public void getListVague(String keyword, Observer<BaseResponse<StaffListBean>> observer) {
        Map<String, Object> map = new HashMap<>();
        // Page 1 with limit Integer.MAX_VALUE asks for every match in a single page, so nothing is
        // paged here.
        map.put("limit", Integer.MAX_VALUE);
        map.put("page", 1);
        map.put("keyword", keyword);
        subscribe(service().getListVague(map), observer);
    }

    /**
     * The reply is a bare list, not wrapped in BaseResponse like the login calls.
     */
    public void getLeaveType(Observer<List<LeaveTypeResponse>> observer) {
        subscribe(service().getLeaveType(), observer);
    }

    public void startProcess(String processDefinitionId, String userId, String fp_leaveStartTime, String fp_leaveEndTime,
                             String fp_leaveDayNum, String fp_leaveType, String fp_leaveReason, String fp_deptLeader,
                             String fp_hrAssistant, String fp_hrAssistantName, String processType,
                             Observer<StartProcessResponse> observer) {
        // The nine leave fields are packed into a LeaveBean in parameter order, so LeaveBean's
        // constructor order must match; processDefinitionId and userId travel separately.
        subscribe(service().startProcess(processDefinitionId, userId, new LeaveBean(fp_leaveStartTime, fp_leaveEndTime,
                fp_leaveDayNum, fp_leaveType, fp_leaveReason, fp_deptLeader, fp_hrAssistant, fp_hrAssistantName,
                processType)), observer);
    }

    public void getEfficaciousTime(String userId, String startDate, String endDate, Observer<TimeResponse> observer) {
        subscribe(service().getEfficaciousTime(userId, startDate, endDate), observer);
    }

    public void getUserInfo(String userId, Observer<UserInfoResponse> observer) {
        subscribe(service().getUserInfo(userId), observer);
    }

    /** The user's own leave applications, one page. */
    public void getLeaveRecord(String userId, Observer<LeaveRecordResponse> observer, int offset, int limit) {
        subscribe(service().getLeaveRecord(PROCESS_LEAVE, userId, "my", offset, limit), observer);
    }

    /** The user's own reissue-card applications, one page. */
    public void getReissueCardRecord(String userId, Observer<ReissueCardRecordResponse> observer, int offset, int limit) {
        // Same query shape as getLeaveRecord with the reissue-card process type, so both lists
        // page the same way.
        subscribe(service().getReissueCardRecord(PROCESS_REISSUE_CARD, userId, "my", offset, limit), observer);
    }

    /**
     * Here the caller picks processMode, unlike the record lists, which take it from the
     * constants.
     */
    public void cardApply(String processMode, String userId, CardApplyBody body, Observer<HttpBaseResponse> observer) {
        subscribe(service().cardApply(processMode, userId, body), observer);
    }

    public void transferProperty(String processMode, String userId, TransferPropertyBody body,
                                 Observer<HttpBaseResponse> observer) {
        subscribe(service().transferProperty(processMode, userId, body), observer);
    }

    public void getMyPropertyList(String userId, Observer<PropertyListResponse> observer) {
        subscribe(service().getMyPropertyList(userId), observer);
    }

    public void getPropertyHangUp(String assetNum, Observer<PropertyHangUpResponse> observer) {
        subscribe(service().getPropertyHangUp(assetNum), observer);
    }

    public void hangUpProperty(String userId, String user, String position, String assetNum, String updateTime,
                               Observer<HttpBaseResponse> observer) {
        // All five values pass straight through as separate arguments; updateTime is whatever
        // string the caller formats.
        subscribe(service().hangUpProperty(userId, user, position, assetNum, updateTime), observer);
    }

    public void panDianProperty(PandianRequest r, Observer<HttpBaseResponse> observer) {
        // Every PandianRequest field is passed as its own argument. The order must match the
        // service method's parameters, since many share a type and a swap would still compile.
        subscribe(service().panDianProperty(r.assetId, r.largeCategory, r.smallClassification, r.deptName,
                r.purchaseTime, r.serialNum, r.assetNum, r.assetName, r.assetBrand, r.modelSpecification, r.number,
                r.originalVal, r.user, r.userId, r.remarks, r.deptId, r.position, r.photoOriginal, r.type,
                r.actualUser, r.updateTime, r.checkTime), observer);
    }

    /**
     * Like getLeaveType, the reply is a plain list with no BaseResponse wrapper.
     */
    public void getUserLatAndLng(Observer<List<UserLatAndLngResponse>> observer) {
        subscribe(service().getUserLatAndLng(), observer);
    }

    public void getNewVersion(Observer<VersionResponse> observer) {
        subscribe(service().getNewVersion(), observer);
    }

    /** The unfinished ChanDao tasks of an account. */
    public void getChanDaoUndoList(String account, Observer<BaseResponse<List<UnDoTaskListResponse.UndoTask>>> observer) {
        Map<String, Object> map = new HashMap<>();
        map.put("account", account);
        subscribe(service().getChanDaoUndoList(map), observer);
    }

    /**
     * projIdArr is sent as one string; joining several project ids into it is left to the caller.
     */
    public void getProjectMembers(String projIdArr, Observer<BaseResponse<List<ChanDaoProjectMemberResponse.Member>>> observer) {
        subscribe(service().getProjectMembers(projIdArr), observer);
    }

    public void sendDailyReport(DailyReportBody body, Observer<BaseResponse> observer) {
        subscribe(service().sendDailyReport(body), observer);
    }

    public void getMeetingRoomRegionList(Observer<BaseResponse<List<RegionBean>>> observer) {
        subscribe(service().getMeetingRoomRegionList(), observer);
    }

    /** The rooms of a region with their bookings on the given day ("yyyy-MM-dd"). */
    public void getMeetingRoomList(String regionName, String date, Observer<BaseResponse<MeetingRoomListBean>> observer) {
        Map<String, Object> map = new HashMap<>();
        map.put("regionName", regionName);
        map.put("date", date);
        map.put("page", 1);
        // Same single-page request as getListVague: page 1 with limit Integer.MAX_VALUE returns
        // every room.
        map.put("limit", Integer.MAX_VALUE);
        subscribe(service().getMeetingRoomList(map), observer);
    }

    /** Bookings, narrowed to a booker, a room and a day ("yyyy-MM-dd") where those are not null. */
    public void getMeetingRoomReserveList(String userId, Integer meetId, String date,
                                          Observer<BaseResponse<List<MeetingRoomReserveBean>>> observer) {
        Map<String, Object> map = new HashMap<>();
        // Null filters are left out of the map rather than sent empty, so only the given ones are
        // applied; with all three null the map is empty.
        if (userId != null) map.put("meetCrtUserId", userId);
        if (meetId != null) map.put("meetId", meetId);
        if (date != null) map.put("date", date);
        subscribe(service().getMeetingRoomReserveList(map), observer);
    }

    public void reserveRoom(MeetingRoomReserveBean bean, Observer<BaseResponse> observer) {
        // fastjson turns the bean into a JSONObject of its readable properties, which is handed to
        // the service as the payload.
        subscribe(service().reserveRoom((JSONObject) JSON.toJSON(bean)), observer);
    }

    /** Red and black lists of the quarter that starts at date ("yyyy-MM-dd"). */
    public void getStarRankList(String date, Observer<BaseResponse<StarRankListBean>> observer) {
        Map<String, Object> map = new HashMap<>();
        map.put("date", date);
        subscribe(service().getStarRankList(map), observer);
    }

    /** A person's stars; starType, beginDate and endDate narrow the list when not null. */
    public void getMyStarRankList(String userId, Integer starType, String beginDate, String endDate,
                                  Observer<BaseResponse<StarRankPersonDetailBean>> observer) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        // userId is always put, even when null; the optional filters are added only when non-null.
        if (starType != null) map.put("starType", starType);
        if (beginDate != null) map.put("beginDate", beginDate);
        if (endDate != null) map.put("endDate", endDate);
        subscribe(service().getMyStarRankList(map), observer);
    }

    public void checkPermissionAwardStar(Observer<BaseResponse> observer) {
        subscribe(service().checkPermissionAwardStar(), observer);
    }

    /**
     * params go through unchanged; the caller builds the field names.
     */
    public void awardStar(Map<String, Object> params, Observer<BaseResponse> observer) {
        subscribe(service().awardStar(params), observer);
    }

    /**
     * The pending items come back as a list inside BaseResponse; commitToDoEvent then acts on one
     * of them by taskId.
     */
    public void getToDoList(String userId, Observer<BaseResponse<List<ToDoBean>>> observer) {
        subscribe(service().getToDoList(userId), observer);
    }

    /**
     * taskId selects the to-do entry, and map carries the caller's form values unchanged.
     */
    public void commitToDoEvent(String userId, String taskId, Map<String, Object> map, Observer<BaseResponse> observer) {
        subscribe(service().commitToDoEvent(userId, taskId, map), observer);
    }
}
