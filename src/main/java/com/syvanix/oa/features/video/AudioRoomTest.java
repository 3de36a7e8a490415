/*
 * Joins an audio room on a Janus gateway through janusclientapi and publishes the local audio.
 * Start connects to the server, and on success the global callbacks attach the AudioBridge plugin.
 * The plugin's success callback stores the handle in the shared handle field and sends a join
 * request for the fixed room and display name. The "joined" event records the assigned id in myid
 * and creates a WebRTC offer, which goes out with a configure request. Any jsep arriving with a
 * later message is handed back to the handle.
 */
package com.syvanix.oa.features.video;

import android.content.Context;
import android.opengl.EGLContext;

import computician.janusclientapi.IJanusGatewayCallbacks;
import computician.janusclientapi.IJanusPluginCallbacks;
import computician.janusclientapi.IPluginHandleWebRTCCallbacks;
import computician.janusclientapi.JanusMediaConstraints;
import computician.janusclientapi.JanusPluginHandle;
import computician.janusclientapi.JanusServer;
import computician.janusclientapi.JanusSupportedPluginPackages;
import computician.janusclientapi.PluginHandleSendMessageCallbacks;
import computician.janusclientapi.PluginHandleWebRTCCallbacks;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;

public class AudioRoomTest {
    /**
     * Handed to the library through getServerUri as the gateway address.
     */
    private final String JANUS_URI = "wss://janus.example:8989";
    private final String user_name = "android23";
    /**
     * Sent as the room in the join request, together with user_name as the display name.
     */
    private final int roomid = 1234;
    private JanusServer janusServer;
    public static final String REQUEST = "request";
    public static final String MESSAGE = "message";
    public static final String PARTICIPANTS = "participants";
    /**
     * Participant id the server assigns in the "joined" event; BigInteger lets ids beyond the
     * range of long parse without loss.
     */
    private BigInteger myid;
    /**
     * Shared between the inner callback classes; it stays null until attach succeeds, and both
     * senders below do nothing while it is null.
     */
    private JanusPluginHandle handle = null;

    /**
     * Only the callbacks are wired here; nothing reaches the server until Start calls Connect.
     */
    public AudioRoomTest() {
        janusServer
                = new JanusServer(new JanusGlobalCallbacks(), null);
    }

    public boolean initializeMediaContext(Context context, boolean audio, boolean video, boolean hardwareVideo, EGLContext renderEGLContext) {
        return janusServer.initializeMediaContext(context, audio, video, hardwareVideo, renderEGLContext);
    }

    public void Start() {
        janusServer.Connect();
    }

    public class JanusGlobalCallbacks implements IJanusGatewayCallbacks {
        @Override
        public void onSuccess() {
            // The plugin is attached only once the session exists, because a Janus plugin handle
            // belongs to a session.
            janusServer.Attach(new JanusPublisherPluginCallbacks());
        }

        @Override
        public String getServerUri() {
            return JANUS_URI;
        }

        @Override
        public Boolean getIpv6Support() {
            return false;
        }

        @Override
        public Integer getMaxPollEvents() {
            return 0;
        }

        @Override
        public List<PeerConnection.IceServer> getIceServers() {
            // The peer connection is given no STUN or TURN servers.
            return new ArrayList<>();
        }

        @Override
        public void onDestroy() {

        }

        @Override
        public void onCallbackError(String error) {

        }
    }

    public class JanusPublisherPluginCallbacks implements IJanusPluginCallbacks {
        @Override
        public JanusSupportedPluginPackages getPlugin() {
            return JanusSupportedPluginPackages.JANUS_AUDIO_BRIDGE;
        }

        @Override
        public void success(JanusPluginHandle jph) {
            // The handle must be stored before registerUsername runs, since that method and
            // publishOwnFeed send through this field.
            handle = jph;
            registerUsername();
        }

