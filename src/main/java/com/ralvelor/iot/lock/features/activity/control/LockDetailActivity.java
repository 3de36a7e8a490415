/*
 * Drives one lock's detail screen. initData starts four independent requests through getP().
 * updateUI, setLockData, setLightData and setVideoData store what they are given in mDetail,
 * mLockData, mLightList and mVideoData. Because nothing orders them, updateOptionView reads
 * whichever of mDetail, mLockState and mLockData are present. Click listeners from initEvent open
 * the lock, drive the EZUIPlayer (play/stop, quality, mirror, sound) and switch orientation, with
 * the video state kept in mPlaying, mHighQuality, mMirror and mVoiceOn. A successful open posts
 * UpdateEvent, which this screen also receives and answers by reloading the detail.
 */
package com.ralvelor.iot.lock.features.activity.control;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.billy.cc.core.component.CCUtil;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ezvizuikit.open.EZUIKit;
import com.ljy.devring.DevRing;
import com.ezvizuikit.open.EZUIPlayer;
import com.ralvelor.base.ui.BaseActivity;
import com.ralvelor.iot.R;
import com.ralvelor.iot.lock.api.ApiService;
import com.ralvelor.iot.lock.entity.event.UpdateEvent;
import com.ralvelor.iot.lock.entity.response.DeviceEntity;
import com.ralvelor.iot.lock.entity.response.LockDataEntity;
import com.ralvelor.iot.lock.entity.response.LockDetailEntity;
import com.ralvelor.iot.lock.entity.response.VideoDataResponse;
import com.ralvelor.iot.lock.features.activity.LockActivity;
import com.ralvelor.iot.lock.features.activity.present.LockDetailPresenter;
import com.ralvelor.iot.lock.features.view.FormItemLayout;
import com.ralvelor.iot.lock.features.view.IotOptionView;
import com.ralvelor.iot.lock.features.view.LockToolBar;
import com.skyfishjy.library.RippleBackground;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 门锁详情: status, statistics, remote open, the static info and the door video with its controls.
 * The lock comes as the intent extra deviceName (the device list) or the CC param deviceName.
 */
public class LockDetailActivity extends BaseActivity<LockDetailPresenter> {

    @BindView(R.id.optionView)
    IotOptionView mOptionView;
    @BindView(R.id.lock_ripple)
    RippleBackground lockRippleBackground;
    @BindView(R.id.lock_status_img)
    ImageView lockStatusImg;
    @BindView(R.id.lock_status_text)
    TextView lockStatusText;
    @BindView(R.id.lockToolBar)
    LockToolBar lockToolBar;
    @BindView(R.id.lock_open_ll)
    LinearLayout lockOpenLl;
    @BindView(R.id.lock_detail_number)
    FormItemLayout lockNumberLayout;
    @BindView(R.id.lock_detail_identify)
    FormItemLayout lockIdentifyLayout;
    @BindView(R.id.lock_detail_location)
    TextView lockLocationTv;
    @BindView(R.id.lock_detail_latlon)
    FormItemLayout lockLatlonLayout;
    @BindView(R.id.lock_detail_operation_log)
    FormItemLayout lockLogLayout;
    @BindView(R.id.lock_alias)
    TextView lockAliasText;
    @BindView(R.id.player_ui)
    EZUIPlayer mEZUIPlayer;
    @BindView(R.id.control_view)
    LinearLayout controlView;
    @BindView(R.id.empty_view)
    View emptyView;
    @BindView(R.id.lock_detail_lv)
    View lockDetailLv;
    @BindView(R.id.lock_open_type_switch)
    ImageView openTypeSwitch;
    @BindView(R.id.lock_video_switch)
    LinearLayout switchLv;
    @BindView(R.id.lock_switch_img)
    ImageView switchLImg;
    @BindView(R.id.iv_change_mirror)
    ImageView changeMirrorImg;
    @BindView(R.id.iv_voice)
    ImageView voiceImg;
    @BindView(R.id.lock_switch_text)
    TextView switchLText;
    @BindView(R.id.iv_media_quality)
    TextView mediaQualityText;
    @BindView(R.id.lock_video_quality_lv)
    LinearLayout lockVideoQualityLv;
    @BindView(R.id.iv_media_quality_high)
    TextView qualityHighTv;
    @BindView(R.id.iv_media_quality_normal)
    TextView qualityNormalTv;
    @BindView(R.id.lock_voice_value)
    TextView voiceValueTv;
    @BindView(R.id.lock_full_screen_mode)
    TextView fullScreenModeTv;
    @BindView(R.id.lock_video_title)
    TextView lockVideoTitleTv;
    @BindView(R.id.player_layout)
    RelativeLayout playerLayout;

