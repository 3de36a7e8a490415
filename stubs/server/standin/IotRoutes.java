package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The iot area's endpoints on the stand-in server, with data from data/iot.json: the IoT platform of
 * the lock, lamp and plant components (devices with their properties and labels, groups, timing plans,
 * service logs, events, history and thresholds; the OA app reaches it through the Domain-Name host
 * "lamp") and the face web API (Domain-Name host "baiduopenapi", with the access token of the AI
 * platform's OAuth in OaWorkRoutes: a group's users with their faces, and identifying a face by
 * comparing the image bytes stored for each face).
 */
final class IotRoutes {

    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    private final StandInServer server;
    private Map<String, String> locations;

    private IotRoutes(StandInServer server) {
        this.server = server;
    }

    static void register(StandInServer s) {
        IotRoutes r = new IotRoutes(s);
        // devices
        s.route("GET", "device/list", r::productDevices);
        s.route("GET", "modeldevice/list", r::modelDevices);
        s.route("GET", "modeldevice/listWithProperty", q -> r.modelList(q.param("modelKey")));
        s.route("GET", "modeldevice/deviceInfo", q -> r.deviceOf(q.param("deviceName"), q.param("modelKey"), null));
        s.route("GET", "modeldevice/label", q -> r.deviceOf(q.param("deviceName"), null, null));
        s.route("PUT", "modeldevice/label", r::updateLabel);
        s.route("GET", "lock/detail", q -> r.deviceOf(q.param("deviceName"), null, q.param("identifier")));
        // commands
        s.route("POST", "lamp/request", r::lampRequest);
        s.route("POST", "controller/request", r::controllerRequest);
        s.route("POST", "lock/request", r::lockRequest);
        // lamp groups and plans
        s.route("GET", "group/device", r::groupDevices);
        s.route("POST", "group", r::newGroup);
        s.route("GET", "timetask/getLampTask", q -> r.db().getAsJsonArray("plans"));
        s.route("GET", "timetask/getByDeviceName", r::plansOf);
        s.route("PUT", "timetask/changeState", r::changePlanState);
        // logs, events, history, thresholds, video
        s.route("GET", "product/device/service/log", q -> r.logs(list(q.param("deviceName")), q));
        s.route("GET", "product/device/service/logs", q -> r.logs(q.queryAll("deviceNames"), q));
        s.route("GET", "product/device/event/logs", r::events);
        s.route("GET", "getHistoryData", r::history);
        s.route("GET", "getThreshold", r::threshold);
        s.route("GET", "getUrl", r::videoUrl);
        s.route("GET", "lock/video", r::lockVideo);
        s.route("POST", "lock/video/mirror", r::lockMirror);
        s.route("GET", "lock/data", r::lockData);
        s.route("GET", "lock/shareUrl", r::shareUrl);
        s.route("GET", "lock/visit/{token}", r::visit);
        // face web API
        s.route("POST", "rest/2.0/face/v3/faceset/user/{op}", r::faceUser);
        s.route("POST", "rest/2.0/face/v3/faceset/face/getlist", r::faceList);
        s.route("POST", "rest/2.0/face/v3/faceset/face/delete", r::faceDelete);
        s.route("POST", "rest/2.0/face/v2/identify", r::faceIdentify);
    }

    private JsonObject db() {
        return server.data("iot");
    }

    private static List<String> list(String one) {
        List<String> l = new ArrayList<>();
        if (one != null) l.add(one);
        return l;
    }

    private static StandInServer.Response missing(String what) {
        return StandInServer.Response.status(404, what);
    }

    private static StandInServer.Response bad(String what) {
        return StandInServer.Response.status(400, what);
    }

    private static String now() {
        return new SimpleDateFormat(TIME).format(new Date());
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    // ---- devices ----

    private JsonObject device(String deviceName) {
        for (JsonElement e : db().getAsJsonArray("devices")) {
            if (e.getAsJsonObject().get("deviceName").getAsString().equals(deviceName)) return e.getAsJsonObject();
        }
        return null;
    }

    private List<JsonObject> devicesWhere(String key, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : db().getAsJsonArray("devices")) {
            if (value != null && value.equals(str(e.getAsJsonObject(), key))) found.add(e.getAsJsonObject());
        }
        return found;
    }

