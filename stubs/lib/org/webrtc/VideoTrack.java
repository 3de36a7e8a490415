// Stand-in for WebRTC for Android (org.webrtc), not served by any registry here and built on Android native code: a
// plain stand-in holding only the members this project calls; it carries no media.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

/** A video track and the renderers it draws into. */
public class VideoTrack extends MediaStreamTrack {
    private final List<SurfaceViewRenderer> sinks = new ArrayList<>();

    /** Made by the peer connection (here the Janus stand-in). */
    public VideoTrack(String id) {
        super(id);
    }

    public void addSink(SurfaceViewRenderer sink) {
        if (!sinks.contains(sink)) {
            sinks.add(sink);
        }
        if (enabled()) {
            sink.frameFrom(this);
        }
    }

    public void removeSink(SurfaceViewRenderer sink) {
        sinks.remove(sink);
    }

    @Override
    public boolean setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            for (SurfaceViewRenderer sink : sinks) {
                sink.frameFrom(this);
            }
        }
        return true;
    }
}
