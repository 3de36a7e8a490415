// Stand-in for the Janus gateway Android client (computician.janusclientapi, the fork this project uses), not served by
// any registry here and built on WebRTC native code: a plain stand-in holding only the members this project calls; it
// talks to the in-process room server JanusGateway and carries no media.
package computician.janusclientapi;

import java.util.List;

import org.webrtc.PeerConnection;

/** The session's side of a connection to the gateway. */
public interface IJanusGatewayCallbacks {
    /** Connected: plugins may be attached. */
    void onSuccess();

    void onDestroy();

    String getServerUri();

    List<PeerConnection.IceServer> getIceServers();

    Boolean getIpv6Support();

    Integer getMaxPollEvents();

    /** The connection failed or broke; the text says how. */
    void onCallbackError(String error);
}
