package standin;

import cn.jpush.im.android.api.model.JMessageStandIn;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.UUID;

/**
 * Stand-in for the OA server's account, start and profile endpoints (login with MD5 password,
 * user info, menus, find-password codes, password change, process count, company structure, app
 * version, IM accounts, work status, contribution, avatar upload), the H5 pages the app opens and the
 * portal's pages (as the portal hosts' proxy).
 * Data: stubs/server/data/oa.json. A request carries the login token in the "token" header; an
 * unknown token gets code "208". A find-password code is "sent" by recording it under sentCodes. The users
 * with an IM account (thirdA / thirdP) are the IM stand-in's users from the start.
 */
final class OaRoutes {
    private static final SecureRandom RANDOM = new SecureRandom();

    private OaRoutes() {
    }

    static void register(StandInServer server) {
        JsonObject oa = server.data("oa");
        // the IM server behind the staff: each user with an IM account (thirdA / thirdP) is an IM user
        for (JsonElement e : oa.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (!u.get("thirdA").getAsString().isEmpty()) {
                JMessageStandIn.registerUser(u.get("thirdA").getAsString(), u.get("thirdP").getAsString(), u.get("name").getAsString());
            }
        }

        server.route("POST", "/ziguang-personal/employee/loginAccessMenu", r -> {
            JsonObject user = user(oa, r.param("username"));
            if (user == null || !user.get("password").getAsString().equals(r.param("password"))) {
                return fail("201", "用户名或密码错误，请重新输入");
            }
            String token = UUID.randomUUID().toString();
            oa.getAsJsonObject("sessions").addProperty(token, user.get("employeeNo").getAsString());
            JsonObject data = new JsonObject();
            data.addProperty("token", token);
            data.add("menus", menus(server, oa, user));
            return user.has("firstLogin") && user.get("firstLogin").getAsBoolean()
                    ? answer("uworker_1001", "初次登录，请修改密码", data) : ok(data);
        });
        server.route("POST", "/ziguang-personal/employee/employeeInfo", r -> {
            JsonObject me = me(oa, r);
            return me == null ? expired() : ok(profile(me));
        });
        server.route("POST", "/ziguang-personal/employee/getMenus", r -> {
            JsonObject me = me(oa, r);
            return me == null ? expired() : ok(menus(server, oa, me));
        });
        server.route("POST", "/ziguang-personal/employee/resetPwd", r -> {
            JsonObject me = me(oa, r);
            if (me == null) {
                return expired();
            }
            if (!me.get("password").getAsString().equals(r.param("oldPassword"))) {
                return fail("201", "原密码错误");
            }
            me.addProperty("password", r.param("newPassword"));
            me.remove("firstLogin");
            return ok(null);
        });
        server.route("POST", "/personal/employee/phoneValidation", r -> sendCode(oa, r.param("employeeNo"), "mobile", r.param("mobile")));
        server.route("POST", "/personal/employee/emailValidation", r -> sendCode(oa, r.param("employeeNo"), "email", r.param("email")));
        server.route("POST", "/personal/employee/validationCode", r -> {
            JsonObject sent = oa.getAsJsonObject("sentCodes").getAsJsonObject(String.valueOf(r.param("email")));
            if (sent == null || !sent.get("code").getAsString().equals(r.param("validataCode"))) {
                return fail("201", "验证码错误");
            }
            sent.addProperty("verified", true);
            return ok(null);
        });
        server.route("POST", "/personal/employee/validationResetPwd", r -> {
            String employeeNo = r.param("employeeNo");
            for (java.util.Map.Entry<String, JsonElement> e : oa.getAsJsonObject("sentCodes").entrySet()) {
                JsonObject sent = e.getValue().getAsJsonObject();
                if (sent.get("employeeNo").getAsString().equals(employeeNo) && sent.has("verified")) {
                    user(oa, employeeNo).addProperty("password", r.param("newPassword"));
                    oa.getAsJsonObject("sentCodes").remove(e.getKey());
                    return ok(null);
                }
            }
            return fail("201", "请先验证手机号或邮箱");
        });
        server.route("GET", "/bpmServer/oa/count", r -> {
            JsonObject me = me(oa, r);
            return me == null ? expired() : ok(oa.getAsJsonObject("processCount").get(me.get("employeeNo").getAsString()));
        });
        server.route("POST", "/ziguang-personal/dropDownBox/deptEmpTree", r -> {
            if (me(oa, r) == null) {
                return expired();
            }
            JsonArray companies = oa.getAsJsonArray("companies").deepCopy();
            for (JsonElement company : companies) {
                withEmployees(oa, company.getAsJsonObject());
            }
            return ok(companies);
        });
        server.route("POST", "/ziguang-personal/appVersion/getNewVersion", r -> {
            JsonObject version = oa.getAsJsonObject("appVersion").deepCopy();
            version.addProperty("apkFileUrl", StandInServer.start().url() + version.get("apkFileUrl").getAsString());
            return ok(version);
        });
        server.route("POST", "/api/personal/employee/obtainThirdAccount", r -> {
            if (me(oa, r) == null) {
                return expired();
            }
            JsonArray with = new JsonArray();
            JsonArray without = new JsonArray();
            for (JsonElement no : StandInServer.GSON.fromJson(r.text(), JsonArray.class)) {
                JsonObject user = user(oa, no.getAsString());
                if (user == null) {
                    continue;
                }
                JsonObject account = new JsonObject();
                account.add("employeeNo", user.get("employeeNo"));
                account.add("name", user.get("name"));
                if (user.get("thirdA").getAsString().isEmpty()) {
                    without.add(account);
                } else {
                    account.add("thirdA", user.get("thirdA"));
                    with.add(account);
                }
            }
            JsonObject data = new JsonObject();
            data.add("thirdAccount", with);
            data.add("noThirdAccount", without);
            return ok(data);
        });
        server.route("POST", "/api/gen/gen/AddConversationByTopicId", r -> {
            if (me(oa, r) == null) {
                return expired();
            }
            oa.getAsJsonArray("conversations").add(r.json());
            return ok(null);
        });
        server.route("POST", "/ziguang-personal/employee/getEmployeeId", r -> {
            if (me(oa, r) == null) {
                return expired();
            }
            JsonObject user = user(oa, r.param("keyword"));
            return user == null ? fail("201", "未找到该员工") : ok(profile(user));
        });
        server.route("POST", "/personal/workstatus/listEmpworkstatus", r -> {
            if (me(oa, r) == null) {
                return expired();
            }
            JsonArray result = new JsonArray();
            for (JsonElement id : r.json().getAsJsonArray("ids")) {
                JsonObject status = oa.getAsJsonObject("workStatus").getAsJsonObject(id.getAsString());
                if (status != null) {
                    JsonObject item = status.deepCopy();
                    item.add("id", id);
                    JsonObject preset = preset(oa, item.get("wid").getAsInt());
                    if (preset != null) {
                        item.add("icon", preset.get("icon"));
                    }
                    result.add(item);
                }
            }
            return ok(result);
        });
        server.route("POST", "/personal/workstatus/updateEmpWorkstatus", r -> {
            JsonObject me = me(oa, r);
            if (me == null) {
                return expired();
            }
            String no = me.get("employeeNo").getAsString();
            JsonObject status = new JsonObject();
            JsonObject preset = r.param("wid") == null ? null : preset(oa, Integer.parseInt(r.param("wid")));
            if (preset != null) {
                status.add("wid", preset.get("id"));
                status.add("workerstatus", preset.get("workstatus"));
            } else {
                String text = String.valueOf(r.param("workstatus"));
                status.addProperty("wid", 0);
                status.addProperty("workerstatus", text);
                if (!text.isEmpty()) {
                    addHistory(oa, no, text);
                }
            }
            oa.getAsJsonObject("workStatus").add(no, status);
            return ok(null);
        });
        server.route("GET", "/personal/workstatus/getWorkstatus", r -> me(oa, r) == null ? expired() : ok(oa.getAsJsonArray("workStatusPresets")));
        server.route("GET", "/personal/workstatus/getHistoryWorkstatus", r -> {
            JsonObject me = me(oa, r);
            return me == null ? expired() : ok(history(oa, me.get("employeeNo").getAsString()));
        });
        server.route("POST", "/personal/workstatus/delHistoryWorkstatus", r -> {
            JsonObject me = me(oa, r);
            if (me == null) {
                return expired();
            }
            JsonArray history = history(oa, me.get("employeeNo").getAsString());
            for (int i = 0; i < history.size(); i++) {
                if (history.get(i).getAsJsonObject().get("id").getAsString().equals(r.param("id"))) {
                    history.remove(i);
                    return ok(null);
                }
            }
            return fail("201", "该历史状态不存在");
        });
        server.route("POST", "/api/welfare/contribution/getByUserId", r -> {
            if (me(oa, r) == null) {
                return expired();
            }
            JsonArray result = new JsonArray();
            JsonElement value = oa.getAsJsonObject("integral").get(r.param("userId"));
            if (value != null) {
                JsonObject item = new JsonObject();
                item.addProperty("userId", r.param("userId"));
                item.add("obtainContribution", value);
                result.add(item);
            }
            return ok(result);
        });
        server.route("POST", "/personal/employee/employeeThirdAccount/updateHeadImg", r -> {
            JsonObject me = me(oa, r);
            if (me == null) {
                return expired();
            }
            byte[] image = filePart(r);
            if (image == null || image.length == 0) {
                return fail("201", "上传失败");
            }
            String path = "files/avatar/" + me.get("employeeNo").getAsString() + "-" + System.currentTimeMillis() + ".png";
            oa.add(path, new JsonPrimitive(java.util.Base64.getEncoder().encodeToString(image)));
            me.addProperty("headImg", path);
            return ok(new JsonPrimitive(path));
        });
        server.route("GET", "/files/**", r -> {
            JsonElement stored = oa.get(r.path.substring(1));
            return stored == null ? StandInServer.Response.status(404, "no file " + r.path)
                    : StandInServer.Response.bytes("image/png", java.util.Base64.getDecoder().decode(stored.getAsString()));
        });
        // H5 pages (the root page, web-oa and the other page paths under the server address): a page
        // that loads the bridge and says which page it is
        server.route("GET", "/", OaRoutes::page);
        server.route("GET", "/web-oa/**", OaRoutes::page);
        server.route("GET", "/h5/**", OaRoutes::page);
        // the portal (the business card's share link) and its privacy policy, asked for through the server as their proxy
        server.route("GET", "/www.oa-portal.example", r -> html("OA协同办公门户", "欢迎使用OA协同办公平台。"));
        server.route("GET", "/oa-portal.example/web/privacy.html", r -> html("隐私协议",
                "本应用仅为办公使用您的工号、姓名、手机号和邮箱（登录、通讯录、消息），考勤打卡时使用您的位置，不向第三方提供您的个人信息。"));
    }

