// Part of the stand-in for the app's backend (see StubServer.java).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * One API call: {"method":..,"uid":..,"session_key":..,"param":{..}} plus any extra top-level
 * keys the app adds (e.g. "act", sometimes "pageno"). Value getters look in param first, then at
 * the top level.
 */
public final class Req {
    public final JsonObject json;
    public final String method;
    public final String act;
    public final String uid;
    public final String sessionKey;
    /** The param object; empty when the app sent null, 0 or no param. */
    public final JsonObject param;
    /** Base URL the app used to reach the server (replaces {server}). */
    public final String base;

    Req(JsonObject json, String base) {
        this.json = json;
        this.base = base;
        this.method = Store.str(json, "method", "");
        this.act = Store.str(json, "act", null);
        this.uid = Store.str(json, "uid", "");
        this.sessionKey = Store.str(json, "session_key", "");
        JsonElement p = json.get("param");
        this.param = p != null && p.isJsonObject() ? p.getAsJsonObject() : new JsonObject();
    }

    public JsonElement get(String key) {
        JsonElement el = param.get(key);
        if (el == null || el.isJsonNull()) {
            el = json.get(key);
        }
        return el == null || el.isJsonNull() ? null : el;
    }

    public boolean has(String key) {
        return get(key) != null;
    }

    /** Text of a value (numbers as text), or def when absent. */
    public String s(String key, String def) {
        JsonElement el = get(key);
        if (el == null) {
            return def;
        }
        return el.isJsonPrimitive() ? el.getAsString() : el.toString();
    }

    /** A value as int; def when absent, empty or not a number. */
    public int i(String key, int def) {
        String v = s(key, null);
        if (v == null || v.trim().isEmpty()) {
            return def;
        }
        try {
            return (int) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** A value as double; def when absent, empty or not a number. */
    public double d(String key, double def) {
        String v = s(key, null);
        if (v == null || v.trim().isEmpty()) {
            return def;
        }
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
