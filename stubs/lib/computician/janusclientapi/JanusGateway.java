// Stand-in for the Janus gateway Android client (computician.janusclientapi, the fork this project uses), not served by
// any registry here and built on WebRTC native code: a plain stand-in holding only the members this project calls; it
// talks to the in-process room server JanusGateway and carries no media.
package computician.janusclientapi;

import android.os.Handler;
import android.os.Looper;

import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.AudioTrack;
import org.webrtc.MediaStream;
import org.webrtc.VideoTrack;

/**
 * The stand-in's Janus server: one in-process video room server that every {@link JanusServer} session connects to,
 * whatever ws:// or wss:// URI it names. Requests are handled at once; replies and events reach the sessions'
 * callbacks on the main looper, in order. Rooms are created by number, members join as publishers (id, display,
 * imgurl; the first to join is the host), publish "audio", "video" or "screen", and listeners receive one member's
 * medium. What a member does reaches the others as events: joining, publishers, unpublished (a screen also turns
 * "trun_screen" off), leaving, chat (to all or to the host), participants (mute and host changes), allmute /
 * unmuteAudio, destroyed. Errors carry error_code: 426 no such room, 427 room exists, 428 no such feed, 432 room full,
 * 433 not joined, 436 id taken, 499 unknown request.
 *
 * <p>A test plays another member: {@link #join} gives a {@link Member} whose methods act as that member would and
 * whose {@link Member#received} lists the events it got. {@link #setOnline}, {@link #timeout} and
 * {@link #setPacketLoss} give the sessions the connection and network errors the client reports:
 * "janus server is closed", "Error connected to Janus gateway. Exception: Connection refused" (or ": null" for a URI
 * that names no server), "server connect timeout", "当前你的丢包率：N" and "没有收到数据包". {@link #reset} starts over.
 */
public final class JanusGateway {
    /** The publisher limit of a room a test's {@link #join} creates: the one the app asks for. */
    public static final int DEFAULT_PUBLISHERS = 50;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<Long, Room> ROOMS = new LinkedHashMap<>();
    private static final List<JanusServer> SESSIONS = new ArrayList<>();
    private static boolean online = true;
    private static long timers;

    private JanusGateway() {
    }

    // ----- what a test does -----

    /** Drops every room and session and puts the server back online. */
    public static synchronized void reset() {
        for (JanusServer session : SESSIONS) {
            for (JanusPluginHandle handle : session.handles) {
                handle.detached = true;
            }
            session.handles.clear();
            session.member = null;
            session.connected = false;
        }
        ROOMS.clear();
        SESSIONS.clear();
        online = true;
    }

    public static synchronized Room room(long id) {
        return ROOMS.get(id);
    }

    /**
     * Joins a member played by the test, creating the room when it doesn't exist.
     *
     * @throws IllegalStateException with the server's error when the room is full or the id taken
     */
    public static synchronized Member join(long room, long id, String display) {
        Room r = ROOMS.get(room);
        if (r == null) {
            r = new Room(room, DEFAULT_PUBLISHERS);
            ROOMS.put(room, r);
        }
        Object joined = r.join(id, display, "", null, null);
        if (joined instanceof JSONObject) {
            throw new IllegalStateException(((JSONObject) joined).optString("error"));
        }
        return (Member) joined;
    }

    /** Off: the connected sessions are closed and new connections refused. */
    public static synchronized void setOnline(boolean on) {
        online = on;
        if (!on) {
            for (JanusServer session : new ArrayList<>(SESSIONS)) {
                drop(session, "janus server is closed");
            }
        }
    }

    /** The network drops every connected session, as after a connect timeout; their members leave their rooms. */
    public static synchronized void timeout() {
        for (JanusServer session : new ArrayList<>(SESSIONS)) {
            drop(session, "server connect timeout");
        }
    }

