package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.YearMonth;

/**
 * Stand-in for the OA server's home, work, news and contacts endpoints: home banner, the work menu
 * tree and each user's frequent apps (saved by updateMyAppMenu; with none saved, the default: the
 * tree's first seven apps), news by channel with keyword and
 * paging, the schedule month calendar, the contacts tab's sections, internal contacts, the
 * organisation and group-company trees, business cards (list, delete) and the staff list
 * (allEmployee). Data: stubs/server/data/oa_home.json; users and departments come from oa.json
 * (OaRoutes), and a request's user is the one of its login token. In the menus, an app showing a
 * badge counts the user's processes waiting for them (oa.json's processCount), and an app whose
 * page lies on another host (href "h5/...": the IoT web apps, Gen, the shop) gets its full address,
 * here the stand-in's own.
 */
final class OaHomeRoutes {
    private static final String[] STAFF_FIELDS = {"employeeNo", "name", "sex", "mobile", "email", "workPlace",
            "deptPostName", "postDec", "deptName", "thirdA", "birthday", "headImg"};

    private OaHomeRoutes() {
    }

    static void register(StandInServer server) {
        JsonObject oa = server.data("oa");
        JsonObject home = server.data("oa_home");

        server.route("POST", "/api/permission/resource/page/element/obtainBanner", r -> {
            JsonArray banners = new JsonArray();
            for (JsonElement e : home.getAsJsonArray("banners")) {
                JsonObject banner = e.getAsJsonObject().deepCopy();
                if (banner.get("code").getAsString().equals(r.param("code"))) {
                    banner.addProperty("path", server.url() + banner.get("path").getAsString());
                    banners.add(banner);
                }
            }
            return OaRoutes.ok(banners);
        });
        server.route("POST", "/ziguang-personal/employee/getAppMenusTree", r -> {
            JsonObject me = OaRoutes.me(oa, r);
            if (me == null) {
                return OaRoutes.expired();
            }
            JsonArray tree = home.getAsJsonArray("appMenus").deepCopy();
            for (JsonElement category : tree) {
                JsonArray apps = category.getAsJsonObject().getAsJsonArray("children");
                for (int i = 0; i < apps.size(); i++) {
                    apps.set(i, menu(server, oa, apps.get(i).getAsJsonObject(), me));
                }
            }
            return OaRoutes.ok(tree);
        });
        server.route("POST", "/ziguang-personal/employee/getAppDefaultMenusTree", r -> {
            JsonObject me = OaRoutes.me(oa, r);
            if (me == null) {
                return OaRoutes.expired();
            }
            JsonArray apps = new JsonArray();
            JsonArray mine = home.getAsJsonObject("myAppMenus").getAsJsonArray(me.get("employeeNo").getAsString());
            if (mine == null) { // none saved: the default, the tree's first seven apps (the app's own rule)
                mine = new JsonArray();
                for (JsonElement category : home.getAsJsonArray("appMenus")) {
                    for (JsonElement app : category.getAsJsonObject().getAsJsonArray("children")) {
                        if (mine.size() < 7) {
                            mine.add(app.getAsJsonObject().get("menuId"));
                        }
                    }
                }
            }
            for (JsonElement id : mine) {
                JsonObject app = app(home, id.getAsInt());
                if (app != null) {
                    apps.add(menu(server, oa, app, me));
                }
            }
            return OaRoutes.ok(apps);
        });
        server.route("POST", "/personal/appMenus/update", r -> {
            JsonObject me = OaRoutes.me(oa, r);
            if (me == null) {
                return OaRoutes.expired();
            }
            JsonArray ids = r.json().getAsJsonArray("menuIds");
            if (ids == null || ids.size() == 0) {
                return OaRoutes.fail("500", "请至少选择一个应用");
            }
            for (JsonElement id : ids) {
                if (app(home, id.getAsInt()) == null) {
                    return OaRoutes.fail("500", "应用不存在：" + id);
                }
            }
            home.getAsJsonObject("myAppMenus").add(me.get("employeeNo").getAsString(), ids);
            return OaRoutes.ok(null);
        });
        server.route("POST", "/ziguang-personal/cms/information/pageShow", r -> {
            JsonObject body = r.json();
            int page = body.get("page").getAsInt();
            long limit = body.get("limit").getAsLong();
            String keyword = body.has("keyword") ? body.get("keyword").getAsString() : "";
            JsonArray matching = new JsonArray();
            for (JsonElement e : home.getAsJsonArray("news")) {
                JsonObject news = e.getAsJsonObject();
                if (news.get("channelId").getAsInt() == body.get("code").getAsInt()
                        && (news.get("title").getAsString().contains(keyword) || news.get("content").getAsString().contains(keyword))) {
                    matching.add(news);
                }
            }
            JsonArray rows = new JsonArray();
            for (long i = (page - 1) * limit; i < matching.size() && i < page * limit; i++) {
                rows.add(matching.get((int) i));
            }
            JsonObject data = new JsonObject();
            data.addProperty("total", matching.size());
            data.add("rows", rows);
            return OaRoutes.ok(data);
        });
        server.route("POST", "/personal/schedule/getScheduleCal", r -> {
            JsonObject me = OaRoutes.me(oa, r);
            if (me == null) {
                return OaRoutes.expired();
            }
            JsonObject schedules = mine(home, "schedules", me);
            JsonArray days = new JsonArray();
            for (LocalDate day : month(r.param("calendar"))) {
                JsonArray items = schedules.getAsJsonArray(day.toString());
                JsonArray vo = new JsonArray();
                for (JsonElement kind : items == null ? new JsonArray() : items) {
                    JsonObject one = new JsonObject();
                    one.add("status", kind);
                    vo.add(one);
                }
                JsonObject item = new JsonObject();
                item.addProperty("day", day.toString());
                item.addProperty("status", vo.size() > 0 ? "y" : "n");
                item.add("scheduleVO", vo);
                days.add(item);
            }
            return OaRoutes.ok(days);
        });
        server.route("POST", "/api/personal/employee/getAllMenuElement", r -> {
            JsonObject me = OaRoutes.me(oa, r);
            if (me == null) {
                return OaRoutes.expired();
            }
            JsonObject sections = home.getAsJsonObject("contactSections").getAsJsonObject(r.param("id"));
            return sections == null ? OaRoutes.fail("500", "通讯录菜单不存在") : OaRoutes.ok(sections);
        });
        server.route("POST", "/api/personal/employee/internalContact", r -> {
            if (OaRoutes.me(oa, r) == null) {
                return OaRoutes.expired();
            }
            return OaRoutes.ok(staffPage(oa, r.json(), ""));
        });
        server.route("POST", "/ziguang-personal/employee/allEmployee", r -> {
            if (OaRoutes.me(oa, r) == null) {
                return OaRoutes.expired();
            }
            String keyword = r.param("keyword");
            return OaRoutes.ok(staffPage(oa, r.json(), keyword == null ? "" : keyword));
        });
        server.route("GET", "/api/personal/employee/deptContactTree", r -> {
            if (OaRoutes.me(oa, r) == null) {
                return OaRoutes.expired();
            }
            JsonArray tree = new JsonArray();
            for (JsonElement e : oa.getAsJsonArray("companies")) {
                JsonObject company = e.getAsJsonObject();
                JsonObject org = new JsonObject();
                org.add("label", company.get("label"));
                JsonArray children = new JsonArray();
                for (JsonElement d : company.getAsJsonArray("children")) {
                    JsonObject dept = d.getAsJsonObject();
                    JsonArray employees = employees(oa, dept);
                    JsonObject child = new JsonObject();
                    child.add("title", dept.get("title"));
                    child.addProperty("employeeCnt", employees.size());
                    child.add("employees", employees);
                    children.add(child);
                }
                org.add("children", children);
                tree.add(org);
            }
            return OaRoutes.ok(tree);
        });
        server.route("GET", "/api/personal/employee/groupCompanyContactTree", r -> {
            if (OaRoutes.me(oa, r) == null) {
                return OaRoutes.expired();
            }
            JsonArray tree = new JsonArray();
            for (JsonElement e : oa.getAsJsonArray("companies")) {
                JsonObject company = e.getAsJsonObject();
                JsonArray children = new JsonArray();
                int count = 0;
                for (JsonElement d : company.getAsJsonArray("children")) {
                    JsonObject dept = d.getAsJsonObject();
                    JsonArray employees = employees(oa, dept);
                    JsonObject child = new JsonObject();
                    child.add("label", dept.get("label"));
                    child.addProperty("employeeCnt", employees.size());
                    child.add("enterpriseEmployees", employees);
                    children.add(child);
                    count += employees.size();
                }
                JsonObject enterprise = new JsonObject();
                enterprise.add("abbreviation", company.get("label"));
                enterprise.addProperty("employeeCnt", count);
                enterprise.add("children", children);
                tree.add(enterprise);
            }
            return OaRoutes.ok(tree);
        });
    }

