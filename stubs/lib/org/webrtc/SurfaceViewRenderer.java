// Stand-in for WebRTC for Android (org.webrtc), not served by any registry here and built on Android native code: a
// plain stand-in holding only the members this project calls; it carries no media.
package org.webrtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * A view that video tracks draw into. The stand-in keeps its settings and tells its events listener of the first
 * frame when an enabled track is added to it (again after clearImage); it draws no pixels.
 */
public class SurfaceViewRenderer extends SurfaceView {
    private EglBase.Context eglContext;
    private RendererCommon.RendererEvents events;
    private RendererCommon.ScalingType scalingType;
    private boolean hardwareScaler;
    private boolean mirror;
    private boolean firstFrameShown;

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(EglBase.Context eglContext, RendererCommon.RendererEvents events) {
        this.eglContext = eglContext;
        this.events = events;
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
        this.scalingType = scalingType;
    }

    public void setEnableHardwareScaler(boolean enabled) {
        hardwareScaler = enabled;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void clearImage() {
        firstFrameShown = false;
    }

    /** Lets go of the GL context; a track added afterwards no longer reports a first frame. */
    public void release() {
        eglContext = null;
        events = null;
    }

    /** A track began drawing here. */
    void frameFrom(VideoTrack track) {
        if (!firstFrameShown && eglContext != null) {
            firstFrameShown = true;
            if (events != null) {
                events.onFirstFrameRendered();
            }
        }
    }
}
