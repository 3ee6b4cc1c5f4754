// Part of the stand-in for the app's backend (see StubServer.java).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stand-in's in-memory data: tables of JSON rows loaded from every *.json file in the seed
 * directory (each file maps table name -> array of row objects; files for the same table add
 * their rows), plus sessions and uploaded files. Handlers read and write rows here; callers
 * synchronize on the store (Api does so around each call).
 */
public final class Store {

    /** Placeholder in seed strings for the server's own base URL. */
    public static final String SERVER = "{server}";

    private static final Pattern UPLOAD_NAME = Pattern.compile("/coacher/data/upload/([^|,\"\\s?#]+)");

    private final Map<String, List<JsonObject>> tables = new ConcurrentHashMap<>();
    private final Map<String, Integer> sessions = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Set<String> seededImages = new HashSet<>();

    /** The seed directory: System property stubserver.seed, else ./stubs/server/seed. */
    public static File seedDir() {
        return new File(System.getProperty("stubserver.seed", "stubs/server/seed"));
    }

    /** Drops everything and loads the seed again. */
    public synchronized void reset() {
        tables.clear();
        sessions.clear();
        files.clear();
        seededImages.clear();
        File dir = seedDir();
        File[] seeds = dir.listFiles((d, n) -> n.endsWith(".json"));
        if (seeds == null) {
            System.out.println("[stubserver] no seed directory at " + dir.getAbsolutePath());
            return;
        }
        Arrays.sort(seeds);
        for (File f : seeds) {
            try {
                JsonObject root = JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : root.entrySet()) {
                    List<JsonObject> rows = table(e.getKey());
                    for (JsonElement row : e.getValue().getAsJsonArray()) {
                        rows.add(row.getAsJsonObject());
                        collectImages(row);
                    }
                }
            } catch (IOException | RuntimeException ex) {
                throw new IllegalStateException("bad seed file " + f + ": " + ex, ex);
            }
        }
    }

    private void collectImages(JsonElement el) {
        if (el.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : el.getAsJsonObject().entrySet()) {
                collectImages(e.getValue());
            }
        } else if (el.isJsonArray()) {
            for (JsonElement e : el.getAsJsonArray()) {
                collectImages(e);
            }
        } else if (el.isJsonPrimitive() && el.getAsJsonPrimitive().isString()) {
            Matcher m = UPLOAD_NAME.matcher(el.getAsString());
            while (m.find()) {
                seededImages.add(m.group(1));
            }
        }
    }

    // ---- tables ----

    /** The rows of a table (created empty when unknown). The list is live: add/remove change the store. */
    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** 1 + the largest numeric value of idField in the table (1 for an empty table). */
    public int nextId(String table, String idField) {
        int max = 0;
        for (JsonObject row : table(table)) {
            max = Math.max(max, num(row, idField, 0));
        }
        return max + 1;
    }

    /** Gives the row the next id in idField, adds it to the table and returns it. */
    public JsonObject insert(String table, String idField, JsonObject row) {
        row.addProperty(idField, nextId(table, idField));
        table(table).add(row);
        return row;
    }

    /** First row whose field, read as text, equals value (numbers compare as "3" == 3). */
    public JsonObject find(String table, String field, Object value) {
        for (JsonObject row : table(table)) {
            if (same(row.get(field), value)) {
                return row;
            }
        }
        return null;
    }

    /** All rows whose field equals value, in table order. */
    public List<JsonObject> where(String table, String field, Object value) {
        return where(table, row -> same(row.get(field), value));
    }

    public List<JsonObject> where(String table, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (test.test(row)) {
                out.add(row);
            }
        }
        return out;
    }

    static boolean same(JsonElement el, Object value) {
        if (el == null || el.isJsonNull()) {
            return value == null;
        }
        if (value == null) {
            return false;
        }
        String a = el.isJsonPrimitive() ? el.getAsString() : el.toString();
        String b = String.valueOf(value);
        if (a.equals(b)) {
            return true;
        }
        try {
            return Double.parseDouble(a) == Double.parseDouble(b);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    // ---- row field helpers ----

    public static String str(JsonObject row, String field, String def) {
        JsonElement el = row == null ? null : row.get(field);
        if (el == null || el.isJsonNull()) {
            return def;
        }
        return el.isJsonPrimitive() ? el.getAsString() : el.toString();
    }

    public static int num(JsonObject row, String field, int def) {
        String s = str(row, field, null);
        if (s == null || s.trim().isEmpty()) {
            return def;
        }
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static long lnum(JsonObject row, String field, long def) {
        String s = str(row, field, null);
        if (s == null || s.trim().isEmpty()) {
            return def;
        }
        try {
            return (long) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** A copy of the row with only the named fields (missing ones as ""), for answers. */
    public static JsonObject pick(JsonObject row, String... fields) {
        JsonObject out = new JsonObject();
        for (String f : fields) {
            JsonElement el = row == null ? null : row.get(f);
            out.add(f, el == null || el.isJsonNull() ? new JsonPrimitive("") : el.deepCopy());
        }
        return out;
    }

    public static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject r : rows) {
            a.add(r);
        }
        return a;
    }

    // ---- sessions ----

    /** Starts a session for the user and returns its key. */
    public String login(int uid) {
        String key = UUID.randomUUID().toString().replace("-", "");
        sessions.put(key, uid);
        return key;
    }

    /** The uid of a live session key, or -1. */
    public int sessionUid(String sessionKey) {
        Integer uid = sessionKey == null ? null : sessions.get(sessionKey);
        return uid == null ? -1 : uid;
    }

    /** True when the request's uid and session_key belong to the same live session. */
    public boolean checkSession(Req req) {
        int uid = sessionUid(req.sessionKey);
        return uid >= 0 && String.valueOf(uid).equals(req.uid == null ? "" : req.uid.trim());
    }

    /** The logged-in user's uid for this request, or -1 when uid/session_key do not match. */
    public int loginUid(Req req) {
        return checkSession(req) ? sessionUid(req.sessionKey) : -1;
    }

    public void logout(String sessionKey) {
        if (sessionKey != null) {
            sessions.remove(sessionKey);
        }
    }

    // ---- files ----

    public void putFile(String name, byte[] bytes) {
        files.put(name, bytes);
    }

    public byte[] file(String name) {
        return files.get(name);
    }

    /** True for an image name that a seed row refers to under /coacher/data/upload/. */
    public boolean isSeededImage(String name) {
        return seededImages.contains(name);
    }
}
