// Stand-in for WebRTC for Android (org.webrtc), not served by any registry here and built on Android native code: a
// plain stand-in holding only the members this project calls; it carries no media.
package org.webrtc;

public class PeerConnection {
    /** A STUN/TURN server for connectivity; the stand-in connects in process and needs none. */
    public static class IceServer {
    }
}
