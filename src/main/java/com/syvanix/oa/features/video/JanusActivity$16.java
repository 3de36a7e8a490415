package com.syvanix.oa.features.video;

import android.view.View;

import com.blankj.utilcode.util.PermissionUtils;
import com.syvanix.oa.R;

import java.util.List;

/**
 * Camera permission result for the portrait controls; on grant drops the remote video track and
 * re-enables local video.
 */
class JanusActivity$16 implements PermissionUtils.FullCallback
{
  final JanusActivity activity;

  JanusActivity$16(final JanusActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onGranted(List<String> permissionsGranted)
  {
    this.activity.videoRoomTest.removeRemoteVideoTrack();
    // The size test repeats isEmpty; entry 0 is only touched when the list has one.
    if (!activity.videoBeanList.isEmpty() && activity.videoBeanList.size() > 0)
    {
      activity.videoBeanList.get(0).setMediatype("video");
      activity.videoBeanList.get(0).setMutevideo(false);
    }
    activity.openCameraImg.setImageResource(R.mipmap.ic_video_camera);
    // With clickIndex 0 the placeholder views are hidden and muteORUnMuteVideo gets true;
    // otherwise it gets false.
    if (activity.clickIndex == 0)
    {
      activity.noLocalVideoView.setVisibility(View.GONE);
      if (activity.videoBeanList.size() > 0)
      {
        activity.videoBeanList.get(0).setPaly(true);
      }
      activity.userPhotoImg.setVisibility(View.GONE);
      activity.voiceGifImg.setVisibility(View.GONE);
      activity.videoRoomTest.muteORUnMuteVideo(activity.isMuteVideo, true, activity.isLandSpace);
    }
    else
    {
      //mute视频在线远端的
      activity.videoRoomTest.muteORUnMuteVideo(activity.isMuteVideo, false, activity.isLandSpace);
    }
    // Refreshes the list only after entry 0 has been changed.
    activity.videoPeopleListAdapter.setNewData(activity.videoBeanList);
  }

  @Override
  public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied)
  {
    this.activity.showPermissionsDialog();
  }
}
