// Part of the stand-in for the app's backend (see StubServer.java).
package stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** Lenient text decoding for request lines and form bodies. */
final class Texts {

    private Texts() {
    }

    /**
     * Decodes %xx escapes (as UTF-8 bytes) and leaves anything else as it is, so raw JSON and
     * stray '%' signs survive. With plusIsSpace, '+' becomes a space (form encoding).
     */
    static String percentDecode(String s, boolean plusIsSpace) {
        if (s == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] raw = s.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < raw.length; i++) {
            byte b = raw[i];
            if (b == '%' && i + 2 < raw.length && hex(raw[i + 1]) >= 0 && hex(raw[i + 2]) >= 0) {
                out.write(hex(raw[i + 1]) * 16 + hex(raw[i + 2]));
                i += 2;
            } else if (b == '+' && plusIsSpace) {
                out.write(' ');
            } else {
                out.write(b);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static int hex(byte b) {
        if (b >= '0' && b <= '9') return b - '0';
        if (b >= 'a' && b <= 'f') return b - 'a' + 10;
        if (b >= 'A' && b <= 'F') return b - 'A' + 10;
        return -1;
    }

    /** Parses an application/x-www-form-urlencoded body. */
    static Map<String, String> form(String body) {
        Map<String, String> map = new LinkedHashMap<>();
        if (body == null || body.isEmpty()) {
            return map;
        }
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(percentDecode(k, true), percentDecode(v, true));
        }
        return map;
    }

    /**
     * The JSON of a GET query: the whole rest after "win_param=" (the app does not encode it, so
     * a raw '&' inside the JSON must not cut it). %xx escapes are decoded when present; '+' is
     * kept, since raw JSON may hold it.
     */
    static String winParamFromQuery(String rawQuery) {
        if (rawQuery == null) {
            return null;
        }
        int at = rawQuery.indexOf("win_param=");
        if (at < 0) {
            return null;
        }
        String v = rawQuery.substring(at + "win_param=".length());
        // a value that was url-encoded as a whole starts with %7B; there '+' stands for a space
        boolean encoded = v.regionMatches(true, 0, "%7B", 0, 3);
        return percentDecode(v, encoded);
    }
}