    /** Every receiving listener handle reports this packet loss in percent (100: nothing arrives). */
    public static synchronized void setPacketLoss(int percent) {
        String report = percent >= 100 ? "没有收到数据包" : "当前你的丢包率：" + percent;
        for (JanusServer session : SESSIONS) {
            for (JanusPluginHandle handle : session.handles) {
                if (handle.feed != null && handle.connected) {
                    post(() -> handle.callbacks.onCallbackError(report));
                }
            }
        }
    }

    // ----- what the client does -----

    static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    static synchronized void connect(JanusServer session) {
        if (session.connected) {
            drop(session, null);
        }
        String uri = session.gatewayCallbacks.getServerUri();
        String error = null;
        try {
            URI parsed = new URI(uri);
            if (parsed.getHost() == null || !String.valueOf(parsed.getScheme()).matches("wss?|https?")) {
                error = "Error connected to Janus gateway. Exception: null";
            }
        } catch (Exception e) {
            error = "Error connected to Janus gateway. Exception: null";
        }
        if (error == null && !online) {
            error = "Error connected to Janus gateway. Exception: Connection refused";
        }
        if (error != null) {
            String report = error;
            post(() -> session.gatewayCallbacks.onCallbackError(report));
            return;
        }
        session.connected = true;
        SESSIONS.add(session);
        post(session.gatewayCallbacks::onSuccess);
    }

    static synchronized void attach(JanusServer session, IJanusPluginCallbacks callbacks) {
        if (!session.connected) {
            post(() -> callbacks.onCallbackError("not connected to the Janus gateway"));
        } else if (callbacks.getPlugin() != JanusSupportedPluginPackages.JANUS_VIDEO_ROOM) {
            post(() -> callbacks.onCallbackError("No such plugin " + callbacks.getPlugin()));
        } else {
            JanusPluginHandle handle = new JanusPluginHandle(session, callbacks);
            session.handles.add(handle);
            post(() -> callbacks.success(handle));
        }
    }

    static synchronized void message(JanusPluginHandle handle, JSONObject body) {
        if (handle.detached) {
            post(() -> handle.callbacks.onCallbackError("the handle is detached"));
            return;
        }
        JSONObject m = body.optJSONObject("message");
        JSONObject jsep = body.optJSONObject("jsep");
        String request = m == null ? "" : m.optString("request");
        Member me = handle.server.member;
        Room room = m == null ? null : ROOMS.get(m.optLong("room", me != null ? me.room.id : -1));
        switch (request) {
            case "create":
                long id = m.optLong("room");
                if (ROOMS.containsKey(id)) {
                    reply(handle, error(427, "Room " + id + " already exists"), null);
                } else {
                    ROOMS.put(id, new Room(id, m.optInt("publishers", 3)));
                    reply(handle, json("videoroom", "created", "room", id), null);
                }
                break;
            case "join":
                if (room == null) {
                    reply(handle, error(426, "No such room (" + m.optLong("room") + ")"), null);
                } else if ("listener".equals(m.optString("ptype"))) {
                    room.listen(handle, m.optLong("feed"), m.optString("mediatype"));
                } else {
                    Object joined = room.join(m.optLong("id"), m.optString("display"), m.optString("imgurl"), handle.server, handle);
                    if (joined instanceof JSONObject) {
                        reply(handle, (JSONObject) joined, null);
                    }
                }
                break;
            case "configure":
            case "publish":
                if (me == null) {
                    reply(handle, error(433, "Unauthorized (not a publisher)"), null);
                    break;
                }
                if (jsep != null) {
                    for (String medium : new String[]{"audio", "video", "screen"}) {
                        if (m.optBoolean(medium)) {
                            me.publish(medium, handle);
                        }
                    }
                }
                reply(handle, json("videoroom", "event", "room", me.room.id, "configured", "ok"),
                        jsep == null ? null : json("type", "answer", "sdp", jsep.optString("sdp")));
                break;
            case "unpublish":
                if (me != null) {
                    me.unpublishFrom(handle);
                }
                reply(handle, json("videoroom", "event", "unpublished", "ok"), null);
                break;
            case "muteAudio":
            case "unmuteAudio":
                if (me != null) {
                    me.muteAudio("muteAudio".equals(request));
                }
                reply(handle, json("videoroom", "event", request, "ok"), null);
                break;
            case "chat":
                if (me != null) {
                    me.chat("all".equals(m.optString("to")), m.optString("data"));
                }
                break;
            case "timers":
                if (room != null) {
                    for (Member member : room.members.values()) {
                        if (member.published.containsKey("screen")) {
                            room.deliver(member, json("videoroom", "event", "room", room.id, "timers", m.optLong("timer_id"), "id", m.optString("id")));
                        }
                    }
                }
                break;
            case "start":
                if (handle.feed == null) {
                    reply(handle, error(428, "No such feed"), null);
                    break;
                }
                reply(handle, json("videoroom", "event", "room", handle.feed.room.id, "started", "ok"), null);
                MediaStream stream = new MediaStream("feed-" + handle.feed.id + "-" + handle.feedMediatype);
                if ("audio".equals(handle.feedMediatype)) {
                    stream.audioTracks.add(new AudioTrack(handle.feed.id + "-audio"));
                } else {
                    stream.videoTracks.add(new VideoTrack(handle.feed.id + "-" + handle.feedMediatype));
                }
                post(() -> handle.callbacks.onRemoteStream(stream));
                break;
            case "leave":
                if (me != null) {
                    me.leave();
                }
                break;
            case "destroy":
                if (me != null && room != null && room.host == me.id) {
                    room.destroy();
                }
                break;
            default:
                reply(handle, error(499, "Unknown request '" + request + "'"), null);
        }
    }

