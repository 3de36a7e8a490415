package com.syvanix.oa.features.video;

/**
 * Applies the current hands-free flag to the speaker.
 */
class JanusActivity$15 implements Runnable
{
  final JanusActivity activity;

  JanusActivity$15(final JanusActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    activity.videoRoomTest.setSpeaker(activity.isHandFree);
  }
}