        @Override
        public void onMessage(JSONObject msg, JSONObject jsep) {
            try {
                // getString throws when "audiobridge" is missing, and the catch below then skips
                // the jsep step for that message as well.
                String event = msg.getString("audiobridge");
                if (event.equals("joined")) {
                    // The offer is created only after the join is confirmed and the id is known.
                    myid = new BigInteger(msg.getString("id"));
                    publishOwnFeed();
                    // Any new feed to attach to?
                    if (msg.has("participants")) {
                        JSONArray list = msg.getJSONArray("participants");
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject m = list.getJSONObject(i);
                            // optString yields an empty string for an absent key instead of
                            // throwing, so an incomplete participant entry does not abort the
                            // message.
                            String idd = m.optString("id");
                            String display = m.optString("display");
                            String setup = m.optString("setup");
                            String muted = m.optString("muted");
                        }
                    }
                } else if (event.equals("destroyed")) {
                    // The room has been destroyed
                } else if (event.equals("event")) {
                    if (msg.has("participants")) {
                        JSONArray list = msg.getJSONArray("participants");
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject m = list.getJSONObject(i);
                            String idd = m.optString("id");
                            String display = m.optString("display");
                            String setup = m.optString("setup");
                            String muted = m.optString("muted");
                        }
                    } else if (msg.has("leaving")) {
                        // One of the publishers has gone away
                    } else if (msg.has("unpublished")) {
                        // One of the publishers has unpublished
                    }
                }
                // Whatever the event, a message carrying a jsep has it passed to the handle as the
                // remote description, which covers the reply to configure.
                if (jsep != null) {
                    handle.handleRemoteJsep(new PluginHandleWebRTCCallbacks(null, jsep, false));
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onLocalStream(MediaStream stream) {

        }

        @Override
        public void onRemoteStream(MediaStream stream) {

        }

        @Override
        public void onDataOpen(Object data) {

        }

        @Override
        public void onData(Object data) {

        }

        @Override
        public void onCleanup() {

        }

        @Override
        public void onDetached() {

        }

        @Override
        public void onCallbackError(String error) {

        }

        private void publishOwnFeed() {
            if (handle != null) {
                // The library builds the local offer, and onSuccess receives its jsep to send
                // along with the configure request.
                handle.createOffer(new IPluginHandleWebRTCCallbacks() {
                    @Override
                    public void onSuccess(JSONObject jsep) {
                        try {
                            JSONObject publish = new JSONObject();
                            JSONObject message = new JSONObject();
                            // The message sent is
                            // {"message":{"request":"configure","muted":false},"jsep":offer}, so
                            // the audio is published unmuted.
                            publish.put(REQUEST, "configure");
                            publish.put("muted", false);
                            message.put(MESSAGE, publish);
                            message.put("jsep", jsep);
                            handle.sendMessage(new PluginHandleSendMessageCallbacks(message));
                        } catch (Exception ex) {
                        }
                    }

                    @Override
                    public void onCallbackError(String error) {

                    }

                    @Override
                    public JanusMediaConstraints getMedia() {
                        JanusMediaConstraints cons = new JanusMediaConstraints();
                        // The video constraint is cleared, leaving audio as the only media asked
                        // for in the offer.
                        cons.setVideo(null);
                        return cons;
                    }

                    @Override
                    public Boolean getTrickle() {
                        // Trickle lets ICE candidates follow the offer rather than waiting for
                        // gathering to finish.
                        return true;
                    }

                    @Override
                    public JSONObject getJsep() {
                        // No remote description is supplied for this offer.
                        return null;
                    }
                });
            }
        }

        /**
         * Sends {"message":{"request":"join","room":roomid,"display":user_name}}. The reply comes
         * back in onMessage as the "joined" event that starts publishing.
         */
        private void registerUsername() {
            if (handle != null) {
                JSONObject registration = new JSONObject();
                JSONObject body = new JSONObject();
                try {
                    registration.put(REQUEST, "join");
                    registration.put("room", roomid);
                    registration.put("display", user_name);
                    body.put(MESSAGE, registration);
                } catch (Exception e) {
                }
                handle.sendMessage(new PluginHandleSendMessageCallbacks(body));
            }
        }

        private void newRemoteFeed(BigInteger id) {
        }
    }
}