    static synchronized void hangUp(JanusPluginHandle handle) {
        if (handle.detached) {
            return;
        }
        boolean open = handle.connected || handle.feed != null;
        if (handle.server.member != null) {
            handle.server.member.unpublishFrom(handle);
        }
        handle.feed = null;
        handle.connected = false;
        if (open) {
            post(handle.callbacks::onCleanup);
        }
    }

    static synchronized void detach(JanusPluginHandle handle) {
        if (handle.detached) {
            return;
        }
        hangUp(handle);
        Member me = handle.server.member;
        if (me != null && me.handle == handle) {
            me.leave();
        }
        handle.detached = true;
        handle.server.handles.remove(handle);
        post(handle.callbacks::onDetached);
    }

    static synchronized void destroy(JanusServer session) {
        if (session.connected) {
            drop(session, null);
        }
    }

    /** Ends a session: its member leaves, its handles die; the error (if any) goes to the session. */
    private static void drop(JanusServer session, String error) {
        if (session.member != null) {
            session.member.leave();
        }
        for (JanusPluginHandle handle : session.handles) {
            handle.detached = true;
            if (handle.feed != null) {
                post(handle::iceDisconnected);
            }
        }
        session.handles.clear();
        session.connected = false;
        SESSIONS.remove(session);
        if (error != null) {
            post(() -> session.gatewayCallbacks.onCallbackError(error));
        }
    }

    private static void reply(JanusPluginHandle handle, JSONObject msg, JSONObject jsep) {
        post(() -> handle.callbacks.onMessage(msg, jsep));
    }

    static JSONObject error(int code, String text) {
        return json("videoroom", "event", "error_code", code, "error", text);
    }

    static JSONObject json(Object... pairs) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                object.put((String) pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return object;
    }

    /** A room and its members. */
    public static final class Room {
        final long id;
        final int publishers;
        final Map<Long, Member> members = new LinkedHashMap<>();
        long host = -1;

        Room(long id, int publishers) {
            this.id = id;
            this.publishers = publishers;
        }

        public long getId() {
            return id;
        }

        /** The host's id (the first member to join, or the one set), -1 before anyone joined. */
        public long getHost() {
            synchronized (JanusGateway.class) {
                return host;
            }
        }

