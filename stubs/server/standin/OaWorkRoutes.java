/*
 * Serves the OA app's process, attendance, business-card, invoice-folder and feedback calls, plus
 * the two outside services it calls, by reading and changing the shared oa and oa_work JSON data
 * in place; each handler resolves the caller from the login token before it touches that data.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Stand-in for the OA server's workflow (BPM), attendance, business-card, invoice-folder and feedback endpoints, the
 * process detail page and Baidu's business-card recognition, on the data of stubs/server/data/oa_work.json
 * (users and login tokens are oa.json's, see OaRoutes).
 * <ul>
 * <li>A process goes along its chain of approvers ("step" is the current one, its task id is
 * processID-step); the detail page approves or rejects the current task; the initiator may revoke
 * (back), the approver of the last step may take it back (revocation), the current approver may hand
 * it to someone else (transfer). The process counts of oa.json ("processCount", served by OaRoutes)
 * are recounted after each change. Times in the data are "daysAgo", turned into dates from today.</li>
 * <li>Punch clock: by place (type 2) only within a work place's radius, by QR code (type 1) only with a
 * known code; each punch is recorded and shows in the day detail and the leader map. The month report
 * counts from the user's punches and leaves: a work day runs 09:00-18:00 (8 hours' work), a first
 * punch after 09:00 is late, a last one before 18:00 early, a past day with one punch is marked so; a
 * weekend day without punches is a rest day (type 1), a day of leave type 2. AMap's reverse geocoder
 * (amap/v3/geocode/regeo, location "lng,lat") gives the address of the nearest work place within the radius.</li>
 * <li>Business cards per user, with picture upload; the recognition reads the text chunks (tEXt) of a
 * PNG photo, keyed NAME, MOBILE, TEL, EMAIL, ADDR, COMPANY, URL, PC, FAX, and needs a token from
 * /oauth/2.0/token with a known client key.</li>
 * <li>Feedback types, photo upload and submit (an empty text is refused).</li>
 * <li>Invoice folders per user: list, add, rename, delete (names are unique; a folder holding invoices stays).</li>
 * </ul>
 */
final class OaWorkRoutes {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String[] OCR_KEYS = {"NAME", "MOBILE", "TEL", "EMAIL", "ADDR", "COMPANY", "URL", "PC", "FAX"};

    private final StandInServer server;

    private OaWorkRoutes(StandInServer server) {
        this.server = server;
    }

    static void register(StandInServer server) {
        new OaWorkRoutes(server).routes();
    }

    private interface Authed {
        Object handle(StandInServer.Request r, JsonObject me) throws Exception;
    }

    private JsonObject oa() {
        return server.data("oa");
    }

    private JsonObject db() {
        return server.data("oa_work");
    }

    /** The request's user: login token in the "token" header or, from the detail page, in the query. */
    private StandInServer.Handler authed(Authed handler) {
        return r -> {
            String token = r.header("token") != null ? r.header("token") : r.query.get("token");
            JsonElement no = token == null ? null : oa().getAsJsonObject("sessions").get(token);
            JsonObject me = no == null ? null : OaRoutes.user(oa(), no.getAsString());
            return me == null ? OaRoutes.expired() : handler.handle(r, me);
        };
    }

