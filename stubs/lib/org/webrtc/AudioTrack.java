// Stand-in for WebRTC for Android (org.webrtc), not served by any registry here and built on Android native code: a
// plain stand-in holding only the members this project calls; it carries no media.
package org.webrtc;

public class AudioTrack extends MediaStreamTrack {
    /** Made by the peer connection (here the Janus stand-in). */
    public AudioTrack(String id) {
        super(id);
    }
}
