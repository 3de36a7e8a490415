/*
 * Sets up the application process. onCreate initialises the IM, push, map, logging and database
 * libraries, creates the location service and API manager, and queues a background task.
 * initDataCache is called separately. It fills two static lookup maps from the network, one from
 * contact employee numbers to names and one from leave-type ids to names, and notifies the caller.
 * attachBaseContext installs MultiDex before onCreate runs. The static constants are request
 * codes, result codes and extra keys shared with other screens.
 */
package ralvelor.com.unicdesign.app;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Vibrator;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.model.UserInfo;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.ralvelor.im.sdk.IMSDK;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ralvelor.com.unicdesign.bean.StaffListBean;
import ralvelor.com.unicdesign.event.SimpleCallBack;
import ralvelor.com.unicdesign.location.LocationService;
import ralvelor.com.unicdesign.mail.task.BuildContactTask;
import ralvelor.com.unicdesign.mail.task.BuildProtocolTask;
import ralvelor.com.unicdesign.net.ApiManager;
import ralvelor.com.unicdesign.net.MyObserver;
import ralvelor.com.unicdesign.net.NetExceptionHandle;
import ralvelor.com.unicdesign.net.response.BaseResponse;
import ralvelor.com.unicdesign.net.response.LeaveTypeResponse;
import ralvelor.com.unicdesign.sharepreferences.SharePreferencesHelper;
import ralvelor.com.unicdesign.utils.DaoHelper;
import ralvelor.com.unicdesign.utils.PhoneUtil;

public class RalvelorSignApp extends MultiDexApplication {

    private static final String TAG = "RalvelorSignApp";
    private static RalvelorSignApp app;
    public  ApiManager apiManager;
    /**
     * A relative path that is not final, so other code can replace it at run time.
     */
    public static String PICTURE_DIR = "sdcard/RalvelorChat/pictures/";
    public LocationService locationService;

    public static final String SEARCH_AT_MEMBER_USERNAME = "search_at_member_username";
    public static final String SEARCH_AT_MEMBER_NAME = "search_at_member_name";
    public static final String SEARCH_AT_APPKEY = "search_at_appkey";
    /**
     * 申请进入@成员列表请求码
     */
    public static final int REQUEST_CODE_AT_MEMBER = 30;
    /**
     * 搜索选择@成员请求码
     */
    public static final int SEARCH_AT_MEMBER_CODE = 33;
    /**
     * 选择@成员成功
     */
    public static final int RESULT_CODE_AT_MEMBER = 31;
    /**
     * 选择@所有人
     */
    public static final int RESULT_CODE_AT_ALL = 32;
    public static final String GROUP_ID = "groupId";
    // 群成员列表中，"membersCount"为add或remove操作时判断是否人群的标志，区分于conversation.getExtra()
    public static final String MEMBERS_COUNT = "membersCount";
    public static final int ON_GROUP_EVENT = 3004;
    public static final String DELETE_MODE = "deleteMode";
    /**
     * @所有人
     */
    public static final String ATALL = "atall";
    public static final String TARGET_APP_KEY = "targetAppKey";
    public static final String TARGET_ID = "targetId";
    public static final String CONV_TITLE = "conv_title";
    public static final String NAME = "name";
    /**
     * Request and result codes come in pairs: 14 with 15, 21 with 22, and the @-member request 30
     * with results 31 and 32.
     */
    public static final int REQUEST_CODE_CHAT_DETAIL = 14;
    public static final int RESULT_CODE_CHAT_DETAIL = 15;
    public static final int REQUEST_CODE_ALL_MEMBER = 21;
    public static final int RESULT_CODE_ALL_MEMBER = 22;


    /**
     * A static list, so its contents live as long as the process.
     */
    public static List<UserInfo> mSearchAtMember = new ArrayList<>();

    // 使用sharePreference来缓存手机信息
    public  SharePreferencesHelper sharePreferencesHelper;

    //通讯录中联系人姓名键值对
    public static Map<String, String> userIdToNameMap;
    //申请类型名称键值对
    public static Map<String, String> typeIdToNameMap;


    /**
     * Returns null until onCreate has assigned app.
     */
    public static RalvelorSignApp getInstance() {
        return app;
    }

    public Vibrator mVibrator;
    /*
     *@Description Application初始化方法
     */