    private void routes() {
        recount();
        // ---- processes
        server.route("GET", "/bpmServer/processDef/publish", authed((r, me) -> OaRoutes.ok(page(r, objects(db().getAsJsonArray("processTypes"))))));
        server.route("POST", "/bpmServer/task/app", authed((r, me) ->
                list(r, processes(), p -> isOpen(p) && no(me).equals(assignee(p)), p -> row(p, task(p)))));
        server.route("POST", "/bpmServer/history/approver/appfilter", authed((r, me) ->
                list(r, processes(), p -> approved(p, no(me)) != null, p -> row(p, approved(p, no(me))))));
        server.route("POST", "/bpmServer/history/initiator/appfilter", authed((r, me) -> {
            int status = r.json().has("status") ? r.json().get("status").getAsInt() : 0;
            return list(r, processes(), p -> no(me).equals(str(p, "initiator")) && p.get("status").getAsInt() == status,
                    p -> row(p, isOpen(p) ? task(p) : null));
        }));
        server.route("POST", "/bpmServer/process/draft/filter", authed((r, me) ->
                list(r, objects(db().getAsJsonArray("drafts")), d -> no(me).equals(str(d, "owner")), d -> row(d, null))));
        server.route("GET", "/bpmServer/process/personnel/{processDefId}/{processId}", authed((r, me) -> {
            JsonObject p = process(r.param("processDefId"), r.param("processId"));
            if (p == null) {
                return OaRoutes.fail("210", "流程不存在");
            }
            JsonObject members = new JsonObject();
            members.add("initiator", p.get("initiator"));
            members.add("assignee", p.get("chain"));
            members.add("notifyPeople", p.get("notifyPeople"));
            return OaRoutes.ok(members);
        }));
        server.route("PUT", "/bpm-server/bpm-api/base/process/back", authed((r, me) -> {
            JsonObject p = process(r.param("processDefId"), r.param("processId"));
            if (p == null || !no(me).equals(str(p, "initiator")) || !isOpen(p)) {
                return OaRoutes.fail("210", "流程已结束或不是您发起的，不能撤签");
            }
            p.addProperty("status", 2);
            p.add("reason", r.json().get("reason"));
            return changed();
        }));
        server.route("PUT", "/bpm-server/bpm-api/base/process/revocation", authed((r, me) -> {
            JsonObject p = process(r.param("processDefId"), r.param("processId"));
            int step = p == null ? -1 : p.get("step").getAsInt();
            if (p == null || !isOpen(p) || step == 0 || !(p.get("processID").getAsString() + "-" + (step - 1)).equals(r.param("taskId"))
                    || !no(me).equals(p.getAsJsonArray("chain").get(step - 1).getAsString())) {
                return OaRoutes.fail("210", "下一步已处理，不能撤回");
            }
            p.addProperty("step", step - 1);
            JsonArray history = p.getAsJsonArray("history");
            history.remove(history.size() - 1);
            return changed();
        }));
        server.route("PUT", "/bpm-server/bpm-api/base/process/transfer", authed((r, me) -> {
            JsonObject body = r.json();
            JsonObject p = process(str(body, "processDefId"), str(body, "processId"));
            if (p == null || !isOpen(p) || !no(me).equals(assignee(p)) || !task(p).equals(str(body, "taskId"))) {
                return OaRoutes.fail("210", "该任务不在您的待办中");
            }
            if (OaRoutes.user(oa(), str(body, "userId")) == null) {
                return OaRoutes.fail("210", "转办人不存在");
            }
            p.getAsJsonArray("chain").set(p.get("step").getAsInt(), body.get("userId"));
            return changed();
        }));
        server.route("GET", "/bpmServer/mail/processMailInfo/{processDefId}/{processId}", authed((r, me) -> {
            JsonObject p = process(r.param("processDefId"), r.param("processId"));
            if (p == null) {
                return OaRoutes.fail("210", "流程不存在");
            }
            JsonObject mail = new JsonObject();
            mail.addProperty("title", str(p, "processName") + "：" + str(p, "title"));
            mail.addProperty("content", str(p, "content") + "\n发起人：" + OaRoutes.user(oa(), str(p, "initiator")).get("name").getAsString()
                    + "\n状态：" + new String[]{"审批中", "已完成", "已撤回", "已驳回"}[p.get("status").getAsInt()]);
            return OaRoutes.ok(mail);
        }));
        server.route("POST", "/bpmServer/mail/send", authed((r, me) -> {
            JsonObject mail = r.json();
            JsonArray to = mail.getAsJsonArray("to");
            if (to == null || to.size() == 0 || str(mail, "title").isEmpty()) {
                return OaRoutes.fail("210", "收件人与主题不能为空");
            }
            for (JsonElement address : to) {
                if (!address.getAsString().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                    return OaRoutes.fail("210", "邮箱地址有误：" + address.getAsString());
                }
            }
            mail.add("from", me.get("email"));
            db().getAsJsonArray("sentMails").add(mail);
            return OaRoutes.ok(null);
        }));
        server.route("GET", "/bpm-web/detail", authed(this::detailPage));
        server.route("POST", "/bpm-web/approve", authed((r, me) -> {
            JsonObject p = process(r.param("processDefId"), r.param("processId"));
            if (p == null || !isOpen(p) || !no(me).equals(assignee(p)) || !task(p).equals(r.param("taskId"))) {
                return OaRoutes.fail("210", "该任务不在您的待办中");
            }
            JsonObject done = new JsonObject();
            done.addProperty("approver", no(me));
            done.addProperty("taskID", task(p));
            done.addProperty("result", r.param("result"));
            p.getAsJsonArray("history").add(done);
            int next = p.get("step").getAsInt() + 1;
            if ("reject".equals(r.param("result"))) {
                p.addProperty("status", 3);
            } else if (next < p.getAsJsonArray("chain").size()) {
                p.addProperty("step", next);
            } else {
                p.addProperty("status", 1);
            }
            return changed();
        }));

        // ---- attendance
        server.route("POST", "/ziguang-personal/attendanceworkplace/page", authed((r, me) -> {
            JsonObject data = new JsonObject();
            data.add("rows", db().getAsJsonArray("workplaces"));
            return OaRoutes.ok(data);
        }));
        server.route("POST", "/ziguang-personal/attendance/punchClock", authed(this::punch));
        server.route("POST", "/ziguang-personal/attendance/getAttendanceCal", authed(this::attendanceMonth));
        // The key parameter is ignored here and the answer carries only status and regeocode.
        // AMap's reverse geocoder refuses a request without a valid key, adds info and infocode to
        // every answer, and describes whatever point it is given.
        server.route("GET", "amap/v3/geocode/regeo", r -> {
            String[] at = String.valueOf(r.param("location")).split(",");
            JsonObject regeocode = new JsonObject(), answer = new JsonObject();
            answer.addProperty("status", at.length == 2 ? "1" : "0");
            if (at.length != 2) {
                return answer;
            }
            double radius = r.param("radius") == null ? 1000 : Double.parseDouble(r.param("radius"));
            regeocode.addProperty("formatted_address", "");
            for (JsonObject place : objects(db().getAsJsonArray("workplaces"))) {
                double d = distance(Double.parseDouble(at[1]), Double.parseDouble(at[0]), place.get("latitude").getAsDouble(), place.get("longitude").getAsDouble());
                // Radius shrinks to each match, so the address kept is that of the closest work
                // place within the radius, and it stays empty away from every work place. AMap
                // instead returns the formatted address of the point itself, wherever it lies.
                if (d <= radius) {
                    radius = d;
                    regeocode.add("formatted_address", place.get("address"));
                }
            }
            answer.add("regeocode", regeocode);
            return answer;
        });
        server.route("POST", "/ziguang-personal/attendance/getAttDayDetails", authed((r, me) -> {
            String day = r.param("calendar");
            JsonArray details = new JsonArray();
            for (JsonObject punch : objects(db().getAsJsonArray("punches"))) {
                if (no(me).equals(str(punch, "employeeNo")) && day.equals(date(punch).toLocalDate().toString())) {
                    JsonObject item = new JsonObject();
                    item.addProperty("time", date(punch).toLocalTime().toString());
                    item.add("addr", punch.get("addr"));
                    item.addProperty("type", 1);
                    details.add(item);
                }
            }
            JsonArray leaves = new JsonArray();
            for (JsonObject leave : objects(db().getAsJsonObject("leaves").getAsJsonArray(no(me)))) {
                LocalDateTime begin = date(leave), end = begin.plusDays(leave.get("days").getAsInt() - 1).withHour(18);
                if (begin.toLocalDate().toString().compareTo(day) <= 0 && end.toLocalDate().toString().compareTo(day) >= 0) {
                    JsonObject item = new JsonObject();
                    item.addProperty("beginTime", begin.format(TIME));
                    item.addProperty("endTime", end.format(TIME));
                    leaves.add(item);
                }
            }
            JsonObject data = new JsonObject();
            data.add("attDayDetails", details);
            data.add("attendanceLeaves", leaves);
            return OaRoutes.ok(data);
        }));
        server.route("POST", "/ziguang-personal/employee/getListComponent", authed((r, me) -> {
            JsonArray children = new JsonArray();
            for (JsonElement id : r.json().getAsJsonArray("menuIds")) {
                JsonArray apps = db().getAsJsonObject("components").getAsJsonArray(id.getAsString());
                if (apps != null) {
                    children.addAll(apps);
                }
            }
            JsonObject menu = new JsonObject();
            menu.add("children", children);
            JsonArray data = new JsonArray();
            data.add(menu);
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 200);
            answer.add("data", data);
            return answer;
        }));
        server.route("POST", "/ziguang-personal/attendance/attendanceDistribution", authed((r, me) -> {
            Map<String, JsonObject> latest = new LinkedHashMap<>();
            for (JsonObject punch : objects(db().getAsJsonArray("punches"))) {
                JsonObject before = latest.get(str(punch, "employeeNo"));
                if (before == null || date(punch).isAfter(date(before))) {
                    latest.put(str(punch, "employeeNo"), punch);
                }
            }
            JsonArray positions = new JsonArray();
            for (JsonObject punch : latest.values()) {
                JsonObject position = new JsonObject();
                for (String key : new String[]{"employeeNo", "addr", "latitude", "longitude"}) {
                    position.add(key, punch.get(key));
                }
                positions.add(position);
            }
            return OaRoutes.ok(positions);
        }));

