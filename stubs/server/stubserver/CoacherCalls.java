// Part of the stand-in for the app's backend (see StubServer.java).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Calls of the Coacher tab's detail screens: a class's enrolment state and details, an
 * organisation with its classes, a private coach with lesson cards and classes, a coach's
 * addresses and reviews, following users and answering fans, and a user's public profile.
 * Tables: schools, users, likes (start.json); orders (rows {uid, scid, otype 3, status} enrol a user in
 * a class), lessons (a coach's lesson cards), reviews ({asid: the reviewed coach/organisation
 * uid, uid: the reviewer, context, level, ptime}), coach_addresses ({uid, x: lng, y: lat}); web
 * banners' pages from banners (start.json).
 */
final class CoacherCalls {

    static final int REVIEW_PAGE = 10;

    private CoacherCalls() {
    }

    static void register() {
        Api.on("GameCoacher.canOrder", CoacherCalls::canOrder);
        Api.on("GameCoacher.getSchoolInfo", CoacherCalls::schoolInfo);
        Api.on("GameCoacher.getOrganizationInfo_xy", CoacherCalls::organizationInfo);
        Api.on("GameCoacher.getCoacherInfo", CoacherCalls::coacherInfo);
        Api.on("GameCoacher.coacher_coacherAddress", "list", CoacherCalls::addressList);
        Api.on("GameCoacher.getCaocherReviews", CoacherCalls::reviews);
        Api.on("GameFriends.userLike", CoacherCalls::userLike);
        Api.on("GameFriends.unLike", CoacherCalls::unLike);
        Api.on("GameFriends.getFans", CoacherCalls::getFans);
        Api.on("GameFriends.refuseLike", CoacherCalls::refuseLike);
        Api.on("GameMember.getUserInfo", CoacherCalls::userInfo);
        Api.page("/index.php/Api/ad/", CoacherCalls::adPage);
    }

    /** A web banner's page (type 4): /index.php/Api/ad/AD_ID shows the banner's title and text. */
    static Http.Response adPage(Http.Request http, Store store) {
        JsonObject ad = store.find("banners", "ad_id", http.path.substring(http.path.lastIndexOf('/') + 1));
        if (ad == null) {
            return Http.Response.text(404, "text/plain; charset=utf-8", "not found");
        }
        return Api.html("<html><body><h1>" + Store.str(ad, "title", "") + "</h1><p>" + Store.str(ad, "text", "") + "</p></body></html>");
    }

