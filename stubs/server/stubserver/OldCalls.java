package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Calendar;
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
        Api.on("GameCoacher.getCoacherTime", OldCalls::coacherTime);
        Api.on("GameCoacher.order", OldCalls::order);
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

    // ---- GameCoacher.order: book qty hours of a coach/tutor from btime ----

    /**
     * 103 when one of the hours [btime, btime + qty h) of asid is already booked. The amount is
     * the one- or two-person hourly price (fornum) times qty.
     */
    static JsonObject order(Req req, Store store) {
        int me = store.loginUid(req);
        if (me < 0) {
            return Api.needLogin();
        }
        int asid = req.i("asid", -1);
        int otype = req.i("otype", 1);
        long btime = Long.parseLong(req.s("btime", "0"));
        int qty = req.i("qty", 1);
        if (otype != 3) {
            for (JsonObject o : store.where("orders", "asid", asid)) {
                long b = Store.lnum(o, "btime", 0);
                if (Store.num(o, "otype", 0) != 3 && b < btime + qty * 3600L && btime < b + Store.num(o, "qty", 1) * 3600L) {
                    return Api.err(103, "time booked");
                }
            }
        }
        JsonObject t = store.find("tutors", "uid", asid);
        String price = Store.str(t, req.i("fornum", 1) == 2 ? "doubleprice" : "singleprice", "0");
        JsonObject row = new JsonObject();
        row.addProperty("uid", me);
        row.addProperty("asid", asid);
        row.addProperty("otype", otype);
        row.addProperty("status", 0);
        row.addProperty("amount", String.valueOf(Double.parseDouble(price) * qty));
        row.addProperty("otime", System.currentTimeMillis() / 1000);
        row.addProperty("btime", btime);
        row.addProperty("fornum", req.i("fornum", 1));
        row.addProperty("scid", req.i("scid", 0));
        row.addProperty("qty", qty);
        row.addProperty("sportspace", req.s("sportspace", ""));
        store.insert("orders", "orderid", row);
        JsonObject ans = Api.ok();
        ans.add("order", row.deepCopy());
        return ans;
    }
}
