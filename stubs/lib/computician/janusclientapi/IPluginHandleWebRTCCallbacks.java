// Stand-in for the Janus gateway Android client (computician.janusclientapi, the fork this project uses), not served by
// any registry here and built on WebRTC native code: a plain stand-in holding only the members this project calls; it
// talks to the in-process room server JanusGateway and carries no media.
package computician.janusclientapi;

import org.json.JSONObject;

/** One offer or answer being made: what media to send and receive, and where its session description goes. */
public interface IPluginHandleWebRTCCallbacks {
    void onSuccess(JSONObject jsep);

    void onCallbackError(String error);

    JanusMediaConstraints getMedia();

    Boolean getTrickle();

    /** The remote offer to answer, null when making an offer. */
    JSONObject getJsep();
}
