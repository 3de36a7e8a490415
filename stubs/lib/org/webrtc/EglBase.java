// Stand-in for WebRTC for Android (org.webrtc), not served by any registry here and built on Android native code: a
// plain stand-in holding only the members this project calls; it carries no media.
package org.webrtc;

/** The shared GL context that renderers draw with; the stand-in holds no GL state. */
public class EglBase {
    private final Context context = new Context();

    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return context;
    }

    /** Frees the GL context: the stand-in holds none. */
    public void release() {
    }

    /** A handle to the shared context, given to renderers. */
    public static class Context {
    }
}
