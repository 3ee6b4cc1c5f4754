// Part of the stand-in for the app's backend (see StubServer.java).
package stubserver;

import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Calls of the Me tab: daily sign-in, profile, phone, binding, QR code, my lessons, matches and
 * topics, friends and user search, results, feedback and version.
 * Tables: users, signs (start.json); timetables (me.json: a coach's lesson for a student,
 * isok 0 waiting for the student, 1 confirmed, 2 cancelled), game_signups (me.json: {sys_id of
 * a game, uid}), likes (me.json adds a follow back: friends are users who follow each other, and a
 * fan not followed back);
 * score_items, score_subitems, scores (me.json: sport results; "better" tells whether high or
 * low scores are better), versions (me.json: app releases); sms_codes (AccountCalls), lesson_reviews,
 * sms_invites, suggestions.
 */
final class MeCalls {

    /** Points one sign-in adds. */
    static final int SIGN_POINTS = 10;

    private MeCalls() {
    }

    static void register() {
        Api.on("GameActivity.sign", MeCalls::sign);
        Api.on("GameMember.modifyUname", MeCalls::modifyUname);
        Api.raw("GameCoacher.qrcode", MeCalls::qrcode);
        Api.on("GameMember.bindOther", MeCalls::bindOther);
        Api.on("GameCoacher.class_card", "student_get_myclass", MeCalls::myLessons);
        Api.on("GameCoacher.class_card", "student_say_yesorno", MeCalls::sayYesOrNo);
        Api.on("GameCoacher.class_card", "student_review", MeCalls::reviewLesson);
        Api.on("GameCoacher.Competition", "mylist", MeCalls::myGames);
        Api.on("GameCoacher.bbs", "get_my_bbs_list", MeCalls::myTopics);
        Api.on("GameCoacher.bbs", "edit_my_bbs", MeCalls::editMyTopic);
        Api.on("GameFriends.getFriends", MeCalls::getFriends);
        Api.on("GameMember.searchUser", MeCalls::searchUser);
        Api.on("GameMember.sendsms_to_noreguser", MeCalls::smsInvite);
        Api.on("GameCoacher.user_score", "get_my_score_type", MeCalls::myScoreTypes);
        Api.on("GameCoacher.user_score", "get_my_score", MeCalls::myScores);
        Api.on("GameCoacher.get_version", MeCalls::getVersion);
        Api.on("GameMember.suggestion", MeCalls::suggestion);
    }

    // ---- GameActivity.sign ----

    /**
     * Signs the logged-in user in for today (once a day): the run of days grows by one when the
     * last sign was yesterday (a full week of 7 starts a new one), else starts at 1; adds
     * SIGN_POINTS to uscore. Answers the new sign state and the account.
     */
    static JsonObject sign(Req req, Store store) {
        int me = store.loginUid(req);
        if (me < 0) {
            return Api.needLogin();
        }
        JsonObject s = store.find("signs", "uid", me);
        if (s == null) {
            s = new JsonObject();
            s.addProperty("uid", me);
            store.table("signs").add(s);
        }
        long stime = Store.lnum(s, "stime", 0);
        if (stime >= StartCalls.startOfDay(0)) {
            return Api.err(1, "already signed today");
        }
        int times = stime >= StartCalls.startOfDay(-1) ? Store.num(s, "times", 0) % 7 + 1 : 1;
        s.addProperty("times", times);
        s.addProperty("stime", System.currentTimeMillis() / 1000);
        JsonObject user = store.find("users", "uid", me);
        user.addProperty("uscore", Store.num(user, "uscore", 0) + SIGN_POINTS);
        JsonObject ans = Api.ok();
        ans.add("sign", s.deepCopy());
        ans.add("account", user.deepCopy());
        return ans;
    }

    // ---- GameMember.modifyUname (the codes come from AccountCalls.getValid) ----

    /** Moves the logged-in user to the phone uname, given the code sent to it (100: wrong code). */
    static JsonObject modifyUname(Req req, Store store) {
        int me = store.loginUid(req);
        if (me < 0) {
            return Api.needLogin();
        }
        String phone = req.s("uname", "").trim();
        if (AccountCalls.userByPhone(store, phone) != null) {
            return Api.err(101, "phone registered");
        }
        if (!AccountCalls.takeCode(store, phone, AccountCalls.CODE_REGISTER, req.s("verify", "").trim())) {
            return Api.err(100, "wrong code");
        }
        JsonObject user = store.find("users", "uid", me);
        user.addProperty("uname", phone);
        user.addProperty("uphone", phone);
        JsonObject ans = Api.ok();
        ans.add("user", user.deepCopy());
        return ans;
    }

