package com.example.callteacherapp.IM;

import com.example.callteacherapp.util.ByteUtil;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

/**
 * 
 * @ClassName: ClientInputThread
 * @Description: 客户端输入IO
 *
 */
public class ClientInputThread extends Thread {
	private InputStream is;
	private Socket socket;
	private BufferedInputStream bis;
	private MessageListener messageListener;
	private boolean isStart = true;
    private byte[] buffer = new byte[SocketPackInfo.PACKET_BUFFER_SIZE];

	public ClientInputThread(Socket socket) {
		this.socket = socket;
	}

	public void setMessageListener(MessageListener messageListener) {
		this.messageListener = messageListener;
	}

	public void setStart(boolean isStart) {
		this.isStart = isStart;
	}

	@Override
	public void run() {
		try {
			is = socket.getInputStream();
			bis = new BufferedInputStream(is);
			while (isStart) {
				// One packet at a time: its 9-byte header, then as many body bytes as the header's
				// bytes 6 and 7 give (read as SocketPackInfo.readHeader reads them).
				int len = readFully(0, SocketPackInfo.PACKET_HEADER_SIZE);
				if (len != -1) {
					int bodyLen = ByteUtil.getShort(ByteUtil.copyBytes(buffer, 6, 2)) & 0xffff;
					len = bodyLen > SocketPackInfo.PACKAGE_BODY_SIZE || readFully(len, bodyLen) == -1 ? -1 : len + bodyLen;
				}
				if (len != -1 && len >= SocketPackageHeader.PACKAGE_BEGIN_FLAG.getBytes().length + 7) {
				SocketPackInfo msg = new SocketPackInfo();
				msg.setPackageData(ByteUtil.copyBytes(buffer,0,len),len);
				messageListener.Message(msg);
				}
				if (isStart == false || len == -1)
					break;
			}
			bis.close();
			if (socket != null)
				socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Reads count bytes into buffer at off; -1 when the stream ends first. */
	private int readFully(int off, int count) throws IOException {
		for (int done = 0; done < count; ) {
			int n = bis.read(buffer, off + done, count - done);
			if (n == -1) {
				return -1;
			}
			done += n;
		}
		return count;
	}
}
