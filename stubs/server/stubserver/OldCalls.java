// Part of the stand-in for the app's backend (see StubServer.java).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Calls of the screens nothing navigates to (part 1): publishing an activity, coach booking,
 * clubs, old training and show screens. Tables: games (activities are game_type 3), and the
 * rows of seed/old.json.
 */
final class OldCalls {

    private OldCalls() {
    }

    static void register() {
        Api.on("GameCoacher.coacher_manageCompetition", "add_activity", OldCalls::addActivity);
        Api.on("GameCoacher.getTutorInfo", OldCalls::tutorInfo);
        Api.on("GameCoacher.getIntertestCoacher", OldCalls::interestCoaches);
        Api.on("GameCoacher.getIntertestTutor", OldCalls::interestTutors);
        Api.on("GameCoacher.getCoacherTime", OldCalls::coacherTime);
        Api.on("GameActivity.searchClubs", OldCalls::searchClubs);
        Api.on("GameActivity.getClubInfo", OldCalls::clubInfo);
        Api.on("GameActivity.joinClub", OldCalls::joinClub);
        Api.on("GameActivity.quitClub", OldCalls::quitClub);
        Api.on("GameActivity.buildClub", OldCalls::buildClub);
        Api.on("GameActivity.getMyClubs", OldCalls::myClubs);
        Api.on("GameActivity.searchActivity", OldCalls::searchActivity);
        Api.on("GameActivity.getMyActivitys", OldCalls::myActivities);
        Api.on("GameActivity.getMyJoinActivitys", OldCalls::myJoinedActivities);
        Api.on("GameCoacher.searchSchool", OldCalls::searchSchool);
        Api.on("GameCoacher.getMySchools", OldCalls::mySchools);
        Api.on("GameCoacher.getMyJoinSchools", OldCalls::myJoinedSchools);
        Api.on("GameZone.getShows", OldCalls::getShows);
        Api.on("GameZone.getShowInfo", OldCalls::showInfo);
        Api.on("GameZone.publishShow", OldCalls::publishShow);
        Api.on("GameZone.likeShow", OldCalls::likeShow);
        Api.on("GameZone.commentShow", OldCalls::commentShow);
        Api.on("GameZone.delShow", OldCalls::delShow);
    }

    // ---- GameCoacher.coacher_manageCompetition act=add_activity ----

    /** Stores the activity as a game of game_type 3 owned by the caller; answers its id. */
    static JsonObject addActivity(Req req, Store store) {
        int me = store.loginUid(req);
        if (me < 0) {
            return Api.needLogin();
        }
        JsonObject row = new JsonObject();
        row.addProperty("game_type", 3);
        for (String k : new String[]{"title_name", "address", "limit_num", "introduce", "cover"}) {
            row.addProperty(k, req.s(k, ""));
        }
        row.addProperty("s_time", Long.parseLong(req.s("s_time", "0")));
        row.addProperty("e_time", Long.parseLong(req.s("e_time", "0")));
        row.addProperty("clicknum", 0);
        row.addProperty("user_num", 0);
        row.addProperty("uid", me);
        row.addProperty("create_name", Store.str(store.find("users", "uid", me), "unickname", ""));
        store.insert("games", "sys_id", row);
        JsonObject ans = Api.ok();
        ans.addProperty("id", Store.num(row, "sys_id", 0));
        return ans;
    }

    /** The param when the app sends a bare number (e.g. "param":5). */
    static int paramInt(Req req) {
        JsonElement p = req.json.get("param");
        return p != null && p.isJsonPrimitive() ? (int) p.getAsDouble() : -1;
    }

    // ---- GameCoacher.getTutorInfo: a partner's/tutor's lesson plan (table tutors) ----

    static JsonObject tutorInfo(Req req, Store store) {
        int uid = paramInt(req);
        JsonObject t = store.find("tutors", "uid", uid);
        if (t == null) {
            return Api.err(1, "no such tutor");
        }
        JsonObject info = t.deepCopy();
        JsonObject u = store.find("users", "uid", uid);
        for (String k : new String[]{"uname", "unickname", "uurl"}) {
            info.addProperty(k, Store.str(u, k, ""));
        }
        JsonObject ans = Api.ok();
        ans.add("tutorinfo", info);
        return ans;
    }