    // ---- GameCoacher.qrcode: the picture itself (the app loads the request URL as an image) ----

    static final int QR_MODULES = 21, QR_MODULE_PX = 8;

    /**
     * The logged-in user's card: QR_MODULES x QR_MODULES black or white squares of QR_MODULE_PX
     * pixels, drawn from the bits of SHA-256("coacher:user:UID:INVITECODE"), as a PNG.
     */
    static Http.Response qrcode(Req req, Store store) throws Exception {
        int me = store.loginUid(req);
        if (me < 0) {
            return Http.Response.text(200, "text/html; charset=utf-8", Api.needLogin().toString());
        }
        String card = "coacher:user:" + me + ":" + Store.str(store.find("users", "uid", me), "uinvitecode", "");
        byte[] bits = MessageDigest.getInstance("SHA-256").digest(card.getBytes(StandardCharsets.UTF_8));
        int size = QR_MODULES * QR_MODULE_PX;
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_BYTE_BINARY);
        // A QR code of 21 by 21 modules has a finder pattern in three corners, timing patterns and
        // error-correction bits, while this loop fills every module from the digest bits alone, so
        // the picture carries none of them and a QR reader will find no code in it.
        for (int i = 0; i < QR_MODULES * QR_MODULES; i++) {
            boolean white = (bits[(i / 8) % bits.length] >> (i % 8) & 1) == 0;
            int x0 = i % QR_MODULES * QR_MODULE_PX;
            int y0 = i / QR_MODULES * QR_MODULE_PX;
            for (int y = y0; y < y0 + QR_MODULE_PX; y++) {
                for (int x = x0; x < x0 + QR_MODULE_PX; x++) {
                    img.setRGB(x, y, white ? 0xFFFFFFFF : 0xFF000000);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Http.Response(200, "image/png", out.toByteArray());
    }

    // ---- GameMember.bindOther ----

    /**
     * Binds a WeChat (btype 1) or QQ (btype 2) account to the logged-in user: keeps openid in
     * wxopenid / qqopenid. 102: that openid is bound to another user; 103: unknown btype.
     */
    static JsonObject bindOther(Req req, Store store) {
        int me = store.loginUid(req);
        if (me < 0) {
            return Api.needLogin();
        }
        int btype = req.i("btype", 0);
        String field = btype == 1 ? "wxopenid" : btype == 2 ? "qqopenid" : null;
        String openid = req.s("openid", "").trim();
        if (field == null || openid.isEmpty()) {
            return Api.err(103, "bad bind");
        }
        for (JsonObject u : store.where("users", field, openid)) {
            if (Store.num(u, "uid", -1) != me) {
                return Api.err(102, "openid bound to another user");
            }
        }
        store.find("users", "uid", me).addProperty(field, openid);
        return Api.ok();
    }

    // ---- GameCoacher.class_card: my lessons ----

    /**
     * The logged-in student's lessons, soonest first, with the coach (coacher_info), the student
     * and over "yes" once ended: all of them, those not started (no_start) and those started
     * (start). ret 1 when there are none.
     */
    static JsonObject myLessons(Req req, Store store) {
        int me = store.loginUid(req);
        if (me < 0) {
            return Api.needLogin();
        }
        long now = System.currentTimeMillis() / 1000;
        List<JsonObject> rows = store.where("timetables", "student_id", me);
        if (rows.isEmpty()) {
            return Api.err(1, "no lessons");
        }
        rows.sort(Comparator.comparingLong(r -> Store.lnum(r, "s_time", 0)));
        List<JsonObject> all = new ArrayList<>();
        List<JsonObject> notStarted = new ArrayList<>();
        List<JsonObject> started = new ArrayList<>();
        for (JsonObject t : rows) {
            JsonObject row = t.deepCopy();
            JsonObject coach = StartCalls.userBrief(store, Store.num(t, "uid", -1));
            coach.addProperty("utype", Store.str(store.find("users", "uid", Store.num(t, "uid", -1)), "utype", ""));
            row.add("coacher_info", coach);
            row.add("student_info", StartCalls.userBrief(store, me));
            row.addProperty("over", Store.lnum(t, "e_time", 0) < now ? "yes" : "no");
            all.add(row);
            (Store.lnum(t, "s_time", 0) > now ? notStarted : started).add(row);
        }
        JsonObject ans = Api.ok();
        ans.add("all", Store.array(all));
        ans.add("no_start", Store.array(notStarted));
        ans.add("start", Store.array(started));
        return ans;
    }

    /** The logged-in student's lesson timetable_sysid, or null. */
    private static JsonObject myLesson(Req req, Store store, int me) {
        JsonObject t = store.find("timetables", "sys_id", req.i("timetable_sysid", -1));
        return t != null && Store.num(t, "student_id", -2) == me ? t : null;
    }

    /**
     * The student confirms (say "yes": isok 1) or cancels (say "no": isok 2) a lesson not yet
     * ended and not cancelled. 100: not his lesson; 101: ended or cancelled.
     */
    static JsonObject sayYesOrNo(Req req, Store store) {
        int me = store.loginUid(req);
        if (me < 0) {
            return Api.needLogin();
        }
        JsonObject t = myLesson(req, store, me);
        String say = req.s("say", "");
        if (t == null || !say.equals("yes") && !say.equals("no")) {
            return Api.err(100, "no such lesson");
        }
        if (Store.num(t, "isok", 0) == 2 || Store.lnum(t, "e_time", 0) < System.currentTimeMillis() / 1000) {
            return Api.err(101, "lesson ended or cancelled");
        }
        t.addProperty("isok", say.equals("yes") ? 1 : 2);
        return Api.ok();
    }

    /**
     * The student reviews an ended lesson once: stars (level 1-5) and words, kept in
     * lesson_reviews. 100: not his lesson; 101: not ended or reviewed already; 102: no words.
     */
    static JsonObject reviewLesson(Req req, Store store) {
        int me = store.loginUid(req);
        if (me < 0) {
            return Api.needLogin();
        }
        JsonObject t = myLesson(req, store, me);
        if (t == null) {
            return Api.err(100, "no such lesson");
        }
        int id = Store.num(t, "sys_id", -1);
        if (Store.lnum(t, "e_time", 0) >= System.currentTimeMillis() / 1000
                || !store.where("lesson_reviews", "timetable_sysid", id).isEmpty()) {
            return Api.err(101, "not ended or reviewed");
        }
        String words = req.s("context", "").trim();
        if (words.isEmpty()) {
            return Api.err(102, "no words");
        }
        JsonObject review = new JsonObject();
        review.addProperty("timetable_sysid", id);
        review.addProperty("uid", me);
        review.addProperty("coach_id", Store.num(t, "uid", -1));
        review.addProperty("level", Math.max(0, Math.min(5, req.i("level", 0))));
        review.addProperty("context", words);
        review.addProperty("time", System.currentTimeMillis() / 1000);
        store.insert("lesson_reviews", "review_id", review);
        return Api.ok();
    }

    // ---- GameCoacher.Competition act=mylist ----

    /**
     * The games the logged-in user signed up for (game_signups), newest start first, in pages of
     * StartCalls.GAME_PAGE: matches (game_type 1, 2) unless game_type names others ("3":
     * activities).
     */
    static JsonObject myGames(Req req, Store store) {
        int me = store.loginUid(req);
        if (me < 0) {
            return Api.needLogin();
        }
        List<String> types = new ArrayList<>();
        for (String t : req.s("game_type", "1,2").split(",")) {
            if (!t.trim().isEmpty()) {
                types.add(t.trim());
            }
        }
        java.util.Set<Integer> ids = new java.util.LinkedHashSet<>();
        for (JsonObject signup : store.where("game_signups", "uid", me)) {
            // the Hotspot tab's sign-ups name their game competition_id
            ids.add(Store.num(signup, "sys_id", Store.num(signup, "competition_id", -1)));
        }
        List<JsonObject> rows = new ArrayList<>();
        for (int id : ids) {
            JsonObject g = store.find("games", "sys_id", id);
            if (g != null && types.contains(Store.str(g, "game_type", ""))) {
                rows.add(g.deepCopy());
            }
        }
        rows.sort(Comparator.comparingLong((JsonObject r) -> Store.lnum(r, "s_time", 0)).reversed());
        return Api.paged(rows, req.i("pageno", 0), StartCalls.GAME_PAGE);
    }

    // ---- GameCoacher.bbs act=get_my_bbs_list, edit_my_bbs ----

    private static boolean isMyTopic(JsonObject t, int me) {
        return "/0/".equals(Store.str(t, "post_path", "")) && Store.num(t, "post_master_id", -2) == me;
    }

    /** The logged-in user's topics (not replies), newest first; ret 1 when there are none. */
    static JsonObject myTopics(Req req, Store store) {
        int me = store.loginUid(req);
        if (me < 0) {
            return Api.needLogin();
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : store.where("topics", r -> isMyTopic(r, me))) {
            rows.add(StartCalls.topicRow(store, t, me));
        }
        if (rows.isEmpty()) {
            return Api.err(1, "no topics");
        }
        rows.sort(Comparator.comparingLong((JsonObject r) -> Store.lnum(r, "post_time", 0)).reversed());
        return Api.list(rows);
    }

    /** Changes the fields sent of the user's own topic post_id. 100: not his topic; 101: empty title or content. */
    static JsonObject editMyTopic(Req req, Store store) {
        int me = store.loginUid(req);
        if (me < 0) {
            return Api.needLogin();
        }
        JsonObject t = store.find("topics", "post_id", req.i("post_id", -1));
        if (t == null || !isMyTopic(t, me)) {
            return Api.err(100, "not your topic");
        }
        for (String f : new String[]{"post_title", "post_content"}) {
            if (req.has(f) && req.s(f, "").trim().isEmpty()) {
                return Api.err(101, "empty " + f);
            }
        }
        for (String f : new String[]{"post_title", "post_content", "post_type", "is_anonymity", "ip", "mobile_model"}) {
            if (req.param.has(f)) {
                t.add(f, req.param.get(f).deepCopy());
            }
        }
        return Api.ok();
    }

    // ---- friends: GameFriends.getFriends, userLike; GameMember.searchUser, sendsms_to_noreguser ----

    private static boolean follows(Store store, int uid, int other) {
        return !store.where("likes", r -> Store.num(r, "uid", -1) == uid && Store.num(r, "like_uid", -2) == other).isEmpty();
    }

    /** The logged-in user's friends: those he follows who follow him back. */
    static JsonObject getFriends(Req req, Store store) {
        int me = store.loginUid(req);
        if (me < 0) {
            return Api.needLogin();
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject like : store.where("likes", "uid", me)) {
            int other = Store.num(like, "like_uid", -1);
            if (follows(store, other, me)) {
                rows.add(StartCalls.userBrief(store, other));
            }
        }
        return Api.list(rows);
    }

    /** Users whose phone or account is the keyword (the param), or whose nickname holds it; ret 1: none. */
    static JsonObject searchUser(Req req, Store store) {
        String key = req.json.has("param") && req.json.get("param").isJsonPrimitive()
                ? req.json.get("param").getAsString().trim() : "";
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject u : store.table("users")) {
            if (!key.isEmpty() && (key.equals(Store.str(u, "uphone", "")) || key.equals(Store.str(u, "uname", ""))
                    || Store.str(u, "unickname", "").contains(key))) {
                JsonObject row = StartCalls.userBrief(store, Store.num(u, "uid", -1));
                row.addProperty("Signature", Store.str(u, "Signature", ""));
                rows.add(row);
            }
        }
        if (rows.isEmpty()) {
            return Api.err(1, "no users");
        }
        JsonObject ans = Api.ok();
        ans.add("users", Store.array(rows));
        return ans;
    }

    /** "Texts" an invitation to a phone that is not a user's: kept in sms_invites. 100: bad phone; 101: a user's phone. */
    static JsonObject smsInvite(Req req, Store store) {
        int me = store.loginUid(req);
        if (me < 0) {
            return Api.needLogin();
        }
        String phone = req.s("phone", "").trim();
        if (!phone.matches("1[3-9][0-9]{9}")) {
            return Api.err(100, "bad phone");
        }
        if (AccountCalls.userByPhone(store, phone) != null) {
            return Api.err(101, "phone registered");
        }
        JsonObject sms = new JsonObject();
        sms.addProperty("uid", me);
        sms.addProperty("phone", phone);
        sms.addProperty("invitecode", Store.str(store.find("users", "uid", me), "uinvitecode", ""));
        sms.addProperty("time", System.currentTimeMillis() / 1000);
        store.table("sms_invites").add(sms);
        return Api.ok();
    }

    // ---- GameCoacher.user_score ----

    /** The sport items the logged-in user has results in, each with its sub-items (those he has results in). ret 1: none. */
    static JsonObject myScoreTypes(Req req, Store store) {
        int me = store.loginUid(req);
        if (me < 0) {
            return Api.needLogin();
        }
        List<JsonObject> mine = store.where("scores", "uid", me);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject item : store.table("score_items")) {
            int id = Store.num(item, "sport_item_id", -1);
            if (mine.stream().noneMatch(r -> Store.num(r, "sport_item_id", -2) == id)) {
                continue;
            }
            JsonObject row = Store.pick(item, "sport_item_id", "sport_item_name", "unit");
            com.google.gson.JsonArray subs = new com.google.gson.JsonArray();
            for (JsonObject sub : store.where("score_subitems", "sport_item_id", id)) {
                int sid = Store.num(sub, "sport_subitem_id", -1);
                if (mine.stream().anyMatch(r -> Store.num(r, "sport_subitem_id", -2) == sid)) {
                    subs.add(Store.pick(sub, "sport_subitem_id", "sport_subitem_name", "unit"));
                }
            }
            row.add("subitem", subs);
            rows.add(row);
        }
        if (rows.isEmpty()) {
            return Api.err(1, "no results");
        }
        return Api.list(rows);
    }

