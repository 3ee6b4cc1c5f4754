// Part of the stand-in for the app's backend (see StubServer.java).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Calls of the screens nothing navigates to (part 2): the mall, action videos, before-sport
 * knowledge, news, forum posts and the coach/tutor application. Tables (seed/rest.json): goods
 * (type 1 shop, 2 second-hand, 3 points), good_sells, action_videos, knowledges, news (banner 1
 * for the carousel), posts, post_comments, tutor_applications.
 */
final class RestCalls {

    static final int PAGE = 10;

    /** A 15-digit or 18-digit ID card number (the last of 18 may be X). */
    private static final Pattern ID_CARD = Pattern.compile("\\d{15}|\\d{17}[\\dXx]");

    private RestCalls() {
    }

    static void register() {
        Api.on("GameZone.getGoods", RestCalls::goods);
        Api.on("GameZone.getGoodSellInfo", RestCalls::goodSellInfo);
        Api.on("GameZone.getVideos", (req, store) -> bySport(req, store, "action_videos", "videos"));
        Api.on("GameZone.getKnowledges", (req, store) -> bySport(req, store, "knowledges", "knowledges"));
        Api.on("GameZone.getNews", RestCalls::news);
        Api.on("GameZone.post", RestCalls::post);
        Api.on("GameZone.getPosts", RestCalls::posts);
        Api.on("GameZone.getPostInfo", RestCalls::postInfo);
        Api.on("GameZone.commentPost", RestCalls::commentPost);
        Api.on("GameCoacher.applyTutor", RestCalls::applyTutor);
    }

    /** {"ret":0,"count":n,"pagesize":PAGE,<key>:[rows of page pageno]}. */
    static JsonObject page(List<JsonObject> rows, int pageno, String key) {
        JsonObject ans = Api.paged(rows, pageno, PAGE);
        ans.add(key, ans.remove("data"));
        return ans;
    }

    // ---- GameZone.getGoods: {pageno, type} ----

    static JsonObject goods(Req req, Store store) {
        return page(store.where("goods", "type", req.i("type", 1)), req.i("pageno", 0), "goods");
    }

    // ---- GameZone.getGoodSellInfo: param gid -> seller and buyers' avatars ----

    static JsonObject goodSellInfo(Req req, Store store) {
        int gid = OldCalls.paramInt(req);
        JsonObject good = store.find("goods", "gid", gid);
        if (good == null) {
            return Api.err(1, "no such goods");
        }
        JsonObject ans = Api.ok();
        ans.add("user", StartCalls.userBrief(store, Store.num(good, "uid", -1)));
        JsonArray info = new JsonArray();
        for (JsonObject s : store.where("good_sells", "gid", gid)) {
            info.add(StartCalls.userBrief(store, Store.num(s, "uid", -1)));
        }
        ans.add("info", info);
        return ans;
    }

    // ---- GameZone.getVideos / getKnowledges: {sporttype, pageno} ----

    static JsonObject bySport(Req req, Store store, String table, String key) {
        return page(store.where(table, "sporttype", req.s("sporttype", "")), req.i("pageno", 0), key);
    }

    // ---- GameZone.getNews: param pageno; banner on every answer, news paged, newest first ----

    static JsonObject news(Req req, Store store) {
        List<JsonObject> rows = store.where("news", r -> Store.num(r, "banner", 0) == 0);
        rows.sort(Comparator.comparingLong((JsonObject r) -> Store.lnum(r, "ntime", 0)).reversed());
        JsonObject ans = page(rows, Math.max(0, OldCalls.paramInt(req)), "news");
        ans.add("banner", Store.array(store.where("news", "banner", 1)));
        return ans;
    }

    // ---- GameZone.post: {title, ptype, context, cover, imageurl} ----