    /** The param sent as a bare value (the app sends an id as the whole param). */
    private static int paramId(Req req) {
        String s = Store.str(req.json, "param", "");
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static List<JsonObject> enrolments(Store store, int scid) {
        return store.where("orders", r -> Store.num(r, "otype", 3) == 3 && Store.num(r, "scid", -1) == scid
                && Store.num(r, "status", 0) != 3 && Store.num(r, "status", 0) != 4);
    }

    /** Reviews of a coach/organisation: count and average level. */
    private static double grade(List<JsonObject> reviews) {
        double sum = 0;
        for (JsonObject r : reviews) {
            sum += Store.num(r, "level", 0);
        }
        return reviews.isEmpty() ? 0 : sum / reviews.size();
    }

    // ---- GameCoacher.canOrder: 100 already enrolled, 0 may enrol ----

    static JsonObject canOrder(Req req, Store store) {
        int me = store.loginUid(req);
        if (me < 0) {
            return Api.needLogin();
        }
        int scid = paramId(req);
        for (JsonObject o : enrolments(store, scid)) {
            if (Store.num(o, "uid", -1) == me) {
                return Api.err(100, "already enrolled");
            }
        }
        return Api.ok();
    }

    // ---- GameCoacher.getSchoolInfo: school (with its chat group), coacher (its owner, also as
    // coacher.coacherinfo, which the class and chat screens read), users enrolled, grade ----

    static JsonObject schoolInfo(Req req, Store store) {
        JsonObject school = store.find("schools", "scid", paramId(req));
        if (school == null) {
            return Api.err(1, "no such class");
        }
        int owner = Store.num(school, "uid", -1);
        int scid = Store.num(school, "scid", -1);
        JsonObject ans = Api.ok();
        JsonObject s = school.deepCopy();
        s.addProperty("existing", enrolments(store, scid).size());
        JsonObject group = store.find("hx_groups", "scid", scid);
        s.addProperty("groupid", group == null ? "" : Store.str(group, "groupid", ""));
        ans.add("school", s);
        JsonObject u = store.find("users", "uid", owner);
        JsonObject coacher = u == null ? null : Store.pick(u, "uid", "uname", "unickname", "uurl", "remark", "distinctive", "imageurls");
        if (coacher != null) {
            coacher.add("coacherinfo", coacher.deepCopy());
        }
        ans.add("coacher", coacher);
        JsonArray users = new JsonArray();
        List<Integer> seen = new ArrayList<>();
        for (JsonObject o : enrolments(store, scid)) {
            int uid = Store.num(o, "uid", -1);
            if (!seen.contains(uid)) {
                seen.add(uid);
                users.add(StartCalls.userBrief(store, uid));
            }
        }
        ans.add("users", users);
        List<JsonObject> reviews = store.where("reviews", "asid", owner);
        // the app reads the grade as whole digits only
        ans.addProperty("grade", String.valueOf(Math.round(grade(reviews))));
        ans.addProperty("evaluate_num", reviews.size());
        return ans;
    }

    // ---- GameCoacher.getOrganizationInfo_xy: the organisation (a user) and its classes ----

    static JsonObject organizationInfo(Req req, Store store) {
        int oid = req.i("school_id", -1);
        JsonObject u = store.find("users", "uid", oid);
        if (u == null) {
            return Api.err(1, "no such organisation");
        }
        JsonObject ans = Api.ok();
        ans.add("organization", Store.pick(u, "uid", "uname", "unickname", "uurl", "remark", "distinctive", "imageurls"));
        JsonArray schools = new JsonArray();
        for (JsonObject s : store.where("schools", r -> Store.num(r, "uid", -2) == oid
                && Store.num(r, "school_type", 0) == 1 && Store.num(r, "bflag", 0) == 1)) {
            JsonObject row = Store.pick(s, "scid", "title", "price", "longitude", "latitude");
            row.addProperty("existing", enrolments(store, Store.num(s, "scid", -1)).size());
            schools.add(row);
        }
        ans.add("schools", schools);
        List<JsonObject> reviews = store.where("reviews", "asid", oid);
        ans.addProperty("count", reviews.size());
        ans.addProperty("grade", Math.round(grade(reviews) * 10) / 10.0);
        return ans;
    }

    // ---- GameCoacher.getCoacherInfo: a coach's profile, lesson cards (sjkc), classes ----

    static JsonObject coacherInfo(Req req, Store store) {
        int uid = paramId(req);
        JsonObject u = store.find("users", "uid", uid);
        if (u == null) {
            return Api.err(1, "no such coach");
        }
        JsonObject info = u.deepCopy();
        info.remove("upwd");
        // the coach's card (table coaches: prices, place, sport type) when he has one
        JsonObject card = store.find("coaches", "uid", uid);
        if (card != null) {
            card.entrySet().forEach(e -> info.add(e.getKey(), e.getValue().deepCopy()));
        }
        List<JsonObject> reviews = store.where("reviews", "asid", uid);
        info.addProperty("Evaluation_number", String.valueOf(reviews.size()));
        info.addProperty("ulevel", String.valueOf(Math.round(grade(reviews))));
        List<JsonObject> lessons = new ArrayList<>();
        for (JsonObject l : store.where("lessons", "uid", uid)) {
            lessons.add(l.deepCopy());
        }
        info.add("sjkc", Store.array(lessons));
        List<JsonObject> classes = new ArrayList<>();
        for (JsonObject s : store.where("schools", r -> Store.num(r, "uid", -2) == uid
                && Store.num(r, "school_type", 0) == 1 && Store.num(r, "bflag", 0) == 1)) {
            classes.add(s.deepCopy());
        }
        info.add("PeiXunBan", Store.array(classes));
        JsonObject ans = Api.ok();
        ans.add("coacherinfo", info);
        return ans;
    }

    // ---- GameCoacher.coacher_coacherAddress act=list: the coach in "uid" ----

    static JsonObject addressList(Req req, Store store) {
        int uid = Store.num(req.json, "uid", -1);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : store.where("coach_addresses", "uid", uid)) {
            rows.add(a.deepCopy());
        }
        return Api.list(rows);
    }

    // ---- GameCoacher.getCaocherReviews: asid, page (from 0), newest first ----

