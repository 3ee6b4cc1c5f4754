// Part of the stand-in for the app's backend (see StubServer.java).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The Hotspot tab beyond its first list: match/activity search and detail, sign-ups (individual,
 * team with the match password, activity), pre-class game / training video search and the
 * pre-class web page of one video. Tables (seed/hotspot.json, games and videos from start.json):
 * games, game_arrange {competition_id, jdate, jname}, game_photos {competition_id, photo_type,
 * photo}, game_results {competition_id, r_time, r_name, r_type, r_team, r_url}, game_signups
 * {signup_id, competition_id, uid, oname, signup_photo, passwd, realname, certifId, uurl, tname,
 * otime}, videos.
 */
final class HotspotCalls {

    /** Answers of act=signup the app reads: 3 wrong match password, 4 full. */
    static final int WRONG_PASSWORD = 3;
    static final int FULL = 4;
    static final int ALREADY = 5;

    private HotspotCalls() {
    }

    static void register() {
        Api.on("GameCoacher.Competition", "search", HotspotCalls::searchGames);
        Api.on("GameCoacher.Competition", "get_Competition_info", HotspotCalls::gameInfo);
        Api.on("GameCoacher.Competition", "signup_info", HotspotCalls::signupInfo);
        Api.on("GameCoacher.Competition", "signup", HotspotCalls::signup);
        Api.on("GameCoacher.video", "search", HotspotCalls::searchVideos);
        Api.page("/index.php/Api/video/", HotspotCalls::videoPage);
        // the app joins its web path (ending in "/") and "/video/<v_id>"
        Api.page("/index.php/Api//video/", HotspotCalls::videoPage);
    }