        // ---- business cards
        server.route("POST", "/ziguang-personal/business/card/list", authed((r, me) -> {
            String keyword = r.param("keyword") == null ? "" : r.param("keyword");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject card : objects(cards(me))) {
                if (str(card, "name").contains(keyword) || str(card, "mobile").contains(keyword) || str(card, "companyFullName").contains(keyword)) {
                    found.add(card);
                }
            }
            // the user's own card (cardUserId) first
            found.sort(java.util.Comparator.comparing(card -> !no(me).equals(str(card, "cardUserId"))));
            return OaRoutes.ok(StandInServer.GSON.toJsonTree(found));
        }));
        server.route("GET", "/ziguang-personal/business/card/info", authed((r, me) -> {
            JsonObject card = card(me, r.param("id"));
            return card == null ? OaRoutes.fail("210", "名片不存在") : OaRoutes.ok(card);
        }));
        server.route("POST", "/ziguang-personal/business/card/add", authed((r, me) -> {
            JsonObject card = r.json();
            if (str(card, "name").isEmpty()) {
                return OaRoutes.fail("210", "姓名不能为空");
            }
            int id = db().get("cardSeq").getAsInt() + 1;
            db().addProperty("cardSeq", id);
            card.addProperty("id", id);
            cards(me).add(card);
            return OaRoutes.ok(new JsonPrimitive(String.valueOf(id)));
        }));
        server.route("POST", "/ziguang-personal/business/card/update", authed((r, me) -> {
            JsonObject card = card(me, r.param("id"));
            if (card == null) {
                return OaRoutes.fail("210", "名片不存在");
            }
            for (Map.Entry<String, JsonElement> e : r.json().entrySet()) {
                if (!e.getKey().equals("id")) {
                    card.add(e.getKey(), e.getValue());
                }
            }
            return OaRoutes.ok(new JsonPrimitive(card.get("id").getAsString()));
        }));
        server.route("GET", "/ziguang-personal/business/card/delete", authed((r, me) -> {
            JsonObject card = card(me, r.param("id"));
            if (card == null) {
                return OaRoutes.fail("210", "名片不存在");
            }
            cards(me).remove(card);
            return OaRoutes.ok(null);
        }));
        server.route("POST", "/ziguang-personal/business/card/upload/picture", authed((r, me) -> {
            byte[] picture = parts(r).get("businessCard");
            if (picture == null) {
                return OaRoutes.fail("210", "没有名片图片");
            }
            String path = "files/card/" + UUID.randomUUID() + ".jpg";
            db().getAsJsonObject("files").addProperty(path, Base64.getEncoder().encodeToString(picture));
            return OaRoutes.ok(new JsonPrimitive(path));
        }));
        server.route("POST", "/oauth/2.0/token", r -> {
            JsonElement secret = db().getAsJsonObject("ocrClients").get(String.valueOf(r.param("client_id")));
            JsonObject answer = new JsonObject();
            if (!"client_credentials".equals(r.param("grant_type")) || secret == null || !secret.getAsString().equals(r.param("client_secret"))) {
                answer.addProperty("error", "invalid_client");
                answer.addProperty("error_description", "unknown client id");
                return answer;
            }
            String token = UUID.randomUUID().toString();
            db().getAsJsonArray("ocrTokens").add(token);
            answer.addProperty("access_token", token);
            // The stub never checks this lifetime: a token stays in ocrTokens and is accepted for
            // as long as the data lives. Baidu rejects a token once its 30 days have passed.
            answer.addProperty("expires_in", 2592000);
            return answer;
        });
        server.route("POST", "/rest/2.0/ocr/v1/business_card", r -> {
            JsonObject answer = new JsonObject();
            if (!db().getAsJsonArray("ocrTokens").contains(new JsonPrimitive(String.valueOf(r.param("access_token"))))) {
                answer.addProperty("error_code", 110);
                answer.addProperty("error_msg", "Access token invalid or no longer valid");
                return answer;
            }
            JsonObject words = new JsonObject();
            for (Map.Entry<String, String> text : pngText(Base64.getDecoder().decode(String.valueOf(r.param("image")))).entrySet()) {
                for (String key : OCR_KEYS) {
                    if (key.equals(text.getKey())) {
                        JsonArray values = new JsonArray();
                        values.add(text.getValue());
                        words.add(key, values);
                    }
                }
            }
            answer.add("words_result", words);
            answer.addProperty("words_result_num", words.size());
            answer.addProperty("logid", UUID.randomUUID().toString());
            return answer;
        });

        // ---- invoice folders
        server.route("POST", "/personal/invoiceFolder/getInvoiceFolder", authed((r, me) -> OaRoutes.ok(folders(me))));
        server.route("POST", "/personal/invoiceFolder/addInvoiceFolder", authed((r, me) -> {
            String name = str(r.json(), "folderName").trim();
            if (name.isEmpty() || folder(me, null, name) != null) {
                return OaRoutes.fail("210", name.isEmpty() ? "请输入发票夹名称" : "发票夹已存在");
            }
            int id = db().get("folderSeq").getAsInt() + 1;
            db().addProperty("folderSeq", id);
            JsonObject folder = new JsonObject();
            folder.addProperty("id", String.valueOf(id));
            folder.addProperty("folderName", name);
            folder.addProperty("count", 0);
            folders(me).add(folder);
            return OaRoutes.ok(null);
        }));
        server.route("POST", "/personal/invoiceFolder/uptInvoiceFolder", authed((r, me) -> {
            JsonObject folder = folder(me, r.param("id"), null);
            String name = str(r.json(), "folderName").trim();
            if (folder == null || name.isEmpty() || folder(me, null, name) != null) {
                return OaRoutes.fail("210", folder == null ? "发票夹不存在" : "发票夹名称为空或已存在");
            }
            folder.addProperty("folderName", name);
            return OaRoutes.ok(null);
        }));
        server.route("POST", "/personal/invoiceFolder/delInvoiceFolder", authed((r, me) -> {
            JsonObject folder = folder(me, r.param("id"), null);
            if (folder == null || folder.get("count").getAsInt() > 0) {
                return OaRoutes.fail("210", folder == null ? "发票夹不存在" : "发票夹中还有发票，不能删除");
            }
            folders(me).remove(folder);
            return OaRoutes.ok(null);
        }));

        // ---- feedback
        server.route("POST", "/personal/sysfeedbacktype/page", authed((r, me) -> {
            JsonObject data = new JsonObject();
            data.add("rows", db().getAsJsonArray("feedbackTypes"));
            return OaRoutes.ok(data);
        }));
        server.route("POST", "/personal/sysfileupload/upload", authed((r, me) -> {
            byte[] file = parts(r).get("file");
            if (file == null || file.length == 0) {
                return OaRoutes.fail("210", "没有上传文件");
            }
            String unid = UUID.randomUUID().toString();
            db().getAsJsonObject("files").addProperty(unid, Base64.getEncoder().encodeToString(file));
            JsonObject data = new JsonObject();
            data.addProperty("unid", unid);
            return OaRoutes.ok(data);
        }));
        server.route("POST", "/personal/sysfeedback/add", authed((r, me) -> {
            JsonObject feedback = r.json();
            if (str(feedback, "content").trim().isEmpty()) {
                return OaRoutes.fail("210", "请填写反馈内容");
            }
            for (JsonElement unid : feedback.getAsJsonArray("funid")) {
                if (!db().getAsJsonObject("files").has(unid.getAsString())) {
                    return OaRoutes.fail("210", "图片不存在");
                }
            }
            feedback.addProperty("employeeNo", no(me));
            db().getAsJsonArray("feedbacks").add(feedback);
            return OaRoutes.ok(null);
        }));
    }

    // ---------------------------------------------------------------- processes

    private List<JsonObject> processes() {
        return objects(db().getAsJsonArray("processes"));
    }

    private JsonObject process(String processDefId, String processId) {
        for (JsonObject p : processes()) {
            if (str(p, "processTypeID").equals(processDefId) && str(p, "processID").equals(processId)) {
                return p;
            }
        }
        return null;
    }

    private static boolean isOpen(JsonObject p) {
        return p.get("status").getAsInt() == 0;
    }

    private static String assignee(JsonObject p) {
        return p.getAsJsonArray("chain").get(p.get("step").getAsInt()).getAsString();
    }

    private static String task(JsonObject p) {
        return str(p, "processID") + "-" + p.get("step").getAsInt();
    }

    /** The task of the process that this user approved, or null. */
    private static String approved(JsonObject p, String employeeNo) {
        String task = null;
        for (JsonObject done : objects(p.getAsJsonArray("history"))) {
            if (employeeNo.equals(str(done, "approver"))) {
                task = str(done, "taskID");
            }
        }
        return task;
    }

    /** A list row: the process (or draft) fields of ProcessDetailEntity. */
    private JsonObject row(JsonObject p, String taskId) {
        JsonObject row = new JsonObject();
        for (String key : new String[]{"processID", "processTypeID", "processName", "title", "content", "draftID"}) {
            row.add(key, p.get(key));
        }
        row.addProperty("time", date(p).format(TIME));
        row.addProperty("taskID", taskId);
        row.addProperty("isFinish", p.has("status") && !isOpen(p));
        JsonObject initiator = OaRoutes.user(oa(), p.has("initiator") ? str(p, "initiator") : str(p, "owner"));
        row.add("initiatorName", initiator.get("employeeNo"));
        row.add("initiatorUserName", initiator.get("name"));
        return row;
    }

    /** Rows of source that pass the test and the request's filter (types, date range, keyword), newest first, one page. */
    private Object list(StandInServer.Request r, List<JsonObject> source, Predicate<JsonObject> test, Function<JsonObject, JsonObject> row) {
        JsonObject filter = r.json();
        JsonArray types = filter.getAsJsonArray("processDefIds");
        int range = java.util.Arrays.asList("hebdomad", "oneMonths", "trimester", "Semester").indexOf(str(filter, "date"));
        int days = range < 0 ? -1 : new int[]{7, 30, 90, 180}[range];
        String keyword = str(filter, "keyword");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : source) {
            if (test.test(p) && (types == null || types.size() == 0 || types.contains(p.get("processTypeID")))
                    && (days < 0 || !date(p).isBefore(LocalDateTime.now().minusDays(days)))
                    && (str(p, "title").contains(keyword) || str(p, "content").contains(keyword) || str(p, "processName").contains(keyword))) {
                rows.add(p);
            }
        }
        rows.sort((a, b) -> date(b).compareTo(date(a)));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : rows) {
            out.add(row.apply(p));
        }
        return OaRoutes.ok(page(r, out));
    }

    private static JsonObject page(StandInServer.Request r, List<JsonObject> rows) {
        long no = Long.parseLong(r.query.getOrDefault("pageNo", "0"));
        long size = Long.parseLong(r.query.getOrDefault("pageSize", "10"));
        JsonArray data = new JsonArray();
        for (long i = no * size; i < rows.size() && i < (no + 1) * size; i++) {
            data.add(rows.get((int) i));
        }
        JsonObject page = new JsonObject();
        page.add("data", data);
        page.addProperty("total", rows.size());
        return page;
    }

    private Object changed() {
        recount();
        return OaRoutes.ok(null);
    }

    /** oa.json's processCount for each user: waiting for them, launched and open, approved by them, drafts. */
    private void recount() {
        JsonObject counts = new JsonObject();
        for (JsonObject user : objects(oa().getAsJsonArray("users"))) {
            String no = no(user);
            int wait = 0, apply = 0, complete = 0, draft = 0;
            for (JsonObject p : processes()) {
                wait += isOpen(p) && no.equals(assignee(p)) ? 1 : 0;
                apply += isOpen(p) && no.equals(str(p, "initiator")) ? 1 : 0;
                complete += approved(p, no) != null ? 1 : 0;
            }
            for (JsonObject d : objects(db().getAsJsonArray("drafts"))) {
                draft += no.equals(str(d, "owner")) ? 1 : 0;
            }
            JsonObject count = new JsonObject();
            count.addProperty("mywait", wait);
            count.addProperty("myapply", apply);
            count.addProperty("mycomplete", complete);
            count.addProperty("mydraft", draft);
            counts.add(no, count);
        }
        oa().add("processCount", counts);
    }

    /** The process detail page: the process and, for its current approver, 同意 / 驳回 (which then close the page). */
    private Object detailPage(StandInServer.Request r, JsonObject me) {
        JsonObject p = process(r.param("processDefId"), r.param("processId"));
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>流程详情</title><script>")
                .append(OaRoutes.BRIDGE_JS)
                .append("function act(result){var x=new XMLHttpRequest();x.open('POST','approve'+location.search+'&result='+result);")
                .append("x.onload=function(){var a=JSON.parse(x.responseText);if(a.code=='200'){dsBridge.call('UIApi.closeWebview',{app_key:'oa',Version:'1.0',data:{}});}else{alert(a.message);}};x.send();}")
                .append("</script></head><body>");
        if (p == null) {
            html.append("<p>流程不存在</p>");
        } else {
            html.append("<h3>").append(str(p, "title")).append("</h3><p>").append(str(p, "content")).append("</p>");
            if (isOpen(p) && no(me).equals(assignee(p)) && task(p).equals(r.param("taskId"))) {
                html.append("<button onclick=\"act('agree')\">同意</button><button onclick=\"act('reject')\">驳回</button>");
            }
        }
        return new StandInServer.Response(200, "text/html; charset=utf-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- attendance

    private Object punch(StandInServer.Request r, JsonObject me) {
        JsonObject body = r.json();
        JsonObject place = null;
        if (body.get("type").getAsInt() == 1) {
            JsonElement code = db().getAsJsonObject("qrCodes").get(str(body, "qrCode"));
            if (code == null) {
                return OaRoutes.fail("210", "无效的签到二维码");
            }
            place = workplace(code.getAsString());
        } else {
            try {
                double lat = Double.parseDouble(str(body, "latitude")), lng = Double.parseDouble(str(body, "longitude"));
                for (JsonObject workplace : objects(db().getAsJsonArray("workplaces"))) {
                    if (distance(lat, lng, workplace.get("latitude").getAsDouble(), workplace.get("longitude").getAsDouble())
                            <= workplace.get("radius").getAsDouble()) {
                        place = workplace;
                    }
                }
            } catch (NumberFormatException e) {
                return OaRoutes.fail("210", "未获取到位置，请重新定位");
            }
            if (place == null) {
                return OaRoutes.fail("210", "不在考勤范围内，打卡失败");
            }
        }
        JsonObject punch = new JsonObject();
        punch.addProperty("employeeNo", no(me));
        punch.addProperty("time", LocalDateTime.now().withNano(0).format(TIME));
        punch.addProperty("addr", str(body, "addr").isEmpty() ? str(place, "name") : str(body, "addr"));
        punch.addProperty("latitude", body.get("type").getAsInt() == 1 ? str(place, "latitude") : str(body, "latitude"));
        punch.addProperty("longitude", body.get("type").getAsInt() == 1 ? str(place, "longitude") : str(body, "longitude"));
        db().getAsJsonArray("punches").add(punch);
        return OaRoutes.ok(null);
    }

    /** The month's report ("calendar": yyyy-MM): each day's status (RecordCalendarBean) and the month's counts. */
    private Object attendanceMonth(StandInServer.Request r, JsonObject me) {
        YearMonth month = YearMonth.parse(r.param("calendar"));
        Map<LocalDate, List<LocalTime>> punched = new LinkedHashMap<>();
        for (JsonObject punch : objects(db().getAsJsonArray("punches"))) {
            if (no(me).equals(str(punch, "employeeNo"))) {
                punched.computeIfAbsent(date(punch).toLocalDate(), day -> new ArrayList<>()).add(date(punch).toLocalTime());
            }
        }
        JsonArray days = new JsonArray();
        int workDays = 0, attended = 0, late = 0, early = 0, leave = 0;
        double hours = 0;
        for (LocalDate day = month.atDay(1); !day.isAfter(month.atEndOfMonth()); day = day.plusDays(1)) {
            List<LocalTime> times = punched.getOrDefault(day, new ArrayList<>());
            times.sort(null);
            int week = day.getDayOfWeek().getValue(), status = 0;
            int type = onLeave(me, day) ? 2 : week > 5 && times.isEmpty() ? 1 : 0;
            workDays += week > 5 ? 0 : 1;
            leave += type == 2 ? 1 : 0;
            if (!times.isEmpty()) {
                LocalTime first = times.get(0), last = times.get(times.size() - 1);
                boolean isLate = first.isAfter(LocalTime.of(9, 0)), isEarly = times.size() > 1 && last.isBefore(LocalTime.of(18, 0));
                status = times.size() == 1 && day.isBefore(LocalDate.now()) ? 5 : isLate && isEarly ? 4 : isLate ? 1 : isEarly ? 2 : 0;
                attended++;
                late += isLate ? 1 : 0;
                early += isEarly ? 1 : 0;
                hours += java.time.Duration.between(first, last).toMinutes() / 60.0;
            }
            JsonObject item = new JsonObject();
            item.addProperty("day", day.toString());
            item.addProperty("week", week);
            item.addProperty("status", status);
            item.addProperty("type", type);
            days.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("haveAttendance", attended);
        data.addProperty("thisMonthDays", workDays);
        data.addProperty("thisMonthTims", workDays * 8);
        data.addProperty("punchedTime", Math.round(hours * 100) / 100.0);
        data.addProperty("lateNum", late);
        data.addProperty("earlyRetreatNum", early);
        data.addProperty("vacationNum", leave);
        data.add("list", days);
        return OaRoutes.ok(data);
    }

    /** Whether one of the user's leaves takes in the day. */
    private boolean onLeave(JsonObject me, LocalDate day) {
        for (JsonObject leave : objects(db().getAsJsonObject("leaves").getAsJsonArray(no(me)))) {
            LocalDate begin = date(leave).toLocalDate();
            if (!day.isBefore(begin) && day.isBefore(begin.plusDays(leave.get("days").getAsInt()))) {
                return true;
            }
        }
        return false;
    }

    private JsonObject workplace(String name) {
        for (JsonObject workplace : objects(db().getAsJsonArray("workplaces"))) {
            if (str(workplace, "name").equals(name)) {
                return workplace;
            }
        }
        return null;
    }

    /** Great-circle distance in metres. */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    // ---------------------------------------------------------------- business cards

    private JsonArray cards(JsonObject me) {
        JsonObject all = db().getAsJsonObject("vcards");
        if (!all.has(no(me))) {
            all.add(no(me), new JsonArray());
        }
        return all.getAsJsonArray(no(me));
    }

    private JsonObject card(JsonObject me, String id) {
        for (JsonObject card : objects(cards(me))) {
            if (card.get("id").getAsString().equals(id)) {
                return card;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- invoice folders

    private JsonArray folders(JsonObject me) {
        JsonObject all = db().getAsJsonObject("invoiceFolders");
        if (!all.has(no(me))) {
            all.add(no(me), new JsonArray());
        }
        return all.getAsJsonArray(no(me));
    }

    /** The user's folder with this id, or else with this name; null if none. */
    private JsonObject folder(JsonObject me, String id, String name) {
        for (JsonObject folder : objects(folders(me))) {
            if (id != null ? str(folder, "id").equals(id) : str(folder, "folderName").equals(name)) {
                return folder;
            }
        }
        return null;
    }

    /** The text chunks (tEXt: keyword, 0, text) of a PNG image; none for other data. */
    private static Map<String, String> pngText(byte[] image) {
        Map<String, String> texts = new LinkedHashMap<>();
        ByteBuffer png = ByteBuffer.wrap(image);
        if (image.length < 8 || png.getLong(0) != 0x89504E470D0A1A0AL) {
            return texts;
        }
        for (int at = 8; at + 12 <= image.length; ) {
            int length = png.getInt(at);
            String type = new String(image, at + 4, 4, StandardCharsets.ISO_8859_1);
            if (length < 0 || at + 12 + length > image.length) {
                break;
            }
            if (type.equals("tEXt")) {
                String chunk = new String(image, at + 8, length, StandardCharsets.UTF_8);
                int zero = chunk.indexOf('\0');
                if (zero > 0) {
                    texts.put(chunk.substring(0, zero), chunk.substring(zero + 1));
                }
            }
            at += 12 + length;
        }
        return texts;
    }

    // ---------------------------------------------------------------- helpers

    /** Each part of a multipart/form-data body by its name, as bytes. */
    private static Map<String, byte[]> parts(StandInServer.Request r) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        int b = r.contentType.indexOf("boundary=");
        if (b < 0) {
            return parts;
        }
        String text = new String(r.body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + r.contentType.substring(b + 9).replace("\"", "");
        for (int start = text.indexOf(boundary); start >= 0; ) {
            int next = text.indexOf(boundary, start + boundary.length());
            int head = text.indexOf("\r\n\r\n", start);
            if (next < 0 || head < 0 || head > next) {
                break;
            }
            String headers = text.substring(start, head);
            int name = headers.indexOf("name=\"");
            if (name >= 0) {
                parts.put(headers.substring(name + 6, headers.indexOf('"', name + 6)),
                        java.util.Arrays.copyOfRange(r.body, head + 4, next - 2));
            }
            start = next;
        }
        return parts;
    }

    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        if (array != null) {
            for (JsonElement e : array) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String no(JsonObject user) {
        return user.get("employeeNo").getAsString();
    }

    /** The record's time: "time" as written, or "daysAgo" (with "at", HH:mm) counted back from today. */
    private static LocalDateTime date(JsonObject o) {
        if (o.has("time")) {
            return LocalDateTime.parse(str(o, "time"), TIME);
        }
        String at = o.has("at") ? str(o, "at") : "09:00";
        return LocalDate.now().minusDays(o.get("daysAgo").getAsInt()).atTime(Integer.parseInt(at.substring(0, 2)), Integer.parseInt(at.substring(3, 5)));
    }
}
