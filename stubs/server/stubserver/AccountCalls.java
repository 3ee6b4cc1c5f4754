// Part of the stand-in for the app's backend (see StubServer.java).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Account calls: third-party sign-in (QQ, WeChat), SMS codes, registering by phone or by binding
 * a phone to a QQ/WeChat sign-in, filling the profile, resetting a password by SMS; the WeChat
 * token endpoint (api.weixin.qq.com/sns/oauth2/access_token, reached through the server setting)
 * and the privacy/service terms pages. Tables: users, sms_codes, wechat_accounts, wx_tokens, terms
 * (seed/account.json).
 */
public final class AccountCalls {

    /** Points a new user and the owner of the invite code they entered each get. */
    static final int INVITE_SCORE = 20;

    /** getValid types: 0 register, 1 reset password, 3 bind a phone to a QQ/WeChat sign-in. */
    static final int CODE_REGISTER = 0, CODE_PASSWORD = 1, CODE_BIND = 3;

    private static final SecureRandom RANDOM = new SecureRandom();

    /** Fields supplementInfo never changes (identity, password, account state). */
    private static final Set<String> FIXED = Set.of("uid", "uname", "uphone", "upwd", "utype", "uscore",
            "ulevel", "uvip", "uinvitecode", "wxopenid", "qqopenid");

    private AccountCalls() {
    }

    static void register() {
        Api.on("GameMember.otherLogin", AccountCalls::otherLogin);
        Api.on("GameMember.getValid", AccountCalls::getValid);
        Api.on("GameMember.registerUser", AccountCalls::registerUser);
        Api.on("GameMember.otherRegister", AccountCalls::otherRegister);
        Api.on("GameMember.supplementInfo", AccountCalls::supplementInfo);
        Api.on("GameMember.modifyPwd", AccountCalls::modifyPwd);
        Api.page("/sns/oauth2/access_token", AccountCalls::wechatToken);
        Api.page("/index.php/api/", AccountCalls::terms);
    }

    /** For tests: the last SMS code the stand-in sent to phone, or null. */
    public static String lastCode(String phone) {
        Store store = StubServer.store();
        synchronized (store) {
            JsonObject row = store.find("sms_codes", "phone", phone);
            return row == null ? null : Store.str(row, "code", null);
        }
    }

    // ---- helpers ----

    static JsonObject userByPhone(Store store, String phone) {
        for (JsonObject u : store.table("users")) {
            if (!phone.isEmpty() && (phone.equals(Store.str(u, "uphone", null)) || phone.equals(Store.str(u, "uname", null)))) {
                return u;
            }
        }
        return null;
    }

    /** True when code is the last one sent to phone for this purpose; a matching code is used up. */
    static boolean takeCode(Store store, String phone, int type, String code) {
        JsonObject row = store.find("sms_codes", "phone", phone);
        if (row == null || Store.num(row, "type", -1) != type || code.isEmpty() || !code.equals(Store.str(row, "code", ""))) {
            return false;
        }
        store.table("sms_codes").remove(row);
        return true;
    }

    private static void keepDevice(Req req, JsonObject user) {
        for (String k : new String[]{"deviceid", "devicetype", "app_type", "gps_address"}) {
            if (req.param.has(k) && !req.param.get(k).isJsonNull()) {
                user.add(k, req.param.get(k).deepCopy());
            }
        }
    }

    /** {"ret":0,"session_key":..,"user":{..}} for a user who just signed in or registered. */
    private static JsonObject signedIn(Req req, Store store, JsonObject user) {
        keepDevice(req, user);
        user.addProperty("last_login", System.currentTimeMillis() / 1000);
        JsonObject ans = Api.ok();
        ans.addProperty("session_key", store.login(Store.num(user, "uid", -1)));
        ans.add("user", user.deepCopy());
        return ans;
    }

    private static JsonObject newUser(Store store, String phone, String pwd) {
        JsonObject u = new JsonObject();
        u.addProperty("uname", phone);
        u.addProperty("uphone", phone);
        u.addProperty("upwd", pwd);
        u.addProperty("unickname", "");
        u.addProperty("utype", 0);
        u.addProperty("usex", 0);
        u.addProperty("uscore", 0);
        u.addProperty("ulevel", "1");
        u.addProperty("uvip", 0);
        u.addProperty("ulove", 0);
        u.addProperty("isphonechecked", 1);
        u.addProperty("reg_time", System.currentTimeMillis() / 1000);
        store.insert("users", "uid", u);
        u.addProperty("uinvitecode", String.format("INV%04d", Store.num(u, "uid", 0)));
        return u;
    }