    /**
     * Taken from the intent extra or the CC param; every request and the log screen use it.
     */
    private String mDeviceName;
    /**
     * Null until updateUI runs; the modify button and the detail panel wait for it.
     */
    private LockDetailEntity mDetail;
    private LockDataEntity mLockData;
    /**
     * Never null: it starts empty and setLightData swaps a null list for an empty one, so the
     * listeners can check sizes without a null check.
     */
    private List<DeviceEntity> mLightList = new ArrayList<>();
    /**
     * 门锁状态: "0" closed, "1" opened, "2" offline, "3" fault.
     */
    private String mLockState = "2";
    /**
     * Null until setVideoData runs; playVideo refuses to play without it and the mirror button
     * does nothing.
     */
    private VideoDataResponse mVideoData;
    private boolean mPlaying;
    private boolean mHighQuality;
    private boolean mMirror;
    private boolean mVoiceOn = true;
    /**
     * Portrait height of the player layout, cached on the first configuration change; 0 means not
     * cached yet.
     */
    private int mPlayerHeight;

    @Override
    protected int contentLayout() {
        return R.layout.activity_lock_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The extra wins; only an empty or missing extra falls back to the CC param, whose default
        // is an empty string.
        mDeviceName = getIntent().getStringExtra("deviceName");
        if (TextUtils.isEmpty(mDeviceName)) {
            mDeviceName = CCUtil.getNavigateParam(this, "deviceName", "");
        }
        lockIdentifyLayout.setFormValue(mDeviceName);
        // The empty view stays until updateUI swaps it for the detail panel.
        emptyView.setVisibility(View.VISIBLE);
        lockDetailLv.setVisibility(View.GONE);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The four requests start together, with no ordering between them.
        getP().getLockDetail(ApiService.LOCK_PRODUCT_KEY, mDeviceName);
        getP().getLockData();
        getP().getAllLightData();
        getP().getVideoData(mDeviceName);
    }