    private static JsonObject property(JsonObject device, String id) {
        for (JsonElement e : device.getAsJsonArray("propertyList")) {
            JsonObject p = e.getAsJsonObject();
            if (id.equals(str(p, "propertyId")) || id.equals(str(p, "propertyName"))) return p;
        }
        return null;
    }

    private static void setProperty(JsonObject device, String id, String value) {
        JsonObject p = property(device, id);
        p.addProperty("value", value);
        p.addProperty("time", now());
        p.addProperty("timestamp", System.currentTimeMillis());
    }

    /** A device as the platform answers it: its label gets the names of its address ids (addressName). */
    private JsonObject view(JsonObject device) {
        JsonObject v = device.deepCopy();
        v.remove("camera");
        JsonElement label = v.get("label");
        if (label != null && label.isJsonObject() && label.getAsJsonObject().get("address") instanceof JsonArray) {
            StringBuilder name = new StringBuilder();
            for (JsonElement id : label.getAsJsonObject().getAsJsonArray("address")) {
                name.append(locationNames().getOrDefault(id.getAsString(), ""));
            }
            label.getAsJsonObject().addProperty("addressName", name.toString());
        }
        return v;
    }

    private Map<String, String> locationNames() {
        if (locations == null) {
            locations = new HashMap<>();
            Path file = Paths.get("src", "main", "assets", "location.json");
            if (!Files.exists(file)) file = Paths.get(System.getProperty("user.dir"), "src", "main", "assets", "location.json");
            try {
                for (JsonElement e : JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonArray()) {
                    locations.put(str(e.getAsJsonObject(), "id"), str(e.getAsJsonObject(), "name"));
                }
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return locations;
    }

    private Object productDevices(StandInServer.Request q) {
        JsonArray out = new JsonArray();
        for (JsonObject d : devicesWhere("productKey", q.param("productKey"))) out.add(view(d));
        return out;
    }

    private Object modelDevices(StandInServer.Request q) {
        String modelName = q.param("modelName"), name = q.param("name");
        JsonArray found = new JsonArray();
        for (JsonElement e : db().getAsJsonArray("devices")) {
            JsonObject d = e.getAsJsonObject();
            if (modelName != null && !modelName.isEmpty() && !modelName.equals(str(d, "modelName"))) continue;
            if (name != null && !name.isEmpty() && !str(d, "alias").contains(name)) continue;
            JsonObject item = new JsonObject();
            item.addProperty("deviceName", str(d, "deviceName"));
            item.addProperty("modelKey", str(d, "modelKey"));
            found.add(item);
        }
        return page(found, q);
    }

    private Object modelList(String modelKey) {
        JsonArray out = new JsonArray();
        for (JsonObject d : devicesWhere("modelKey", modelKey)) out.add(view(d));
        return out;
    }

    /** One device, checked against the model (modelKey) or product (productKey) it is asked under. */
    private Object deviceOf(String deviceName, String modelKey, String productKey) {
        JsonObject d = device(deviceName);
        if (d == null || modelKey != null && !modelKey.equals(str(d, "modelKey"))
                || productKey != null && !productKey.equals(str(d, "productKey"))) {
            return missing("no device " + deviceName);
        }
        return view(d);
    }

    private Object updateLabel(StandInServer.Request q) {
        JsonObject body = q.json();
        JsonObject d = device(str(body, "deviceName"));
        if (d == null) return missing("no device " + str(body, "deviceName"));
        String alias = str(body, "alias");
        if (alias != null) {
            if (alias.trim().isEmpty()) return bad("名称不能为空");
            d.addProperty("alias", alias);
        }
        if (body.get("label") != null && body.get("label").isJsonObject()) d.add("label", body.getAsJsonObject("label").deepCopy());
        return view(d);
    }

    // ---- commands ----

    private static boolean on(JsonElement value) {
        return value != null && (value.getAsJsonPrimitive().isBoolean() ? value.getAsBoolean()
                : "true".equals(value.getAsString()) || "1".equals(value.getAsString()));
    }

    private Object lampRequest(StandInServer.Request q) {
        JsonObject body = q.json();
        JsonObject d = device(str(body, "deviceName"));
        if (d == null) return missing("no device " + str(body, "deviceName"));
        JsonElement value = body.getAsJsonObject("params").get("value");
        String identifier = str(body, "identifier");
        if ("switch".equals(identifier)) {
            setProperty(d, "LmpState", on(value) ? "1" : "0");
        } else if ("setLight".equals(identifier)) {
            int brightness = value.getAsInt();
            if (brightness < 0 || brightness > 100) return bad("brightness " + brightness);
            setProperty(d, "LightValue", String.valueOf(brightness));
        } else {
            return bad("unknown service " + identifier);
        }
        JsonObject out = new JsonObject();
        out.addProperty("deviceName", str(d, "deviceName"));
        out.addProperty("identifier", identifier);
        return out;
    }

    private void addLog(JsonObject device, String serviceId, JsonObject input, JsonObject output) {
        JsonObject log = new JsonObject();
        log.addProperty("deviceName", str(device, "deviceName"));
        log.addProperty("serviceId", serviceId);
        log.addProperty("callType", "SYNC");
        log.addProperty("inputData", input == null ? null : input.toString());
        log.addProperty("outputData", output == null ? null : output.toString());
        log.addProperty("time", now());
        db().getAsJsonArray("logs").add(log);
    }

    private Object controllerRequest(StandInServer.Request q) {
        JsonObject body = q.json();
        JsonObject d = device(str(body, "deviceName"));
        String identifier = str(body, "identifier");
        if (d == null) return missing("no device " + str(body, "deviceName"));
        if (!"open".equals(identifier) && !"close".equals(identifier)) return bad("unknown service " + identifier);
        setProperty(d, "state", "open".equals(identifier) ? "1" : "0");
        addLog(d, identifier, body.getAsJsonObject("params"), null);
        JsonObject out = new JsonObject();
        JsonObject data = new JsonObject();
        data.addProperty("result", "0");
        out.add("data", data);
        out.addProperty("deviceName", str(d, "deviceName"));
        out.addProperty("identifier", identifier);
        return out;
    }

    /** Opens the lock: an offline (2) or faulty (3) lock refuses (result "1"); an open is logged as openLog. */
    private JsonObject openLock(JsonObject lock, int openType, String user) {
        String state = property(lock, "门锁状态").get("value").getAsString();
        boolean refused = "2".equals(state) || "3".equals(state);
        if (!refused) {
            setProperty(lock, "门锁状态", "1");
            JsonObject output = new JsonObject();
            output.addProperty("openType", openType);
            output.addProperty("user", user);
            output.addProperty("time", now());
            addLog(lock, "openLog", null, output);
        }
        JsonObject out = new JsonObject();
        JsonObject data = new JsonObject();
        data.addProperty("result", refused ? "1" : "0");
        out.add("data", data);
        return out;
    }

    private Object lockRequest(StandInServer.Request q) {
        JsonObject body = q.json();
        JsonObject lock = device(str(body, "deviceName"));
        if (lock == null || property(lock, "门锁状态") == null) return missing("no lock " + str(body, "deviceName"));
        JsonObject params = body.getAsJsonObject("params");
        return openLock(lock, Integer.parseInt(str(params, "type")), str(params, "user"));
    }

    // ---- groups and plans ----

    private Object groupDevices(StandInServer.Request q) {
        String name = q.param("name") == null ? "" : q.param("name");
        JsonArray groups = db().getAsJsonArray("groups");
        JsonObject root = null;
        List<JsonObject> children = new ArrayList<>();
        for (JsonElement e : groups) {
            JsonObject g = e.getAsJsonObject();
            if (g.get("parentId").isJsonNull()) root = g;
        }
        JsonObject tree = new JsonObject();
        tree.addProperty("node", str(root, "name"));
        tree.addProperty("nodeType", "GROUP");
        JsonArray singleGroups = new JsonArray();
        for (JsonElement e : groups) {
            JsonObject g = e.getAsJsonObject();
            if (!str(root, "id").equals(str(g, "parentId"))) continue;
            JsonObject group = new JsonObject();
            group.addProperty("node", str(g, "name"));
            group.addProperty("nodeType", "GROUP");
            JsonArray devices = new JsonArray();
            for (JsonObject d : devicesWhere("group", str(g, "id"))) {
                if (!str(d, "alias").contains(name)) continue;
                JsonObject node = new JsonObject();
                node.add("node", view(d));
                devices.add(node);
            }
            group.add("child", devices);
            singleGroups.add(group);
        }
        tree.add("child", singleGroups);
        JsonArray out = new JsonArray();
        out.add(tree);
        return out;
    }

    private Object newGroup(StandInServer.Request q) {
        JsonObject body = q.json();
        String name = str(body, "name");
        JsonArray groups = db().getAsJsonArray("groups");
        if (name == null || name.trim().isEmpty()) return bad("分组名称不能为空");
        for (JsonElement e : groups) {
            if (name.equals(str(e.getAsJsonObject(), "name"))) return bad("分组已存在");
        }
        JsonObject g = new JsonObject();
        g.addProperty("id", String.valueOf(groups.size() + 1));
        g.addProperty("name", name);
        g.addProperty("description", str(body, "description"));
        g.addProperty("parentId", str(body, "parentId"));
        g.addProperty("createTime", now());
        groups.add(g);
        return g;
    }

    private Object plansOf(StandInServer.Request q) {
        JsonArray out = new JsonArray();
        for (JsonElement e : db().getAsJsonArray("plans")) {
            for (JsonElement d : e.getAsJsonObject().getAsJsonArray("deviceName")) {
                if (d.getAsString().equals(q.param("deviceName"))) {
                    out.add(e);
                    break;
                }
            }
        }
        return out;
    }

    private Object changePlanState(StandInServer.Request q) {
        String state = q.query.get("state");
        if (!"0".equals(state) && !"1".equals(state)) return bad("state " + state);
        for (JsonElement e : db().getAsJsonArray("plans")) {
            if (str(e.getAsJsonObject(), "id").equals(q.query.get("id"))) {
                e.getAsJsonObject().addProperty("state", Integer.parseInt(state));
                return e;
            }
        }
        return missing("no plan " + q.query.get("id"));
    }

    // ---- logs, events, history, thresholds ----

    private static Date parse(String time) {
        for (String pattern : new String[]{"yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", TIME}) {
            try {
                return new SimpleDateFormat(pattern).parse(time);
            } catch (ParseException ignored) {
            }
        }
        throw new IllegalArgumentException("time " + time);
    }

    private static boolean within(String time, StandInServer.Request q) {
        String start = q.param("startTime"), end = q.param("endTime");
        Date t = parse(time);
        return (start == null || start.isEmpty() || !t.before(parse(start))) && (end == null || end.isEmpty() || !t.after(parse(end)));
    }

    /** pageNum (from 1) and pageSize cut the list when both are given. */
    private static JsonObject page(JsonArray all, StandInServer.Request q) {
        JsonArray list = all;
        String num = q.param("pageNum"), size = q.param("pageSize");
        if (num != null && !num.isEmpty() && size != null && !size.isEmpty()) {
            int n = Integer.parseInt(num), s = Integer.parseInt(size);
            list = new JsonArray();
            for (int i = (n - 1) * s; i < Math.min(all.size(), n * s); i++) list.add(all.get(i));
        }
        JsonObject out = new JsonObject();
        out.add("list", list);
        out.addProperty("total", all.size());
        return out;
    }

    /** Newest first, of the given devices, optionally of one service (identifier) and time range. */
    private Object logs(List<String> deviceNames, StandInServer.Request q) {
        String identifier = q.param("identifier");
        JsonArray found = new JsonArray();
        JsonArray logs = db().getAsJsonArray("logs");
        for (int i = logs.size() - 1; i >= 0; i--) {
            JsonObject log = logs.get(i).getAsJsonObject();
            JsonObject d = device(str(log, "deviceName"));
            if (!deviceNames.contains(str(log, "deviceName")) || d == null) continue;
            if (identifier != null && !identifier.isEmpty() && !identifier.equals(str(log, "serviceId"))) continue;
            if (!within(str(log, "time"), q)) continue;
            JsonObject v = log.deepCopy();
            JsonObject dv = view(d);
            v.addProperty("alias", str(dv, "alias"));
            v.add("label", dv.get("label"));
            found.add(v);
        }
        return page(found, q);
    }

    private Object events(StandInServer.Request q) {
        List<String> deviceNames = q.queryAll("deviceNames");
        JsonArray found = new JsonArray();
        for (JsonElement e : db().getAsJsonArray("events")) {
            JsonObject event = e.getAsJsonObject();
            if (!deviceNames.contains(str(event, "deviceName")) || !within(str(event, "time"), q)) continue;
            JsonObject v = event.deepCopy();
            JsonObject d = view(device(str(event, "deviceName")));
            v.addProperty("alias", str(d, "alias"));
            v.add("label", d.get("label"));
            found.add(v);
        }
        JsonObject out = new JsonObject();
        out.add("list", found);
        return out;
    }

    /** The last 24 hours of a property, hour -> value. */
    private Object history(StandInServer.Request q) {
        JsonObject byDevice = db().getAsJsonObject("history").getAsJsonObject(q.param("deviceName"));
        if (byDevice == null || byDevice.get(q.param("propertyId")) == null) return missing("no history");
        JsonObject out = new JsonObject();
        JsonArray values = byDevice.getAsJsonArray(q.param("propertyId"));
        for (int hour = 0; hour < values.size(); hour++) out.add(String.valueOf(hour), values.get(hour));
        return out;
    }

    private Object threshold(StandInServer.Request q) {
        JsonObject t = db().getAsJsonObject("thresholds").getAsJsonObject(q.param("modelKey"));
        if (t == null) return missing("no threshold for " + q.param("modelKey"));
        JsonObject out = t.deepCopy();
        out.addProperty("modelKey", q.param("modelKey"));
        return out;
    }

    private Object videoUrl(StandInServer.Request q) {
        JsonElement url = db().getAsJsonObject("cameras").get(q.param("deviceName"));
        if (url == null) return missing("no camera " + q.param("deviceName"));
        return StandInServer.Response.bytes("text/plain; charset=utf-8", url.getAsString().getBytes(StandardCharsets.UTF_8));
    }

    // ---- lock ----

    private Object lockVideo(StandInServer.Request q) {
        JsonObject d = device(q.param("deviceName"));
        if (d == null || d.get("camera") == null) return missing("no camera at " + q.param("deviceName"));
        JsonObject camera = d.getAsJsonObject("camera");
        JsonObject out = new JsonObject();
        out.addProperty("appKey", str(db(), "ezvizAppKey"));
        out.addProperty("accessToken", str(db(), "ezvizAccessToken"));
        out.addProperty("url", str(camera, "url"));
        return out;
    }

    private Object lockMirror(StandInServer.Request q) {
        JsonObject d = device(q.param("deviceName"));
        JsonObject out = new JsonObject();
        if (d == null || d.get("camera") == null) {
            out.addProperty("code", "404");
            out.addProperty("msg", "设备无摄像头");
        } else {
            d.getAsJsonObject("camera").addProperty("mirror", Integer.parseInt(q.param("front")));
            out.addProperty("code", "200");
            out.addProperty("msg", "ok");
        }
        return out;
    }

    /** Days since the locks went into service, opens and visitor opens (openType 1) logged. */
    private Object lockData(StandInServer.Request q) throws ParseException {
        int opens = 0, visits = 0;
        for (JsonElement e : db().getAsJsonArray("logs")) {
            JsonObject log = e.getAsJsonObject();
            if (!"openLog".equals(str(log, "serviceId"))) continue;
            opens++;
            if (JsonParser.parseString(str(log, "outputData")).getAsJsonObject().get("openType").getAsInt() == 1) visits++;
        }
        long since = new SimpleDateFormat("yyyy-MM-dd").parse(str(db(), "lockSince")).getTime();
        JsonObject out = new JsonObject();
        out.addProperty("dayNum", String.valueOf((System.currentTimeMillis() - since) / 86400000L));
        out.addProperty("openTimes", String.valueOf(opens));
        out.addProperty("visitTimes", String.valueOf(visits));
        return out;
    }

    private Object shareUrl(StandInServer.Request q) {
        JsonObject lock = device(q.param("deviceName"));
        int minutes = Integer.parseInt(q.param("minutes"));
        if (lock == null) return missing("no lock " + q.param("deviceName"));
        if (minutes <= 0) return bad("minutes " + minutes);
        String token = UUID.randomUUID().toString().replace("-", "");
        JsonObject link = new JsonObject();
        link.addProperty("deviceName", str(lock, "deviceName"));
        link.addProperty("expires", System.currentTimeMillis() + minutes * 60000L);
        db().getAsJsonObject("lockLinks").add(token, link);
        return StandInServer.Response.bytes("text/plain; charset=utf-8", (server.url() + "lock/visit/" + token).getBytes(StandardCharsets.UTF_8));
    }

    /** A visitor opens the door with a shared link while it is valid. */
    private Object visit(StandInServer.Request q) {
        JsonObject link = db().getAsJsonObject("lockLinks").getAsJsonObject(q.param("token"));
        if (link == null || link.get("expires").getAsLong() < System.currentTimeMillis()) {
            return StandInServer.Response.status(403, "链接已失效");
        }
        JsonObject result = openLock(device(str(link, "deviceName")), 1, "访客");
        boolean opened = "0".equals(result.getAsJsonObject("data").get("result").getAsString());
        return StandInServer.Response.status(opened ? 200 : 409, opened ? "开锁成功" : "开锁失败");
    }

    // ---- face web API ----

    private static JsonObject faceError(int code, String msg) {
        JsonObject out = new JsonObject();
        out.addProperty("error_code", code);
        out.addProperty("error_msg", msg);
        return out;
    }

    /** A token the platform's OAuth (OaWorkRoutes, its clients in oa_work.json) has given. */
    private boolean validToken(StandInServer.Request q) {
        for (JsonElement e : server.data("oa_work").getAsJsonArray("ocrTokens")) {
            if (e.getAsString().equals(q.query.get("access_token"))) return true;
        }
        return false;
    }

    private JsonObject faceGroup(String groupId) {
        JsonObject faces = db().getAsJsonObject("faces");
        if (!faces.has(groupId)) faces.add(groupId, new JsonObject());
        return faces.getAsJsonObject(groupId);
    }

    private static String md5(String image) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(Base64.getDecoder().decode(image))) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    private Object faceUser(StandInServer.Request q) throws Exception {
        if (!validToken(q)) return faceError(110, "Access token invalid or no longer valid");
        JsonObject body = q.json();
        String op = q.param("op"), userId = str(body, "user_id"), image = str(body, "image");
        if (image == null || image.isEmpty()) return faceError(222201, "image is empty");
        JsonObject group = faceGroup(str(body, "group_id"));
        if ("update".equals(op) && !group.has(userId)) return faceError(223103, "user is not exist");
        if (!"add".equals(op) && !"update".equals(op)) return missing(op);
        // Any non-empty image is stored here without any check that it shows a face, so in this
        // stub an image of anything can be added or updated for a user. The real face service
        // first detects a face in the image and rejects one in which it finds none.
        if (!group.has(userId) || "update".equals(op)) {
            JsonObject user = new JsonObject();
            user.add("faces", new JsonArray());
            group.add(userId, user);
        }
        JsonObject user = group.getAsJsonObject(userId);
        user.addProperty("user_info", str(body, "user_info"));
        JsonObject face = new JsonObject();
        face.addProperty("face_token", md5(image));
        face.addProperty("ctime", now());
        face.addProperty("image", image);
        user.getAsJsonArray("faces").add(face);
        JsonObject out = faceError(0, "SUCCESS");
        JsonObject result = new JsonObject();
        result.addProperty("face_token", str(face, "face_token"));
        out.add("result", result);
        return out;
    }

    private Object faceList(StandInServer.Request q) {
        if (!validToken(q)) return faceError(110, "Access token invalid or no longer valid");
        JsonObject body = q.json();
        JsonObject user = faceGroup(str(body, "group_id")).getAsJsonObject(str(body, "user_id"));
        if (user == null) return faceError(223103, "user is not exist");
        JsonArray list = new JsonArray();
        for (JsonElement e : user.getAsJsonArray("faces")) {
            JsonObject face = new JsonObject();
            face.addProperty("face_token", str(e.getAsJsonObject(), "face_token"));
            face.addProperty("ctime", str(e.getAsJsonObject(), "ctime"));
            list.add(face);
        }
        JsonObject out = faceError(0, "SUCCESS");
        JsonObject result = new JsonObject();
        result.add("face_list", list);
        out.add("result", result);
        return out;
    }

    private Object faceDelete(StandInServer.Request q) {
        if (!validToken(q)) return faceError(110, "Access token invalid or no longer valid");
        JsonObject body = q.json();
        JsonObject group = faceGroup(str(body, "group_id"));
        JsonObject user = group.getAsJsonObject(str(body, "user_id"));
        if (user == null) return faceError(223103, "user is not exist");
        JsonArray faces = user.getAsJsonArray("faces");
        for (int i = 0; i < faces.size(); i++) {
            if (str(faces.get(i).getAsJsonObject(), "face_token").equals(str(body, "face_token"))) {
                faces.remove(i);
                if (faces.size() == 0) group.remove(str(body, "user_id"));
                return faceError(0, "SUCCESS");
            }
        }
        return faceError(223106, "face is not exist");
    }

    /** The user whose stored face has exactly the given image bytes (score 100), else no match. */
    private Object faceIdentify(StandInServer.Request q) throws Exception {
        if (!validToken(q)) return faceError(110, "Access token invalid or no longer valid");
        String groupId = q.param("group_id");
        // A face matches only when its stored image has exactly the same bytes, because faces are
        // compared by the MD5 of the decoded image. The real face service compares faces by
        // likeness, so there a different photo of the same person can still identify the user, but
        // in this stub it finds no match.
        String token = md5(q.param("images"));
        for (Map.Entry<String, JsonElement> user : faceGroup(groupId).entrySet()) {
            for (JsonElement face : user.getValue().getAsJsonObject().getAsJsonArray("faces")) {
                if (!token.equals(str(face.getAsJsonObject(), "face_token"))) continue;
                JsonObject match = new JsonObject();
                match.addProperty("uid", user.getKey());
                JsonArray scores = new JsonArray();
                // Every match gets the fixed score 100, while the real service returns a computed
                // similarity score for the faces it compares.
                scores.add(100.0);
                match.add("scores", scores);
                match.addProperty("group_id", groupId);
                match.addProperty("user_info", str(user.getValue().getAsJsonObject(), "user_info"));
                JsonArray result = new JsonArray();
                result.add(match);
                JsonObject ext = new JsonObject();
                // The liveness value is fixed here, unlike the real service, which scores liveness
                // from the submitted image.
                ext.addProperty("faceliveness", "0.99");
                JsonObject out = new JsonObject();
                out.add("result", result);
                out.addProperty("result_num", 1);
                out.add("ext_info", ext);
                return out;
            }
        }
        return faceError(222207, "match user is not found");
    }
}