        /** Makes a member the host; every member is told through a participants event. */
        public void setHost(long id) {
            synchronized (JanusGateway.class) {
                host = id;
                participantsChanged();
            }
        }

        public List<Member> getMembers() {
            synchronized (JanusGateway.class) {
                return new ArrayList<>(members.values());
            }
        }

        public Member member(long id) {
            synchronized (JanusGateway.class) {
                return members.get(id);
            }
        }

        /** Returns the new member, or the error reply. */
        Object join(long id, String display, String imgurl, JanusServer session, JanusPluginHandle handle) {
            if (members.containsKey(id)) {
                return error(436, "User ID " + id + " already exists");
            }
            if (members.size() >= publishers) {
                return error(432, "Maximum number of publishers (" + publishers + ") reached");
            }
            Member me = new Member(this, id, display, imgurl, session, handle);
            if (host < 0) {
                host = id;
            }
            JSONArray list = new JSONArray().put(me.describe(null));
            JSONArray published = new JSONArray();
            JSONObject joined = json("videoroom", "joined", "room", this.id, "id", id, "list", list, "publishers", published);
            for (Member other : members.values()) {
                list.put(other.describe(null));
                for (String medium : other.published.keySet()) {
                    published.put(other.describe(medium));
                    if ("screen".equals(medium)) {
                        put(joined, "timer_id", other.screenTimer);
                    }
                }
            }
            members.put(id, me);
            if (session != null) {
                session.member = me;
            }
            deliver(me, joined);
            broadcast(me, json("videoroom", "event", "room", this.id, "joining", me.describe(null)));
            return me;
        }

        void listen(JanusPluginHandle handle, long feed, String medium) {
            Member publisher = members.get(feed);
            if (publisher == null || !publisher.published.containsKey(medium)) {
                reply(handle, error(428, "No such feed (" + feed + ")"), null);
                return;
            }
            handle.feed = publisher;
            handle.feedMediatype = medium;
            reply(handle, json("videoroom", "attached", "room", id, "id", feed, "display", publisher.display),
                    json("type", "offer", "sdp", medium + " sendonly"));
        }

        void destroy() {
            for (Member member : new ArrayList<>(members.values())) {
                deliver(member, json("videoroom", "destroyed", "room", id));
                member.endFeeds(null);
                if (member.session != null) {
                    member.session.member = null;
                }
            }
            members.clear();
            ROOMS.remove(id);
        }

        void participantsChanged() {
            JSONArray participants = new JSONArray();
            for (Member member : members.values()) {
                JSONObject entry = member.describe(null);
                put(entry, "muteaudio", member.muteAudio);
                put(entry, "mutevideo", !member.published.containsKey("video"));
                put(entry, "publisher", member.id == host);
                participants.put(entry);
            }
            JSONObject event = json("videoroom", "participants", "room", id, "participants", participants);
            for (Member member : members.values()) {
                deliver(member, event);
            }
        }

        void broadcast(Member from, JSONObject event) {
            for (Member member : members.values()) {
                if (member != from) {
                    deliver(member, event);
                }
            }
        }

        /** To the member's publisher handle, or into the played member's received list. */
        void deliver(Member member, JSONObject event) {
            if (member.session == null) {
                member.received.add(event);
            } else if (!member.handle.detached) {
                reply(member.handle, event, null);
            }
        }

