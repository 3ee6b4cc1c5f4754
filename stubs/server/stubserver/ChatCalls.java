// Part of the stand-in for the app's backend (see StubServer.java).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat and messages: system notices, and the relay the
 * Easemob stand-in (stubs/sdk/com/easemob/chat/Relay) sends chat messages through.
 * Tables: users, schools (start.json); hx_groups {groupid, scid, members:[uid..]}, notices
 * {nid, uid (0: everybody), title, msg, otime, unread_uids:[uid..]}, hx_relay {to, msg} (seed/chat.json).
 */
final class ChatCalls {

    /** Chat user names are "1_" + uid (the app's HXConfig.REAL_USERNAME_PRE). */
    static final String HX_PRE = "1_";

    private ChatCalls() {
    }

    static void register() {
        Api.on("GameCoacher.notification", "list", ChatCalls::notices);
        Api.on("Easemob.relay", "send", ChatCalls::relaySend);
        Api.on("Easemob.relay", "fetch", ChatCalls::relayFetch);
    }

    // ---- GameCoacher.notification act=list: the user's notices, newest first; none -> ret 1 ----

    static JsonObject notices(Req req, Store store) {
        int me = store.loginUid(req);
        if (me < 0) {
            return Api.needLogin();
        }
        List<JsonObject> rows = store.where("notices", n -> Store.num(n, "uid", 0) == 0 || Store.num(n, "uid", 0) == me);
        rows.sort((a, b) -> Long.compare(Store.lnum(b, "otime", 0), Store.lnum(a, "otime", 0)));
        if (rows.isEmpty()) {
            return Api.err(1, "no notices");
        }
        int unread = 0;
        List<JsonObject> data = new ArrayList<>();
        for (JsonObject n : rows) {
            JsonArray unreadBy = n.getAsJsonArray("unread_uids");
            for (int i = 0; unreadBy != null && i < unreadBy.size(); i++) {
                if (unreadBy.get(i).getAsInt() == me) {
                    unread++;
                }
            }
            data.add(Store.pick(n, "nid", "title", "msg", "otime"));
        }
        JsonObject ans = Api.list(data);
        ans.addProperty("no_read", unread);
        return ans;
    }

    // ---- Easemob.relay act=send: keeps the message for its receiver, or each other member of its group ----

    static JsonObject relaySend(Req req, Store store) {
        JsonObject msg = req.param;
        String from = Store.str(msg, "from", "");
        String to = Store.str(msg, "to", "");
        List<String> receivers = new ArrayList<>();
        if ("Chat".equals(Store.str(msg, "chat_type", ""))) {
            receivers.add(to);
        } else {
            JsonObject group = store.find("hx_groups", "groupid", to);
            if (group == null) {
                return Api.err(404, "no such group");
            }
            for (JsonElement uid : group.getAsJsonArray("members")) {
                receivers.add(HX_PRE + uid.getAsString());
            }
        }
        for (String r : receivers) {
            if (!r.equals(from)) {
                JsonObject row = new JsonObject();
                row.addProperty("to", r);
                row.add("msg", msg.deepCopy());
                store.table("hx_relay").add(row);
            }
        }
        return Api.ok();
    }

    // ---- Easemob.relay act=fetch: the messages kept for a user, taken off the store ----

    static JsonObject relayFetch(Req req, Store store) {
        String user = req.s("user", "");
        List<JsonObject> rows = store.where("hx_relay", "to", user);
        store.table("hx_relay").removeAll(rows);
        List<JsonObject> data = new ArrayList<>();
        for (JsonObject row : rows) {
            data.add(row.getAsJsonObject("msg"));
        }
        return Api.list(data);
    }
}
