// Part of the stand-in for the app's backend (see StubServer.java).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The call registry. Each area class registers its calls in a static register():
 * <pre>
 *   Api.on("GameMember.login", (req, store) -> { ...; return answer; });
 *   Api.on("GameCoacher.show", "list", (req, store) -> ...);   // by method and "act"
 *   Api.page("/index.php/Api/video/", (http, store) -> Api.html("..."));
 * </pre>
 * A call with an act is looked up by method+act first, then by the method alone. Returning null
 * answers the literal body "false". Calls run one at a time (synchronized on the store).
 */
public final class Api {

    /** Answers one JSON call. */
    public interface Call {
        JsonObject answer(Req req, Store store) throws Exception;
    }

    /** Answers a plain HTTP path (web pages etc.). */
    interface Page {
        Http.Response serve(Http.Request req, Store store) throws Exception;
    }

    /** Answers one call with something other than JSON (an image). */
    interface RawCall {
        Http.Response answer(Req req, Store store) throws Exception;
    }

    private static final Map<String, Call> CALLS = new ConcurrentHashMap<>();
    private static final Map<String, RawCall> RAW = new ConcurrentHashMap<>();
    private static final Map<String, Page> PAGES = new ConcurrentHashMap<>();

    private Api() {
    }

    public static void on(String method, Call call) {
        put(method, call);
    }

    public static void on(String method, String act, Call call) {
        put(method + "#" + act, call);
    }

    private static void put(String key, Call call) {
        if (CALLS.put(key, call) != null) {
            System.out.println("[stubserver] WARNING: call registered twice: " + key);
        }
    }

    /** A call answered with raw bytes (looked up by method alone, before the JSON calls). */
    static void raw(String method, RawCall call) {
        if (RAW.put(method, call) != null) {
            System.out.println("[stubserver] WARNING: call registered twice: " + method);
        }
    }

    /** The raw answer for the request, or null when its method has none. */
    static Http.Response dispatchRaw(Req req, Store store) throws Exception {
        RawCall call = RAW.get(req.method);
        if (call == null) {
            return null;
        }
        System.out.println("[stubserver] -> " + req.method + " uid=" + req.uid + " (raw)");
        synchronized (store) {
            return call.answer(req, store);
        }
    }

    /** Serves every path starting with pathPrefix (the longest matching prefix wins). */
    static void page(String pathPrefix, Page page) {
        if (PAGES.put(pathPrefix, page) != null) {
            System.out.println("[stubserver] WARNING: page registered twice: " + pathPrefix);
        }
    }

    static Page findPage(String path) {
        String best = null;
        for (String prefix : PAGES.keySet()) {
            if (path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                best = prefix;
            }
        }
        return best == null ? null : PAGES.get(best);
    }

    static void clear() {
        CALLS.clear();
        RAW.clear();
        PAGES.clear();
    }

    /** Runs the call for the request; logs request and answer. */
    static String dispatch(Req req, Store store) throws Exception {
        System.out.println("[stubserver] -> " + req.method + (req.act == null ? "" : " act=" + req.act)
                + " uid=" + req.uid + " param=" + req.param + extras(req));
        Call call = req.act == null ? null : CALLS.get(req.method + "#" + req.act);
        if (call == null) {
            call = CALLS.get(req.method);
        }
        JsonObject answer;
        if (call == null) {
            System.out.println("[stubserver] unknown method " + req.method + (req.act == null ? "" : " act=" + req.act));
            answer = err(404, "unknown method");
        } else {
            synchronized (store) {
                answer = call.answer(req, store);
            }
        }
        String text = answer == null ? "false" : answer.toString().replace(Store.SERVER, req.base);
        System.out.println("[stubserver] <- " + (text.length() > 300 ? text.substring(0, 300) + "..." : text));
        return text;
    }

    private static String extras(Req req) {
        StringBuilder sb = new StringBuilder();
        for (String k : req.json.keySet()) {
            if (!k.equals("method") && !k.equals("uid") && !k.equals("session_key") && !k.equals("param") && !k.equals("act")) {
                sb.append(' ').append(k).append('=').append(req.json.get(k));
            }
        }
        return sb.toString();
    }

    // ---- answer helpers ----

    public static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("ret", 0);
        return o;
    }

    public static JsonObject err(int ret, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("ret", ret);
        o.addProperty("msg", msg);
        return o;
    }

    /** The answer for calls that need a login when uid/session_key do not match a session. */
    public static JsonObject needLogin() {
        return err(2, "not logged in");
    }

    /**
     * {"ret":0,"count":all,"pagesize":size,"pageno":pageno,"data":[rows of page pageno]}; pages
     * count from 0 as in the app.
     */
    public static JsonObject paged(List<JsonObject> rows, int pageno, int pageSize) {
        JsonObject o = ok();
        o.addProperty("count", rows.size());
        o.addProperty("pagesize", pageSize);
        o.addProperty("pageno", pageno);
        JsonArray data = new JsonArray();
        int from = Math.max(0, pageno) * pageSize;
        for (int i = from; i < rows.size() && i < from + pageSize; i++) {
            data.add(rows.get(i));
        }
        o.add("data", data);
        return o;
    }

    /** {"ret":0,"data":[rows]}. */
    public static JsonObject list(List<JsonObject> rows) {
        JsonObject o = ok();
        o.add("data", Store.array(rows));
        return o;
    }

    static Http.Response html(String body) {
        return new Http.Response(200, "text/html; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }
}
