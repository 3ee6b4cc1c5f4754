// Part of the stand-in for the app's backend (see StubServer.java).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Calls on the app's start path: login, likes, the Coacher tab (banners, classes/organisations/
 * coaches near me), the Hotspot tab (matches/activities, pre-class games, training videos), the
 * life circle (show feed, topic types, topics), the Me tab's sign-in state, and base config.
 * Tables: users, likes, banners, schools, games, videos, shows, show_likes, topic_types, topics,
 * topic_likes, signs, sport_types, provinces, cities, areas, post_types (seed/start.json).
 */
final class StartCalls {

    /** Page sizes (the app reads "pagesize" from the answer, or just appends pages). */
    static final int SCHOOL_PAGE = 10;
    static final int GAME_PAGE = 10;
    static final int SHOW_PAGE = 10;
    static final int TOPIC_PAGE = 10;

    private StartCalls() {
    }

    static void register() {
        Api.on("GameMember.login", StartCalls::login);
        Api.on("GameFriends.getLikes", StartCalls::getLikes);
        Api.on("GameCoacher.getconfig", StartCalls::getConfig);
        Api.on("GameCoacher.get_adlist", StartCalls::adList);
        Api.on("GameCoacher.new_searchOrganization_xy", StartCalls::searchSchools);
        Api.on("GameCoacher.Competition", "list", StartCalls::gameList);
        // pre-class games use "Video", training videos "video": same list, filtered by v_type
        Api.on("GameCoacher.Video", "get_videolist", StartCalls::videoList);
        Api.on("GameCoacher.video", "get_videolist", StartCalls::videoList);
        Api.on("GameCoacher.show", "list", StartCalls::showList);
        Api.on("GameCoacher.bbs", "get_type_list", StartCalls::topicTypes);
        Api.on("GameCoacher.bbs", "list", StartCalls::topicList);
        Api.on("GameActivity.getSign", StartCalls::getSign);
    }

    // ---- shared helpers (other areas may use them) ----

    /** The short user object the app reads inside shows, topics and likes. */
    static JsonObject userBrief(Store store, int uid) {
        JsonObject u = store.find("users", "uid", uid);
        JsonObject o = new JsonObject();
        o.addProperty("uid", uid);
        o.addProperty("uname", Store.str(u, "uname", ""));
        o.addProperty("unickname", Store.str(u, "unickname", ""));
        o.addProperty("uurl", Store.str(u, "uurl", ""));
        o.addProperty("utype", Store.num(u, "utype", 0));
        return o;
    }