        private static void put(JSONObject object, String key, Object value) {
            try {
                object.put(key, value);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A room member: a session's publisher or one played by a test (its methods act as it would). */
    public static final class Member {
        final Room room;
        final long id;
        final String display;
        final String imgurl;
        final JanusServer session;
        final JanusPluginHandle handle;
        /** Medium to the handle publishing it (null for a played member). */
        final Map<String, JanusPluginHandle> published = new LinkedHashMap<>();
        final List<JSONObject> received = new ArrayList<>();
        boolean muteAudio;
        long screenTimer;

        Member(Room room, long id, String display, String imgurl, JanusServer session, JanusPluginHandle handle) {
            this.room = room;
            this.id = id;
            this.display = display;
            this.imgurl = imgurl;
            this.session = session;
            this.handle = handle;
        }

        public long getId() {
            return id;
        }

        public String getDisplay() {
            return display;
        }

        public boolean isMuteAudio() {
            synchronized (JanusGateway.class) {
                return muteAudio;
            }
        }

        public boolean isPublishing(String medium) {
            synchronized (JanusGateway.class) {
                return published.containsKey(medium);
            }
        }

        /** The events this played member got, oldest first. */
        public List<JSONObject> received() {
            synchronized (JanusGateway.class) {
                return new ArrayList<>(received);
            }
        }

        /** Publishes "audio", "video" or "screen". */
        public void publish(String medium) {
            synchronized (JanusGateway.class) {
                publish(medium, null);
            }
        }

        public void unpublish(String medium) {
            synchronized (JanusGateway.class) {
                if (published.containsKey(medium)) {
                    unpublishMedium(medium);
                }
            }
        }

        public void muteAudio(boolean mute) {
            synchronized (JanusGateway.class) {
                muteAudio = mute;
                room.participantsChanged();
            }
        }

        /** A chat message to everyone else, or to the host only. */
        public void chat(boolean toAll, String text) {
            synchronized (JanusGateway.class) {
                JSONObject event = json("videoroom", "event", "room", room.id, "configure", "chat", "data", text, "id", id);
                for (Member member : room.members.values()) {
                    if (member != this && (toAll || member.id == room.host)) {
                        room.deliver(member, event);
                    }
                }
            }
        }

        /** The host mutes everyone (or lifts it). */
        public void allMute(boolean mute) {
            synchronized (JanusGateway.class) {
                room.broadcast(this, json("videoroom", "event", "room", room.id, mute ? "allmute" : "unmuteAudio", true));
            }
        }

        public void leave() {
            synchronized (JanusGateway.class) {
                if (room.members.remove(id) == null) {
                    return;
                }
                endFeeds(null);
                published.clear();
                if (session != null && session.member == this) {
                    session.member = null;
                }
                room.broadcast(this, json("videoroom", "event", "room", room.id, "leaving", id));
            }
        }

        /** Ends the meeting: every member is told the room is destroyed. */
        public void destroyRoom() {
            synchronized (JanusGateway.class) {
                room.destroy();
            }
        }

        void publish(String medium, JanusPluginHandle from) {
            published.put(medium, from);
            JSONObject event = json("videoroom", "event", "room", room.id, "publishers", new JSONArray().put(describe(medium)));
            if ("screen".equals(medium)) {
                screenTimer = ++timers;
                Room.put(event, "timer_id", screenTimer);
            }
            room.broadcast(this, event);
        }

        void unpublishFrom(JanusPluginHandle from) {
            for (String medium : new ArrayList<>(published.keySet())) {
                if (published.get(medium) == from) {
                    unpublishMedium(medium);
                }
            }
        }

        private void unpublishMedium(String medium) {
            published.remove(medium);
            endFeeds(medium);
            if ("screen".equals(medium)) {
                room.broadcast(this, json("videoroom", "event", "room", room.id, "configure", "trun_screen", "on", false));
            }
            room.broadcast(this, json("videoroom", "event", "room", room.id, "unpublished", id, "mediatype", medium));
        }

        /** Stops the listeners receiving this member's medium (all media when null). */
        void endFeeds(String medium) {
            for (JanusServer listener : SESSIONS) {
                for (JanusPluginHandle h : listener.handles) {
                    if (h.feed == this && (medium == null || medium.equals(h.feedMediatype))) {
                        h.feed = null;
                        h.connected = false;
                        post(h.callbacks::onCleanup);
                    }
                }
            }
        }

        JSONObject describe(String medium) {
            JSONObject entry = json("id", id, "display", display, "imgurl", imgurl);
            if (medium != null) {
                Room.put(entry, "mediatype", medium);
            }
            return entry;
        }
    }
}
