package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * Stand-in for the OA server's video meeting endpoints: the Janus gateway address (the "coworker"
 * hosts), meetings created from a chat, looked up by number, joined (with their password),
 * accepted, and their state. Data: stubs/server/data/im.json; the signed-in user is the OA data's
 * session of the "token" header. A meeting's status is ongoing, scheduled, ended or cancelled.
 */
final class ImRoutes {

    private ImRoutes() {
    }

    static void register(StandInServer server) {
        JsonObject im = server.data("im");

        // the Janus gateway, for a new meeting or for a meeting's room (order-gateway-address)
        server.route("POST", "/coworker", r -> {
            String request = r.param("request");
            if ("order-gateway-address".equals(request) && meeting(im, r.param("room_id")) == null) {
                return StandInServer.Response.status(404, "no such room");
            }
            return "gateway-address".equals(request) || "order-gateway-address".equals(request)
                    ? im.get("gateway") : StandInServer.Response.status(400, "unknown request");
        });
        server.route("POST", "/meeting/newMeeting/createAdvanceConferee", r -> {
            JsonObject me = me(server, r);
            if (me == null) {
                return answer("208", "登录过期，请重新登录", null);
            }
            long roomid = im.get("nextRoomId").getAsLong();
            im.addProperty("nextRoomId", roomid + 1);
            JsonObject meeting = new JsonObject();
            meeting.addProperty("roomid", roomid);
            meeting.addProperty("title", me.get("name").getAsString() + "的会议");
            meeting.addProperty("hostid", r.param("hostId"));
            meeting.addProperty("hostname", me.get("name").getAsString());
            meeting.addProperty("password", "");
            String start = String.valueOf(r.param("starttime"));
            meeting.addProperty("startdate", start.length() >= 10 ? start.substring(0, 10) : start);
            meeting.addProperty("starttime", start.length() >= 16 ? start.substring(11, 16) : start);
            meeting.addProperty("endtime", "");
            meeting.addProperty("cyclemeeting", false);
            meeting.addProperty("status", "ongoing");
            meeting.add("members", array(r.param("hostId")));
            meeting.add("accepted", new JsonArray());
            im.getAsJsonArray("meetings").add(meeting);
            JsonObject data = new JsonObject();
            data.addProperty("roomid", roomid);
            return ok(data);
        });
        server.route("POST", "/api/meeting/meeting/selectById", r -> {
            JsonObject m = meeting(im, r.param("roomid"));
            if (m == null) {
                return fail("211", "会议不存在");
            }
            JsonObject data = new JsonObject();
            for (String key : new String[]{"roomid", "title", "hostid", "hostname", "startdate", "starttime", "endtime", "cyclemeeting"}) {
                data.add(key, m.get(key));
            }
            data.addProperty("password", !m.get("password").getAsString().isEmpty());
            String status = m.get("status").getAsString();
            data.addProperty("allowin", status.equals("ongoing") || status.equals("scheduled"));
            return ok(data);
        });
        server.route("POST", "/api/meeting/meeting/selectUser", r -> {
            JsonObject m = meeting(im, r.param("roomid"));
            if (m == null) {
                return fail("211", "会议不存在");
            }
            JsonArray rows = new JsonArray();
            for (JsonElement id : m.getAsJsonArray("members")) {
                JsonObject row = new JsonObject();
                row.add("userid", id);
                rows.add(row);
            }
            JsonObject data = new JsonObject();
            data.add("rows", rows);
            return ok(data);
        });
        server.route("POST", "/api/meeting/meeting/joinMeeting", r -> {
            JsonObject m = meeting(im, r.param("roomid"));
            if (m == null) {
                return fail("211", "会议不存在");
            }
            String status = m.get("status").getAsString();
            if (status.equals("ended") || status.equals("cancelled")) {
                return fail("213", "会议已结束");
            }
            String password = m.get("password").getAsString();
            if (!password.isEmpty() && !password.equals(r.param("password"))) {
                return fail("201", "会议密码错误");
            }
            String userid = r.param("userid");
            if (userid != null && !m.getAsJsonArray("members").contains(new JsonPrimitive(userid))) {
                m.getAsJsonArray("members").add(userid);
            }
            return ok(null);
        });
        // 211 no such meeting / accepted, 212 ongoing, 213 ended, 214 periodic, 215 cancelled, 200 not started
        server.route("POST", "/api/meeting/meeting/checkStateForPC", r -> {
            JsonObject m = meeting(im, r.param("roomid"));
            if (m == null) {
                return fail("211", "会议不存在");
            }
            JsonObject data = new JsonObject();
            data.addProperty("isRequiredPassword", m.get("password").getAsString().isEmpty() ? "0" : "1");
            String status = m.get("status").getAsString();
            String userid = r.param("userid");
            if (status.equals("ended")) {
                return answer("213", "会议已过期", data);
            } else if (status.equals("cancelled")) {
                return answer("215", "会议已取消", data);
            } else if (userid != null && m.getAsJsonArray("accepted").contains(new JsonPrimitive(userid))) {
                return answer("211", "已接受", data);
            } else if (status.equals("ongoing")) {
                return answer("212", "会议进行中", data);
            } else if (m.get("cyclemeeting").getAsBoolean()) {
                return answer("214", "周期会议", data);
            }
            return answer("200", "会议未开始", data);
        });
        server.route("POST", "/api/meeting/meeting/acceptMeeting", r -> {
            JsonObject m = meeting(im, r.param("roomid"));
            if (m == null) {
                return fail("211", "会议不存在");
            }
            String userid = r.param("userid");
            if (!m.getAsJsonArray("accepted").contains(new JsonPrimitive(userid))) {
                m.getAsJsonArray("accepted").add(userid);
            }
            return ok(null);
        });
        // status 0: the meeting can be joined, 1: it is over
        server.route("POST", "/meeting/meeting/obtainAdvanceMeetingStatus", r -> {
            JsonObject m = meeting(im, r.param("roomId"));
            if (m == null) {
                return fail("211", "会议不存在");
            }
            String status = m.get("status").getAsString();
            JsonObject data = new JsonObject();
            data.addProperty("status", status.equals("ongoing") || status.equals("scheduled") ? 0 : 1);
            return ok(data);
        });
    }

    private static JsonObject meeting(JsonObject im, String roomid) {
        if (roomid == null) {
            return null;
        }
        for (JsonElement e : im.getAsJsonArray("meetings")) {
            if (e.getAsJsonObject().get("roomid").getAsString().equals(roomid.replaceFirst("^0+", ""))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The OA user of the request's login token, or null. */
    private static JsonObject me(StandInServer server, StandInServer.Request r) {
        JsonObject oa = server.data("oa");
        String token = r.header("token");
        JsonElement no = token == null ? null : oa.getAsJsonObject("sessions").get(token);
        if (no == null) {
            return null;
        }
        for (JsonElement u : oa.getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("employeeNo").getAsString().equals(no.getAsString())) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject answer(String code, String message, JsonElement data) {
        JsonObject res = new JsonObject();
        res.addProperty("code", code);
        res.addProperty("message", message);
        res.add("data", data);
        return res;
    }

    private static JsonObject ok(JsonElement data) {
        return answer("200", "成功", data);
    }

    private static JsonObject fail(String code, String message) {
        return answer(code, message, null);
    }

    private static JsonArray array(String value) {
        JsonArray a = new JsonArray();
        a.add(value);
        return a;
    }
}
