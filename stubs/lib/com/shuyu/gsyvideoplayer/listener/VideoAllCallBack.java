// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), not served by any registry here and built on a native player:
// a plain stand-in holding only the members this project calls; it decodes nothing.
package com.shuyu.gsyvideoplayer.listener;

/** Told what the player does. */
public interface VideoAllCallBack {
    /** The stream is ready and playback begins; objects holds the title. */
    void onPrepared(String url, Object... objects);
}
