/*
 * Owns the single chat-server connection and its heartbeat. connect opens a socket on a background
 * thread and wraps it in a Client carrying the previously set listener. It then logs in through
 * SocketService, or posts message 2 on failure, which broadcasts a failure intent. The Handler
 * drives a one-second tick: each tick schedules the next, and the countdown sends a heartbeat with
 * command 30001. It is created with no Looper argument, so the first getInstance call must be on a
 * thread with a Looper. The Client accessors, setIsStart and shutDownConnection need a successful
 * connect first.
 */
package com.example.callteacherapp.IM;

import Common.UserConfig;
import Common.UserManager;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.example.callteacherapp.constant.ServerConstant;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * 
 * @ClassName: ConnectionManager
 * @Description: 聊天服务器连接
 *
 */
public class ConnectionManager {
	
    public static final String TAG   = ConnectionManager.class.getSimpleName();
    
    public final static int CONNECT_SUCCESSFUL_TAG = 100;
	
	/**
	 * Replaced on every connect and set to null by shutDownConnection.
	 */
	public static Socket mSocket = null;
    private static ConnectionManager manager = null;
    private Client mClient = null;
    /**
     * Becomes true only after the connect succeeds and the Client has started.
     */
    private boolean isStart = false;
    private MessageListener mMessageListener = null;
    
    //心跳包发送间隔:30s
    private static Integer heartInterval = 30;
    
    private ConnectionManager() {
    }
    
    //发送心跳包
    public void timeCountDown(boolean isReStart) {
        // Each call schedules message 1 one second later, so the chain repeats forever once
        // started. Counting from 30, thirty ticks bring the counter to 0 and the 31st tick sends,
        // so a heartbeat goes out about every 31 seconds. Passing true resets the counter to 30
        // and schedules a tick.
        synchronized (heartInterval) {

            //如果不是重新赋值进行计时
            if(!isReStart) {
                //如果计时结束就发送心跳包
                if (heartInterval == 0) {
                    //发送心跳包
                    SocketPackageHeader heartPackageHeader = new SocketPackageHeader((short) 30001);
                    // The body is empty, so endWrite produces a 9-byte header-only packet.
                    SocketPackInfo heartPackage = new SocketPackInfo();
                    try {
                        heartPackage.endWrite(heartPackageHeader);
                        // Actually sent only when UserConfig.DEBUG is true and a Client exists.
                        sendMsg(heartPackage);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    heartInterval = 30;
                    //间隔1s
                    mHandler.sendEmptyMessageDelayed(1, 1000);
                } else {
                    //间隔1s递减
                    heartInterval--;
                    mHandler.sendEmptyMessageDelayed(1, 1000);
                }
            } else {
                //连接成功定时发送心跳包
                heartInterval = 30;
                mHandler.sendEmptyMessageDelayed(1, 1000);
            }
        }
    }

    //开启定时发送心跳包
    public void startHeartPackageCountDown() {
        // Schedules only the first tick. timeCountDown schedules every later one.
        mHandler.sendEmptyMessageDelayed(1, 1000);
    }
    
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                timeCountDown(false);
            }
            
            //链接后台服务器异常
            if(msg.what == 2) {
                // The action and the extra key are the same string, so receivers must use it for
                // both.
                Intent intent = new Intent("socket_server_connect_failure");
                intent.putExtra("socket_server_connect_failure", "聊天服务器连接异常");
                SocketService.getInstance().sendBroadcast(intent);
            }
        }
    };
    
    public void setMessageListener(MessageListener messageListener) {
    	// Must be called before connect, because the Client receives the listener when it is
    	// built.
    	mMessageListener = messageListener;
    }
    
    public static ConnectionManager getInstance() {
    	if (manager == null)
    		manager = new ConnectionManager();
    	return manager;
    }
    
    public void connect() {
    	new Thread() {
            public void run() {
            	//创建Socket
                mSocket = new Socket();
                // The port is fixed at 9005 and the host comes from ServerConstant.
                InetSocketAddress socketAddress = new InetSocketAddress(ServerConstant.SOCKET_SERVER_IP, 9005);
                    try {
                        mSocket.setKeepAlive(true);
                        //30S连接超时
                        mSocket.connect(socketAddress, 30 * 1000);
                        if (isConnect()) {
                            mClient = new Client(mSocket, mMessageListener);
                            mClient.start();
                            isStart = true;
                            //聊天登录
                            SocketService.getInstance().login(UserManager.getIntance().getUserInfo().getUid(), UserManager.getIntance().getUserSessionKey());
                        } 
                    } catch (IOException e) {
                        e.printStackTrace();
                        isStart = false;
                        mHandler.sendEmptyMessage(2);
                    }
            }
        }.start();
    }

	public ClientInputThread getClientInputThread() {
    	// Throws unless connect has succeeded and shutDownConnection has not run since.
    	return mClient.getIn();
    }
    
	public ClientOutputThread getClientOutputThread() {
    	return mClient.getOut();
    }
    
    public boolean isStart() {
    	return isStart;
    }
    
    /**
     * 
     * @Title: setIsStart 
     * @Description: 决定输入输出线程运行
     * @param @param isStart
     */
	public void setIsStart(boolean isStart) {
    	this.isStart = isStart;
    	// Both threads see the new flag only after their current blocking read or take returns.
    	mClient.getIn().setStart(isStart);
    	mClient.getOut().setStart(isStart);
    }
    
	public void sendMsg(SocketPackInfo msg) {
    	// With DEBUG false, every packet, heartbeats included, is dropped without notice.
    	if (UserConfig.DEBUG) {
    		if (mClient != null)
        		mClient.getOut().sendMsg(msg);
    	}
    }
    
	public boolean isConnect() {
    	// mSocket is null before the first connect and after a shutdown.
    	return !mSocket.isClosed() && mSocket.isConnected();
    }
    
    public Client getClient() {
    	return mClient;
    }
    
    public void shutDownConnection() {
    	// The threads are flagged to stop before the Client is stopped. The references are cleared
    	// last, so the Client accessors are unusable until the next connect.
    	setIsStart(false); 
    	mClient.stop();
    	mClient = null;
    	mSocket = null;
    }

}
