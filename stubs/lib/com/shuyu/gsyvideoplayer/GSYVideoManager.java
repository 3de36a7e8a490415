// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), not served by any registry here and built on a native player:
// a plain stand-in holding only the members this project calls; it decodes nothing.
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/** The one shared player engine: a player starting takes it over, stopping the one that played before. */
public class GSYVideoManager {
    private static StandardGSYVideoPlayer current;

    /** Called by a player that starts playing. */
    public static void take(StandardGSYVideoPlayer player) {
        if (current != null && current != player) {
            current.release();
        }
        current = player;
    }

    public static void releaseAllVideos() {
        if (current != null) {
            current.release();
            current = null;
        }
    }
}