    /**
     * The logged-in user's results in a sub-item (sport_subitem_id) or an item without
     * sub-items (sport_item_id), newest first, with other.good / other.worst by the item's
     * "better" (high or low).
     */
    static JsonObject myScores(Req req, Store store) {
        int me = store.loginUid(req);
        if (me < 0) {
            return Api.needLogin();
        }
        int sub = req.i("sport_subitem_id", -1);
        int item = req.i("sport_item_id", -1);
        JsonObject kind = sub > 0 ? store.find("score_subitems", "sport_subitem_id", sub) : store.find("score_items", "sport_item_id", item);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : store.where("scores", "uid", me)) {
            if (sub > 0 ? Store.num(r, "sport_subitem_id", -2) == sub : Store.num(r, "sport_item_id", -2) == item) {
                JsonObject row = r.deepCopy();
                row.addProperty("unit", Store.str(kind, "unit", ""));
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparingLong((JsonObject r) -> Store.lnum(r, "otime", 0)).reversed());
        Comparator<JsonObject> byScore = Comparator.comparingDouble(r -> Double.parseDouble(Store.str(r, "score", "0")));
        if ("low".equals(Store.str(kind, "better", "high"))) {
            byScore = byScore.reversed();
        }
        JsonObject other = new JsonObject();
        other.addProperty("good", rows.isEmpty() ? "0" : Store.str(rows.stream().max(byScore).get(), "score", "0"));
        other.addProperty("worst", rows.isEmpty() ? "0" : Store.str(rows.stream().min(byScore).get(), "score", "0"));
        JsonObject ans = Api.list(rows);
        ans.add("other", other);
        return ans;
    }

