/*
 * Stand-in for the app's backend (the PHP server behind <SERVER>/coacher/api/flashapi.php,
 * <SERVER>/coacher/api/upload.php, <SERVER>/coacher/data/upload/ and the web pages under
 * <SERVER>/index.php/Api/), which cannot be had. It answers the app's calls from its own
 * in-memory Store, seeded from stubs/server/seed/*.json, and keeps what the app sends there.
 * Test source only; the app reaches it through Common.UserConfig.SERVER
 * (default http://127.0.0.1:18088).
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Starts the listener and routes paths: flashapi.php -> Api calls, upload.php -> stored files,
 * data/upload/NAME -> file bytes (or a generated PNG for seeded image names), anything else ->
 * pages registered with Api.page. Areas register their calls in {@link #registerAll()}.
 */
public final class StubServer {

    public static final int DEFAULT_PORT = 18088;

    private static final Store STORE = new Store();
    private static final AtomicInteger UPLOADS = new AtomicInteger();
    private static Http http;
    private static ImSocketServer im;
    private static int port = DEFAULT_PORT;

    private StubServer() {
    }

    /** The one list of areas: each adds its calls with Api.on. */
    private static void registerAll() {
        StartCalls.register();
        OldCalls.register();
        LifeCalls.register();
        MeCalls.register();
        AccountCalls.register();
        CoacherCalls.register();
        OrderCalls.register();
        HotspotCalls.register();
        ChatCalls.register();
        RestCalls.register();
    }

    /** Starts the server on the port (0 picks a free one); loads the seed. */
    public static synchronized void start(int wantedPort) throws IOException {
        if (http != null) {
            return;
        }
        Api.clear();
        registerAll();
        STORE.reset();
        http = new Http(wantedPort, StubServer::route);
        port = http.port();
        // the chat socket stand-in: -Dstubserver.import=9005 for the app's own port, else a free one
        im = new ImSocketServer(Integer.getInteger("stubserver.import", 0), STORE);
        System.out.println("[stubserver] listening on " + baseUrl() + ", chat socket on port " + im.port()
                + ", seed " + Store.seedDir().getAbsolutePath());
    }

    public static synchronized void stop() {
        if (http != null) {
            http.close();
            http = null;
            try {
                im.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    /** Reloads the seed: drops every change, session and upload. */
    public static void reset() {
        synchronized (STORE) {
            STORE.reset();
        }
    }

    public static Store store() {
        return STORE;
    }

    public static int port() {
        return port;
    }

    /** The port of the chat socket stand-in (ImSocketServer). */
    public static int imPort() {
        return im.port();
    }

    public static String baseUrl() {
        return "http://127.0.0.1:" + port;
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        Thread.currentThread().join();
    }

    // ---- routing ----

    private static Http.Response route(Http.Request req) throws Exception {
        String path = req.path;
        if (path.endsWith("/coacher/api/flashapi.php")) {
            return api(req);
        }
        if (path.endsWith("/coacher/api/upload.php")) {
            return upload(req);
        }
        int at = path.indexOf("/coacher/data/upload/");
        if (at >= 0) {
            return file(path.substring(at + "/coacher/data/upload/".length()));
        }
        Api.Page page = Api.findPage(path);
        if (page != null) {
            System.out.println("[stubserver] page " + path + (req.rawQuery == null ? "" : "?" + req.rawQuery));
            Http.Response res = page.serve(req, STORE);
            if (res.contentType.startsWith("text/") || res.contentType.contains("json")) {
                String text = new String(res.body, StandardCharsets.UTF_8).replace(Store.SERVER, req.base());
                return Http.Response.text(res.status, res.contentType, text);
            }
            return res;
        }
        System.out.println("[stubserver] no handler for " + req.method + " " + path);
        return Http.Response.text(404, "text/plain; charset=utf-8", "not found");
    }

    private static Http.Response api(Http.Request req) throws Exception {
        String json;
        if ("POST".equals(req.method)) {
            String body = new String(req.body, StandardCharsets.UTF_8);
            Map<String, String> form = Texts.form(body);
            json = form.get("win_param");
            if (json == null) {
                json = Texts.winParamFromQuery(req.rawQuery);
            }
        } else {
            json = Texts.winParamFromQuery(req.rawQuery);
        }
        JsonObject obj;
        try {
            obj = JsonParser.parseString(json == null ? "" : json).getAsJsonObject();
        } catch (RuntimeException e) {
            System.out.println("[stubserver] bad win_param: " + json);
            return Http.Response.text(200, "text/html; charset=utf-8", Api.err(400, "bad win_param").toString());
        }
        Req call = new Req(obj, req.base());
        Http.Response raw = Api.dispatchRaw(call, STORE);
        if (raw != null) {
            return raw;
        }
        String answer = Api.dispatch(call, STORE);
        return Http.Response.text(200, "text/html; charset=utf-8", answer);
    }

    /** multipart/form-data, part "file": stores the bytes and answers the file's public URL. */
    private static Http.Response upload(Http.Request req) {
        String type = req.header("content-type");
        String answer = "false";
        String boundary = null;
        if (type != null) {
            for (String p : type.split(";")) {
                p = p.trim();
                if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                    boundary = p.substring("boundary=".length()).replace("\"", "");
                }
            }
        }
        if ("POST".equals(req.method) && boundary != null) {
            Multipart.Part part = Multipart.find(req.body, boundary, "file");
            if (part != null && part.data.length > 0) {
                String ext = ".jpeg";
                if (part.filename != null && part.filename.lastIndexOf('.') >= 0) {
                    ext = part.filename.substring(part.filename.lastIndexOf('.')).replaceAll("[^A-Za-z0-9.]", "");
                }
                String base = part.filename == null ? "file" : part.filename.replaceAll("\\.[^.]*$", "").replaceAll("[^A-Za-z0-9_-]", "");
                String name = "up" + System.currentTimeMillis() + "_" + UPLOADS.incrementAndGet() + "_" + base + ext;
                synchronized (STORE) {
                    STORE.putFile(name, part.data);
                    JsonObject row = new JsonObject();
                    row.addProperty("name", name);
                    row.addProperty("filename", part.filename);
                    row.addProperty("size", part.data.length);
                    row.addProperty("time", System.currentTimeMillis() / 1000);
                    STORE.table("uploads").add(row);
                }
                answer = req.base() + "/coacher/data/upload/" + name;
            }
        }
        System.out.println("[stubserver] upload -> " + answer);
        return Http.Response.text(200, "text/html; charset=utf-8", answer);
    }

    private static Http.Response file(String name) {
        byte[] bytes = STORE.file(name);
        if (bytes != null) {
            return new Http.Response(200, contentType(name), bytes);
        }
        if (STORE.isSeededImage(name)) {
            return new Http.Response(200, "image/png", png(name));
        }
        System.out.println("[stubserver] no file " + name);
        return Http.Response.text(404, "text/plain; charset=utf-8", "not found");
    }

    private static String contentType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".amr")) return "audio/amr";
        return "application/octet-stream";
    }

    /** A 16x16 PNG of one colour picked from the name, so different images look different. */
    static byte[] png(String name) {
        int rgb = name.hashCode() & 0xFFFFFF | 0x404040;
        int w = 16;
        int h = 16;
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        while (!d.finished()) {
            z.write(buf, 0, d.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        byte[] ihdr = {0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0};
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        writeInt(out, data.length);
        out.writeBytes(t);
        out.writeBytes(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
