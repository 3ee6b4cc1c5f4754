// Part of the stand-in for the app's backend (see StubServer.java).
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A small HTTP/1.1 listener on a plain socket. com.sun.net.httpserver refuses request lines
 * that hold raw JSON ("{", "\"", spaces), which is what the app sends in its GET calls
 * (flashapi.php?win_param={...} without url-encoding), so the request line is read leniently
 * here: the target is everything between the method and the trailing " HTTP/x.y".
 */
final class Http {

    /** One parsed request. */
    static final class Request {
        String method;
        /** Path part of the target, percent-decoded. */
        String path;
        /** Raw query after '?', exactly as received (may hold raw JSON), or null. */
        String rawQuery;
        final Map<String, String> headers = new LinkedHashMap<>();
        byte[] body = new byte[0];

        String header(String name) {
            return headers.get(name.toLowerCase(Locale.ROOT));
        }

        /** Base URL the client used to reach us, e.g. http://127.0.0.1:18088. */
        String base() {
            String host = header("host");
            return host == null || host.isEmpty() ? StubServer.baseUrl() : "http://" + host;
        }
    }

    /** One response. */
    static final class Response {
        final int status;
        final String contentType;
        final byte[] body;

        Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Response text(int status, String contentType, String text) {
            return new Response(status, contentType, text.getBytes(StandardCharsets.UTF_8));
        }
    }

    interface Handler {
        Response handle(Request req) throws Exception;
    }

    private final ServerSocket socket;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stubserver-conn");
        t.setDaemon(true);
        return t;
    });
    private final Handler handler;
    private volatile boolean running = true;

    Http(int port, Handler handler) throws IOException {
        this.handler = handler;
        this.socket = new ServerSocket();
        this.socket.setReuseAddress(true);
        this.socket.bind(new java.net.InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        Thread acceptor = new Thread(this::acceptLoop, "stubserver-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    int port() {
        return socket.getLocalPort();
    }

    void close() {
        running = false;
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        pool.shutdownNow();
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket s = socket.accept();
                pool.execute(() -> serve(s));
            } catch (IOException e) {
                if (running) {
                    System.out.println("[stubserver] accept failed: " + e);
                }
            }
        }
    }

    private void serve(Socket s) {
        try (Socket conn = s) {
            conn.setSoTimeout(30000);
            InputStream in = new java.io.BufferedInputStream(conn.getInputStream());
            OutputStream out = conn.getOutputStream();
            while (true) {
                Request req = read(in, out);
                if (req == null) {
                    return;
                }
                Response res;
                try {
                    res = handler.handle(req);
                } catch (Exception e) {
                    e.printStackTrace(System.out);
                    res = Response.text(500, "text/plain; charset=utf-8", "stubserver error: " + e);
                }
                // Only an explicit "Connection: close" request header ends the connection after
                // the answer. Every other request keeps the socket open for the next one,
                // including an HTTP/1.0 request without that header, which HTTP/1.0 would treat as
                // close.
                boolean close = "close".equalsIgnoreCase(req.header("connection"));
                write(out, res, close);
                if (close) {
                    return;
                }
            }
        } catch (SocketException ignored) {
            // client went away
        } catch (IOException e) {
            if (!(e instanceof java.net.SocketTimeoutException)) {
                System.out.println("[stubserver] connection error: " + e);
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                break;
            }
            buf.write(c);
        }
        if (c == -1 && buf.size() == 0) {
            return null;
        }
        String line = new String(buf.toByteArray(), StandardCharsets.UTF_8);
        return line.endsWith("\r") ? line.substring(0, line.length() - 1) : line;
    }

    private static Request read(InputStream in, OutputStream out) throws IOException {
        String line = readLine(in);
        while (line != null && line.isEmpty()) {
            line = readLine(in);
        }
        if (line == null) {
            return null;
        }
        Request req = new Request();
        int sp = line.indexOf(' ');
        int end = line.lastIndexOf(" HTTP/");
        if (sp < 0) {
            return null;
        }
        req.method = line.substring(0, sp).toUpperCase(Locale.ROOT);
        String target = end > sp ? line.substring(sp + 1, end) : line.substring(sp + 1);
        if (target.startsWith("http://") || target.startsWith("https://")) {
            int slash = target.indexOf('/', target.indexOf("//") + 2);
            target = slash < 0 ? "/" : target.substring(slash);
        }
        int q = target.indexOf('?');
        String rawPath = q < 0 ? target : target.substring(0, q);
        req.rawQuery = q < 0 ? null : target.substring(q + 1);
        req.path = Texts.percentDecode(rawPath, false);
        String h;
        while ((h = readLine(in)) != null && !h.isEmpty()) {
            int colon = h.indexOf(':');
            if (colon > 0) {
                req.headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
            }
        }
        if ("100-continue".equalsIgnoreCase(req.header("expect"))) {
            out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
        }
        String te = req.header("transfer-encoding");
        if (te != null && te.toLowerCase(Locale.ROOT).contains("chunked")) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            while (true) {
                String sizeLine = readLine(in);
                if (sizeLine == null) {
                    break;
                }
                int semi = sizeLine.indexOf(';');
                int size = Integer.parseInt((semi < 0 ? sizeLine : sizeLine.substring(0, semi)).trim(), 16);
                if (size == 0) {
                    String trailer;
                    while ((trailer = readLine(in)) != null && !trailer.isEmpty()) {
                        // trailers ignored
                    }
                    break;
                }
                body.write(in.readNBytes(size));
                readLine(in);
            }
            req.body = body.toByteArray();
        } else {
            String cl = req.header("content-length");
            if (cl != null) {
                req.body = in.readNBytes(Integer.parseInt(cl.trim()));
            }
        }
        return req;
    }

    private static void write(OutputStream out, Response res, boolean close) throws IOException {
        StringBuilder head = new StringBuilder();
        head.append("HTTP/1.1 ").append(res.status).append(' ').append(reason(res.status)).append("\r\n");
        head.append("Content-Type: ").append(res.contentType).append("\r\n");
        head.append("Content-Length: ").append(res.body.length).append("\r\n");
        head.append("Cache-Control: no-cache\r\n");
        head.append("Connection: ").append(close ? "close" : "keep-alive").append("\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
        out.write(res.body);
        out.flush();
    }

    /**
     * Statuses not listed get "Server Error" from 500 up and "Status" below it, not their standard
     * reason phrases; for example, a 302 goes out as "HTTP/1.1 302 Status".
     */
    private static String reason(int status) {
        switch (status) {
            case 200: return "OK";
            case 400: return "Bad Request";
            case 404: return "Not Found";
            case 405: return "Method Not Allowed";
            default: return status >= 500 ? "Server Error" : "Status";
        }
    }
}
