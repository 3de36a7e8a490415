// Stand-in for WebRTC for Android (org.webrtc), not served by any registry here and built on Android native code: a
// plain stand-in holding only the members this project calls; it carries no media.
package org.webrtc;

import java.util.LinkedList;

/** A labelled set of audio and video tracks. */
public class MediaStream {
    public final LinkedList<AudioTrack> audioTracks = new LinkedList<>();
    public final LinkedList<VideoTrack> videoTracks = new LinkedList<>();
    private final String label;

    /** Made by the peer connection (here the Janus stand-in). */
    public MediaStream(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return "[" + label + ":A=" + audioTracks.size() + ":V=" + videoTracks.size() + "]";
    }
}
