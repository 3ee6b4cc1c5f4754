/*
 * Keeps the app's chat socket and routes what comes back over it. It connects through the shared
 * ConnectionManager when login and network allow, and it sends a login packet. As MessageListener
 * it turns each incoming packet into an action picked by its header command. Send and login
 * results are rebroadcast inside the app package. Incoming single and group chat messages are
 * parsed, always stored in the chat database, and broadcast only when the matching chat screen is
 * open. connect, connectServer and login do nothing unless UserConfig.DEBUG is true.
 */
package com.example.callteacherapp.IM;

import Common.UserConfig;
import Common.UserManager;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.example.callteacherapp.GroupchatRoom.ChatMsgModel;
import com.example.callteacherapp.entity.ChatMessage;
import com.example.callteacherapp.sqlite.ChatDBUtils;
import com.example.callteacherapp.sqlite.DataBaseHelper;
import com.example.callteacherapp.util.NetworkUtil;

import java.io.IOException;

public class SocketService extends Service implements MessageListener{
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound, so callers reach it
		// through the static getInstance instead.
		return null;
	}

	/**
	 * Set in onCreate and not reset in onDestroy, so getInstance returns null until the service
	 * has been created once.
	 */
	private static SocketService socketService = null;
	
	public static SocketService getInstance(){
		return socketService;
	}
	private ConnectionManager mConnectionManager = null;

	@Override
	public void onCreate() {
		super.onCreate();
		socketService = this;
		mConnectionManager = ConnectionManager.getInstance();
	}
	
	/**
	 * A connect request goes out only when the user is logged in, the network is up and the
	 * connection manager has not started, so repeated calls while connected do not open a second
	 * connection.
	 */
	public void connect(){
		if (UserConfig.DEBUG) {
			// 如果已经正常登陆
			if(UserManager.getIntance().checkIsLogin()){
				boolean isConnected = NetworkUtil.isNetworkConnected();
				// 如果网络已经可用
				if (isConnected) {
					if(!ConnectionManager.getInstance().isStart()){
						// This goes through the static instance rather than this, so it relies on
						// onCreate having already run.
						getInstance().connectServer();
					}
					
				}
			}
		}
	}

	/*
	 * 连接到服务器
	 */
	public void connectServer() {
		if (UserConfig.DEBUG) {
			mConnectionManager.connect();
		}

	}
	
	/**
	 * The packet body is the uid followed by the session, and the header carries command 2000. It
	 * is sent only when the connection has started; otherwise the call is dropped silently. An
	 * IOException from endWrite or sendMsg is only printed.
	 */
	public void login(int uid, String session){
		if (UserConfig.DEBUG) {
			if(ConnectionManager.getInstance().isStart()){
				SocketPackInfo mSocketPackInfo = new SocketPackInfo();
				// 登录请求包
				SocketPackageHeader mSocketPackageHeader = new SocketPackageHeader((short) 2000);
				mSocketPackInfo.writeInt(uid);
				mSocketPackInfo.writeString(session);
				try {
					// The header is attached at endWrite, after both body fields have been
					// written.
					mSocketPackInfo.endWrite(mSocketPackageHeader);
					mConnectionManager.sendMsg(mSocketPackInfo);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 关闭服务通道的Socket
		ConnectionManager.getInstance().shutDownConnection();
	}

	@Override
	public void Message(SocketPackInfo msg) {
		// The header is read first so that its command type can pick the case. A command type with
		// no case here is ignored.
		SocketPackageHeader mSocketPackageHeader = msg.readHeader();
		Intent intent = null;
		switch (mSocketPackageHeader.getCmd_type()) {
		
			// 登录结果
			case 2000:
				intent = new Intent();
				intent.setAction("loginResult");
				intent.setPackage(getPackageName());
				// The raw packet itself goes in the extra, so receivers read the result body from
				// it.
				intent.putExtra("loginResult", msg);
				sendBroadcast(intent);
				break;
			// 单聊消息发送结果
			case 3001:
				intent = new Intent();
				intent.setAction("send_msg_result");
				intent.setPackage(getPackageName());
				intent.putExtra("sendResult", msg);
				sendBroadcast(intent);
				break;
			// 群聊消息发送结果
			case 3002:
				intent = new Intent();
				intent.setAction("send_group_msg_result");
				intent.setPackage(getPackageName());
				intent.putExtra("sendResult", msg);
				sendBroadcast(intent);
				break;
			// 收到单聊消息
			case 3011:
				// The message is stored either way. Only the last argument to updateMessageList
				// and the broadcast differ: 1 plus a broadcast when mode 1 is open with this
				// sender, 0 otherwise. For example, with mode 1 open on uid 42, a message from 42
				// is broadcast, while one from 7 is only stored.
				ChatMessage chatMsg = praiseSingleChatReceived(msg);
				int chatMode = ChatManager.getInstance().getCuurentChatMode();
				int chatUid = ChatManager.getInstance().getCurrentPersonalChatUid();

				//判断消息是否应该显示在聊天界面
				if(chatMode == 1 && chatUid == chatMsg.getFromUserId()){
					DataBaseHelper dbHelper = ChatManager.getInstance().getDBManager().getDatabaseHelper();
					ChatDBUtils.insertPersonalChatHistory(dbHelper, chatMsg);
					ChatDBUtils.updateMessageList(dbHelper, chatMsg, 1, 1);
					
					intent = new Intent();
					intent.setAction("receive_msg_result");
					intent.setPackage(getPackageName());
					intent.putExtra("receiveResult", chatMsg);
					sendBroadcast(intent);
				}else{
					
					DataBaseHelper dbHelper = ChatManager.getInstance().getDBManager().getDatabaseHelper();
					ChatDBUtils.insertPersonalChatHistory(dbHelper, chatMsg);
					ChatDBUtils.updateMessageList(dbHelper, chatMsg, 1, 0);
				}
				break;
			// 收到群聊消息
			case 3012:
				// Showing a group message needs mode 2 plus a matching group id and group type. A
				// message with the same id but a different type is only stored, with 0 as the last
				// argument.
				ChatMsgModel chatMsgModel = praiseGroupChatReceived(msg);
				int groupMode = ChatManager.getInstance().getCuurentChatMode();
				int groupId = ChatManager.getInstance().getCurrentGroupChatGroupId();
				int groupType = ChatManager.getInstance().getCurrentGroupChatGroupType();
				
				if(groupMode == 2 && groupId == chatMsgModel.getMsgBelongedGroupId() && 
						groupType == chatMsgModel.getMsgBelongedGroupType()){
					DataBaseHelper dbHelper = ChatManager.getInstance().getDBManager().getDatabaseHelper();
					ChatDBUtils.insertGroupChatHistory(dbHelper, chatMsgModel);
					ChatDBUtils.updateMessageList(dbHelper, chatMsgModel, 2, 1);
					
					intent = new Intent();
					intent.setAction("receive_group_msg_result");
					intent.setPackage(getPackageName());
					intent.putExtra("receiveResult", chatMsgModel);
					sendBroadcast(intent);
				}else{
					
					DataBaseHelper dbHelper = ChatManager.getInstance().getDBManager().getDatabaseHelper();
					ChatDBUtils.insertGroupChatHistory(dbHelper, chatMsgModel);
					ChatDBUtils.updateMessageList(dbHelper, chatMsgModel, 2, 0);
				}
				break;
		}

	}
	
	/**
	 * Each read advances the packet, so fields must be read in the order sender uid, type,
	 * content, time, id to match the layout. The recipient is taken from the logged-in user rather
	 * than from the packet.
	 */
	private ChatMessage praiseSingleChatReceived(SocketPackInfo sendResult){
		int formUid = sendResult.readInt().intValue();
		short msgType = sendResult.readShort();
		String msgContent= sendResult.readString();
		// Multiplying by 1000L makes this long arithmetic, so seconds become milliseconds without
		// int overflow: 90 becomes 90000.
		long msgCreateTime = sendResult.readInt().intValue() * 1000L;
		String msgId = sendResult.readString();
		  
		ChatMessage msg = new ChatMessage();
		msg.set_id(msgId);
		msg.setFromUserId(formUid);
		msg.setBody(msgContent);
		msg.setToUserId(UserManager.getIntance().getUserInfo().getUid());
		msg.setType(msgType);
		msg.setCreatedatetimeLong(msgCreateTime);
		
		return msg;
		
	}
	
	
	/**
	 * In the group layout, the group type and group id come before the sender. The time is stored
	 * exactly as read.
	 */
	private ChatMsgModel praiseGroupChatReceived(SocketPackInfo sendResult){
		short msgBelongedGroupType = sendResult.readShort();
		int msgBelongedGroupId = sendResult.readInt().intValue();
		int mgsFormUid = sendResult.readInt().intValue();
		short msgType = sendResult.readShort();
		String msgContent= sendResult.readString();
		int msgCreateTime = sendResult.readInt().intValue();
		String msgId = sendResult.readString();
		  
		ChatMsgModel msg = new ChatMsgModel();
		msg.set_id(msgId);
		msg.setMsg(msgContent);
		msg.setMsgBelongedGroupId(msgBelongedGroupId);
		msg.setMsgBelongedGroupType(msgBelongedGroupType);
		msg.setMsgTime(msgCreateTime);
		msg.setMsgType(msgType);
		msg.setUid(mgsFormUid);
		
		return msg;
	}

}
