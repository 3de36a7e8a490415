/*
 * Runs a camera scan screen that turns a decoded QR code into a sign-in request, then hands off to
 * a result screen. The camera preview follows the activity lifecycle: onStart opens it and shows
 * the scan frame, onStop closes it, and onDestroy tears down the scan view and releases the beep
 * player. Recognition is started once, in onCreate. onResume checks the ringer mode to decide
 * whether a beep is prepared. For a non-empty code the activity beeps and vibrates, stops
 * recognition, sends the code with the location extras to the sign API, and finishes after opening
 * ScanResultActivity with a result flag of 1 or 0.
 */
package ralvelor.com.unicdesign.activity;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import io.reactivex.disposables.Disposable;

import java.io.IOException;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.app.RalvelorSignApp;
import ralvelor.com.unicdesign.net.MyObserver;
import ralvelor.com.unicdesign.net.NetExceptionHandle;
import ralvelor.com.unicdesign.net.response.BaseResponse;

public class CaptureActivity extends BaseActivity implements View.OnClickListener, QRCodeView.Delegate {

  private static final String TAG = ScanActivity.class.getSimpleName();

  private TextView mHeadTxt;
  private ToggleButton mLight;
  private QRCodeView mQRCodeView;

  private static final float BEEP_VOLUME = 0.10f;
  private static final long VIBRATE_DURATION = 200L;
  private boolean playBeep;
  private boolean vibrate;
  private MediaPlayer mediaPlayer;

  /**
   * Location extras are read in onCreate and passed unchanged to the sign call; they are null if
   * the launching intent omits them.
   */
  private String lat;
  private String lon;
  private String location;

  // 0 扫描二维码，其他值扫描条码
  private int type = 0;
  private String title = "扫码签到";

  /**
   * Rewinds the player after each beep so the next start plays the sound from the beginning rather
   * than from its end.
   */
  private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
    public void onCompletion(MediaPlayer mediaPlayer) {
      mediaPlayer.seekTo(0);
    }
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_scan_code);
    location = getIntent().getStringExtra("location");
    lat = getIntent().getStringExtra("lat");
    lon = getIntent().getStringExtra("lon");
    mQRCodeView = (ZXingView) findViewById(R.id.zxingview);
    mLight = (ToggleButton) findViewById(R.id.light);
    mHeadTxt = findViewById(R.id.headTxt);
    findViewById(com.ralvelor.oa.R.id.btnClose).setOnClickListener(this);


    // The delegate must be set before recognition starts so that decoded codes reach
    // onScanQRCodeSuccess.
    mQRCodeView.setDelegate(this);
    mHeadTxt.setText(title);
    if (type == 0) {
      mQRCodeView.changeToScanQRCodeStyle();
    } else {
      mQRCodeView.changeToScanBarcodeStyle();
    }

    mLight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          mQRCodeView.openFlashlight(); // 打开闪光灯
        } else {
          mQRCodeView.closeFlashlight(); // 关闭闪光灯
        }
      }
    });

    // Recognition is started only here; after a scan, stopSpot turns it off and nothing restarts
    // it, so one activity instance handles one code.
    mQRCodeView.startSpot();

  }

  @Override
  protected void onResume() {
    super.onResume();

    // 仅在铃声模式为正常时播放提示音
    AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
    // This is evaluated again on every resume, so switching to silent or vibrate mode suppresses
    // the beep even when a player already exists.
    playBeep = audioService.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;

    initBeepSound();

    // Vibration is re-enabled on every resume, whatever the ringer mode.
    vibrate = true;
  }

  private void initBeepSound() {
    // The null check keeps repeated resumes from building a second player, and a player is created
    // only while the ringer is normal.
    if (playBeep && mediaPlayer == null) {
      // 扫描的时候将手机铃声模式调为静音得时候将该属性改回与媒体音量一致
      setVolumeControlStream(AudioManager.STREAM_MUSIC);
      mediaPlayer = new MediaPlayer();
      mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
      mediaPlayer.setOnCompletionListener(beepListener);

      AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
      try {
        mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
        file.close();
        mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
        mediaPlayer.prepare();
      } catch (IOException e) {
        // If loading fails the player is dropped, so playBeepSoundAndVibrate skips the sound but
        // still vibrates.
        mediaPlayer = null;
      }
    }
  }

  @Override
  protected void onStart() {
    super.onStart();

    mQRCodeView.startCamera(); // 打开后置摄像头开始预览，但是并未开始识别

    mQRCodeView.showScanRect();
  }

  @Override
  protected void onStop() {
    mQRCodeView.stopCamera(); // 关闭摄像头预览，并且隐藏扫描框

    super.onStop();
  }

  @Override
  protected void onDestroy() {
    mQRCodeView.onDestroy(); // 销毁二维码扫描控件
    // The player is nulled after release so it is not used again after destruction.
    if (mediaPlayer != null) {
      mediaPlayer.release();
      mediaPlayer = null;
    }

    super.onDestroy();
  }

  @Override
  public void onScanQRCodeSuccess(String result) {
    Log.i(TAG, "result:" + result);
      playBeepSoundAndVibrate();
      mQRCodeView.stopSpot(); // 停止识别

      // An empty result only shows a toast; the activity stays open, but recognition has already
      // been stopped.
      if (TextUtils.isEmpty(result)) {
        Toast.makeText(this, "Scan failed!", Toast.LENGTH_SHORT).show();
      } else {
        // The intent is built before the request so that each callback only sets the result flag
        // before starting it.
        final Intent intent = new Intent(this, ScanResultActivity.class);
        showProgressDialog("正在签到");
        RalvelorSignApp.getInstance().apiManager.doSign(lon,lat,location,1,result,0,new MyObserver<BaseResponse>(this) {
          @Override
          public void onSubscribe(Disposable d) {
          }
          @Override
          public void onError(NetExceptionHandle.ResponeThrowable responeThrowable) {
            // A network error goes to the result screen as a failure (result 0), with no toast.
            cancelProgressDialog();
            intent.putExtra("result",0);
            startActivity(intent);
            finish();
          }

          @Override
          public void onNext(BaseResponse baseResponse) {
            super.onNext(baseResponse);
            cancelProgressDialog();
            if (baseResponse!=null){
              // Only the code "200" counts as success. Any other code, or a null response, sends
              // result 0, and the retry toast appears only for a non-200 code.
              if (baseResponse.getCode().equals("200")){
                intent.putExtra("result",1);
                showToast("打卡成功");
                startActivity(intent);
                finish();
              }else {
                intent.putExtra("result",0);
                showToast("打卡失败请重试");
                startActivity(intent);
                finish();
              }
            }else {
              intent.putExtra("result",0);
              startActivity(intent);
              finish();
            }

          }
        });


      }

  }

  private void playBeepSoundAndVibrate() {
    if (playBeep && mediaPlayer != null) {
      mediaPlayer.start();
    }
    // Vibration needs only the flag, while the beep also needs a prepared player.
    if (vibrate) {
      Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
      vibrator.vibrate(VIBRATE_DURATION);
    }
  }

  @Override
  public void onScanQRCodeOpenCameraError() {
    // Camera open failures are only logged; the screen stays open with no preview.
    Log.e(TAG, "打开相机出错");
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    // The close button ends the scan without sending any sign-in.
    if (id == com.ralvelor.oa.R.id.btnClose) {
      finish();
    }
  }
}
