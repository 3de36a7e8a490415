// Stand-in for the Janus gateway Android client (computician.janusclientapi, the fork this project uses), not served by
// any registry here and built on WebRTC native code: a plain stand-in holding only the members this project calls; it
// talks to the in-process room server JanusGateway and carries no media.
package computician.janusclientapi;

import android.content.Context;
import android.opengl.EGLContext;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.EglBase;

/** A session with the gateway at the callbacks' server URI; its plugin handles work through it. */
public class JanusServer {
    final IJanusGatewayCallbacks gatewayCallbacks;
    private final EglBase eglBase;
    final List<JanusPluginHandle> handles = new ArrayList<>();
    boolean connected;
    /** The room member this session joined as, through its publisher handle. */
    JanusGateway.Member member;
    boolean audio = true;
    boolean video = true;

    public JanusServer(IJanusGatewayCallbacks gatewayCallbacks, EglBase eglBase) {
        this.gatewayCallbacks = gatewayCallbacks;
        this.eglBase = eglBase;
    }

    public EglBase getEglBase() {
        return eglBase;
    }

    /** Sets which local media may be captured; the stand-in has no media to set up, so it always succeeds. */
    public boolean initializeMediaContext(Context context, boolean audio, boolean video, boolean videoHwAcceleration, EGLContext eglContext) {
        this.audio = audio;
        this.video = video;
        return true;
    }

    /** Connects (again: a live session is dropped first); onSuccess or onCallbackError follows. */
    public void Connect() {
        JanusGateway.connect(this);
    }

    /** Ends the session: its member leaves its room and its handles die. */
    public void Destroy() {
        JanusGateway.destroy(this);
    }

    /** Attaches a plugin handle; success(handle) or onCallbackError follows. */
    public void Attach(IJanusPluginCallbacks callbacks) {
        JanusGateway.attach(this, callbacks);
    }
}