    /** Distance in metres between two lng/lat points. */
    static double metres(double lng1, double lat1, double lng2, double lat2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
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

    // ---- GameMember.login ----

    /** uname may be the account name or the phone. 101: no such user, 100: wrong password. */
    static JsonObject login(Req req, Store store) {
        String uname = req.s("uname", "").trim();
        String upwd = req.s("upwd", "");
        JsonObject user = null;
        for (JsonObject u : store.table("users")) {
            if (!uname.isEmpty() && (uname.equals(Store.str(u, "uname", null)) || uname.equals(Store.str(u, "uphone", null)))) {
                user = u;
                break;
            }
        }
        if (user == null) {
            return Api.err(101, "user not found");
        }
        if (!upwd.equals(Store.str(user, "upwd", ""))) {
            return Api.err(100, "wrong password");
        }
        for (String k : new String[]{"deviceid", "devicetype", "app_type", "gps_address"}) {
            if (req.param.has(k) && !req.param.get(k).isJsonNull()) {
                user.add(k, req.param.get(k).deepCopy());
            }
        }
        user.addProperty("last_login", System.currentTimeMillis() / 1000);
        JsonObject ans = Api.ok();
        ans.addProperty("session_key", store.login(Store.num(user, "uid", -1)));
        ans.add("user", user.deepCopy());
        return ans;
    }

    // ---- GameFriends.getLikes: whom the logged-in user follows ----

    static JsonObject getLikes(Req req, Store store) {
        int me = store.loginUid(req);
        if (me < 0) {
            return Api.needLogin();
        }
        List<JsonObject> data = new ArrayList<>();
        for (JsonObject like : store.where("likes", "uid", me)) {
            data.add(userBrief(store, Store.num(like, "like_uid", -1)));
        }
        return Api.list(data);
    }

    // ---- GameCoacher.getconfig: sport types, areas, post types ----

    static JsonObject getConfig(Req req, Store store) {
        JsonObject ans = Api.ok();
        ans.add("typename", Store.array(store.table("sport_types")));
        JsonObject hat = new JsonObject();
        hat.add("province", Store.array(store.table("provinces")));
        hat.add("city", Store.array(store.table("cities")));
        hat.add("area", Store.array(store.table("areas")));
        ans.add("hatarea", hat);
        ans.add("posttype", Store.array(store.table("post_types")));
        return ans.deepCopy();
    }

    // ---- GameCoacher.get_adlist: banners of a layout; none -> "false" ----

    static JsonObject adList(Req req, Store store) {
        int layout = req.i("layout", 1);
        List<JsonObject> rows = store.where("banners", "layout", layout);
        if (rows.isEmpty()) {
            return null;
        }
        JsonObject ans = Api.ok();
        ans.add("banner_data", Store.array(rows).deepCopy());
        return ans;
    }

    // ---- GameCoacher.new_searchOrganization_xy ----

    /**
     * Classes (school_type 1, bflag 1), organisations (school_type 1, bflag 0) and private coaches
     * (school_type 2), filtered by sport type ("sprottype"), area (a district id, or a city id
     * ending in "00") and search_text, nearest to x (lng), y (lat) first, in pages of
     * SCHOOL_PAGE from pageno 0. Km holds the distance in metres.
     */
    static JsonObject searchSchools(Req req, Store store) {
        String sport = req.s("sprottype", "").trim();
        String area = req.s("area", "").trim();
        String text = req.s("search_text", "").trim();
        double x = req.d("x", 0);
        double y = req.d("y", 0);
        boolean located = x != 0 || y != 0;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject s : store.table("schools")) {
            if (!sport.isEmpty() && !sport.equals(Store.str(s, "sporttype", ""))) {
                continue;
            }
            if (!inArea(Store.str(s, "areaid", ""), area)) {
                continue;
            }
            JsonObject row = s.deepCopy();
            JsonObject owner = store.find("users", "uid", Store.num(s, "uid", -1));
            if (owner != null) {
                if (!row.has("unickname")) row.addProperty("unickname", Store.str(owner, "unickname", ""));
                if (!row.has("uurl")) row.addProperty("uurl", Store.str(owner, "uurl", ""));
            }
            if (!text.isEmpty() && !contains(row, text, "title", "title_b", "unickname", "distinctive", "position")) {
                continue;
            }
            double lng = parse(Store.str(s, "longitude", "0"));
            double lat = parse(Store.str(s, "latitude", "0"));
            row.addProperty("Km", located ? String.valueOf(Math.round(metres(x, y, lng, lat))) : "");
            rows.add(row);
        }
        if (located) {
            rows.sort(Comparator.comparingDouble(r -> parse(Store.str(r, "Km", "0"))));
        }
        return Api.paged(rows, req.i("pageno", 0), SCHOOL_PAGE);
    }

    /** True when area is empty, equals areaid, or is a city/province id ("440300", "440000") holding it. */
    static boolean inArea(String areaid, String area) {
        if (area.isEmpty() || area.equals(areaid)) {
            return true;
        }
        String prefix = area;
        while (prefix.endsWith("00") && prefix.length() > 2) {
            prefix = prefix.substring(0, prefix.length() - 2);
        }
        return !prefix.equals(area) && areaid.startsWith(prefix);
    }

