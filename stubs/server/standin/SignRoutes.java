package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;

import cn.jpush.im.android.api.model.JMessageStandIn;

/**
 * Stand-in for the sign app's server (its RetrofitService, under the base path "sign/", and the
 * paths that start with "/") and for Baidu's place / geocoder web API (under "baidu/"), on the data
 * of stubs/server/data/sign.json. Logins hand out tokens kept in "sessions"; a ziguang-* call without
 * a live token gets code "208" (a test expires a login by removing it from "sessions"). Processes
 * (leave, reissue card, asset transfer) move through their approval steps as the to-do calls
 * complete them. The staff are also the IM stand-in's users (JMessageStandIn), as the server starts and as they register.
 */
final class SignRoutes {
    private static final String S = "sign/";
    private static final String LEAVE = "leaveMode", CARD = "reissueCardMode", ASSET = "assetTransfersMode";

    private final StandInServer server;

    private SignRoutes(StandInServer server) {
        this.server = server;
    }

    static void register(StandInServer server) {
        new SignRoutes(server).routes();
        // the IM server behind the staff: each one an IM user under their employee number, with the app's IM password
        for (JsonElement e : server.data("sign").getAsJsonArray("users")) {
            imUser(e.getAsJsonObject());
        }
    }

    /** A staff member's IM account: their employee number, with the app's IM password. */
    private static void imUser(JsonObject staff) {
        JMessageStandIn.registerUser(str(staff, "employeeNo"), "YOUR_JMESSAGE_PASSWORD", str(staff, "name"));
    }

    private JsonObject db() {
        return server.data("sign");
    }

    private void routes() {
        // ---- account
        server.route("POST", S + "ziguang-personal/employee/login", this::login);
        server.route("POST", S + "ziguang-personal/employee/employeeInfo", r -> authed(r, u -> ok(userDetail(u))));
        server.route("POST", S + "ziguang-personal/employee/resetPwd", r -> authed(r, u -> resetPwd(r, u)));
        server.route("GET", S + "user/addUser", this::register);
        server.route("POST", S + "ziguang-personal/employee/allEmployee", r -> authed(r, u -> allEmployee(r)));
        server.route("GET", "sys/user/detail", this::userInfo);
        server.route("GET", S + "newversion", r -> db().get("version"));
        // ---- attendance
        server.route("POST", S + "ziguang-personal/attendance/punchClock", r -> authed(r, u -> punch(r, u)));
        server.route("POST", S + "ziguang-personal/attendance/getAttendanceCal", r -> authed(r, u -> calendar(r, u)));
        server.route("POST", S + "ziguang-personal/attendance/getAttDayDetails", r -> authed(r, u -> dayDetail(r, u)));
        server.route("GET", "system/attendanceRecords/getlatitudeAndLongitude", r -> positions());
        server.route("GET", "system/attendanceRecords/efficaciousTime", this::efficaciousTime);
        server.route("GET", S + "system/attendanceRecords/listByUserId", this::records);
        // ---- processes
        server.route("GET", "activiti/leaveType/listleavetype", r -> db().get("leaveTypes"));
        server.route("POST", "form/dynamic/appStart-process/{definition}/{userId}", this::startProcess);
        server.route("POST", S + "form/dynamic/appStart-process/{definition}/{userId}", this::startProcess);
        server.route("GET", "form/dynamic/query/list", this::processList);
        server.route("GET", S + "activiti/task/appTodoList", this::todoList);
        server.route("POST", S + "form/dynamic/appTask/complete/{userId}/{taskId}", this::completeTask);
        // ---- assets
        server.route("GET", "asset/assetManagement/getMyAsset", this::myAssets);
        server.route("GET", "asset/assetManagement/hangUp", this::asset);
        server.route("POST", "asset/assetManagement/inventory", this::hangUp);
        server.route("POST", "asset/assetCheck/save", this::stocktake);
        // ---- daily report
        server.route("POST", S + "ziguang-assets/report/list_undone_task", r -> authed(r, u -> undoneTasks(r)));
        server.route("POST", S + "ziguang-assets/report/list_proj_buddy", r -> authed(r, u -> projectMembers(r)));
        server.route("POST", S + "ziguang-assets/report/saveReport", r -> authed(r, u -> saveReport(r, u)));
        // ---- meeting rooms
        server.route("POST", S + "ziguang-assets/meeting/listRegion", r -> authed(r, u -> ok(db().get("regions"))));
        server.route("POST", S + "ziguang-assets/meeting/page", r -> authed(r, u -> rooms(r)));
        server.route("POST", S + "ziguang-assets/meeting/meetingBookRecord", r -> authed(r, u -> bookings(r)));
        server.route("POST", S + "ziguang-assets/meeting/bookMeeting", r -> authed(r, u -> book(r)));
        // ---- star rank
        server.route("POST", S + "ziguang-assets/star/rankings", r -> authed(r, u -> rankings(r)));
        server.route("POST", S + "ziguang-assets/star/listById", r -> authed(r, u -> starsOf(r)));
        server.route("POST", S + "ziguang-assets/star/checkRole", r -> authed(r, u -> canAward(u)
                ? reply("200", "ok", null) : reply("202", "您没有颁发星星的权限", null)));
        server.route("POST", S + "ziguang-assets/star/saveStar", r -> authed(r, u -> award(r, u)));
        // ---- Baidu LBS web API
        server.route("GET", "baidu/place/v2/search", this::placeSearch);
        server.route("GET", "baidu/geocoder/v2", this::geocoder);
    }