    private static boolean contains(JsonObject row, String text, String... fields) {
        String t = text.toLowerCase(Locale.ROOT);
        for (String f : fields) {
            if (Store.str(row, f, "").toLowerCase(Locale.ROOT).contains(t)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject game(Req req, Store store) {
        return store.find("games", "sys_id", req.s("competition_id", "-1"));
    }

    // ---- Competition act=search: title, remark, introduce or address hold search_text ----

    static JsonObject searchGames(Req req, Store store) {
        String text = req.s("search_text", "").trim();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject g : store.table("games")) {
            if (!text.isEmpty() && contains(g, text, "title_name", "remark", "introduce", "address")) {
                rows.add(g.deepCopy());
            }
        }
        rows.sort(Comparator.comparingLong((JsonObject r) -> Store.lnum(r, "s_time", 0)).reversed());
        return Api.paged(rows, req.i("page", 0), StartCalls.GAME_PAGE);
    }

    // ---- Competition act=get_Competition_info ----

    /**
     * data.info: the game row with "arrange" (JSON text {"jdate":[..],"jname":[..]}) and
     * "game_over" (JSON text {"result_data":[..]}, "" without results); data.photo: the photo
     * albums; list: the teams signed up; signup: "yes" while the caller may still sign up;
     * bmrs: how many signed up; user_info: the organiser.
     */
    static JsonObject gameInfo(Req req, Store store) {
        JsonObject g = game(req, store);
        if (g == null) {
            return Api.err(1, "no such competition");
        }
        int id = Store.num(g, "sys_id", 0);
        JsonObject info = g.deepCopy();
        JsonArray jdate = new JsonArray();
        JsonArray jname = new JsonArray();
        List<JsonObject> steps = store.where("game_arrange", "competition_id", id);
        steps.sort(Comparator.comparingLong(r -> Store.lnum(r, "jdate", 0)));
        for (JsonObject s : steps) {
            jdate.add(Store.lnum(s, "jdate", 0));
            jname.add(Store.str(s, "jname", ""));
        }
        JsonObject arrange = new JsonObject();
        arrange.add("jdate", jdate);
        arrange.add("jname", jname);
        info.addProperty("arrange", arrange.toString());
        JsonArray results = new JsonArray();
        for (JsonObject r : store.where("game_results", "competition_id", id)) {
            JsonObject row = Store.pick(r, "r_time", "r_name", "r_type", "r_team");
            if (r.has("r_url")) {
                row.add("r_url", r.get("r_url").deepCopy());
            }
            results.add(row);
        }
        if (results.size() > 0) {
            JsonObject over = new JsonObject();
            over.add("result_data", results);
            info.addProperty("game_over", over.toString());
        } else {
            info.addProperty("game_over", "");
        }
        JsonArray photos = new JsonArray();
        for (JsonObject p : store.where("game_photos", "competition_id", id)) {
            photos.add(Store.pick(p, "photo_type", "photo"));
        }
        JsonObject data = new JsonObject();
        data.add("info", info);
        data.add("photo", photos);

        JsonArray teams = new JsonArray();
        for (JsonObject s : store.where("game_signups", r -> Store.num(r, "competition_id", -1) == id
                && !Store.str(r, "oname", "").isEmpty())) {
            JsonObject row = Store.pick(s, "uid", "competition_id", "oname", "signup_photo", "otime");
            row.addProperty("sys_id", Store.num(s, "signup_id", 0));
            row.addProperty("user", Store.str(store.find("users", "uid", Store.num(s, "uid", -1)), "unickname", ""));
            teams.add(row);
        }
        int me = store.loginUid(req);
        JsonObject ans = Api.ok();
        ans.add("data", data);
        ans.add("list", teams);
        ans.addProperty("signup", me >= 0 && signedUp(store, id, me) ? "no" : "yes");
        ans.addProperty("bmrs", Store.num(g, "user_num", 0));
        ans.add("user_info", StartCalls.userBrief(store, Store.num(g, "uid", 0)));
        return ans;
    }

    private static boolean signedUp(Store store, int gameId, int uid) {
        return !store.where("game_signups", r -> Store.num(r, "competition_id", -1) == gameId
                && Store.num(r, "uid", -2) == uid).isEmpty();
    }

    // ---- Competition act=signup_info: what the user gave at the last individual sign-up, and the sport types ----

    static JsonObject signupInfo(Req req, Store store) {
        int me = store.loginUid(req);
        if (me < 0) {
            return Api.needLogin();
        }
        JsonObject last = null;
        for (JsonObject s : store.where("game_signups", r -> Store.num(r, "uid", -2) == me
                && !Store.str(r, "realname", "").isEmpty())) {
            if (last == null || Store.lnum(s, "otime", 0) >= Store.lnum(last, "otime", 0)) {
                last = s;
            }
        }
        JsonObject uinfo = new JsonObject();
        uinfo.addProperty("uurl", Store.str(last, "uurl", Store.str(store.find("users", "uid", me), "uurl", "")));
        uinfo.addProperty("realname_2", Store.str(last, "realname", ""));
        uinfo.addProperty("certifId_2", Store.str(last, "certifId", ""));
        JsonObject data = new JsonObject();
        data.add("uinfo", uinfo);
        data.add("typelist", Store.array(store.table("sport_types")).deepCopy());
        JsonObject ans = Api.ok();
        ans.add("data", data);
        return ans;
    }

    // ---- Competition act=signup ----

    /**
     * Team matches (game_type 1) need passwd equal to the match password (else ret 3) and keep
     * oname and signup_photo ("url|url"); individual ones (2) keep realname, certifId, uurl,
     * tname; activities (3) send nothing. Full
     * (user_num reached limit_num) answers ret 4, a second sign-up ret 5.
     */
    static JsonObject signup(Req req, Store store) {
        int me = store.loginUid(req);
        if (me < 0) {
            return Api.needLogin();
        }
        JsonObject g = game(req, store);
        if (g == null) {
            return Api.err(1, "no such competition");
        }
        int id = Store.num(g, "sys_id", 0);
        int type = Store.num(g, "game_type", 0);
        if (type == 1 && !req.s("passwd", "").equals(Store.str(g, "password", ""))) {
            return Api.err(WRONG_PASSWORD, "wrong password");
        }
        if (signedUp(store, id, me)) {
            return Api.err(ALREADY, "already signed up");
        }
        if (Store.num(g, "user_num", 0) >= Store.num(g, "limit_num", 0)) {
            return Api.err(FULL, "full");
        }
        JsonObject row = new JsonObject();
        row.addProperty("competition_id", id);
        row.addProperty("uid", me);
        if (type == 1) {
            row.addProperty("oname", req.s("oname", ""));
            row.addProperty("signup_photo", req.s("signup_photo", ""));
            row.addProperty("passwd", req.s("passwd", ""));
        } else if (type == 2) {
            for (String k : new String[]{"realname", "certifId", "uurl", "tname"}) {
                row.addProperty(k, req.s(k, ""));
            }
        }
        row.addProperty("otime", System.currentTimeMillis() / 1000);
        store.insert("game_signups", "signup_id", row);
        g.addProperty("user_num", Store.num(g, "user_num", 0) + 1);
        return Api.ok();
    }

    // ---- GameCoacher.video act=search: pre-class games and training videos by title ----

    static JsonObject searchVideos(Req req, Store store) {
        String text = req.s("s_text", "").trim();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject v : store.table("videos")) {
            if (!text.isEmpty() && contains(v, text, "v_title")) {
                JsonObject row = v.deepCopy();
                String digits = Store.str(v, "sport_type", "").replaceAll("[^0-9]", "");
                row.addProperty("sport_type", digits.isEmpty() ? 0 : Integer.parseInt(digits));
                rows.add(row);
            }
        }
        return Api.list(rows);
    }

    // ---- <SERVER>/index.php/Api/video/<v_id>: the pre-class page of one game or video ----

    static Http.Response videoPage(Http.Request req, Store store) {
        String id = req.path.substring(req.path.lastIndexOf('/') + 1);
        JsonObject v = store.find("videos", "v_id", id);
        if (v == null) {
            return Http.Response.text(404, "text/html; charset=utf-8", "<html><body>not found</body></html>");
        }
        v.addProperty("click_num", Store.num(v, "click_num", 0) + 1);
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>");
        sb.append(esc(Store.str(v, "v_title", ""))).append("</title></head><body>");
        sb.append("<h1>").append(esc(Store.str(v, "v_title", ""))).append("</h1>");
        sb.append("<img src=\"").append(esc(Store.str(v, "v_photo", ""))).append("\">");
        String[][] parts = {{"game_prepare", "游戏准备"}, {"game_explain", "游戏讲解"}, {"game_rules", "游戏规则"}, {"game_skill", "动作要领"}};
        for (String[] p : parts) {
            String text = Store.str(v, p[0], "");
            if (!text.isEmpty()) {
                sb.append("<h2>").append(p[1]).append("</h2><p>").append(esc(text)).append("</p>");
            }
        }
        sb.append("<button onclick=\"mObj.callShare()\">分享</button>");
        sb.append("<button onclick=\"mObj.closePage()\">关闭</button>");
        sb.append("</body></html>");
        return Api.html(sb.toString());
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
