/*
 * Sends outgoing packets in order on a dedicated thread. sendMsg may be called from any thread and
 * queues the packet. run takes the packets one at a time, writes each one's bytes and flushes
 * them. Once the loop ends, the stream and the socket are closed.
 */
package com.example.callteacherapp.IM;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 
 * @ClassName: ClientOutputThread
 * @Description: 客户端输出IO
 *
 */
public class ClientOutputThread extends Thread {
	private Socket socket;
	private BlockingQueue<SocketPackInfo> msgQueue;
	private boolean isStart = true;
	private BufferedOutputStream bos;

	public ClientOutputThread(Socket socket) {
		this.socket = socket;
		// The default LinkedBlockingQueue capacity is Integer.MAX_VALUE, so put effectively never
		// blocks here.
		msgQueue = new LinkedBlockingQueue<SocketPackInfo>();
		try {
			bos = new BufferedOutputStream(socket.getOutputStream());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void setStart(boolean isStart) {
		this.isStart = isStart;
	}

	public void sendMsg(SocketPackInfo msg) {
		// Null packets are ignored.
		if (msg!=null) {
			try {
			    //线程阻塞，如果队列满了，将由于空间不可用而被阻塞，直到有空间可用
			    //存数据到队列
				msgQueue.put(msg);
				// run waits in take, not on this monitor, so the queue alone wakes the sender.
				synchronized (this) {
					notifyAll();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public void run() {
		try {
			while (isStart) {
			    //从队列获取数据
				SocketPackInfo msg = msgQueue.take();
				//如果消息不为空就发送
				if (msg != null) {
					// getPackageData is null until endWrite or setPackageData has filled it.
					bos.write(msg.getPackageData());
					bos.flush();
				}
				// take blocks, so a stop flag set while the queue is empty only takes effect after
				// one more packet arrives.
				if (isStart == false)
					break;
			}

			bos.close();
			if (socket != null)
				socket.close();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