    // ---- GameCoacher.get_version ----

    /** The newest Android release (the versions row with the highest android_version). */
    static JsonObject getVersion(Req req, Store store) {
        JsonObject newest = null;
        for (JsonObject v : store.table("versions")) {
            if (newest == null || Store.num(v, "android_version", 0) > Store.num(newest, "android_version", 0)) {
                newest = v;
            }
        }
        if (newest == null) {
            return Api.err(1, "no version");
        }
        JsonObject ans = Api.ok();
        for (String k : newest.keySet()) {
            ans.add(k, newest.get(k).deepCopy());
        }
        return ans;
    }

    // ---- GameMember.suggestion ----

    /** Keeps the logged-in user's feedback (context, images "url|url") in suggestions. 100: no words. */
    static JsonObject suggestion(Req req, Store store) {
        int me = store.loginUid(req);
        if (me < 0) {
            return Api.needLogin();
        }
        String words = req.s("context", "").trim();
        if (words.isEmpty()) {
            return Api.err(100, "no words");
        }
        JsonObject row = new JsonObject();
        row.addProperty("uid", me);
        row.addProperty("context", words);
        row.addProperty("images", req.s("images", ""));
        row.addProperty("time", System.currentTimeMillis() / 1000);
        store.insert("suggestions", "suggestion_id", row);
        return Api.ok();
    }
}
