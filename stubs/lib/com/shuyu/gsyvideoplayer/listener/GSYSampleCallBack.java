// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), not served by any registry here and built on a native player:
// a plain stand-in holding only the members this project calls; it decodes nothing.
package com.shuyu.gsyvideoplayer.listener;

/** A callback doing nothing, to override in part. */
public class GSYSampleCallBack implements VideoAllCallBack {
    @Override
    public void onPrepared(String url, Object... objects) {
    }
}
