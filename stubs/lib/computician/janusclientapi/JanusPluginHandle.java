// Stand-in for the Janus gateway Android client (computician.janusclientapi, the fork this project uses), not served by
// any registry here and built on WebRTC native code: a plain stand-in holding only the members this project calls; it
// talks to the in-process room server JanusGateway and carries no media.
package computician.janusclientapi;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.AudioTrack;
import org.webrtc.MediaStream;
import org.webrtc.VideoTrack;

/**
 * A handle on the video room plugin: sends its requests to the room server, makes offers and answers (the local
 * stream holds a track per medium sent, allowed by the session's media context) and applies remote ones.
 */
public class JanusPluginHandle {
    final JanusServer server;
    final IJanusPluginCallbacks callbacks;
    private IceDisConnectListener iceDisConnectListener;
    boolean detached;
    /** Whether a peer connection is open (an offer or answer was made since the last hang-up). */
    boolean connected;
    /** What this handle receives as a listener: the publisher's id and medium, null when nothing. */
    JanusGateway.Member feed;
    String feedMediatype;

    JanusPluginHandle(JanusServer server, IJanusPluginCallbacks callbacks) {
        this.server = server;
        this.callbacks = callbacks;
    }

    public void sendMessage(PluginHandleSendMessageCallbacks message) {
        JanusGateway.message(this, message.getMessage());
    }

    public void createOffer(IPluginHandleWebRTCCallbacks webrtc) {
        negotiate(webrtc, "offer");
    }

    public void createAnswer(IPluginHandleWebRTCCallbacks webrtc) {
        negotiate(webrtc, "answer");
    }

    /** Applies the remote session description. */
    public void handleRemoteJsep(PluginHandleWebRTCCallbacks webrtc) {
        if (!detached && webrtc.getJsep() != null) {
            connected = true;
        }
    }

    /** Closes the peer connection: what it published is unpublished, what it received stops. */
    public void hangUp() {
        JanusGateway.hangUp(this);
    }

    /** Hangs up and detaches; the publisher handle's member leaves the room. */
    public void releaseResources() {
        JanusGateway.detach(this);
    }

    public void setOnIceDisConnectListener(IceDisConnectListener listener) {
        iceDisConnectListener = listener;
    }

    void iceDisconnected() {
        if (iceDisConnectListener != null) {
            iceDisConnectListener.onIceDiscConnect();
        }
    }

    private void negotiate(IPluginHandleWebRTCCallbacks webrtc, String type) {
        if (detached) {
            JanusGateway.post(() -> webrtc.onCallbackError("the handle is detached"));
            return;
        }
        if ("answer".equals(type) && webrtc.getJsep() == null) {
            JanusGateway.post(() -> webrtc.onCallbackError("no remote offer to answer"));
            return;
        }
        JanusMediaConstraints media = webrtc.getMedia() != null ? webrtc.getMedia() : new JanusMediaConstraints();
        boolean sendAudio = media.getSendAudio() && server.audio;
        boolean sendVideo = media.getSendVideo() && server.video;
        connected = true;
        if (sendAudio || sendVideo) {
            MediaStream local = new MediaStream("local-" + System.identityHashCode(this));
            if (sendAudio) {
                local.audioTracks.add(new AudioTrack("audio-" + System.identityHashCode(this)));
            }
            if (sendVideo) {
                local.videoTracks.add(new VideoTrack("video-" + System.identityHashCode(this)));
            }
            JanusGateway.post(() -> callbacks.onLocalStream(local));
        }
        JSONObject jsep = new JSONObject();
        try {
            jsep.put("type", type);
            jsep.put("sdp", "audio " + direction(sendAudio, media.getRecvAudio()) + ", video " + direction(sendVideo, media.getRecvVideo()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        JanusGateway.post(() -> webrtc.onSuccess(jsep));
    }

    private static String direction(boolean send, boolean receive) {
        return send ? (receive ? "sendrecv" : "sendonly") : (receive ? "recvonly" : "inactive");
    }

    /** Told when the connectivity of the handle's peer connection is lost. */
    public interface IceDisConnectListener {
        void onIceDiscConnect();
    }
}
