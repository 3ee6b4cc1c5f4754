package stubserver;

import com.google.gson.JsonObject;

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
}
