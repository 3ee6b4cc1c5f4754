package stubserver;

import com.google.gson.JsonObject;

/**
 * Calls of the Me tab: daily sign-in, profile, phone, binding, QR code, my lessons, matches and
 * topics, friends and user search, results, feedback and version.
 * Tables: users, signs (start.json); see seed/me.json for the rest.
 */
final class MeCalls {

    /** Points one sign-in adds. */
    static final int SIGN_POINTS = 10;

    private MeCalls() {
    }

    static void register() {
        Api.on("GameActivity.sign", MeCalls::sign);
        Api.on("GameMember.supplementInfo", MeCalls::supplementInfo);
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

    // ---- GameMember.supplementInfo ----

    /** The profile fields a user may set on himself. */
    static final String[] PROFILE_FIELDS = {"unickname", "uage", "usex", "uinterests", "hight", "wight",
            "longitude", "latitude", "uurl", "cover", "Signature"};

    /** Stores the profile fields sent (others are ignored) and answers the whole user. */
    static JsonObject supplementInfo(Req req, Store store) {
        int me = store.loginUid(req);
        if (me < 0) {
            return Api.needLogin();
        }
        JsonObject user = store.find("users", "uid", me);
        for (String f : PROFILE_FIELDS) {
            if (req.param.has(f) && !req.param.get(f).isJsonNull()) {
                user.add(f, req.param.get(f).deepCopy());
            }
        }
        JsonObject ans = Api.ok();
        ans.add("user", user.deepCopy());
        return ans;
    }
}