    // ---- GameMember.otherLogin: ltype 1 WeChat, 2 QQ; 101 no user bound to the openid ----

    static JsonObject otherLogin(Req req, Store store) {
        String openid = req.s("openid", "");
        int ltype = req.i("ltype", -1);
        String field;
        if (ltype == 1) {
            // a WeChat sign-in must carry a token the WeChat stand-in issued for that openid
            JsonObject token = store.find("wx_tokens", "access_token", req.s("access_token", ""));
            if (token == null || openid.isEmpty() || !openid.equals(Store.str(token, "openid", ""))) {
                return Api.err(100, "bad wechat token");
            }
            field = "wxopenid";
        } else if (ltype == 2) {
            field = "qqopenid";
        } else {
            return Api.err(100, "bad ltype");
        }
        JsonObject user = openid.isEmpty() ? null : store.find("users", field, openid);
        if (user == null) {
            return Api.err(101, "not registered");
        }
        return signedIn(req, store, user);
    }

    // ---- GameMember.getValid: sends an SMS code (printed in the log) ----

    /** 100 bad phone; type 0/3: 101 phone already registered; type 1: 102 no user with that phone. */
    static JsonObject getValid(Req req, Store store) {
        String phone = req.s("uname", "").trim();
        int type = req.i("type", 0);
        if (!phone.matches("1\\d{10}")) {
            return Api.err(100, "bad phone");
        }
        boolean known = userByPhone(store, phone) != null;
        if ((type == CODE_REGISTER || type == CODE_BIND) && known) {
            return Api.err(101, "phone registered");
        }
        if (type == CODE_PASSWORD && !known) {
            return Api.err(102, "no such phone");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        store.table("sms_codes").removeAll(store.where("sms_codes", "phone", phone));
        JsonObject row = new JsonObject();
        row.addProperty("phone", phone);
        row.addProperty("type", type);
        row.addProperty("code", code);
        row.addProperty("time", System.currentTimeMillis() / 1000);
        store.table("sms_codes").add(row);
        System.out.println("[stubserver] SMS to " + phone + ": 验证码 " + code);
        return Api.ok();
    }

    // ---- GameMember.registerUser: phone + password + SMS code (+ invite code) ----

    /** 110 wrong code, 101 phone registered; "invitecode" 1 when the invite code paid points. */
    static JsonObject registerUser(Req req, Store store) {
        String phone = req.s("uname", "").trim();
        String pwd = req.s("upwd", "");
        if (!takeCode(store, phone, CODE_REGISTER, req.s("verify", "").trim())) {
            return Api.err(110, "wrong code");
        }
        if (userByPhone(store, phone) != null) {
            return Api.err(101, "phone registered");
        }
        String invite = req.s("uinvitecode", "").trim();
        JsonObject inviter = invite.isEmpty() ? null : store.find("users", "uinvitecode", invite);
        JsonObject user = newUser(store, phone, pwd);
        if (inviter != null) {
            user.addProperty("uscore", INVITE_SCORE);
            user.addProperty("invited_by", Store.num(inviter, "uid", 0));
            inviter.addProperty("uscore", Store.num(inviter, "uscore", 0) + INVITE_SCORE);
        }
        JsonObject ans = signedIn(req, store, user);
        ans.addProperty("invitecode", inviter == null ? 0 : 1);
        return ans;
    }

    // ---- GameMember.otherRegister: binds a phone (SMS code) to a QQ/WeChat sign-in ----

    static JsonObject otherRegister(Req req, Store store) {
        String phone = req.s("uname", "").trim();
        String openid = req.s("openid", "");
        int rtype = req.i("rtype", -1);
        if (!takeCode(store, phone, CODE_BIND, req.s("verify", "").trim())) {
            return Api.err(110, "wrong code");
        }
        if (openid.isEmpty() || (rtype != 1 && rtype != 2)) {
            return Api.err(100, "no sign-in");
        }
        if (userByPhone(store, phone) != null) {
            return Api.err(101, "phone registered");
        }
        JsonObject user = newUser(store, phone, req.s("upwd", ""));
        user.addProperty(rtype == 1 ? "wxopenid" : "qqopenid", openid);
        return signedIn(req, store, user);
    }

    // ---- GameMember.supplementInfo: stores the profile fields sent ----

    static JsonObject supplementInfo(Req req, Store store) {
        int me = store.loginUid(req);
        if (me < 0) {
            return Api.needLogin();
        }
        JsonObject user = store.find("users", "uid", me);
        for (Map.Entry<String, JsonElement> e : req.param.entrySet()) {
            if (!FIXED.contains(e.getKey()) && !e.getValue().isJsonNull()) {
                user.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        // whole numbers in the store (the app sends height and weight as typed, "175.5")
        for (String f : new String[]{"hight", "wight", "usex"}) {
            if (req.param.has(f)) {
                user.addProperty(f, (int) req.d(f, 0));
            }
        }
        JsonObject ans = Api.ok();
        ans.add("user", user.deepCopy());
        return ans;
    }

    // ---- GameMember.modifyPwd type 0: new password by SMS code ----

    /** 100 wrong code, 101 no such user, 103 password not 6-15 characters. */
    static JsonObject modifyPwd(Req req, Store store) {
        String uname = req.s("uname", "").trim();
        JsonObject user = userByPhone(store, uname);
        if (req.i("type", 0) != 0 || user == null) {
            return Api.err(101, "no such user");
        }
        String pwd = req.s("newpwd", "");
        if (pwd.length() < 6 || pwd.length() > 15) {
            return Api.err(103, "bad password");
        }
        if (!takeCode(store, Store.str(user, "uphone", uname), CODE_PASSWORD, req.s("verify", "").trim())) {
            return Api.err(100, "wrong code");
        }
        user.addProperty("upwd", pwd);
        return Api.ok();
    }

    // ---- WeChat's token endpoint: the code of a sign-in -> the phone's WeChat user ----

    /** Answers for the WeChat user signed in on this phone (first row of wechat_accounts). */
    static Http.Response wechatToken(Http.Request http, Store store) {
        // Only code is read from the query, and appid, secret and grant_type are ignored, where
        // WeChat's endpoint rejects a wrong app id or secret.
        Map<String, String> q = Texts.form(http.rawQuery);
        String code = q.getOrDefault("code", "");
        JsonObject account;
        JsonObject ans = new JsonObject();
        synchronized (store) {
            account = store.table("wechat_accounts").isEmpty() ? null : store.table("wechat_accounts").get(0);
            // Any code not seen before is accepted, since no list of issued codes is kept, while
            // WeChat accepts only a code it issued, used once and within a few minutes.
            if (code.isEmpty() || account == null || store.find("wx_tokens", "code", code) != null) {
                ans.addProperty("errcode", 40029);
                ans.addProperty("errmsg", "invalid code");
            } else {
                JsonObject token = new JsonObject();
                token.addProperty("code", code);
                token.addProperty("access_token", UUID.randomUUID().toString().replace("-", ""));
                token.addProperty("openid", Store.str(account, "openid", ""));
                store.table("wx_tokens").add(token);
                ans.addProperty("access_token", Store.str(token, "access_token", ""));
                ans.addProperty("expires_in", 7200);
                ans.addProperty("refresh_token", UUID.randomUUID().toString().replace("-", ""));
                ans.addProperty("openid", Store.str(token, "openid", ""));
                ans.addProperty("scope", "snsapi_userinfo");
            }
        }
        return new Http.Response(200, "application/json; charset=utf-8", ans.toString().getBytes(StandardCharsets.UTF_8));
    }

    // ---- /index.php/api/privacy, /index.php/api/service: the terms pages ----

    static Http.Response terms(Http.Request http, Store store) {
        String name = http.path.substring(http.path.lastIndexOf('/') + 1);
        JsonObject row;
        synchronized (store) {
            row = store.find("terms", "name", name);
        }
        if (row == null) {
            return Http.Response.text(404, "text/plain; charset=utf-8", "not found");
        }
        String title = Store.str(row, "title", "");
        return Api.html("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                + "</h3><p>" + Store.str(row, "body", "").replace("\n", "</p><p>") + "</p></body></html>");
    }
}
