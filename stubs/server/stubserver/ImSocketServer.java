/*
 * Stand-in for the app's chat socket server (ServerConstant.SOCKET_SERVER_IP, port 9005 in the
 * app), which cannot be had. Speaks the packet format of the app's IM.SocketPackageHeader and
 * IM.SocketPackInfo and relays single and group messages between the users connected to it.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Packet: "IC", cmd (short), version 1, sub-version 1, body length (short), code '0', body.
 * Numbers are little-endian; a string is its byte count + 1 (int), the bytes and a 0.
 * <ul>
 * <li>2000 login {uid int, session string} -> 2000 {result short: 0 ok, 1 bad session}</li>
 * <li>30001 heartbeat -> 30001 (empty)</li>
 * <li>3001 single {to uid int, type short, content string, msg id string} -> 3001 {result short,
 * time int, msg id string}; the receiver, if connected, gets 3011 {from uid int, type short,
 * content string, time int, msg id string}</li>
 * <li>3002 group {group type short, group id int, type short, content string, msg id string} ->
 * 3002 {result short, time int, msg id string}; the other connected members (a club's members,
 * club_members, for group type 4; everyone connected for other types) get 3012 {group type
 * short, group id int, from uid int, type short, content string, time int, msg id string}</li>
 * </ul>
 * Sending before a login answers result 1. The app writes a non-empty body as its whole
 * 8183-byte body buffer (the header's length counts only the used part); answers are sent
 * without padding.
 */
public final class ImSocketServer implements AutoCloseable {

    private static final int BODY_BUFFER = 8183;

    private final ServerSocket server;
    private final Store store;
    private final Map<Integer, Conn> online = new ConcurrentHashMap<>();

    public ImSocketServer(int port, Store store) throws IOException {
        this.store = store;
        this.server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this::acceptLoop, "im-accept");
        t.setDaemon(true);
        t.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    @Override
    public void close() throws IOException {
        server.close();
        for (Conn c : online.values()) {
            c.socket.close();
        }
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                Thread t = new Thread(() -> serve(new Conn(s)), "im-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private final class Conn {
        final Socket socket;
        int uid = -1;

        Conn(Socket socket) {
            this.socket = socket;
        }

        synchronized void send(int cmd, byte[] body) throws IOException {
            ByteArrayOutputStream p = new ByteArrayOutputStream();
            p.write('I');
            p.write('C');
            p.write(cmd & 0xff);
            p.write((cmd >> 8) & 0xff);
            p.write(1);
            p.write(1);
            p.write(body.length & 0xff);
            p.write((body.length >> 8) & 0xff);
            p.write('0');
            p.write(body);
            OutputStream out = socket.getOutputStream();
            out.write(p.toByteArray());
            out.flush();
        }
    }

    private void serve(Conn c) {
        try (Socket s = c.socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            byte[] head = new byte[9];
            while (true) {
                in.readFully(head);
                if (head[0] != 'I' || head[1] != 'C') {
                    return;
                }
                int cmd = (head[2] & 0xff) | (head[3] & 0xff) << 8;
                byte[] body = new byte[(head[6] & 0xff) | (head[7] & 0xff) << 8];
                in.readFully(body);
                // the app sends its whole body buffer after a non-empty body
                in.skipNBytes(body.length == 0 ? 0 : BODY_BUFFER - body.length);
                handle(c, cmd, new Reader(body));
            }
        } catch (IOException e) {
            // connection closed
        } finally {
            if (c.uid >= 0) {
                online.remove(c.uid, c);
            }
        }
    }

    private void handle(Conn c, int cmd, Reader r) throws IOException {
        System.out.println("[imserver] -> " + cmd + " from uid " + c.uid);
        int now = (int) (System.currentTimeMillis() / 1000);
        switch (cmd) {
            case 2000: {
                int uid = r.i();
                String session = r.s();
                boolean ok;
                synchronized (store) {
                    ok = uid >= 0 && store.sessionUid(session) == uid;
                }
                if (ok) {
                    c.uid = uid;
                    online.put(uid, c);
                }
                c.send(2000, new Writer().sh(ok ? 0 : 1).bytes());
                break;
            }
            case 30001:
                c.send(30001, new byte[0]);
                break;
            case 3001: {
                int to = r.i();
                int type = r.sh();
                String content = r.s();
                String msgId = r.s();
                if (c.uid < 0) {
                    c.send(3001, new Writer().sh(1).i(now).s(msgId).bytes());
                    break;
                }
                c.send(3001, new Writer().sh(0).i(now).s(msgId).bytes());
                Conn peer = online.get(to);
                if (peer != null) {
                    peer.send(3011, new Writer().i(c.uid).sh(type).s(content).i(now).s(msgId).bytes());
                }
                break;
            }
            case 3002: {
                int groupType = r.sh();
                int groupId = r.i();
                int type = r.sh();
                String content = r.s();
                String msgId = r.s();
                if (c.uid < 0) {
                    c.send(3002, new Writer().sh(1).i(now).s(msgId).bytes());
                    break;
                }
                c.send(3002, new Writer().sh(0).i(now).s(msgId).bytes());
                byte[] relay = new Writer().sh(groupType).i(groupId).i(c.uid).sh(type).s(content).i(now).s(msgId).bytes();
                for (Map.Entry<Integer, Conn> e : online.entrySet()) {
                    if (e.getKey() != c.uid && (groupType != 4 || member(groupId, e.getKey()))) {
                        e.getValue().send(3012, relay);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    private boolean member(int cbid, int uid) {
        synchronized (store) {
            for (JsonObject m : store.where("club_members", "cbid", cbid)) {
                if (Store.num(m, "uid", -1) == uid) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Reads a packet body. */
    private static final class Reader {
        private final byte[] b;
        private int at;

        Reader(byte[] b) {
            this.b = b;
        }

        int sh() {
            int v = (short) ((b[at] & 0xff) | (b[at + 1] & 0xff) << 8);
            at += 2;
            return v;
        }

        int i() {
            int v = (b[at] & 0xff) | (b[at + 1] & 0xff) << 8 | (b[at + 2] & 0xff) << 16 | (b[at + 3] & 0xff) << 24;
            at += 4;
            return v;
        }

        String s() {
            int len = i();
            int end = at;
            while (end < at + len && b[end] != 0) {
                end++;
            }
            String v = new String(b, at, end - at, StandardCharsets.UTF_8);
            at += len;
            return v;
        }
    }

    /** Builds a packet body. */
    private static final class Writer {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();

        Writer sh(int v) {
            out.write(v & 0xff);
            out.write((v >> 8) & 0xff);
            return this;
        }

        Writer i(int v) {
            sh(v);
            return sh(v >> 16);
        }

        Writer s(String v) {
            byte[] bytes = v.getBytes(StandardCharsets.UTF_8);
            i(bytes.length + 1);
            out.write(bytes, 0, bytes.length);
            out.write(0);
            return this;
        }

        byte[] bytes() {
            return out.toByteArray();
        }
    }
}