    @Override
    public void onCreate() {
        super.onCreate();
        IMSDK.INSTANCE.init(this);
        app = this;
        Log.d(TAG, "初始化数据");
        locationService = new LocationService(getApplicationContext());
        mVibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        apiManager = ApiManager.getInstence();
        sharePreferencesHelper = SharePreferencesHelper.getInstance();

        PhoneUtil.getIMEI(getApplicationContext());

        // 初始化JPush
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);

        //初始化百度地图Api
        SDKInitializer.initialize(this);
        // Right after the SDK is initialised, all map coordinates are set to the BD09LL system.
        SDKInitializer.setCoordType(CoordType.BD09LL);
        //初始化日志输出类
        PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()   // (可选)
                .showThreadInfo(false)  // (可选)是否显示线程信息。默认值为true
                .methodCount(0) // (可选)要显示的方法行数。默认2
                .methodOffset(7)    // (可选)设置调用堆栈的函数偏移值，0的话则从打印该Log的函数开始输出堆栈信息
                .tag("Logger")  // (可选)每个日志的全局标记。默认PRETTY_LOGGER
                .build();
        // Logger output goes through the adapters registered like this one, using the format built
        // above.
        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy));
        //初始化数据库操作工具类
        DaoHelper.init(this);
        // Queued after DaoHelper.init, so the database helper is set up before this task can start
        // on the first pool.
        AppExecutor.runTask(new BuildProtocolTask());

    }

    /**
     * Starts two independent requests and calls callBack once for each reply handled below, so it
     * can fire twice, in either order. A contacts reply whose code is not "200" still triggers
     * callBack but leaves the map unchanged. A contacts error, a leave-type error or a null
     * leave-type list triggers nothing.
     */
    public void initDataCache(SimpleCallBack callBack){
        //网络请求获取通讯录联系人信息
        apiManager.getListVague("", new MyObserver<BaseResponse<StaffListBean>>(this) {
            @Override
            public void onError(NetExceptionHandle.ResponeThrowable e) {
                e.printStackTrace();
            }
            @Override
            public void onNext(BaseResponse<StaffListBean> baseResponse) {
                super.onNext(baseResponse);
                // getCode() must be non-null here or equals throws. On a match, getData() must
                // also be non-null.
                if (baseResponse.getCode().equals("200")) {
                    //联系人信息缓存到数据库
                    AppExecutor.runTask(new BuildContactTask(baseResponse.getData().getRows()));
                    //联系人数据key-value存储
                    List<StaffListBean.StaffBean> listBeans = baseResponse.getData().getRows();
                    // A fresh map is built on each success and replaces the old one. If an
                    // employee number appears twice, the last name wins.
                    userIdToNameMap = new HashMap<String, String>();
                    for(StaffListBean.StaffBean bean : listBeans){
                        // Concatenation turns the employee number into its text form, so 1024
                        // becomes the key "1024".
                        userIdToNameMap.put(bean.getEmployeeNo()+"", bean.getName());
                    }

                }
                // Runs whether or not the code was "200".
                if (callBack != null){
                    callBack.callBack();
                }
            }
        });
        //获取假期类型
        apiManager.getLeaveType(new Observer<List<LeaveTypeResponse>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<LeaveTypeResponse> leaveTypeResponses) {
                if (leaveTypeResponses != null) {
                    // Replaced with a new map on each non-null reply.
                    typeIdToNameMap = new HashMap<String, String>();
                    for(LeaveTypeResponse leaveTypeResponse : leaveTypeResponses){
                        // Same key conversion: a selecteid of 2 becomes the key "2", mapped to its
                        // content text.
                        typeIdToNameMap.put(leaveTypeResponse.selecteid+"", leaveTypeResponse.content);
                    }
                    // Reached only for a non-null list, unlike the contacts callback.
                    if (callBack != null){
                        callBack.callBack();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }


    /**监听系统配置变化*/
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "onConfigurationChanged running...");
    }

    /**当系统运行低内存状态时调用*/
    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**监听内存状态*/
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    /**这里会在 onCreate 方法前执行，一般用来初始化*/
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run before any class from a secondary dex file is loaded, which is why it sits here
        // and not in onCreate.
        MultiDex.install(this);
    }
}