    // ------------------------------------------------------------------ helpers

    private interface UserHandler {
        Object handle(JsonObject user) throws Exception;
    }

    private Object authed(StandInServer.Request r, UserHandler handler) throws Exception {
        String token = r.header("token");
        JsonElement employeeNo = token == null ? null : db().getAsJsonObject("sessions").get(token);
        JsonObject user = employeeNo == null ? null : user(employeeNo.getAsString());
        if (user == null) {
            return reply("208", "登录过期，请重新登录", null);
        }
        return handler.handle(user);
    }

    private static Map<String, Object> reply(String code, String message, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("message", message);
        m.put("data", data);
        return m;
    }

    private static Map<String, Object> ok(Object data) {
        return reply("200", "ok", data);
    }

    private static Map<String, Object> success(String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", "success");
        m.put("success", "0");
        m.put("message", message);
        return m;
    }

    private static Map<String, Object> error(String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", "error");
        m.put("success", "1");
        m.put("message", message);
        return m;
    }

    private JsonArray array(String name) {
        return db().getAsJsonArray(name);
    }

    /** A user by employee number or mobile. */
    private JsonObject user(String ref) {
        if (ref == null) return null;
        for (JsonElement e : array("users")) {
            JsonObject u = e.getAsJsonObject();
            if (ref.equals(str(u, "employeeNo")) || ref.equals(str(u, "mobile"))) return u;
        }
        return null;
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    private static Date parse(String s) {
        for (String p : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(p, Locale.CHINA);
                f.setLenient(false);
                return f.parse(s);
            } catch (ParseException | RuntimeException ignored) {
            }
        }
        return null;
    }

    private static JsonObject copy(JsonObject o, String... names) {
        JsonObject c = new JsonObject();
        for (String n : names) {
            if (o.has(n)) c.add(n, o.get(n));
        }
        return c;
    }

    private JsonObject userDetail(JsonObject u) {
        return copy(u, "employeeNo", "name", "mobile", "deptName", "deptPostName");
    }

    // ------------------------------------------------------------------ account

    private Object login(StandInServer.Request r) {
        JsonObject u = user(r.param("username"));
        if (u == null || !str(u, "password").equals(r.param("password"))) {
            return reply("201", "用户名或密码错误", null);
        }
        String token = UUID.randomUUID().toString();
        db().getAsJsonObject("sessions").addProperty(token, str(u, "employeeNo"));
        boolean first = u.has("firstLogin") && u.get("firstLogin").getAsBoolean();
        return reply(first ? "uworker_1001" : "200", first ? "初次登录，请修改密码" : "登录成功", token);
    }

    private Object resetPwd(StandInServer.Request r, JsonObject u) {
        JsonObject named = user(r.param("username"));
        if (named != u) {
            return reply("201", "账号不一致", null);
        }
        if (!str(u, "password").equals(r.param("oldPassword"))) {
            return reply("201", "原密码错误", null);
        }
        if (empty(r.param("newPassword"))) {
            return reply("201", "新密码不能为空", null);
        }
        u.addProperty("password", r.param("newPassword"));
        u.addProperty("firstLogin", false);
        return reply("200", "密码修改成功", null);
    }

    private Object register(StandInServer.Request r) throws Exception {
        String name = r.param("userName"), phone = r.param("phoneNum"), serial = r.param("serialNum"), pass = r.param("pass");
        if (empty(name) || empty(phone) || empty(serial) || empty(pass)) {
            return error("注册信息不完整");
        }
        if (user(phone) != null) {
            return error("该手机号已注册");
        }
        int max = 1000;
        for (JsonElement e : array("users")) {
            max = Math.max(max, Integer.parseInt(str(e.getAsJsonObject(), "employeeNo")));
        }
        JsonObject u = new JsonObject();
        u.addProperty("employeeNo", String.valueOf(max + 1));
        u.addProperty("name", name);
        u.addProperty("mobile", phone);
        u.addProperty("serialNum", serial);
        u.addProperty("password", md5(pass));
        u.addProperty("deptName", "待分配");
        u.addProperty("deptPostName", "员工");
        array("users").add(u);
        // the IM server behind the staff: the new member an IM user too, as the start makes the seeded staff
        imUser(u);
        return success("注册成功");
    }

    private Object allEmployee(StandInServer.Request r) {
        String keyword = r.param("keyword") == null ? "" : r.param("keyword");
        JsonArray rows = new JsonArray();
        for (JsonElement e : array("users")) {
            JsonObject u = e.getAsJsonObject();
            if (keyword.isEmpty() || str(u, "name").contains(keyword) || str(u, "employeeNo").contains(keyword)) {
                JsonObject row = copy(u, "employeeNo", "name", "mobile", "email");
                row.addProperty("descStr", str(u, "deptName") + " " + str(u, "deptPostName"));
                rows.add(row);
            }
        }
        JsonObject page = new JsonObject();
        page.addProperty("total", rows.size());
        page.add("rows", rows);
        return ok(page);
    }

    private Object userInfo(StandInServer.Request r) {
        JsonObject u = user(r.param("userId"));
        if (u == null) {
            return error("用户不存在");
        }
        JsonObject data = copy(u, "name", "mobile", "email", "deptName");
        data.addProperty("userId", str(u, "employeeNo"));
        data.addProperty("userName", str(u, "mobile"));
        Map<String, Object> m = success("请求成功");
        m.put("data", data);
        return m;
    }

    // ------------------------------------------------------------------ attendance

