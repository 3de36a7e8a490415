// Stand-in for the Janus gateway Android client (computician.janusclientapi, the fork this project uses), not served by
// any registry here and built on WebRTC native code: a plain stand-in holding only the members this project calls; it
// talks to the in-process room server JanusGateway and carries no media.
package computician.janusclientapi;

import org.json.JSONObject;

/** Carries a remote session description to apply. */
public class PluginHandleWebRTCCallbacks implements IPluginHandleWebRTCCallbacks {
    private final JanusMediaConstraints constraints;
    private final JSONObject jsep;
    private final boolean trickle;

    public PluginHandleWebRTCCallbacks(JanusMediaConstraints constraints, JSONObject jsep, boolean trickle) {
        this.constraints = constraints;
        this.jsep = jsep;
        this.trickle = trickle;
    }

    @Override
    public void onSuccess(JSONObject jsep) {
    }

    @Override
    public void onCallbackError(String error) {
    }

    @Override
    public JanusMediaConstraints getMedia() {
        return constraints;
    }

    @Override
    public Boolean getTrickle() {
        return trickle;
    }

    @Override
    public JSONObject getJsep() {
        return jsep;
    }
}
