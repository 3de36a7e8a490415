package com.syvanix.oa.features.video;

import com.blankj.utilcode.util.PermissionUtils;
import com.syvanix.oa.R;

import java.util.List;

/**
 * Landscape counterpart of the microphone callback; unlike the portrait one it requests no audio
 * focus.
 */
class JanusActivity$18 implements PermissionUtils.FullCallback
{
  final JanusActivity activity;

  JanusActivity$18(final JanusActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onGranted(List<String> permissionsGranted)
  {
    this.activity.muteImgLandSpace.setImageResource(R.mipmap.ic_video_mute);
    //语音开启远端播放
    this.activity.videoRoomTest.muteORUnMuteAudio(activity.isMuteAudio);

  }

  @Override
  public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied)
  {
    this.activity.showPermissionsDialog();
  }
}