    static JsonObject post(Req req, Store store) {
        int me = store.loginUid(req);
        if (me < 0) {
            return Api.needLogin();
        }
        JsonObject row = new JsonObject();
        for (String k : new String[]{"title", "context", "cover", "imageurl"}) {
            row.addProperty(k, req.s(k, ""));
        }
        row.addProperty("ptype", req.i("ptype", 1));
        row.addProperty("uid", me);
        row.addProperty("ptime", System.currentTimeMillis() / 1000);
        store.insert("posts", "ptid", row);
        JsonObject ans = Api.ok();
        ans.addProperty("ptid", Store.num(row, "ptid", 0));
        return ans;
    }

    // ---- GameZone.getPosts: {ptype, pageno}, newest first, with the poster's name and avatar ----

    static JsonObject posts(Req req, Store store) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : store.where("posts", "ptype", req.i("ptype", 1))) {
            JsonObject row = p.deepCopy();
            JsonObject u = StartCalls.userBrief(store, Store.num(p, "uid", -1));
            row.add("unickname", u.get("unickname"));
            row.add("uurl", u.get("uurl"));
            rows.add(row);
        }
        rows.sort(Comparator.comparingLong((JsonObject r) -> Store.lnum(r, "ptime", 0)).reversed());
        return page(rows, req.i("pageno", 0), "posts");
    }

    // ---- GameZone.getPostInfo: param ptid -> its comments, oldest first ----

    static JsonObject postInfo(Req req, Store store) {
        int ptid = OldCalls.paramInt(req);
        if (store.find("posts", "ptid", ptid) == null) {
            return Api.err(1, "no such post");
        }
        JsonArray comments = new JsonArray();
        for (JsonObject c : store.where("post_comments", "ptid", ptid)) {
            comments.add(comment(store, c));
        }
        JsonObject ans = Api.ok();
        ans.add("comments", comments);
        return ans;
    }

    static JsonObject comment(Store store, JsonObject c) {
        JsonObject out = StartCalls.userBrief(store, Store.num(c, "uid", -1));
        out.addProperty("uid", Store.num(c, "uid", -1));
        out.addProperty("comment", Store.str(c, "comment", ""));
        out.addProperty("ctime", Store.lnum(c, "ctime", 0));
        return out;
    }

    // ---- GameZone.commentPost: {ptid, comment, repcid} -> data: the stored comment ----

    static JsonObject commentPost(Req req, Store store) {
        int me = store.loginUid(req);
        if (me < 0) {
            return Api.needLogin();
        }
        int ptid = req.i("ptid", -1);
        if (store.find("posts", "ptid", ptid) == null) {
            return Api.err(1, "no such post");
        }
        JsonObject row = new JsonObject();
        row.addProperty("ptid", ptid);
        row.addProperty("uid", me);
        row.addProperty("comment", req.s("comment", ""));
        row.addProperty("repcid", req.i("repcid", 0));
        row.addProperty("ctime", System.currentTimeMillis() / 1000);
        store.insert("post_comments", "cid", row);
        JsonObject ans = Api.ok();
        ans.add("data", comment(store, row));
        return ans;
    }

    // ---- GameCoacher.applyTutor: 102 bad ID number, 103 applied before, 108 no sport type ----

    static JsonObject applyTutor(Req req, Store store) {
        int me = store.loginUid(req);
        if (me < 0) {
            return Api.needLogin();
        }
        if (!ID_CARD.matcher(req.s("idcard", "")).matches()) {
            return Api.err(102, "bad id card number");
        }
        if (store.find("tutor_applications", "uid", me) != null) {
            return Api.err(103, "already applied");
        }
        if (req.s("sporttype", "").isEmpty()) {
            return Api.err(108, "no sport type");
        }
        JsonObject row = new JsonObject();
        row.addProperty("uid", me);
        for (String k : new String[]{"detailinfo", "idcard", "sporttype", "idcardimages"}) {
            row.addProperty(k, req.s(k, ""));
        }
        row.addProperty("jobtitle", req.i("jobtitle", 0));
        row.addProperty("areaid", req.i("areaid", 0));
        row.addProperty("career", Long.parseLong(req.s("career", "0")));
        store.insert("tutor_applications", "aid", row);
        return Api.ok();
    }
}
