/*
 * Drives the stub IM socket server with the app's SocketPackInfo packets. A login (2000) carries a
 * uid and a session and is answered with a short: 0 when accepted, 1 when refused. A single
 * message (3001) is acknowledged to the sender and relayed as 3011 with the sender's uid first. A
 * club message (3002) is acknowledged with 3002 and relayed as 3012 with the sender's uid
 * inserted. Each test opens its sockets into a and b, which @After closes.
 */
package com.example.callteacherapp.unreached;

import static org.junit.Assert.assertEquals;

import com.example.callteacherapp.AppTestCase;
import com.example.callteacherapp.IM.ClientInputThread;
import com.example.callteacherapp.IM.SocketPackInfo;
import com.example.callteacherapp.IM.SocketPackageHeader;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;

import stubserver.StubServer;

/**
 * The club group chat's socket IM (GroupChatActivity sends 3002, SocketService reads 3002/3012):
 * the app runs it only when UserConfig.DEBUG is true, so this drives the socket server stand-in
 * with the app's own packet classes, as ConnectionManager's client threads do.
 */
public class ImRelayTest extends AppTestCase {

	/**
	 * Every test assigns both before it finishes normally.
	 */
	private Socket a, b;

	@After
	public void close() throws IOException {
		a.close();
		b.close();
	}

	/** Connects and logs in uid with a live session, as SocketService.login does. */
	private static Socket login(int uid, String session) throws IOException {
		// Sends the login packet without waiting; callers read the 2000 reply themselves.
		Socket s = new Socket("127.0.0.1", StubServer.imPort());
		SocketPackInfo p = new SocketPackInfo();
		p.writeInt(uid);
		p.writeString(session);
		send(s, p, 2000);
		return s;
	}

	private static void send(Socket s, SocketPackInfo p, int cmd) throws IOException {
		// endWrite stamps the header with the command; it must follow the last field and come
		// before getPackageData.
		p.endWrite(new SocketPackageHeader((short) cmd));
		s.getOutputStream().write(p.getPackageData());
	}

	/** One packet, read as ClientInputThread does. */
	private static SocketPackInfo read(Socket s, int cmd) throws IOException {
		// The 5-second timeout makes a missing packet fail the test instead of blocking forever.
		s.setSoTimeout(5000);
		InputStream in = s.getInputStream();
		byte[] buf = new byte[SocketPackInfo.PACKET_BUFFER_SIZE];
		// One read is taken as one whole packet, so at most PACKET_BUFFER_SIZE bytes are read.
		int len = in.read(buf);
		SocketPackInfo p = new SocketPackInfo();
		p.setPackageData(buf, len);
		assertEquals(cmd, p.readHeader().getCmd_type());
		return p;
	}

	@Test
	public void clubMessageReachesTheOtherMembers() throws Exception {
		String s1 = StubServer.store().login(2), s2 = StubServer.store().login(4);
		a = login(2, s1);
		b = login(4, s2);
		assertEquals(0, (short) read(a, 2000).readShort());
		assertEquals(0, (short) read(b, 2000).readShort());

		SocketPackInfo msg = new SocketPackInfo();
		// The receiver's 3012 repeats this first short and int, then the sender uid 2, then the
		// short and the text.
		msg.writeShort((short) 4);
		msg.writeInt(1);
		msg.writeShort((short) 1);
		msg.writeString("周六见");
		msg.writeString("m-1");
		send(a, msg, 3002);

		SocketPackInfo result = read(a, 3002);
		// The sender's acknowledgement has status 0, an int the test skips, and then its own
		// message id m-1 echoed back.
		assertEquals(0, (short) result.readShort());
		result.readInt();
		assertEquals("m-1", result.readString());
		SocketPackInfo got = read(b, 3012);
		assertEquals(4, (short) got.readShort());
		assertEquals(1, (int) got.readInt());
		assertEquals(2, (int) got.readInt());
		assertEquals(1, (short) got.readShort());
		assertEquals("周六见", got.readString());
	}

	/** Packets that wait in the socket together are handed on one by one, as ClientInputThread reads them. */
	@Test
	public void packetsArrivingTogetherReachTheListenerOneByOne() throws Exception {
		a = login(2, StubServer.store().login(2));
		b = login(1, StubServer.store().login(1));
		read(a, 2000);
		read(b, 2000);
		for (String text : new String[] {"一", "二"}) {
			// Waits until a's unread bytes grow after each send, so both packets sit unread in the
			// socket before the reader starts.
			int before = available(a);
			SocketPackInfo msg = new SocketPackInfo();
			msg.writeInt(2);
			msg.writeShort((short) 1);
			msg.writeString(text);
			msg.writeString("m-" + text);
			send(b, msg, 3001);
			waitUntil("queued", () -> available(a) > before);
		}
		List<SocketPackInfo> got = new CopyOnWriteArrayList<SocketPackInfo>();
		ClientInputThread input = new ClientInputThread(a);
		// ClientInputThread must split the buffered bytes and hand each packet to the listener in
		// the order sent.
		input.setMessageListener(got::add);
		input.start();
		waitUntil("two packets", () -> got.size() == 2);
		for (String text : new String[] {"一", "二"}) {
			SocketPackInfo p = got.remove(0);
			assertEquals(3011, p.readHeader().getCmd_type());
			assertEquals(1, (int) p.readInt());
			p.readShort();
			assertEquals(text, p.readString());
		}
	}

	/**
	 * Turns IOException into an unchecked exception so this can be called inside waitUntil
	 * lambdas.
	 */
	private static int available(Socket s) {
		try {
			return s.getInputStream().available();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void aBadSessionIsRefusedAndSingleMessagesAreRelayed() throws Exception {
		a = login(2, "nope");
		// A refused session gets status 1; that socket is closed and replaced by a fresh login.
		assertEquals(1, (short) read(a, 2000).readShort());
		a.close();
		a = login(2, StubServer.store().login(2));
		b = login(1, StubServer.store().login(1));
		read(a, 2000);
		read(b, 2000);

		SocketPackInfo msg = new SocketPackInfo();
		msg.writeInt(1);
		msg.writeShort((short) 1);
		msg.writeString("你好");
		msg.writeString("m-2");
		send(a, msg, 3001);
		assertEquals(0, (short) read(a, 3001).readShort());
		SocketPackInfo got = read(b, 3011);
		// The relayed 3011 starts with the sender uid 2, followed by the short and the text.
		assertEquals(2, (int) got.readInt());
		got.readShort();
		assertEquals("你好", got.readString());
	}
}