    private Object punch(StandInServer.Request r, JsonObject u) {
        int type = Integer.parseInt(r.param("type"));
        if (type == 1 && !array("signCodes").contains(new JsonPrimitive(String.valueOf(r.param("qrCode"))))) {
            return reply("202", "无效的签到二维码", null);
        }
        if (empty(r.param("longitude")) || empty(r.param("latitude"))) {
            return reply("201", "未获取到定位信息", null);
        }
        JsonObject p = new JsonObject();
        p.addProperty("employeeNo", str(u, "employeeNo"));
        p.addProperty("time", now("yyyy-MM-dd HH:mm:ss"));
        p.addProperty("addr", r.param("addr"));
        p.addProperty("type", type);
        p.addProperty("longitude", r.param("longitude"));
        p.addProperty("latitude", r.param("latitude"));
        array("punches").add(p);
        return reply("200", "签到成功", null);
    }

    /** The user's punches of one day ("yyyy-MM-dd"), in time order. */
    private List<JsonObject> punches(String employeeNo, String day) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array("punches")) {
            JsonObject p = e.getAsJsonObject();
            if (employeeNo.equals(str(p, "employeeNo")) && str(p, "time").startsWith(day)) list.add(p);
        }
        list.sort((a, b) -> str(a, "time").compareTo(str(b, "time")));
        return list;
    }

    private static double hours(List<JsonObject> punches) {
        if (punches.size() < 2) return 0;
        long ms = parse(str(punches.get(punches.size() - 1), "time")).getTime() - parse(str(punches.get(0), "time")).getTime();
        return Math.round(ms / 36000.0) / 100.0;
    }

    /** Leaves of the user that reached approval (or are pending) and cover the day. */
    private List<JsonObject> leaves(String employeeNo, String day) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array("processes")) {
            JsonObject p = e.getAsJsonObject();
            JsonObject form = p.getAsJsonObject("form");
            if (LEAVE.equals(str(p, "kind")) && employeeNo.equals(str(p, "startUser"))
                    && !"false".equals(str(form, "deptLeaderPass")) && !"false".equals(str(form, "hrPass"))
                    && str(form, "leaveStartTime").substring(0, 10).compareTo(day) <= 0
                    && str(form, "leaveEndTime").substring(0, 10).compareTo(day) >= 0) {
                list.add(p);
            }
        }
        return list;
    }

    private Object calendar(StandInServer.Request r, JsonObject u) {
        String month = r.param("calendar");
        Calendar c = Calendar.getInstance();
        c.setTime(parse(month + "-01"));
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        int workDays = 0, attended = 0, late = 0, early = 0, vacation = 0, travel = 0;
        double punched = 0;
        JsonArray list = new JsonArray();
        String employeeNo = str(u, "employeeNo");
        for (int d = 1; d <= days; d++) {
            c.set(Calendar.DAY_OF_MONTH, d);
            String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime());
            int dow = c.get(Calendar.DAY_OF_WEEK);
            boolean workday = dow != Calendar.SATURDAY && dow != Calendar.SUNDAY;
            if (workday) workDays++;
            List<JsonObject> ps = punches(employeeNo, day);
            boolean onLeave = !leaves(employeeNo, day).isEmpty();
            if (ps.isEmpty() && !onLeave) continue;
            JsonObject item = new JsonObject();
            item.addProperty("day", day);
            item.addProperty("week", dow - 1);
            item.addProperty("type", onLeave ? 2 : workday ? 0 : 1);
            int status = 0;
            if (!ps.isEmpty()) {
                attended++;
                punched += hours(ps);
                status = status(ps, workday);
                if (status == 1) late++;
                if (status == 2) early++;
                for (JsonObject p : ps) {
                    if ("2".equals(str(p, "type"))) {
                        travel++;
                        break;
                    }
                }
            }
            if (onLeave) vacation++;
            item.addProperty("status", status);
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("haveAttendance", attended);
        data.addProperty("thisMonthDays", workDays);
        data.addProperty("punchedTime", Math.round(punched * 100) / 100.0);
        data.addProperty("thisMonthTims", workDays * 8);
        data.addProperty("lateNum", late);
        data.addProperty("vacationNum", vacation);
        data.addProperty("businessTravelNum", travel);
        data.addProperty("earlyRetreatNum", early);
        data.add("list", list);
        return ok(data);
    }

    /** A workday's punches: 1 late (the first after the start of work), 2 early (one only, or the last before its end), else 0. */
    private int status(List<JsonObject> ps, boolean workday) {
        String start = str(db().getAsJsonObject("workTime"), "start"), end = str(db().getAsJsonObject("workTime"), "end");
        String first = str(ps.get(0), "time").substring(11, 16), last = str(ps.get(ps.size() - 1), "time").substring(11, 16);
        return !workday ? 0 : first.compareTo(start) > 0 ? 1 : ps.size() < 2 || last.compareTo(end) < 0 ? 2 : 0;
    }

    /** The user's records, one a day with punches from sTime to eTime ("yyyy-MM-dd"): abnormalType 2 late, 3 early. */
    private Object records(StandInServer.Request r) {
        JsonObject u = user(r.param("userId"));
        if (u == null) return error("用户不存在");
        String workStart = str(db().getAsJsonObject("workTime"), "start"), workEnd = str(db().getAsJsonObject("workTime"), "end");
        TreeSet<String> days = new TreeSet<>();
        for (JsonElement e : array("punches")) {
            String day = str(e.getAsJsonObject(), "time").substring(0, 10);
            if (str(u, "employeeNo").equals(str(e.getAsJsonObject(), "employeeNo"))
                    && day.compareTo(String.valueOf(r.param("sTime"))) >= 0 && day.compareTo(String.valueOf(r.param("eTime"))) <= 0) {
                days.add(day);
            }
        }
        JsonArray list = new JsonArray();
        for (String day : days) {
            List<JsonObject> ps = punches(str(u, "employeeNo"), day);
            Calendar c = Calendar.getInstance();
            c.setTime(parse(day));
            int dow = c.get(Calendar.DAY_OF_WEEK);
            JsonObject o = new JsonObject();
            o.addProperty("userId", str(u, "employeeNo"));
            o.addProperty("attendanceTime", str(ps.get(0), "time"));
            o.addProperty("abnormalType", new int[]{0, 2, 3}[status(ps, dow != Calendar.SATURDAY && dow != Calendar.SUNDAY)]);
            o.addProperty("workTime", day + " " + workStart + ":00");
            o.addProperty("endTime", day + " " + workEnd + ":00");
            o.addProperty("startTime", str(ps.get(0), "time"));
            if (ps.size() > 1) o.addProperty("offTime", str(ps.get(ps.size() - 1), "time"));
            o.addProperty("efficaciousTime", String.valueOf(hours(ps)));
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("atrEntities", list);
        Map<String, Object> m = success("ok");
        m.put("data", data);
        return m;
    }

    private Object dayDetail(StandInServer.Request r, JsonObject u) {
        String day = r.param("calendar");
        if (parse(day) == null) {
            return reply("201", "日期格式错误", null);
        }
        String employeeNo = str(u, "employeeNo");
        List<JsonObject> ps = punches(employeeNo, day);
        JsonArray details = new JsonArray();
        for (JsonObject p : ps) {
            JsonObject d = copy(p, "addr", "type");
            d.addProperty("time", str(p, "time").substring(11));
            details.add(d);
        }
        JsonArray leaves = new JsonArray();
        for (JsonObject p : leaves(employeeNo, day)) {
            JsonObject l = new JsonObject();
            l.addProperty("beginTime", str(p.getAsJsonObject("form"), "leaveStartTime"));
            l.addProperty("endTime", str(p.getAsJsonObject("form"), "leaveEndTime"));
            l.addProperty("employeeNo", employeeNo);
            leaves.add(l);
        }
        JsonObject data = new JsonObject();
        data.addProperty("punchedTime", hours(ps));
        data.add("attDayDetails", details);
        data.add("attendanceLeaves", leaves);
        return ok(data);
    }

    /** Each user's latest punch, as "lng,lat" in longitude. */
    private Object positions() {
        Map<String, JsonObject> latest = new LinkedHashMap<>();
        for (JsonElement e : array("punches")) {
            JsonObject p = e.getAsJsonObject();
            latest.put(str(p, "employeeNo"), p);
        }
        JsonArray list = new JsonArray();
        for (JsonObject p : latest.values()) {
            JsonObject o = new JsonObject();
            o.addProperty("userId", str(p, "employeeNo"));
            o.addProperty("longitude", str(p, "longitude") + "," + str(p, "latitude"));
            o.addProperty("address", str(p, "addr"));
            o.addProperty("attendanceTime", str(p, "time"));
            list.add(o);
        }
        return list;
    }

    /** Working hours (weekdays 09:00-12:00 and 13:00-18:00) between two times. */
    private Object efficaciousTime(StandInServer.Request r) {
        Date from = parse(String.valueOf(r.param("startDate"))), to = parse(String.valueOf(r.param("endDate")));
        Map<String, Object> m = new LinkedHashMap<>();
        if (from == null || to == null || !to.after(from)) {
            m.put("code", "error");
            m.put("message", "请假时间有误");
            return m;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(from);
        long minutes = 0;
        while (c.getTime().before(to)) {
            int dow = c.get(Calendar.DAY_OF_WEEK), hm = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
            if (dow != Calendar.SATURDAY && dow != Calendar.SUNDAY && hm >= 9 * 60 && hm < 18 * 60 && (hm < 12 * 60 || hm >= 13 * 60)) {
                minutes++;
            }
            c.add(Calendar.MINUTE, 1);
        }
        double hours = minutes / 60.0;
        m.put("code", "success");
        m.put("message", "ok");
        m.put("date", hours == Math.floor(hours) ? String.valueOf((long) hours) : String.format(Locale.ROOT, "%.1f", hours));
        return m;
    }

    // ------------------------------------------------------------------ processes

    private static final String[][] STEP_NAMES = {
            {"leaveDeptLeader", "部门领导审批"}, {"leaveHr", "人事审批"}, {"modifyApply", "调整申请"},
            {"reissueCardDeptLeader", "部门领导审批"}, {"assetDeptLeader", "部门领导审批"},
            {"assetOtherDeptLeader", "接收部门领导审批"}, {"assetManagement", "资产管理员审批"},
            {"assetRecipient", "接收人确认"}, {"reapply", "调整申请"}};

    /** Moves a process to a step assigned to a user, or ends it when step is null. */
    private void toStep(JsonObject p, String step, String assignee) {
        p.addProperty("finished", step == null);
        p.addProperty("taskId", step == null ? null : UUID.randomUUID().toString());
        p.addProperty("key", step);
        p.addProperty("assignee", assignee);
        String name = null;
        for (String[] s : STEP_NAMES) {
            if (s[0].equals(step)) name = s[1];
        }
        p.addProperty("name", name);
    }

    private Object startProcess(StandInServer.Request r) {
        String definition = r.pathParams.get("definition");
        JsonObject starter = user(r.pathParams.get("userId"));
        String kind = definition.split(":")[0];
        if (starter == null || !(kind.equals(LEAVE) || kind.equals(CARD) || kind.equals(ASSET))) {
            return error("无法发起流程");
        }
        JsonObject form = new JsonObject();
        for (Map.Entry<String, JsonElement> e : r.json().entrySet()) {
            if (e.getKey().startsWith("fp_") && !e.getValue().isJsonNull()) {
                form.addProperty(e.getKey().substring(3), e.getValue().getAsString());
            }
        }
        String leader = str(form, "deptLeader");
        if (user(leader) == null || (kind.equals(LEAVE) && user(str(form, "hrAssistant")) == null)
                || (kind.equals(ASSET) && (user(str(form, "assetManagementId")) == null || user(str(form, "recipientId")) == null))) {
            return error("请选择审批人");
        }
        form.addProperty("startUserId", str(starter, "employeeNo"));
        JsonObject p = new JsonObject();
        p.addProperty("id", UUID.randomUUID().toString());
        p.addProperty("definition", definition);
        p.addProperty("kind", kind);
        p.addProperty("startUser", str(starter, "employeeNo"));
        p.addProperty("created", now("yyyy-MM-dd HH:mm:ss"));
        p.add("form", form);
        toStep(p, kind.equals(LEAVE) ? "leaveDeptLeader" : kind.equals(CARD) ? "reissueCardDeptLeader" : "assetDeptLeader",
                str(user(leader), "employeeNo"));
        array("processes").add(p);
        return success("提交成功");
    }

    private Object processList(StandInServer.Request r) {
        JsonObject u = user(r.param("userId"));
        String kind = r.param("processType");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : array("processes")) {
            JsonObject p = e.getAsJsonObject();
            if (u != null && kind != null && kind.equals(str(p, "kind")) && str(u, "employeeNo").equals(str(p, "startUser"))) {
                mine.add(0, p);
            }
        }
        int offset = Integer.parseInt(r.param("offset")), limit = Integer.parseInt(r.param("limit"));
        JsonArray data = new JsonArray();
        for (int i = offset; i < Math.min(mine.size(), offset + limit); i++) {
            JsonObject p = mine.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("finished", p.get("finished").getAsBoolean());
            o.addProperty("processInstanceId", str(p, "id"));
            o.addProperty("processDefinitionKey", str(p, "kind"));
            o.addProperty("name", str(p, "name"));
            JsonObject assignee = user(str(p, "assignee"));
            o.addProperty("assignee", assignee == null ? null : str(assignee, "name"));
            JsonArray props = new JsonArray();
            for (Map.Entry<String, JsonElement> f : p.getAsJsonObject("form").entrySet()) {
                JsonObject prop = new JsonObject();
                prop.addProperty("propertyId", f.getKey());
                prop.add("propertyValue", f.getValue());
                props.add(prop);
            }
            o.add("data", props);
            data.add(o);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", "success");
        m.put("message", mine.isEmpty() ? "没有查询到记录" : "ok");
        m.put("total", mine.size());
        m.put("data", data);
        return m;
    }

    private Object todoList(StandInServer.Request r) {
        JsonObject u = user(r.param("userId"));
        JsonArray list = new JsonArray();
        for (JsonElement e : array("processes")) {
            JsonObject p = e.getAsJsonObject();
            if (u == null || p.get("finished").getAsBoolean() || !str(u, "employeeNo").equals(str(p, "assignee"))) continue;
            JsonObject todo = new JsonObject();
            todo.addProperty("processDefinitionId", str(p, "definition"));
            JsonObject task = new JsonObject();
            task.addProperty("id", str(p, "taskId"));
            task.addProperty("name", str(p, "name"));
            task.addProperty("key", str(p, "key"));
            task.addProperty("processId", str(p, "id"));
            todo.add("data", task);
            JsonArray props = new JsonArray();
            for (Map.Entry<String, JsonElement> f : p.getAsJsonObject("form").entrySet()) {
                JsonObject prop = new JsonObject();
                prop.addProperty("id", f.getKey());
                prop.add("value", f.getValue());
                props.add(prop);
            }
            JsonObject formData = new JsonObject();
            formData.add("formProperties", props);
            todo.add("taskFormData", formData);
            list.add(todo);
        }
        return reply(u == null ? "error" : "success", u == null ? "用户不存在" : "ok", list);
    }

    private Object completeTask(StandInServer.Request r) {
        String taskId = r.pathParams.get("taskId");
        JsonObject u = user(r.pathParams.get("userId"));
        JsonObject p = null;
        for (JsonElement e : array("processes")) {
            if (taskId.equals(str(e.getAsJsonObject(), "taskId"))) p = e.getAsJsonObject();
        }
        if (p == null || u == null || !str(u, "employeeNo").equals(str(p, "assignee"))) {
            return reply("error", "任务不存在或无权处理", null);
        }
        JsonObject form = p.getAsJsonObject("form");
        JsonObject in = r.json();
        for (Map.Entry<String, JsonElement> e : in.entrySet()) {
            if (e.getKey().startsWith("fp_") && !e.getValue().isJsonNull()) {
                form.addProperty(e.getKey().substring(3), e.getValue().getAsString());
            }
        }
        String key = str(p, "key"), starter = str(p, "startUser");
        boolean pass;
        switch (key) {
            case "leaveDeptLeader":
                pass = "true".equals(str(form, "deptLeaderPass"));
                toStep(p, pass ? "leaveHr" : "modifyApply", pass ? str(user(str(form, "hrAssistant")), "employeeNo") : starter);
                break;
            case "leaveHr":
                pass = "true".equals(str(form, "hrPass"));
                toStep(p, pass ? null : "modifyApply", pass ? null : starter);
                break;
            case "modifyApply":
                if ("true".equals(str(form, "reApply"))) {
                    form.remove("deptLeaderPass");
                    form.remove("hrPass");
                    form.remove("refuseReason");
                    toStep(p, "leaveDeptLeader", str(user(str(form, "deptLeader")), "employeeNo"));
                } else {
                    toStep(p, null, null);
                }
                break;
            case "reissueCardDeptLeader":
                toStep(p, null, null);
                break;
            case "assetDeptLeader":
                pass = "true".equals(str(form, "deptLeaderPass"));
                String other = str(form, "otherDeptLeader");
                toStep(p, !pass ? "reapply" : empty(other) ? "assetManagement" : "assetOtherDeptLeader",
                        !pass ? starter : str(user(empty(other) ? str(form, "assetManagementId") : other), "employeeNo"));
                break;
            case "assetOtherDeptLeader":
                pass = "true".equals(str(form, "otherDeptLeaderPass"));
                toStep(p, pass ? "assetManagement" : "reapply", pass ? str(user(str(form, "assetManagementId")), "employeeNo") : starter);
                break;
            case "assetManagement":
                pass = "true".equals(str(form, "managementPass"));
                toStep(p, pass ? "assetRecipient" : "reapply", pass ? str(user(str(form, "recipientId")), "employeeNo") : starter);
                break;
            case "assetRecipient":
                pass = "true".equals(str(form, "recipientPass"));
                toStep(p, pass ? null : "reapply", pass ? null : starter);
                if (pass) {
                    JsonObject asset = assetByNum(str(form, "assetNum"));
                    JsonObject recipient = user(str(form, "recipientId"));
                    if (asset != null && recipient != null) {
                        asset.addProperty("user", str(recipient, "name"));
                        asset.addProperty("userId", Integer.parseInt(str(recipient, "employeeNo")));
                        asset.addProperty("position", str(form, "position"));
                        asset.addProperty("type", 0);
                    }
                }
                break;
            case "reapply":
                if ("true".equals(str(form, "assetReapply"))) {
                    for (String pass2 : new String[]{"deptLeaderPass", "otherDeptLeaderPass", "managementPass", "recipientPass", "refuseReason"}) {
                        form.remove(pass2);
                    }
                    toStep(p, "assetDeptLeader", str(user(str(form, "deptLeader")), "employeeNo"));
                } else {
                    toStep(p, null, null);
                }
                break;
            default:
                return reply("error", "未知任务", null);
        }
        if (ASSET.equals(str(p, "kind"))) {
            JsonObject asset = assetByNum(str(form, "assetNum"));
            if (asset != null && p.get("finished").getAsBoolean()) {
                asset.addProperty("type", 0);
            }
        }
        return reply("success", "提交成功", null);
    }

    // ------------------------------------------------------------------ assets

    private JsonObject assetByNum(String num) {
        for (JsonElement e : array("assets")) {
            if (e.getAsJsonObject().get("assetNum").getAsString().equals(num)) return e.getAsJsonObject();
        }
        return null;
    }

    private Object myAssets(StandInServer.Request r) {
        JsonObject u = user(r.param("userId"));
        if (u == null) return error("用户不存在");
        JsonArray list = new JsonArray();
        for (JsonElement e : array("assets")) {
            JsonObject a = e.getAsJsonObject();
            if (str(u, "employeeNo").equals(str(a, "userId"))) {
                JsonObject item = a.deepCopy();
                boolean transferring = false;
                for (JsonElement pe : array("processes")) {
                    JsonObject p = pe.getAsJsonObject();
                    transferring |= ASSET.equals(str(p, "kind")) && !p.get("finished").getAsBoolean()
                            && str(a, "assetNum").equals(str(p.getAsJsonObject("form"), "assetNum"));
                }
                item.addProperty("type", transferring ? 2 : 1);
                list.add(item);
            }
        }
        Map<String, Object> m = success("ok");
        m.put("data", list);
        return m;
    }

    private Object asset(StandInServer.Request r) {
        JsonObject a = assetByNum(String.valueOf(r.param("assetNum")));
        if (a == null) return error("未查询到该资产");
        Map<String, Object> m = success("ok");
        m.put("data", a);
        return m;
    }

    private Object hangUp(StandInServer.Request r) {
        JsonObject a = assetByNum(String.valueOf(r.param("assetNum")));
        JsonObject u = user(r.param("userId"));
        if (a == null || u == null) return error("挂账信息有误");
        a.addProperty("user", str(u, "name"));
        a.addProperty("userId", Integer.parseInt(str(u, "employeeNo")));
        a.addProperty("position", r.param("position"));
        a.addProperty("updateTime", r.param("updateTime"));
        return success("挂账成功");
    }

    private Object stocktake(StandInServer.Request r) {
        JsonObject a = assetByNum(String.valueOf(r.param("assetNum")));
        if (a == null) return error("未查询到该资产");
        a.addProperty("check", 1);
        JsonObject record = new JsonObject();
        record.addProperty("assetNum", r.param("assetNum"));
        record.addProperty("actualUser", r.param("actualUser"));
        record.addProperty("checkTime", r.param("checkTime"));
        array("assetChecks").add(record);
        return success("盘点成功");
    }

    // ------------------------------------------------------------------ daily report

    private Object undoneTasks(StandInServer.Request r) {
        JsonArray list = new JsonArray();
        for (JsonElement e : array("chandaoTasks")) {
            JsonObject t = e.getAsJsonObject();
            if (String.valueOf(r.param("account")).equals(str(t, "taskAssignedto")) && !"done".equals(str(t, "taskStatus"))) {
                list.add(t);
            }
        }
        return ok(list);
    }

    private Object projectMembers(StandInServer.Request r) {
        JsonArray list = new JsonArray();
        String ids = r.param("projIdArr");
        for (String id : (ids == null ? "" : ids).split(",")) {
            JsonArray members = db().getAsJsonObject("projectMembers").getAsJsonArray(id.trim());
            if (members != null) list.addAll(members);
        }
        return ok(list);
    }

    private Object saveReport(StandInServer.Request r, JsonObject u) {
        JsonObject body = r.json();
        if (empty(str(body, "to")) || !body.has("tasks")) {
            return reply("201", "请选择日报接收人", null);
        }
        body.addProperty("account", str(u, "employeeNo"));
        array("reports").add(body);
        return reply("200", "日报发送成功", null);
    }

    // ------------------------------------------------------------------ meeting rooms

    private Object rooms(StandInServer.Request r) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : array("rooms")) {
            if (e.getAsJsonObject().get("regionName").getAsString().equals(r.param("regionName"))) rows.add(e);
        }
        JsonObject page = new JsonObject();
        page.addProperty("total", rows.size());
        page.add("rows", rows);
        return ok(page);
    }

    private Object bookings(StandInServer.Request r) {
        JsonArray list = new JsonArray();
        for (JsonElement e : array("bookings")) {
            JsonObject b = e.getAsJsonObject();
            if ((r.param("meetCrtUserId") == null || r.param("meetCrtUserId").equals(str(b, "meetCrtUserId")))
                    && (r.param("meetId") == null || r.param("meetId").equals(str(b, "meetId")))
                    && (r.param("date") == null || str(b, "meetBeginTime").startsWith(r.param("date")))) {
                list.add(b);
            }
        }
        return ok(list);
    }

    private Object book(StandInServer.Request r) {
        JsonObject b = r.json();
        String begin = str(b, "meetBeginTime"), end = str(b, "meetEndTime");
        JsonObject room = null;
        for (JsonElement e : array("rooms")) {
            if (e.getAsJsonObject().get("meetId").getAsString().equals(str(b, "meetId"))) room = e.getAsJsonObject();
        }
        if (room == null || parse(begin) == null || parse(end) == null || begin.compareTo(end) >= 0) {
            return reply("201", "预定信息有误", null);
        }
        for (JsonElement e : array("bookings")) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "meetId").equals(str(b, "meetId")) && begin.compareTo(str(o, "meetEndTime")) < 0
                    && end.compareTo(str(o, "meetBeginTime")) > 0) {
                return reply("201", "该时间段已被预定", null);
            }
        }
        b.addProperty("id", array("bookings").size() + 1);
        b.addProperty("meetName", str(room, "meetName"));
        b.addProperty("regionName", str(room, "regionName"));
        b.addProperty("meetCrtTime", now("yyyy-MM-dd HH:mm:ss"));
        array("bookings").add(b);
        return reply("200", "预定成功", null);
    }

    // ------------------------------------------------------------------ star rank

    private boolean canAward(JsonObject u) {
        return u.has("roles") && u.getAsJsonArray("roles").contains(new JsonPrimitive("starAward"));
    }

    private Object rankings(StandInServer.Request r) {
        Date from = parse(String.valueOf(r.param("date")));
        if (from == null) return reply("201", "日期格式错误", null);
        Calendar c = Calendar.getInstance();
        c.setTime(from);
        c.add(Calendar.MONTH, 3);
        String begin = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(from);
        String end = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime());
        Map<String, int[]> sums = new LinkedHashMap<>();
        for (JsonElement e : array("stars")) {
            JsonObject s = e.getAsJsonObject();
            String date = str(s, "starDate");
            if (date.compareTo(begin) < 0 || date.compareTo(end) >= 0) continue;
            int[] sum = sums.computeIfAbsent(str(s, "userId"), k -> new int[2]);
            sum[s.get("starType").getAsInt() == 1 ? 0 : 1] += s.get("starNum").getAsInt();
        }
        JsonObject data = new JsonObject();
        for (int kind = 0; kind < 2; kind++) {
            List<Map.Entry<String, int[]>> entries = new ArrayList<>(sums.entrySet());
            final int k = kind;
            entries.removeIf(e -> e.getValue()[k] == 0);
            entries.sort((a, b) -> b.getValue()[k] - a.getValue()[k]);
            JsonArray list = new JsonArray();
            for (Map.Entry<String, int[]> e : entries) {
                JsonObject item = new JsonObject();
                item.addProperty("name", str(user(e.getKey()), "name"));
                item.addProperty("starSum", e.getValue()[k]);
                list.add(item);
            }
            data.add(kind == 0 ? "red" : "black", list);
        }
        return ok(data);
    }

    private Object starsOf(StandInServer.Request r) {
        String userId = r.param("userId");
        if (user(userId) == null) return reply("201", "用户不存在", null);
        int red = 0, black = 0;
        JsonArray list = new JsonArray();
        for (JsonElement e : array("stars")) {
            JsonObject s = e.getAsJsonObject();
            if (!userId.equals(str(s, "userId"))
                    || (r.param("starType") != null && !r.param("starType").equals(str(s, "starType")))) continue;
            if (s.get("starType").getAsInt() == 1) red += s.get("starNum").getAsInt();
            else black += s.get("starNum").getAsInt();
            list.add(copy(s, "starType", "starDate", "starCause", "starNum"));
        }
        JsonObject data = new JsonObject();
        data.addProperty("red_total", red);
        data.addProperty("black_total", black);
        data.add("data", list);
        return ok(data);
    }

    private Object award(StandInServer.Request r, JsonObject u) {
        if (!canAward(u)) return reply("202", "您没有颁发星星的权限", null);
        JsonObject b = r.json();
        int num;
        try {
            num = Integer.parseInt(str(b, "starNum"));
        } catch (RuntimeException e) {
            num = 0;
        }
        if (user(str(b, "userId")) == null || num <= 0 || empty(str(b, "starCause"))) {
            return reply("201", "颁发信息有误", null);
        }
        JsonObject s = new JsonObject();
        s.addProperty("userId", str(b, "userId"));
        s.addProperty("starType", Integer.parseInt(str(b, "starType")));
        s.addProperty("starNum", num);
        s.addProperty("starCause", str(b, "starCause"));
        s.addProperty("starDate", now("yyyy-MM-dd HH:mm:ss"));
        s.addProperty("awardBy", str(u, "employeeNo"));
        array("stars").add(s);
        return reply("200", "颁发成功", null);
    }

    // ------------------------------------------------------------------ Baidu

    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000, dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    /** The places within radius metres of location ("lat,lng") whose name holds the query. */
    private List<JsonObject> near(StandInServer.Request r, String query) {
        String[] at = String.valueOf(r.param("location")).split(",");
        double radius = r.param("radius") == null ? 1000 : Double.parseDouble(r.param("radius"));
        List<JsonObject> list = new ArrayList<>();
        if (at.length != 2) return list;
        double lat = Double.parseDouble(at[0]), lng = Double.parseDouble(at[1]);
        for (JsonElement e : array("places")) {
            JsonObject p = e.getAsJsonObject();
            if (distance(lat, lng, p.get("lat").getAsDouble(), p.get("lng").getAsDouble()) <= radius
                    && (query == null || str(p, "name").contains(query) || str(p, "tag") != null && str(p, "tag").contains(query))) {
                list.add(p);
            }
        }
        return list;
    }

    private Object placeSearch(StandInServer.Request r) {
        // Baidu's place search also requires an ak key and answers with an error status when it is
        // missing. This stub never reads ak and checks only that query and location are given.
        if (empty(r.param("query")) || r.param("location") == null) {
            return baidu(2, "参数错误");
        }
        JsonArray results = new JsonArray();
        // Baidu pages place results through page_size and page_num. This stub ignores both and
        // returns every place within the radius whose name or tag holds the query, all in one
        // reply.
        for (JsonObject p : near(r, r.param("query"))) {
            JsonObject o = new JsonObject();
            o.addProperty("name", str(p, "name"));
            o.addProperty("address", str(p, "address"));
            JsonObject loc = new JsonObject();
            loc.add("lat", p.get("lat"));
            loc.add("lng", p.get("lng"));
            o.add("location", loc);
            results.add(o);
        }
        JsonObject m = baidu(0, "ok");
        m.add("results", results);
        return m;
    }

    private Object geocoder(StandInServer.Request r) {
        // Baidu's geocoder also turns an address parameter into a location and checks the ak key.
        // This stub does neither: it only handles the reverse lookup from location and answers
        // status 2 without it.
        if (r.param("location") == null) {
            return baidu(2, "参数错误");
        }
        JsonArray pois = new JsonArray();
        List<JsonObject> near = near(r, null);
        for (JsonObject p : near) {
            JsonObject o = new JsonObject();
            o.addProperty("name", str(p, "name"));
            o.addProperty("addr", str(p, "address"));
            JsonObject point = new JsonObject();
            point.add("x", p.get("lng"));
            point.add("y", p.get("lat"));
            o.add("point", point);
            pois.add(o);
        }
        JsonObject result = new JsonObject();
        // the address of the place nearest to the location and its parts, "" with none within the radius
        JsonObject place = near.isEmpty() ? new JsonObject() : nearest(r, near);
        result.addProperty("formatted_address", near.isEmpty() ? "" : str(place, "address"));
        result.add("addressComponent", copy(place, "city", "district", "street"));
        result.add("pois", pois);
        JsonObject m = baidu(0, "ok");
        m.add("result", result);
        return m;
    }

    private static JsonObject nearest(StandInServer.Request r, List<JsonObject> places) {
        String[] at = r.param("location").split(",");
        JsonObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (JsonObject p : places) {
            double d = distance(Double.parseDouble(at[0]), Double.parseDouble(at[1]), p.get("lat").getAsDouble(), p.get("lng").getAsDouble());
            if (d < bestDistance) {
                bestDistance = d;
                best = p;
            }
        }
        return best;
    }

    private static JsonObject baidu(int status, String message) {
        JsonObject m = new JsonObject();
        m.addProperty("status", status);
        m.addProperty("message", message);
        return m;
    }
}