    private static double parse(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    // ---- GameCoacher.Competition act=list ----

    /** Matches (game_type 1 team, 2 individual) and activities (3), newest start first. */
    static JsonObject gameList(Req req, Store store) {
        String types = req.s("game_type", "1,2,3");
        List<String> wanted = new ArrayList<>();
        for (String t : types.split(",")) {
            if (!t.trim().isEmpty()) wanted.add(t.trim());
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject g : store.table("games")) {
            if (wanted.isEmpty() || wanted.contains(Store.str(g, "game_type", ""))) {
                rows.add(g.deepCopy());
            }
        }
        rows.sort(Comparator.comparingLong((JsonObject r) -> Store.lnum(r, "s_time", 0)).reversed());
        return Api.paged(rows, req.i("pageno", 0), GAME_PAGE);
    }

    // ---- GameCoacher.Video / video act=get_videolist ----

    /**
     * v_type 1 pre-class games, 2 training videos; optional sport_type and sport_level (>0).
     * An empty list answers ret 1 (the pre-class page shows its "nothing" tip for it).
     * sport_type is kept as text in the store ("Ox1101"); the app's bean reads it as a number,
     * so the answer carries its digits (1101).
     */
    static JsonObject videoList(Req req, Store store) {
        int vType = req.i("v_type", 0);
        String sport = req.s("sport_type", "");
        int level = req.i("sport_level", 0);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject v : store.table("videos")) {
            if (vType != 0 && Store.num(v, "v_type", 0) != vType) continue;
            if (!sport.isEmpty() && !"0".equals(sport) && !sport.equals(Store.str(v, "sport_type", ""))) continue;
            if (level > 0 && Store.num(v, "sport_level", 0) != level) continue;
            JsonObject row = v.deepCopy();
            String digits = Store.str(v, "sport_type", "").replaceAll("[^0-9]", "");
            row.addProperty("sport_type", digits.isEmpty() ? 0 : Integer.parseInt(digits));
            rows.add(row);
        }
        if (rows.isEmpty()) {
            JsonObject none = Api.err(1, "no data");
            none.add("data", new JsonArray());
            return none;
        }
        return Api.list(rows);
    }

    // ---- GameCoacher.show act=list ----

    /**
     * The show feed (or one user's shows with view_uid), newest first, SHOW_PAGE per page. Shows
     * and comments share the "shows" table: a show has show_path "/0/", a comment "/SHOW/", a
     * reply "/SHOW/COMMENT/". Likes are rows {show_id, uid} in "show_likes".
     */
    static JsonObject showList(Req req, Store store) {
        int me = store.loginUid(req);
        int viewUid = req.i("view_uid", -1);
        List<JsonObject> shows = store.where("shows", r -> "/0/".equals(Store.str(r, "show_path", ""))
                && (viewUid < 0 || Store.num(r, "show_master_id", -2) == viewUid));
        shows.sort(Comparator.comparingLong((JsonObject r) -> Store.lnum(r, "show_time", 0)).reversed());
        List<JsonObject> out = new ArrayList<>();
        int pageno = req.i("pageno", 0);
        for (int i = pageno * SHOW_PAGE; i < shows.size() && i < (pageno + 1) * SHOW_PAGE; i++) {
            JsonObject show = shows.get(i);
            int id = Store.num(show, "show_id", 0);
            JsonObject row = showRow(store, show, me, "No");
            JsonArray son = new JsonArray();
            for (JsonObject c : byPath(store, "shows", "show_path", "show_time", "/" + id + "/")) {
                JsonObject crow = showRow(store, c, me, "No");
                JsonArray grandson = new JsonArray();
                for (JsonObject r : byPath(store, "shows", "show_path", "show_time", "/" + id + "/" + Store.num(c, "show_id", 0) + "/")) {
                    grandson.add(showRow(store, r, me, "Yes"));
                }
                crow.add("Grandson", grandson);
                son.add(crow);
            }
            row.add("son", son);
            out.add(row);
        }
        JsonObject ans = Api.ok();
        ans.addProperty("count", shows.size());
        ans.addProperty("pagesize", SHOW_PAGE);
        ans.add("data", Store.array(out));
        return ans;
    }

    private static List<JsonObject> byPath(Store store, String table, String pathField, String timeField, String path) {
        List<JsonObject> rows = store.where(table, r -> path.equals(Store.str(r, pathField, "")));
        rows.sort(Comparator.comparingLong(r -> Store.lnum(r, timeField, 0)));
        return rows;
    }

