/*
 * Hosts the app's main screen. A ViewPager holds four tab pages, and a bottom RadioGroup is kept
 * in step with it in both directions. It starts the shared location service and keeps the latest
 * address and coordinates, which the sign button passes on to CaptureActivity. It also downloads
 * and installs an update: a confirmation dialog starts a worker thread that streams the APK to
 * external storage while updating a progress dialog. The download streams are held in fields so
 * the main-thread Handler can close them and delete the partial file on failure. Slot 2 of the
 * page list can be swapped among the mail fragments, and activity results are forwarded to every
 * fragment in the list.
 */
package ralvelor.com.unicdesign.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.ralvelor.im.fragment.FragmentConversation;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.adapter.HomeFragmentPagerAdapter;
import ralvelor.com.unicdesign.app.RalvelorSignApp;
import ralvelor.com.unicdesign.fragment.AppFragment;
import ralvelor.com.unicdesign.fragment.MeFragment;
import ralvelor.com.unicdesign.location.LocationService;
import ralvelor.com.unicdesign.mail.MailAccountBindFragment;
import ralvelor.com.unicdesign.mail.MailInBoxFragment;
import ralvelor.com.unicdesign.mail.MailSendBoxFragment;
import ralvelor.com.unicdesign.mail.dao.MailMessage;
import ralvelor.com.unicdesign.net.response.VersionResponse;
import ralvelor.com.unicdesign.utils.NetWorkUtil;
import ralvelor.com.unicdesign.utils.UpdateUtil;
import ralvelor.com.unicdesign.view.dialog.LoadingDialog;

