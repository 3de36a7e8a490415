package com.syvanix.oa.features.video;

import android.view.View;

import com.blankj.utilcode.util.PermissionUtils;
import com.syvanix.oa.R;

import java.util.List;

/**
 * Microphone permission result for the portrait controls: on grant hides the no-voice hints and
 * applies the current mute state.
 */
class JanusActivity$14 implements PermissionUtils.FullCallback
{
  final JanusActivity activity;

  JanusActivity$14(final JanusActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onGranted(List<String> permissionsGranted)
  {
    this.activity.noVoiceTipImg.setVisibility(View.GONE);
    this.activity.meetTips.setVisibility(View.GONE);
    this.activity.muteImg.setImageResource(R.mipmap.ic_video_mute);
    //语音开启远端播放
    this.activity.videoRoomTest.requestAudioFocus(focusChange -> activity.onAudioFocusChange(focusChange));
    // Audio focus is requested first; focus changes go to the activity.
    this.activity.videoRoomTest.muteORUnMuteAudio(activity.isMuteAudio);
  }

  @Override
  public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied)
  {
    this.activity.showPermissionsDialog();
  }
}
