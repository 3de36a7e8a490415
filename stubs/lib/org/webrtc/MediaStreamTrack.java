// Stand-in for WebRTC for Android (org.webrtc), not served by any registry here and built on Android native code: a
// plain stand-in holding only the members this project calls; it carries no media.
package org.webrtc;

/** An audio or video track of a stream; a disabled track sends (or shows) nothing. */
public class MediaStreamTrack {
    private final String id;
    private boolean enabled = true;

    MediaStreamTrack(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    public boolean enabled() {
        return enabled;
    }

    public boolean setEnabled(boolean enabled) {
        this.enabled = enabled;
        return true;
    }
}
