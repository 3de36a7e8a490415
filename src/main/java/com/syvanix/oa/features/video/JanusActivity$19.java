package com.syvanix.oa.features.video;

import com.blankj.utilcode.util.PermissionUtils;
import com.syvanix.oa.R;

import java.util.List;

/**
 * Landscape counterpart of the camera callback; it neither drops the remote track nor hides
 * placeholder views.
 */
class JanusActivity$19 implements PermissionUtils.FullCallback
{
  final JanusActivity activity;

  JanusActivity$19(final JanusActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onGranted(List<String> permissionsGranted)
  {
    if (!activity.videoBeanList.isEmpty())
    {
      activity.videoBeanList.get(0).setMediatype("video");
      activity.videoBeanList.get(0).setMutevideo(false);
    }
    activity.openCameraImgLandSpace.setImageResource(R.mipmap.ic_video_camera);
    if (activity.clickIndex == 0)
    {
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
