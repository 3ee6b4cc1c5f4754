package com.example.callteacherapp.IM;

import java.net.Socket;

/**
 * 
 * @ClassName: Client
 * @Description: 一条聊天连接的输入输出线程
 *
 */
public class Client {

	private ClientInputThread in;
	private ClientOutputThread out;

	public Client(Socket socket, MessageListener messageListener) {
		in = new ClientInputThread(socket);
		in.setMessageListener(messageListener);
		out = new ClientOutputThread(socket);
	}

	/**
	 * 启动输入输出线程
	 */
	public void start() {
		in.setStart(true);
		out.setStart(true);
		in.start();
		out.start();
	}

	/**
	 * 停止输入输出线程; 输出线程可能正阻塞在取消息上, 需要打断
	 */
	public void stop() {
		in.setStart(false);
		out.setStart(false);
		out.interrupt();
	}

	public ClientInputThread getIn() {
		return in;
	}

	public ClientOutputThread getOut() {
		return out;
	}
}
