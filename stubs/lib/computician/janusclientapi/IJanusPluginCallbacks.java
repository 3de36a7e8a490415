// Stand-in for the Janus gateway Android client (computician.janusclientapi, the fork this project uses), not served by
// any registry here and built on WebRTC native code: a plain stand-in holding only the members this project calls; it
// talks to the in-process room server JanusGateway and carries no media.
package computician.janusclientapi;

import org.json.JSONObject;
import org.webrtc.MediaStream;

/** A plugin handle's side: its replies and events, streams and end. */
public interface IJanusPluginCallbacks {
    void success(JanusPluginHandle handle);

    void onMessage(JSONObject msg, JSONObject jsep);

    void onLocalStream(MediaStream stream);

    void onRemoteStream(MediaStream stream);

    void onDataOpen(Object data);

    void onData(Object data);

    /** The peer connection of the handle closed. */
    void onCleanup();

    /** The handle is gone. */
    void onDetached();

    JanusSupportedPluginPackages getPlugin();

    void onCallbackError(String error);
}