    private static Object html(String title, String text) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3><p>" + text + "</p></body></html>";
        return new StandInServer.Response(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static Object page(StandInServer.Request r) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + r.path + "</title>"
                + "<script>" + BRIDGE_JS + "</script></head><body><h3>" + r.path + "</h3></body></html>";
        return new StandInServer.Response(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** The page side of the JS bridge: dsBridge.call(method, args, callback) and dsBridge.register(name, fn). */
    static final String BRIDGE_JS = "var dsBridge={call:function(m,a,cb){var n='dscb'+(window.dscb=(window.dscb||0)+1);"
            + "if(cb){window[n]=cb;}return JSON.parse(_dsbridge.call(m,JSON.stringify({data:a,_dscbstub:cb?n:null}))).data;},"
            + "register:function(n,f){(window._dsf=window._dsf||{})[n]=f;}};"
            + "window._handleMessageFromNative=function(i){var f=(window._dsf||{})[i.method];"
            + "var v=f?f.apply(null,JSON.parse(i.data)):undefined;"
            + "dsBridge.call('_dsb.returnValue',{id:i.callbackId,data:v,complete:true});};";

    static JsonObject user(JsonObject oa, String employeeNo) {
        for (JsonElement e : oa.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            if (user.get("employeeNo").getAsString().equals(employeeNo) || user.get("userName").getAsString().equals(employeeNo)) {
                return user;
            }
        }
        return null;
    }

    /** The logged-in user of the request's token, or null. */
    static JsonObject me(JsonObject oa, StandInServer.Request r) {
        String token = r.header("token");
        JsonElement no = token == null ? null : oa.getAsJsonObject("sessions").get(token);
        return no == null ? null : user(oa, no.getAsString());
    }

    private static JsonObject profile(JsonObject user) {
        JsonObject p = user.deepCopy();
        p.remove("password");
        p.remove("menus");
        p.remove("firstLogin");
        return p;
    }

    /** The user's bottom menus, a web menu's page with its full address. */
    private static JsonArray menus(StandInServer server, JsonObject oa, JsonObject user) {
        JsonArray menus = oa.getAsJsonObject("menus").getAsJsonArray(user.get("menus").getAsString()).deepCopy();
        for (JsonElement e : menus) {
            withFullAddress(server, e.getAsJsonObject());
        }
        return menus;
    }

    /** A menu whose page lies on another host (href "h5/..."): its full address, here the stand-in's own. */
    static void withFullAddress(StandInServer server, JsonObject menu) {
        if (menu.has("href") && menu.get("href").getAsString().startsWith("h5/")) {
            menu.addProperty("href", server.url() + menu.get("href").getAsString());
        }
    }

    private static void withEmployees(JsonObject oa, JsonObject dept) {
        JsonArray staff = new JsonArray();
        for (JsonElement no : dept.getAsJsonArray("employees")) {
            staff.add(profile(user(oa, no.getAsString())));
        }
        dept.add("employees", staff);
        for (JsonElement child : dept.getAsJsonArray("children")) {
            withEmployees(oa, child.getAsJsonObject());
        }
    }

    private static Object sendCode(JsonObject oa, String employeeNo, String field, String contact) {
        JsonObject user = user(oa, employeeNo);
        if (user == null || contact == null || !contact.equals(user.get(field).getAsString())) {
            return fail("201", "工号与" + ("mobile".equals(field) ? "手机号" : "邮箱") + "不匹配");
        }
        JsonObject sent = new JsonObject();
        sent.addProperty("employeeNo", user.get("employeeNo").getAsString());
        sent.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
        oa.getAsJsonObject("sentCodes").add(contact, sent);
        return ok(null);
    }

    private static JsonObject preset(JsonObject oa, int id) {
        for (JsonElement e : oa.getAsJsonArray("workStatusPresets")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonArray history(JsonObject oa, String employeeNo) {
        JsonObject all = oa.getAsJsonObject("workStatusHistory");
        if (!all.has(employeeNo)) {
            all.add(employeeNo, new JsonArray());
        }
        return all.getAsJsonArray(employeeNo);
    }

    private static void addHistory(JsonObject oa, String employeeNo, String text) {
        JsonArray history = history(oa, employeeNo);
        for (JsonElement e : history) {
            if (e.getAsJsonObject().get("workstatus").getAsString().equals(text)) {
                return;
            }
        }
        JsonObject item = new JsonObject();
        item.addProperty("id", 100 + RANDOM.nextInt(100000));
        item.addProperty("workstatus", text);
        history.add(item);
    }

    /** The first file part of a multipart/form-data body. */
    private static byte[] filePart(StandInServer.Request r) {
        int b = r.contentType.indexOf("boundary=");
        if (b < 0) {
            return null;
        }
        byte[] body = r.body;
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\r\n\r\n", text.indexOf("filename="));
        int end = text.indexOf("\r\n--" + r.contentType.substring(b + 9), start);
        return start < 0 || end < 0 ? null : java.util.Arrays.copyOfRange(body, start + 4, end);
    }

    static JsonObject answer(String code, String message, JsonElement data) {
        JsonObject res = new JsonObject();
        res.addProperty("code", code);
        res.addProperty("message", message);
        res.add("data", data);
        return res;
    }

    static JsonObject ok(JsonElement data) {
        return answer("200", "成功", data);
    }

    static JsonObject fail(String code, String message) {
        return answer(code, message, null);
    }

    static JsonObject expired() {
        return fail("208", "登录过期，请重新登录");
    }
}