    /** An app of the menu tree by id. */
    private static JsonObject app(JsonObject home, int menuId) {
        for (JsonElement category : home.getAsJsonArray("appMenus")) {
            for (JsonElement app : category.getAsJsonObject().getAsJsonArray("children")) {
                if (app.getAsJsonObject().get("menuId").getAsInt() == menuId) {
                    return app.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** An app as the user gets it: its badge count and, for a page on another host, its full address. */
    private static JsonObject menu(StandInServer server, JsonObject oa, JsonObject app, JsonObject me) {
        JsonObject menu = app.deepCopy();
        if (menu.get("isShowCornerMarkNum").getAsInt() == 1) {
            menu.add("cornerMarkNum", oa.getAsJsonObject("processCount").getAsJsonObject(me.get("employeeNo").getAsString()).get("mywait"));
        }
        OaRoutes.withFullAddress(server, menu);
        return menu;
    }

    /** The user's part of a per-user map (created empty). */
    private static JsonObject mine(JsonObject home, String key, JsonObject me) {
        JsonObject all = home.getAsJsonObject(key);
        String no = me.get("employeeNo").getAsString();
        if (!all.has(no)) {
            all.add(no, new JsonObject());
        }
        return all.getAsJsonObject(no);
    }

    /** Every day of a "yyyy-MM" month. */
    private static Iterable<LocalDate> month(String yearMonth) {
        YearMonth month = YearMonth.parse(yearMonth);
        return () -> month.atDay(1).datesUntil(month.atEndOfMonth().plusDays(1)).iterator();
    }

    private static JsonObject staff(JsonObject user) {
        JsonObject staff = new JsonObject();
        for (String field : STAFF_FIELDS) {
            staff.add(field, user.get(field));
        }
        return staff;
    }

    private static JsonArray employees(JsonObject oa, JsonObject dept) {
        JsonArray employees = new JsonArray();
        for (JsonElement no : dept.getAsJsonArray("employees")) {
            employees.add(staff(OaRoutes.user(oa, no.getAsString())));
        }
        return employees;
    }

    /** A page of staff ({total, rows}) matching the keyword in number, name, department or pinyin-free fields. */
    private static JsonObject staffPage(JsonObject oa, JsonObject body, String keyword) {
        JsonArray matching = new JsonArray();
        for (JsonElement e : oa.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            if (user.get("employeeNo").getAsString().contains(keyword) || user.get("name").getAsString().contains(keyword)
                    || user.get("deptName").getAsString().contains(keyword)) {
                matching.add(staff(user));
            }
        }
        long page = body.has("page") ? body.get("page").getAsLong() : 1;
        long limit = body.has("limit") ? body.get("limit").getAsLong() : matching.size();
        JsonArray rows = new JsonArray();
        for (long i = (page - 1) * limit; i < matching.size() && i < page * limit; i++) {
            rows.add(matching.get((int) i));
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", matching.size());
        data.add("rows", rows);
        return data;
    }
}