    // ---- coaches (table coaches) and partners/tutors (table tutors) with their users' names ----

    static JsonObject withUser(Store store, JsonObject row) {
        JsonObject info = row.deepCopy();
        JsonObject u = store.find("users", "uid", Store.num(row, "uid", -1));
        for (String k : new String[]{"uname", "unickname", "uurl"}) {
            info.addProperty(k, Store.str(u, k, ""));
        }
        return info;
    }

    /** Rows of a sport type (sprottype) in an area within price {lowest, highest} (0 0: any). */
    static List<JsonObject> interest(Req req, Store store, String table) {
        String sport = req.s("sprottype", "");
        String area = req.s("area", "");
        JsonElement price = req.get("price");
        int low = price != null && price.isJsonObject() ? Store.num(price.getAsJsonObject(), "lowest", 0) : 0;
        int high = price != null && price.isJsonObject() ? Store.num(price.getAsJsonObject(), "highest", 0) : 0;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : store.table(table)) {
            double p = Double.parseDouble(Store.str(c, "singleprice", "0"));
            if ((sport.isEmpty() || sport.equals(Store.str(c, "sporttype", "")))
                    && StartCalls.inArea(Store.str(c, "areaid", ""), area) && (high == 0 || p >= low && p <= high)) {
                rows.add(withUser(store, c));
            }
        }
        return rows;
    }

    /** Coaches, paged; "banner": those marked banner 1. */
    static JsonObject interestCoaches(Req req, Store store) {
        List<JsonObject> rows = interest(req, store, "coaches");
        JsonObject ans = Api.paged(rows, req.i("pageno", 0), CLASS_PAGE);
        JsonArray banner = new JsonArray();
        for (JsonObject r : rows) {
            if (Store.num(r, "banner", 0) == 1) {
                banner.add(r);
            }
        }
        ans.add("banner", banner);
        return ans;
    }

    static JsonObject interestTutors(Req req, Store store) {
        return Api.paged(interest(req, store, "tutors"), req.i("pageno", 0), CLASS_PAGE);
    }

    // ---- GameCoacher.getCoacherTime: booked hours of a coach, by day ----

    /** {"coachertime":{"<local midnight, seconds>":[hours booked that day]}} from the orders of asid. */
    static JsonObject coacherTime(Req req, Store store) {
        int uid = paramInt(req);
        Map<String, JsonArray> days = new TreeMap<>();
        for (JsonObject o : store.where("orders", "asid", uid)) {
            if (Store.num(o, "otype", 0) == 3) {
                continue;
            }
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(Store.lnum(o, "btime", 0) * 1000);
            for (int h = 0; h < Store.num(o, "qty", 1); h++) {
                int hour = c.get(Calendar.HOUR_OF_DAY) + h;
                days.computeIfAbsent(String.valueOf(midnight(c)), k -> new JsonArray()).add(hour);
            }
        }
        JsonObject times = new JsonObject();
        days.forEach(times::add);
        JsonObject ans = Api.ok();
        ans.add("coachertime", times);
        return ans;
    }

    static long midnight(Calendar at) {
        Calendar c = (Calendar) at.clone();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() / 1000;
    }

    // ---- clubs: table clubs, members in club_members {cbid, uid} ----

    static final int CLUB_PAGE = 10;

    /** A club row with existing = its member count. */
    static JsonObject clubRow(Store store, JsonObject c) {
        JsonObject row = c.deepCopy();
        row.addProperty("existing", store.where("club_members", "cbid", Store.num(c, "cbid", 0)).size());
        return row;
    }

    /** {"club":..,"captain":..,"users":[members]}. */
    static JsonObject clubFull(Store store, JsonObject c, JsonObject into) {
        into.add("club", clubRow(store, c));
        into.add("captain", StartCalls.userBrief(store, Store.num(c, "uid", 0)));
        JsonArray users = new JsonArray();
        for (JsonObject m : store.where("club_members", "cbid", Store.num(c, "cbid", 0))) {
            users.add(StartCalls.userBrief(store, Store.num(m, "uid", 0)));
        }
        into.add("users", users);
        return into;
    }

    /** Clubs of a sport type ("sprottype") in an area, newest first. */
    static JsonObject searchClubs(Req req, Store store) {
        String sport = req.s("sprottype", "");
        String area = req.s("area", "");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : store.table("clubs")) {
            if ((sport.isEmpty() || sport.equals(Store.str(c, "sporttype", "")))
                    && StartCalls.inArea(Store.str(c, "areaid", ""), area)) {
                rows.add(clubRow(store, c));
            }
        }
        rows.sort((a, b) -> Long.compare(Store.lnum(b, "btime", 0), Store.lnum(a, "btime", 0)));
        return Api.paged(rows, req.i("pageno", 0), CLUB_PAGE);
    }

    static JsonObject clubInfo(Req req, Store store) {
        JsonObject c = store.find("clubs", "cbid", paramInt(req));
        return c == null ? Api.err(1, "no such club") : clubFull(store, c, Api.ok());
    }

    /** 103 when the club is full. */
    static JsonObject joinClub(Req req, Store store) {
        int me = store.loginUid(req);
        if (me < 0) {
            return Api.needLogin();
        }
        int cbid = paramInt(req);
        JsonObject c = store.find("clubs", "cbid", cbid);
        if (c == null) {
            return Api.err(1, "no such club");
        }
        List<JsonObject> members = store.where("club_members", "cbid", cbid);
        for (JsonObject m : members) {
            if (Store.num(m, "uid", 0) == me) {
                return Api.ok();
            }
        }
        if (members.size() >= Store.num(c, "overall", 0)) {
            return Api.err(103, "club full");
        }
        JsonObject m = new JsonObject();
        m.addProperty("cbid", cbid);
        m.addProperty("uid", me);
        store.table("club_members").add(m);
        return Api.ok();
    }

    static JsonObject quitClub(Req req, Store store) {
        int me = store.loginUid(req);
        if (me < 0) {
            return Api.needLogin();
        }
        int cbid = paramInt(req);
        store.table("club_members").removeIf(m -> Store.num(m, "cbid", 0) == cbid && Store.num(m, "uid", 0) == me);
        return Api.ok();
    }

    /** 101 once the caller has built two clubs. The builder is the captain and first member. */
    static JsonObject buildClub(Req req, Store store) {
        int me = store.loginUid(req);
        if (me < 0) {
            return Api.needLogin();
        }
        if (store.where("clubs", "uid", me).size() >= 2) {
            return Api.err(101, "two clubs at most");
        }
        JsonObject c = new JsonObject();
        c.addProperty("uid", me);
        for (String k : new String[]{"cover", "sporttype", "title", "context", "position", "cphone"}) {
            c.addProperty(k, req.s(k, ""));
        }
        c.addProperty("overall", req.i("overall", 0));
        c.addProperty("areaid", req.i("areaid", 0));
        c.addProperty("btime", System.currentTimeMillis() / 1000);
        store.insert("clubs", "cbid", c);
        JsonObject m = new JsonObject();
        m.addProperty("cbid", Store.num(c, "cbid", 0));
        m.addProperty("uid", me);
        store.table("club_members").add(m);
        return Api.ok();
    }

    /** {"build":[clubs the caller built], "join":[clubs the caller joined, not built]}. */
    static JsonObject myClubs(Req req, Store store) {
        int me = store.loginUid(req);
        if (me < 0) {
            return Api.needLogin();
        }
        JsonArray build = new JsonArray();
        JsonArray join = new JsonArray();
        for (JsonObject c : store.table("clubs")) {
            int cbid = Store.num(c, "cbid", 0);
            if (Store.num(c, "uid", 0) == me) {
                build.add(clubFull(store, c, new JsonObject()));
            } else if (!store.where("club_members", m -> Store.num(m, "cbid", 0) == cbid && Store.num(m, "uid", 0) == me).isEmpty()) {
                join.add(clubFull(store, c, new JsonObject()));
            }
        }
        JsonObject ans = Api.ok();
        ans.add("build", build);
        ans.add("join", join);
        return ans;
    }

    // ---- old shows (GameZone): the "shows" table of StartCalls in the old field names ----

    static final int OLD_SHOW_PAGE = 10;

    static boolean isShow(JsonObject r) {
        return "/0/".equals(Store.str(r, "show_path", ""));
    }

    /** Comments and replies below a show: show_path "/SHOW/" or "/SHOW/COMMENT/". */
    private static List<JsonObject> commentsOf(Store store, int showid) {
        List<JsonObject> rows = store.where("shows", r -> Store.str(r, "show_path", "").startsWith("/" + showid + "/"));
        rows.sort((a, b) -> Long.compare(Store.lnum(a, "show_time", 0), Store.lnum(b, "show_time", 0)));
        return rows;
    }

    private static void addUser(Store store, JsonObject row, int uid) {
        JsonObject u = store.find("users", "uid", uid);
        row.addProperty("uid", uid);
        row.addProperty("unickname", Store.str(u, "unickname", ""));
        row.addProperty("uurl", Store.str(u, "uurl", ""));
        row.addProperty("utype", Store.num(u, "utype", 0));
    }

    static JsonObject oldShow(Store store, JsonObject s) {
        int id = Store.num(s, "show_id", 0);
        JsonObject row = new JsonObject();
        row.addProperty("showid", id);
        addUser(store, row, Store.num(s, "show_master_id", 0));
        row.addProperty("showtitle", Store.str(s, "show_content", ""));
        row.addProperty("showpicture", Store.str(s, "show_img", ""));
        row.addProperty("ptime", Store.lnum(s, "show_time", 0));
        row.addProperty("hadsee", Store.num(s, "show_views", 0));
        row.addProperty("hadlike", store.where("show_likes", "show_id", id).size());
        row.addProperty("hadcomments", commentsOf(store, id).size());
        row.addProperty("status", 1);
        return row;
    }

    /** param: the page number; {"shows":[..],"count":n}, newest first. */
    static JsonObject getShows(Req req, Store store) {
        List<JsonObject> shows = store.where("shows", OldCalls::isShow);
        shows.sort((a, b) -> Long.compare(Store.lnum(b, "show_time", 0), Store.lnum(a, "show_time", 0)));
        int page = Math.max(0, paramInt(req));
        JsonArray out = new JsonArray();
        for (int i = page * OLD_SHOW_PAGE; i < shows.size() && i < (page + 1) * OLD_SHOW_PAGE; i++) {
            out.add(oldShow(store, shows.get(i)));
        }
        JsonObject ans = Api.ok();
        ans.add("shows", out);
        ans.addProperty("count", shows.size());
        return ans;
    }

    /** {"show":..,"comments":[..],"likes":[{uid}]}; a reply's rescid is the comment it answers. */
    static JsonObject showInfo(Req req, Store store) {
        int id = paramInt(req);
        JsonObject s = store.find("shows", "show_id", id);
        if (s == null || !isShow(s)) {
            return Api.err(1, "no such show");
        }
        JsonObject ans = Api.ok();
        ans.add("show", oldShow(store, s));
        JsonArray comments = new JsonArray();
        for (JsonObject c : commentsOf(store, id)) {
            String[] path = Store.str(c, "show_path", "").split("/");
            JsonObject row = new JsonObject();
            row.addProperty("scid", Store.num(c, "show_id", 0));
            row.addProperty("rescid", path.length > 2 ? Integer.parseInt(path[2]) : 0);
            row.addProperty("showid", id);
            addUser(store, row, Store.num(c, "show_master_id", 0));
            row.addProperty("comment", Store.str(c, "show_content", ""));
            row.addProperty("ptime", Store.lnum(c, "show_time", 0));
            comments.add(row);
        }
        ans.add("comments", comments);
        JsonArray likes = new JsonArray();
        for (JsonObject l : store.where("show_likes", "show_id", id)) {
            JsonObject row = new JsonObject();
            row.addProperty("uid", Store.num(l, "uid", 0));
            likes.add(row);
        }
        ans.add("likes", likes);
        return ans;
    }

    static JsonObject publishShow(Req req, Store store) {
        int me = store.loginUid(req);
        if (me < 0) {
            return Api.needLogin();
        }
        JsonObject s = new JsonObject();
        s.addProperty("show_master_id", me);
        s.addProperty("show_path", "/0/");
        s.addProperty("show_content", req.s("showtitle", ""));
        s.addProperty("show_img", req.s("showpicture", ""));
        s.addProperty("show_time", System.currentTimeMillis() / 1000);
        s.addProperty("show_views", 0);
        store.insert("shows", "show_id", s);
        JsonObject ans = Api.ok();
        ans.add("show", oldShow(store, s));
        return ans;
    }

    /** 1 when the caller already likes the show. */
    static JsonObject likeShow(Req req, Store store) {
        int me = store.loginUid(req);
        if (me < 0) {
            return Api.needLogin();
        }
        int id = paramInt(req);
        if (!store.where("show_likes", r -> Store.num(r, "show_id", -1) == id && Store.num(r, "uid", -1) == me).isEmpty()) {
            return Api.err(1, "liked already");
        }
        JsonObject like = new JsonObject();
        like.addProperty("show_id", id);
        like.addProperty("uid", me);
        store.table("show_likes").add(like);
        return Api.ok();
    }

    /** A comment (rescid 0) or a reply to comment rescid, stored below the show. */
    static JsonObject commentShow(Req req, Store store) {
        int me = store.loginUid(req);
        if (me < 0) {
            return Api.needLogin();
        }
        int id = req.i("showid", 0);
        int rescid = req.i("rescid", 0);
        JsonObject c = new JsonObject();
        c.addProperty("show_master_id", me);
        c.addProperty("show_path", rescid == 0 ? "/" + id + "/" : "/" + id + "/" + rescid + "/");
        c.addProperty("show_content", req.s("comment", ""));
        c.addProperty("show_time", System.currentTimeMillis() / 1000);
        store.insert("shows", "show_id", c);
        JsonObject ans = Api.ok();
        ans.addProperty("scid", Store.num(c, "show_id", 0));
        return ans;
    }

    /** Only the owner deletes a show; its comments and likes go with it. */
    static JsonObject delShow(Req req, Store store) {
        int me = store.loginUid(req);
        if (me < 0) {
            return Api.needLogin();
        }
        int id = paramInt(req);
        JsonObject s = store.find("shows", "show_id", id);
        if (s == null || Store.num(s, "show_master_id", -1) != me) {
            return Api.err(1, "not yours");
        }
        store.table("shows").removeIf(r -> Store.num(r, "show_id", -1) == id || Store.str(r, "show_path", "").startsWith("/" + id + "/"));
        store.table("show_likes").removeIf(r -> Store.num(r, "show_id", -1) == id);
        return Api.ok();
    }

    // ---- activities: games of game_type 3; sign-ups in game_signups {sys_id, uid} ----

    static final int ACTION_PAGE = 10;

    private static List<JsonObject> activities(Store store, java.util.function.Predicate<JsonObject> keep) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject g : store.where("games", "game_type", 3)) {
            if (keep.test(g)) {
                JsonObject row = g.deepCopy();
                row.addProperty("user_num", store.where("game_signups", "sys_id", Store.num(g, "sys_id", 0)).size());
                rows.add(row);
            }
        }
        rows.sort((a, b) -> Long.compare(Store.lnum(b, "s_time", 0), Store.lnum(a, "s_time", 0)));
        return rows;
    }

    /** Activities of a sport type (sprottype) in an area; banner_data: the first few with a cover. */
    static JsonObject searchActivity(Req req, Store store) {
        String sport = req.s("sprottype", "");
        String area = req.s("area", "");
        List<JsonObject> rows = activities(store, g -> (sport.isEmpty() || sport.equals(Store.str(g, "sporttype", "")))
                && StartCalls.inArea(Store.str(g, "areaid", ""), area));
        JsonObject ans = Api.paged(rows, req.i("pageno", 0), ACTION_PAGE);
        JsonArray banners = new JsonArray();
        for (JsonObject r : rows) {
            if (banners.size() < 4 && !Store.str(r, "cover", "").isEmpty()) {
                banners.add(r);
            }
        }
        ans.add("banner_data", banners);
        return ans;
    }

    /** param: the page; the activities the caller published. */
    static JsonObject myActivities(Req req, Store store) {
        int me = store.loginUid(req);
        if (me < 0) {
            return Api.needLogin();
        }
        return Api.paged(activities(store, g -> Store.num(g, "uid", -1) == me), Math.max(0, paramInt(req)), ACTION_PAGE);
    }

    /** param: the page; the activities the caller signed up for. */
    static JsonObject myJoinedActivities(Req req, Store store) {
        int me = store.loginUid(req);
        if (me < 0) {
            return Api.needLogin();
        }
        return Api.paged(activities(store, g -> !store.where("game_signups", r -> Store.num(r, "sys_id", -1) == Store.num(g, "sys_id", -2)
                && Store.num(r, "uid", -1) == me).isEmpty()), Math.max(0, paramInt(req)), ACTION_PAGE);
    }

    // ---- old training classes: schools of bflag 1; enrolments are orders of otype 3 (scid) ----

    static final int CLASS_PAGE = 10;

    private static boolean enrolled(Store store, int scid, int uid) {
        return !store.where("orders", o -> Store.num(o, "otype", 0) == 3 && Store.num(o, "scid", -1) == scid
                && Store.num(o, "uid", -2) == uid).isEmpty();
    }

    private static List<JsonObject> classes(Store store, java.util.function.Predicate<JsonObject> keep) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject s : store.where("schools", "bflag", 1)) {
            if (keep.test(s)) {
                JsonObject row = s.deepCopy();
                JsonObject owner = store.find("users", "uid", Store.num(s, "uid", -1));
                row.addProperty("unickname", Store.str(owner, "unickname", ""));
                row.addProperty("uurl", Store.str(owner, "uurl", ""));
                rows.add(row);
            }
        }
        return rows;
    }

    /** Classes of a sport type in an area within price {lowest, highest} (0 0: any); banner_data: the first three. */
    static JsonObject searchSchool(Req req, Store store) {
        String sport = req.s("sprottype", "");
        String area = req.s("area", "");
        JsonElement price = req.get("price");
        int low = price != null && price.isJsonObject() ? Store.num(price.getAsJsonObject(), "lowest", 0) : 0;
        int high = price != null && price.isJsonObject() ? Store.num(price.getAsJsonObject(), "highest", 0) : 0;
        List<JsonObject> rows = classes(store, s -> (sport.isEmpty() || sport.equals(Store.str(s, "sporttype", "")))
                && StartCalls.inArea(Store.str(s, "areaid", ""), area)
                && (high == 0 || Double.parseDouble(Store.str(s, "price", "0")) >= low && Double.parseDouble(Store.str(s, "price", "0")) <= high));
        JsonObject ans = Api.paged(rows, req.i("pageno", 0), CLASS_PAGE);
        JsonArray banners = new JsonArray();
        for (int i = 0; i < rows.size() && i < 3; i++) {
            banners.add(rows.get(i));
        }
        ans.add("banner_data", banners);
        return ans;
    }

    /** param: the page; the classes the caller runs. */
    static JsonObject mySchools(Req req, Store store) {
        int me = store.loginUid(req);
        if (me < 0) {
            return Api.needLogin();
        }
        return Api.paged(classes(store, s -> Store.num(s, "uid", -1) == me), Math.max(0, paramInt(req)), CLASS_PAGE);
    }

    /** param: the page; the classes the caller enrolled in. */
    static JsonObject myJoinedSchools(Req req, Store store) {
        int me = store.loginUid(req);
        if (me < 0) {
            return Api.needLogin();
        }
        return Api.paged(classes(store, s -> enrolled(store, Store.num(s, "scid", -1), me)), Math.max(0, paramInt(req)), CLASS_PAGE);
    }
}
