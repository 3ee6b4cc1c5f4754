// Part of the stand-in for the app's backend (see StubServer.java).
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The life circle's writes and topic replies: publish a show or a comment on one (show_path
 * "/0/" for a show, "/SHOW/" for a comment, "/SHOW/COMMENT/" for a reply), like a show, delete
 * my show; post a topic or a reply (post_path "/0/" for a topic, "/TOPIC/.." for a reply), like
 * a topic or reply, read a post's direct replies. Tables: shows, show_likes, topics,
 * topic_likes (seed/start.json, seed/life.json). The show feed and topic lists are in StartCalls.
 */
final class LifeCalls {

    static final int REPLY_PAGE = 10;

    private LifeCalls() {
    }

    static void register() {
        Api.on("GameCoacher.show", "post_show", LifeCalls::postShow);
        Api.on("GameCoacher.show", "post_like", LifeCalls::likeShow);
        Api.on("GameCoacher.show", "del_show", LifeCalls::deleteShow);
        Api.on("GameCoacher.bbs", "post_bbs", LifeCalls::postTopic);
        Api.on("GameCoacher.bbs", "post_like", LifeCalls::likeTopic);
        Api.on("GameCoacher.bbs", "get_reply", LifeCalls::replies);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    // ---- GameCoacher.show ----

    /** A show (path "/0/") or a comment/reply under a show that exists; answers its id as insert_no. */
    static JsonObject postShow(Req req, Store store) {
        int me = store.loginUid(req);
        if (me < 0) {
            return Api.needLogin();
        }
        String content = req.s("show_content", "").trim();
        String path = req.s("show_path", "/0/");
        if (content.isEmpty()) {
            return Api.err(1, "empty content");
        }
        if (!path.equals("/0/")) {
            String[] ids = path.replaceAll("^/|/$", "").split("/");
            for (String id : ids) {
                if (store.find("shows", "show_id", id) == null) {
                    return Api.err(3, "no such show");
                }
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("show_master_id", me);
        row.addProperty("show_path", path);
        row.addProperty("show_content", content);
        row.addProperty("show_time", now());
        row.addProperty("show_views", 0);
        row.addProperty("ip", req.s("ip", ""));
        row.addProperty("mobile_model", req.s("mobile_model", ""));
        row.addProperty("show_img", req.s("show_img", ""));
        store.insert("shows", "show_id", row);
        JsonObject ans = Api.ok();
        ans.addProperty("insert_no", Store.num(row, "show_id", 0));
        return ans;
    }

    /** One like per user and show. */
    static JsonObject likeShow(Req req, Store store) {
        int me = store.loginUid(req);
        if (me < 0) {
            return Api.needLogin();
        }
        int id = req.i("show_id", -1);
        if (store.find("shows", "show_id", id) == null) {
            return Api.err(3, "no such show");
        }
        if (!store.where("show_likes", r -> Store.num(r, "show_id", -1) == id && Store.num(r, "uid", -2) == me).isEmpty()) {
            return Api.err(1, "already liked");
        }
        JsonObject like = new JsonObject();
        like.addProperty("show_id", id);
        like.addProperty("uid", me);
        store.table("show_likes").add(like);
        return Api.ok();
    }

    /** Only the author deletes a show; its comments, replies and likes go with it. */
    static JsonObject deleteShow(Req req, Store store) {
        int me = store.loginUid(req);
        if (me < 0) {
            return Api.needLogin();
        }
        int id = req.i("show_id", -1);
        JsonObject show = store.find("shows", "show_id", id);
        if (show == null) {
            return Api.err(3, "no such show");
        }
        if (Store.num(show, "show_master_id", -2) != me) {
            return Api.err(4, "not your show");
        }
        String below = "/" + id + "/";
        List<JsonObject> gone = store.where("shows", r -> r == show || Store.str(r, "show_path", "").startsWith(below));
        store.table("shows").removeAll(gone);
        for (JsonObject s : gone) {
            int sid = Store.num(s, "show_id", 0);
            store.table("show_likes").removeIf(l -> Store.num(l, "show_id", -1) == sid);
        }
        return Api.ok();
    }

    // ---- GameCoacher.bbs ----

    /**
     * A topic (path "/0/", title and content) or a reply under a post that exists. An anonymous
     * post (is_anonymity 2) may come without a login, its uid being the device id; any other
     * needs one.
     */
    static JsonObject postTopic(Req req, Store store) {
        int me = store.loginUid(req);
        int anonymity = req.i("is_anonymity", 1);
        if (me < 0 && anonymity != 2) {
            return Api.needLogin();
        }
        String path = req.s("post_path", "/0/");
        String title = req.s("post_title", "").trim();
        String content = req.s("post_content", "").trim();
        if (content.isEmpty() || (path.equals("/0/") && title.isEmpty())) {
            return Api.err(1, "empty content");
        }
        if (!path.equals("/0/")) {
            for (String id : path.replaceAll("^/|/$", "").split("/")) {
                if (store.find("topics", "post_id", id) == null) {
                    return Api.err(3, "no such post");
                }
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("post_type", req.i("post_type", 0));
        row.addProperty("post_master_id", me >= 0 ? String.valueOf(me) : req.uid);
        row.addProperty("post_path", path);
        row.addProperty("post_title", title);
        row.addProperty("post_content", content);
        row.addProperty("post_time", now());
        row.addProperty("post_views", 0);
        row.addProperty("is_anonymity", anonymity);
        row.addProperty("ip", req.s("ip", ""));
        row.addProperty("mobile_model", req.s("mobile_model", ""));
        store.insert("topics", "post_id", row);
        JsonObject ans = Api.ok();
        ans.addProperty("insert_no", Store.num(row, "post_id", 0));
        return ans;
    }

    /** One like per user and topic or reply. */
    static JsonObject likeTopic(Req req, Store store) {
        int me = store.loginUid(req);
        if (me < 0) {
            return Api.needLogin();
        }
        int id = req.i("post_id", -1);
        if (store.find("topics", "post_id", id) == null) {
            return Api.err(3, "no such post");
        }
        if (!store.where("topic_likes", r -> Store.num(r, "post_id", -1) == id && Store.num(r, "uid", -2) == me).isEmpty()) {
            return Api.err(1, "already liked");
        }
        JsonObject like = new JsonObject();
        like.addProperty("post_id", id);
        like.addProperty("uid", me);
        store.table("topic_likes").add(like);
        return Api.ok();
    }

    /** The direct replies of a topic or reply, oldest first, REPLY_PAGE per page. */
    static JsonObject replies(Req req, Store store) {
        int me = store.loginUid(req);
        JsonObject post = store.find("topics", "post_id", req.i("post_id", -1));
        if (post == null) {
            return Api.err(3, "no such post");
        }
        int id = Store.num(post, "post_id", 0);
        String path = Store.str(post, "post_path", "/0/");
        String below = path.equals("/0/") ? "/" + id + "/" : path + id + "/";
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : store.where("topics", r -> below.equals(Store.str(r, "post_path", "")))) {
            rows.add(StartCalls.topicRow(store, r, me));
        }
        rows.sort(Comparator.comparingLong(r -> Store.lnum(r, "post_time", 0)));
        return Api.paged(rows, req.i("pageno", 0), REPLY_PAGE);
    }
}