    /** final_reply "No" lets the app offer a reply; replies (the last level) carry "Yes". */
    private static JsonObject showRow(Store store, JsonObject s, int me, String finalReply) {
        int id = Store.num(s, "show_id", 0);
        String below = Store.str(s, "show_path", "/0/").equals("/0/") ? "/" + id + "/" : Store.str(s, "show_path", "") + id + "/";
        JsonObject row = new JsonObject();
        row.add("user", userBrief(store, Store.num(s, "show_master_id", 0)));
        row.addProperty("show_id", id);
        row.addProperty("show_master_id", Store.num(s, "show_master_id", 0));
        row.addProperty("show_content", Store.str(s, "show_content", ""));
        row.addProperty("show_img", Store.str(s, "show_img", ""));
        row.addProperty("show_views", Store.num(s, "show_views", 0));
        row.addProperty("show_like", store.where("show_likes", "show_id", id).size());
        row.addProperty("show_path", Store.str(s, "show_path", "/0/"));
        row.addProperty("show_time", Store.lnum(s, "show_time", 0));
        row.addProperty("total_comment_num", store.where("shows", r -> Store.str(r, "show_path", "").startsWith(below)).size());
        row.addProperty("final_reply", finalReply);
        boolean liked = me >= 0 && store.where("show_likes", r -> Store.num(r, "show_id", -1) == id && Store.num(r, "uid", -2) == me).size() > 0;
        row.addProperty("already_like", liked ? "Yes" : "No");
        return row;
    }

    // ---- GameCoacher.bbs ----

    static JsonObject topicTypes(Req req, Store store) {
        return Api.list(store.table("topic_types")).deepCopy();
    }

    /**
     * Topics of a post_type (0: all), newest first, TOPIC_PAGE per page. Topics and their replies
     * share "topics": a topic has post_path "/0/", a reply "/TOPIC/..". Likes: "topic_likes".
     */
    static JsonObject topicList(Req req, Store store) {
        int me = store.loginUid(req);
        int type = req.i("post_type", 0);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : store.where("topics", r -> "/0/".equals(Store.str(r, "post_path", ""))
                && (type == 0 || Store.num(r, "post_type", -1) == type))) {
            rows.add(topicRow(store, t, me));
        }
        rows.sort(Comparator.comparingLong((JsonObject r) -> Store.lnum(r, "post_time", 0)).reversed());
        return Api.paged(rows, req.i("pageno", 0), TOPIC_PAGE);
    }

    static JsonObject topicRow(Store store, JsonObject t, int me) {
        int id = Store.num(t, "post_id", 0);
        String path = Store.str(t, "post_path", "/0/");
        String below = path.equals("/0/") ? "/" + id + "/" : path + id + "/";
        JsonObject row = t.deepCopy();
        row.add("user", userBrief(store, Store.num(t, "post_master_id", 0)));
        row.addProperty("post_master_id", Store.str(t, "post_master_id", ""));
        row.addProperty("post_like", store.where("topic_likes", "post_id", id).size());
        row.addProperty("total_comment_num", store.where("topics", r -> Store.str(r, "post_path", "").startsWith(below)).size());
        boolean liked = me >= 0 && store.where("topic_likes", r -> Store.num(r, "post_id", -1) == id && Store.num(r, "uid", -2) == me).size() > 0;
        row.addProperty("already_like", liked ? "Yes" : "No");
        return row;
    }

    // ---- GameActivity.getSign ----

    /**
     * The logged-in user's sign state: times = days signed in a row (0 once a day was missed),
     * stime = last sign time (seconds), score = the user's points.
     */
    static JsonObject getSign(Req req, Store store) {
        int me = store.loginUid(req);
        if (me < 0) {
            return Api.needLogin();
        }
        JsonObject s = store.find("signs", "uid", me);
        long stime = Store.lnum(s, "stime", 0);
        int times = Store.num(s, "times", 0);
        if (stime > 0 && stime < startOfDay(-1) || times >= 7 && stime < startOfDay(0)) {
            times = 0; // a missed day, or a full week (the sign grid has 7 days) starts anew
        }
        JsonObject sign = new JsonObject();
        sign.addProperty("uid", me);
        sign.addProperty("times", times);
        sign.addProperty("stime", stime);
        sign.addProperty("score", Store.num(store.find("users", "uid", me), "uscore", 0));
        JsonObject ans = Api.ok();
        ans.add("sign", sign);
        return ans;
    }

    /** Seconds at local midnight, days from today (0 today, -1 yesterday). */
    static long startOfDay(int days) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTimeInMillis() / 1000;
    }
}