    @Override
    protected void initEvent() {
        lockToolBar.setOnCloseListenser(v -> finish());
        lockToolBar.setOnRightBtnListenser(v -> {
            // Before the detail arrives the edit button does nothing; afterwards the whole entity
            // goes as a Serializable extra.
            if (mDetail != null) {
                Intent intent = new Intent(this, ModifyLockInfoActivity.class);
                intent.putExtra("detail", mDetail);
                startActivity(intent);
            }
        });
        lockLogLayout.setOnClick(() -> {
            Intent intent = new Intent(this, LockLogActivity.class);
            intent.putExtra("deviceName", mDeviceName);
            // Until the detail loads, the device name stands in for the alias.
            intent.putExtra("alias", mDetail == null ? mDeviceName : mDetail.getAlias());
            startActivity(intent);
        });
        lockOpenLl.setOnClickListener(v -> openLock());
        openTypeSwitch.setOnClickListener(v -> {
            // Hides the panel if it is shown. Otherwise it shows the panel only once mDetail is
            // set, and turns the arrow 180° when the panel was not shown before.
            boolean shown = lockDetailLv.getVisibility() == View.VISIBLE;
            lockDetailLv.setVisibility(shown || mDetail == null ? View.GONE : View.VISIBLE);
            openTypeSwitch.setRotation(shown ? 0 : 180);
        });
        mOptionView.setOnLightClickListener(new IotOptionView.OnLightClickListener() {
            @Override
            public void onLightClick(int position) {
                // the panel shows the tapped light's name, the door panel the lock's
                if (position < mLightList.size() && position != 4) {
                    // Example with three lights: position 1 shows that light's alias, while
                    // position 4 or 5 shows the lock's alias once the detail is loaded.
                    mOptionView.setTitle(mLightList.get(position).getAlias());
                } else if (mDetail != null) {
                    mOptionView.setTitle(mDetail.getAlias());
                }
            }

            @Override
            public void onScreenClick(boolean isHorizontalOrientation) {
                // Taps on the player area toggle the control bar.
                controlView.setVisibility(controlView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onControlClick(int position) {
                // Example with two lights: position 1 toasts its alias and 灯光状态 value (empty if it
                // has none); position 2 or 4 toggles full screen.
                if (position != 4 && position >= 0 && position < mLightList.size()) {
                    DeviceEntity light = mLightList.get(position);
                    ToastUtils.showShort(light.getAlias() + "：" + propertyValue(light.getPropertyList(), "灯光状态"));
                } else {
                    toggleFullScreen();
                }
            }

            @Override
            public void onLockStateClick() {
                // Takes the same path as the open button, so the offline check applies here too.
                openLock();
            }
        });
        switchLv.setOnClickListener(v -> {
            if (mPlaying) {
                stopVideo();
            } else {
                playVideo();
            }
        });
        changeMirrorImg.setOnClickListener(v -> {
            if (mVideoData != null) {
                // The flag flips before the request: the first tap sends front 1, back 0, and the
                // next sends front 0, back 1.
                mMirror = !mMirror;
                getP().changeVideoMirror(mVideoData.getUrl(), mDeviceName, mMirror ? 1 : 0, mMirror ? 0 : 1);
            }
        });
        voiceImg.setOnClickListener(v -> {
            // Flips the flag first; since mVoiceOn starts true, the first tap turns sound off.
            mVoiceOn = !mVoiceOn;
            if (mVoiceOn) {
                mEZUIPlayer.openSound();
            } else {
                mEZUIPlayer.closeSound();
            }
            voiceValueTv.setText(mVoiceOn ? "声音开" : "声音关");
        });
        // Toggles the quality menu; picking either entry hides it again in changeQuality.
        mediaQualityText.setOnClickListener(v -> lockVideoQualityLv.setVisibility(lockVideoQualityLv.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        qualityHighTv.setOnClickListener(v -> changeQuality(true));
        qualityNormalTv.setOnClickListener(v -> changeQuality(false));
        fullScreenModeTv.setOnClickListener(v -> toggleFullScreen());
    }

    private void openLock() {
        // Only an exact "2" blocks the request; mLockState is "2" until a detail with a 门锁状态 value
        // arrives.
        if ("2".equals(mLockState)) {
            ToastUtils.showShort("门锁离线，无法开锁");
            return;
        }
        // The user is the mobile that LockActivity saved under SP_LOCK/KEY_USER.
        getP().openLockByInternet(mDeviceName, "open", "0", SPUtils.getInstance(LockActivity.SP_LOCK).getString(LockActivity.KEY_USER), 10000);
    }

    /**
     * Returns the value of the first property with this exact name, or an empty string for a null
     * list or no match. For example, asking for 门锁状态 when only 灯光状态 is present gives "".
     */
    private static String propertyValue(List<DeviceEntity.PropertyListBean> list, String name) {
        if (list != null) {
            for (DeviceEntity.PropertyListBean bean : list) {
                if (name.equals(bean.getPropertyName())) {
                    return bean.getValue();
                }
            }
        }
        return "";
    }

    public void updateUI(LockDetailEntity entity) {
        mDetail = entity;
        // Swaps the placeholder for the detail panel on each call.
        emptyView.setVisibility(View.GONE);
        lockDetailLv.setVisibility(View.VISIBLE);
        lockToolBar.setTitle(entity.getAlias());
        lockAliasText.setText(entity.getAlias());
        lockVideoTitleTv.setText(entity.getAlias() + " 门口视频");
        lockIdentifyLayout.setFormValue(entity.getDeviceName());
        LockDetailEntity.LabelBean label = entity.getLabel();
        if (label != null) {
            lockNumberLayout.setFormValue(label.getNumber());
            // The address is stored comma-separated; commas are dropped to show it on one line, so
            // "A,B,C,D" becomes "ABCD".
            lockLocationTv.setText(label.getAddress() == null ? "" : label.getAddress().replace(",", ""));
            // Longitude first, then latitude, joined by a space; a null part becomes empty, so
            // only a latitude "L" gives " L".
            lockLatlonLayout.setFormValue((label.getLongitude() == null ? "" : label.getLongitude()) + " "
                    + (label.getLatitude() == null ? "" : label.getLatitude()));
        }
        String state = propertyValue(entity.getPropertyList(), "门锁状态");
        // A missing or empty 门锁状态 counts as offline, which openLock then refuses.
        mLockState = TextUtils.isEmpty(state) ? "2" : state;
        switch (mLockState) {
            case "0":
                lockStatusImg.setImageResource(R.mipmap.lock_lock_nor);
                lockStatusText.setText("已关闭");
                break;
            case "1":
                lockStatusImg.setImageResource(R.mipmap.lock_lock_opened);
                lockStatusText.setText("已打开");
                break;
            case "3":
                lockStatusImg.setImageResource(R.mipmap.lock_lock_error);
                lockStatusText.setText("故障");
                break;
            default:
                lockStatusImg.setImageResource(R.mipmap.lock_lock_error);
                lockStatusText.setText("离线");
                break;
        }
        // Alias and open state may have changed, so the option panel is redrawn.
        updateOptionView();
    }

    public void setLockData(LockDataEntity lockDataEntity) {
        mLockData = lockDataEntity;
        // Statistics can come before or after the detail; updateOptionView uses whatever is there.
        updateOptionView();
    }

    private void updateOptionView() {
        String alias = mDetail == null ? "" : mDetail.getAlias();
        // Before statistics arrive, the panel shows "0" for days, opens and visits; the open flag
        // is true only for state "1".
        if (mLockData == null) {
            mOptionView.setLockState(alias, "1".equals(mLockState), "0", "0", "0");
        } else {
            mOptionView.setLockState(alias, "1".equals(mLockState), mLockData.getDayNum(), mLockData.getOpenTimes(), mLockData.getVisitTimes());
        }
    }

    public void setLightData(List<DeviceEntity> lights) {
        mLightList = lights == null ? new ArrayList<>() : lights;
    }

    public void setVideoData(VideoDataResponse videoDataResponse) {
        mVideoData = videoDataResponse;
        // Sets the SDK app key and access token first, then starts playing without waiting for the
        // user.
        EZUIKit.initWithAppKey(getApplication(), videoDataResponse.getAppKey());
        EZUIKit.setAccessToken(videoDataResponse.getAccessToken());
        playVideo();
    }

    public void openLockByInternetSucceed() {
        // Statistics are fetched again, since the open count may have changed.
        lockRippleBackground.startRippleAnimation();
        ToastUtils.showShort("开锁成功");
        getP().getLockData();
        // the lists and this screen reload the lock's state
        DevRing.busManager().postEvent(new UpdateEvent());
    }

    public void openLockByInternetFailed() {
        lockRippleBackground.stopRippleAnimation();
        ToastUtils.showShort("开锁失败");
    }

    /**
     * 高清 plays the url's ".hd.live" stream, 标清 its ".live" stream.
     */
    private String videoUrl() {
        // Needs mVideoData; only playVideo calls this, after its null check. With high quality,
        // "x.live" and "x.hd.live" both give "x.hd.live" (normalize, then upgrade); without it,
        // "x.hd.live" gives "x.live".
        String url = mVideoData.getUrl();
        return mHighQuality ? url.replace(".hd.live", ".live").replace(".live", ".hd.live") : url.replace(".hd.live", ".live");
    }

    private void playVideo() {
        if (mVideoData == null) {
            ToastUtils.showShort("无法获取视频信息");
            return;
        }
        // Plays the stream of the current quality and marks the switch as playing.
        mEZUIPlayer.setUrl(videoUrl());
        mEZUIPlayer.startPlay();
        mPlaying = true;
        switchLText.setText("停止");
        switchLImg.setSelected(true);
    }

    private void stopVideo() {
        // Stops playback and marks the switch as stopped; the url and quality are kept for the
        // next play.
        mEZUIPlayer.stopPlay();
        mPlaying = false;
        switchLText.setText("播放");
        switchLImg.setSelected(false);
    }

    private void changeQuality(boolean high) {
        lockVideoQualityLv.setVisibility(View.GONE);
        mHighQuality = high;
        mediaQualityText.setText(high ? "高清" : "标清");
        // While playing, the stream restarts with the new url; when stopped, the choice waits for
        // the next playVideo.
        if (mPlaying) {
            mEZUIPlayer.stopPlay();
            playVideo();
        }
    }

    private void toggleFullScreen() {
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Only requests the other orientation. The player resize happens in
        // onConfigurationChanged, which the platform calls when the activity handles the change
        // itself instead of being recreated.
        setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        ViewGroup.LayoutParams params = playerLayout.getLayoutParams();
        // Example: a 600 px portrait player is cached on the first switch to landscape and set to
        // MATCH_PARENT, then given 600 back in portrait.
        if (mPlayerHeight == 0) {
            mPlayerHeight = params.height;
        }
        params.height = landscape ? ViewGroup.LayoutParams.MATCH_PARENT : mPlayerHeight;
        playerLayout.setLayoutParams(params);
        lockToolBar.setVisibility(landscape ? View.GONE : View.VISIBLE);
        fullScreenModeTv.setText(landscape ? "退出全屏" : "全屏");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(UpdateEvent updateEvent) {
        getP().getLockDetail(ApiService.LOCK_PRODUCT_KEY, mDeviceName);
    }

    @Override
    public boolean isUseEventBus() {
        return true;
    }

    @Override
    public LockDetailPresenter newP() {
        return new LockDetailPresenter();
    }

    @Override
    protected void onDestroy() {
        // Releases the player and the option view before the base teardown.
        mEZUIPlayer.releasePlayer();
        mOptionView.onDestroy();
        super.onDestroy();
    }
}
