// Part of the stand-in for the app's backend (see StubServer.java).
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** Finds one part of a multipart/form-data body. */
final class Multipart {

    static final class Part {
        String name;
        String filename;
        byte[] data;
    }

    private Multipart() {
    }

    /** The part with the given name, or null. */
    static Part find(byte[] body, String boundary, String wanted) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                return null;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0) {
                return null;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headEnd + 4);
            if (next < 0) {
                return null;
            }
            Part p = new Part();
            p.name = attr(head, "name");
            p.filename = attr(head, "filename");
            if (wanted.equals(p.name)) {
                p.data = Arrays.copyOfRange(body, headEnd + 4, next);
                return p;
            }
            pos = next + 2;
        }
        return null;
    }

    private static String attr(String head, String key) {
        String low = head;
        int at = -1;
        int from = 0;
        // Parameter names such as name= are matched case-sensitively here, whereas the
        // multipart/form-data standard treats them as case-insensitive, so a header written NAME=
        // is not found.
        while ((at = low.indexOf(key + "=", from)) >= 0) {
            char before = at == 0 ? ';' : low.charAt(at - 1);
            if (before == ';' || before == ' ') {
                break;
            }
            from = at + 1;
        }
        if (at < 0) {
            return null;
        }
        int s = at + key.length() + 1;
        if (s < low.length() && low.charAt(s) == '"') {
            // A quoted value ends at the first double quote, and backslash escapes are not
            // handled, though quoted strings in the standard allow them.
            int e = low.indexOf('"', s + 1);
            return low.substring(s + 1, e < 0 ? low.length() : e);
        }
        int e = s;
        while (e < low.length() && low.charAt(e) != ';' && low.charAt(e) != '\r' && low.charAt(e) != '\n') {
            e++;
        }
        return low.substring(s, e).trim();
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