    static JsonObject reviews(Req req, Store store) {
        int asid = req.i("asid", -1);
        int page = req.i("page", 0);
        List<JsonObject> rows = store.where("reviews", "asid", asid);
        rows.sort(Comparator.comparingLong((JsonObject r) -> Store.lnum(r, "ptime", 0)).reversed());
        JsonArray out = new JsonArray();
        for (int i = page * REVIEW_PAGE; i < rows.size() && i < (page + 1) * REVIEW_PAGE; i++) {
            JsonObject r = rows.get(i);
            JsonObject row = StartCalls.userBrief(store, Store.num(r, "uid", -1));
            row.addProperty("context", Store.str(r, "context", ""));
            row.addProperty("level", Store.num(r, "level", 0));
            row.addProperty("ptime", Store.lnum(r, "ptime", 0));
            out.add(row);
        }
        JsonObject ans = Api.ok();
        ans.addProperty("count", rows.size());
        ans.addProperty("pagesize", REVIEW_PAGE);
        ans.add("reviews", out);
        return ans;
    }

    // ---- GameFriends.userLike / unLike: param is the followed uid; refuseLike: param is the fan's uid ----

    static JsonObject userLike(Req req, Store store) {
        int me = store.loginUid(req);
        if (me < 0) {
            return Api.needLogin();
        }
        int other = paramId(req);
        if (other == me || store.find("users", "uid", other) == null) {
            return Api.err(1, "no such user");
        }
        if (!store.where("likes", r -> Store.num(r, "uid", -1) == me && Store.num(r, "like_uid", -1) == other).isEmpty()) {
            return Api.err(101, "already following");
        }
        JsonObject row = new JsonObject();
        row.addProperty("uid", me);
        row.addProperty("like_uid", other);
        store.table("likes").add(row);
        return Api.ok();
    }

    static JsonObject unLike(Req req, Store store) {
        int me = store.loginUid(req);
        if (me < 0) {
            return Api.needLogin();
        }
        int other = paramId(req);
        store.table("likes").removeIf(r -> Store.num(r, "uid", -1) == me && Store.num(r, "like_uid", -1) == other);
        return Api.ok();
    }

    /** My fans waiting for an answer: users who follow me whom I don't follow back (agreeing follows them). */
    static JsonObject getFans(Req req, Store store) {
        int me = store.loginUid(req);
        if (me < 0) {
            return Api.needLogin();
        }
        List<JsonObject> data = new ArrayList<>();
        for (JsonObject like : store.where("likes", "like_uid", me)) {
            int fan = Store.num(like, "uid", -1);
            if (store.where("likes", r -> Store.num(r, "uid", -1) == me && Store.num(r, "like_uid", -1) == fan).isEmpty()) {
                data.add(StartCalls.userBrief(store, fan));
            }
        }
        return Api.list(data);
    }

    /** Refusing a fan removes the fan's follow of me. */
    static JsonObject refuseLike(Req req, Store store) {
        int me = store.loginUid(req);
        if (me < 0) {
            return Api.needLogin();
        }
        int fan = paramId(req);
        store.table("likes").removeIf(r -> Store.num(r, "uid", -1) == fan && Store.num(r, "like_uid", -1) == me);
        return Api.ok();
    }

    // ---- GameMember.getUserInfo: param is the uid; blikes = fans ----

    static JsonObject userInfo(Req req, Store store) {
        JsonObject u = store.find("users", "uid", paramId(req));
        if (u == null) {
            return Api.err(1, "no such user");
        }
        int uid = Store.num(u, "uid", -1);
        JsonObject user = u.deepCopy();
        user.remove("upwd");
        user.addProperty("blikes", store.where("likes", "like_uid", uid).size());
        // pictures: the photos of the user's shows, unless the profile has its own
        StringBuilder pictures = new StringBuilder();
        for (JsonObject show : store.where("shows", r -> OldCalls.isShow(r) && Store.num(r, "show_master_id", -1) == uid)) {
            for (String img : Store.str(show, "show_img", "").split("\\|")) {
                if (!img.isEmpty()) {
                    pictures.append(pictures.length() == 0 ? "" : "|").append(img);
                }
            }
        }
        if (!user.has("pictures")) {
            user.addProperty("pictures", pictures.toString());
        }
        JsonObject ans = Api.ok();
        ans.add("user", user);
        return ans;
    }
}