public class HomeActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private static final String TAG = "HomeActivity";

    private ViewPager viewPager;
    private RadioGroup radioGroup;

    /**
     * Page order is fixed: 0 conversation, 1 app, 2 mail slot, 3 me. onPageSelected and onClick
     * both rely on these indices.
     */
    private List<Fragment> fragmentList;
    private HomeFragmentPagerAdapter fragmentPagerAdapter;

    private FragmentConversation fragmentConversation;
    private MeFragment meFragment;
    private AppFragment appFragment;

    //邮箱tab
    private MailAccountBindFragment mailAccountBindFragment;
    private MailInBoxFragment mailInBoxFragment;
    private MailSendBoxFragment mailSendBoxFragment;

    /**
     * 定位
     */
    private LocationService lacLocationService;
    /**
     * Latest address, latitude and longitude, stored as strings; empty until the location listener
     * accepts a fix.
     */
    private String locationStr = "";
    private String lat = "";
    private String lon = "";

    private LoadingDialog loadingDialog;

    /**
     * Checked after each chunk in getFileFromServer; when true, the download throws and the
     * handler's cleanup path runs.
     */
    private boolean isCancel = false;//是否停止更新进度条
    private ProgressDialog downloadDialog;
    private File currentFile;//当前文件

    /**
     * The stream fields are shared between the download thread and the handler's failure branch,
     * which closes whichever are non-null.
     */
    private InputStream is;//输入流
    private FileOutputStream fos;
    private BufferedInputStream bis;

    /**
     * The handler is created with the activity on the main thread, so messages sent from the
     * download thread run their dialogs and toasts on the UI thread. what 0 means no file was
     * obtained; what 1 means the download threw.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(HomeActivity.this);
                    builder1.setTitle("更新失败");
                    builder1.setMessage("未获取到更新文件,无法更新!");
                    builder1.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog dialog1 = builder1.create();
                    dialog1.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                    dialog1.show();
                    break;
                case 1:
                    // Failure path: dismisses the progress dialog, closes the open streams
                    // ignoring close errors, then deletes the partial APK at the same path
                    // getFileFromServer writes to.
                    if (downloadDialog != null) {
                        downloadDialog.dismiss();
                    }
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                        if (bis != null) {
                            bis.close();
                        }
                        if (is != null) {
                            is.close();
                        }
                    } catch (Exception e) {
                    }
                    //删除已下载之apk
                    File updateFile = new File(Environment.getExternalStorageDirectory(), "ralvelor_update.apk");
                    if (updateFile != null && updateFile.exists()) {
                        updateFile.delete();
                    }
                    Toast.makeText(HomeActivity.this, "下载新版本已停止!", Toast.LENGTH_SHORT).show();
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        initView();

        // 初始化缓存
        RalvelorSignApp.getInstance().initDataCache(null);

    }

    private void initView() {
        radioGroup = findViewById(R.id.main_navi_radiogroup);
        findViewById(R.id.main_navi_message).setOnClickListener(this);
        findViewById(R.id.main_navi_work).setOnClickListener(this);
        findViewById(R.id.main_navi_me).setOnClickListener(this);
        findViewById(R.id.main_navi_mail).setOnClickListener(this);
        findViewById(R.id.home_sign).setOnClickListener(this);


        fragmentList = new ArrayList<>();
        fragmentConversation = new FragmentConversation();
        appFragment = AppFragment.newInstance();
        meFragment = MeFragment.newInstance();

        mailAccountBindFragment = MailAccountBindFragment.newInstance();
        mailInBoxFragment = MailInBoxFragment.newInstance();
        mailSendBoxFragment = MailSendBoxFragment.newInstance();

        fragmentList.add(fragmentConversation);
        fragmentList.add(appFragment);
        fragmentList.add(mailAccountBindFragment);
        fragmentList.add(meFragment);

        // The adapter is given the same list object, so later set() calls on fragmentList change
        // what it holds.
        fragmentPagerAdapter = new HomeFragmentPagerAdapter(this.getSupportFragmentManager(), fragmentList, this);
        viewPager = findViewById(R.id.home_viewpager);
        viewPager.setAdapter(fragmentPagerAdapter);
        viewPager.addOnPageChangeListener(this);
        // Starts with the message tab checked, matching the pager's initial page 0.
        radioGroup.check(R.id.main_navi_message);
        // Keeps all four pages alive off-screen, so their fragments are not destroyed while the
        // user switches tabs.
        viewPager.setOffscreenPageLimit(4);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers the listener and starts the app-wide location service on every resume. The
        // listener stops the service after the first accepted fix.
        lacLocationService = RalvelorSignApp.getInstance().locationService;
        lacLocationService.registerListener(mListener);
        lacLocationService.start();

        getPermissions(PERMISSION_LOCATION);
        if (!NetWorkUtil.isNetWorkAvailable(this)) {
            Toast.makeText(this, "网络不可用,请检查网络", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void getPhoneLocationPermission() {
        if (lacLocationService != null) {
            if (lacLocationService.isStart()) {
                return;
            }
        } else {
            lacLocationService = RalvelorSignApp.getInstance().locationService;
        }
        lacLocationService.registerListener(mListener);
        lacLocationService.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Mirrors swipes onto the radio group so the checked tab follows the visible page; indices
     * outside 0–3 are ignored.
     */
    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                radioGroup.check(R.id.main_navi_message);
                break;
            case 1:
                radioGroup.check(R.id.main_navi_work);
                break;
            case 2:
                radioGroup.check(R.id.main_navi_mail);
                break;
            case 3:
                radioGroup.check(R.id.main_navi_me);
                break;
            default:
                break;
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        // Tab clicks move the pager with animation. Its page-change callback then re-checks the
        // same radio button.
        switch (v.getId()) {
            case R.id.main_navi_message:
                viewPager.setCurrentItem(0, true);
                break;
            case R.id.main_navi_work:
                viewPager.setCurrentItem(1, true);
                break;
            case R.id.main_navi_mail:
                viewPager.setCurrentItem(2, true);
                break;
            case R.id.main_navi_me:
                viewPager.setCurrentItem(3, true);
                break;
            case R.id.home_sign:
                // Passes the most recent location strings; they are empty if no fix has been
                // accepted yet.
                Intent intent = new Intent(HomeActivity.this, CaptureActivity.class);
                intent.putExtra("location", locationStr);
                Log.d("ysz", locationStr);
                intent.putExtra("lat", lat);
                intent.putExtra("lon", lon);
                startActivity(intent);
                break;
        }

    }

    @Override
    public void finish() {
        //清除页面
        ViewGroup view = (ViewGroup) getWindow().getDecorView();
        view.removeAllViews();
        super.finish();
    }

    public void getVersion() {
        RalvelorSignApp.getInstance().apiManager.getNewVersion(new Observer<VersionResponse>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(VersionResponse versionResponse) {
                UpdateUtil.getVerCode(HomeActivity.this);
                int code = versionResponse.code;
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void doNewVersionUpdate(String newversionCode, String url) {
        // Builds a prompt showing the installed version name next to the new one. Choosing the
        // positive button starts the download from url.
        String currentvresionCode = UpdateUtil.getVerName(this);
        StringBuffer sb = new StringBuffer();
        sb.append("当前版本:");
        sb.append(currentvresionCode);
        sb.append(", 发现新版本:");
        sb.append(newversionCode);
        sb.append(", ");
        sb.append("是否更新?");
        Dialog dialog = new AlertDialog.Builder(this).setTitle("软件更新")
                .setMessage(sb.toString())
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.e("123", "0000000000");
                        downloadProgress(url);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();

        dialog.show();
    }

    private void downloadProgress(final String url) {
        // Non-cancelable, so the dialog can't be dismissed by back or an outside tap while the
        // worker thread runs.
        downloadDialog = new ProgressDialog(this);
        downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        downloadDialog.setMessage("正在下载更新");
        downloadDialog.setCancelable(false);//点击空白和返回键不可消失
        downloadDialog.setCanceledOnTouchOutside(false);
        downloadDialog.show();

        // The network and file I/O run on a separate thread. A null file sends message 0, and any
        // exception sends message 1 for the main-thread handler.
        new Thread() {
            @Override
            public void run() {
                try {
                    currentFile = getFileFromServer(url, downloadDialog);
                    // Waits one second after the download completes before closing the progress
                    // dialog and starting installation.
                    sleep(1000);
                    if (downloadDialog != null) {
                        downloadDialog.dismiss();
                    }
                    if (currentFile != null) {
                        installApk(currentFile);
                    } else {
                        handler.sendEmptyMessage(0);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(1);
                }
            }
        }.start();
    }

    /**
     * Runs on the worker thread. It streams the response body to ralvelor_update.apk in external
     * storage in 1024-byte chunks, replacing any earlier file, and returns that file.
     */
    private File getFileFromServer(String path, ProgressDialog dialog) throws Exception {

        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // The 5000 ms limit applies only to establishing the connection, not to reading the body.
        conn.setConnectTimeout(5000);
        int fileLenth = conn.getContentLength();
        // The progress maximum is the server's Content-Length; HttpURLConnection reports -1 when
        // the length is unknown.
        dialog.setMax(fileLenth);

        is = conn.getInputStream();
        if (is == null) {
            return null;
        }
        File file = new File(Environment.getExternalStorageDirectory(), "ralvelor_update.apk");
        if (file != null && file.exists()) {
            file.delete();
        }

        fos = new FileOutputStream(file);
        bis = new BufferedInputStream(is);

        byte[] buffer = new byte[1024];
        int len;
        int total = 0;//累加值
        while ((len = bis.read(buffer)) != -1) {
            if (isCancel) {
                throw new Exception();
            }
            fos.write(buffer, 0, len);
            total += len;
            // Progress is cumulative bytes. For example, a 3000-byte file produces updates of
            // 1024, 2048 and 3000.
            dialog.setProgress(total);
        }
        fos.flush();
        fos.close();
        bis.close();
        is.close();
        return file;
    }

    /**
     * 安装新版本
     */
    private void installApk(File file) {
        // Opens the APK with the package-archive MIME type through ACTION_VIEW.
        // FLAG_ACTIVITY_NEW_TASK starts it in a new task.
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * Time in milliseconds of the last back press that showed the exit hint; 0 means none yet.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            // Exiting needs two back presses within 1500 ms. For example, a first press at t shows
            // the hint; a second at t+1000 finishes, but one at t+2000 shows the hint again and
            // resets the timer.
            if ((System.currentTimeMillis() - exitTime) > 1500) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序",
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * Swaps page 2 between the inbox (logged in) and the account-binding page. The adapter is then
     * notified so it can rebuild the page.
     */
    public void changeMailFragment(boolean isLogin) {
        if (isLogin) {
            fragmentList.set(2, mailInBoxFragment);
        } else {
            fragmentList.set(2, mailAccountBindFragment);
        }
        fragmentPagerAdapter.notifyDataSetChanged();
    }

    /**
     * Switches page 2 between the inbox and sent box by mail type. Other types leave the slot
     * unchanged but still notify the adapter.
     */
    public void changeBoxMailFragment(int type) {
        switch (type) {
            case MailMessage.MAIL_TYPE_INBOX:
                fragmentList.set(2, mailInBoxFragment);
                break;
            case MailMessage.MAIL_TYPE_SEND:
                fragmentList.set(2, mailSendBoxFragment);
                break;
        }
        fragmentPagerAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to every fragment currently in the list. A mail fragment that is
        // swapped out of slot 2 does not receive it.
        for (int i = 0; i < fragmentList.size(); i++) {
            Fragment fragment = fragmentList.get(i);
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }


    private BDAbstractLocationListener mListener = new BDAbstractLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Ignores null results and server errors. Any other result stops the service, so only
            // the first accepted fix per start is stored.
            if (null != location && location.getLocType() != BDLocation.TypeServerError) {
                //停止定位
                lacLocationService.stop();
                StringBuffer sb = new StringBuffer(256);
                // The address is city, district and street concatenated with no separator.
                locationStr = location.getCity() + location.getDistrict() + location.getStreet();
                lat = String.valueOf(location.getLatitude());
                lon = String.valueOf(location.getLongitude());

                // Network and criteria failures still overwrite the stored strings. Their reason
                // is only written to the debug log.
                if (location.getLocType() == BDLocation.TypeNetWorkException) {
                    sb.append("网络不同导致定位失败，请检查网络是否通畅");
                } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                    sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
                }
                Log.d(TAG, sb.toString());
            }
        }

    };
}
