/*
 * Wraps the Easemob chat SDK in one process-wide instance that handles SDK setup, login and the
 * routing of incoming messages. onInit must come first: it picks the username prefix that login
 * puts in front of every user ID, and in the main process it initialises the SDK, options and
 * listeners. Chat screens record which chat is open with setCurrentChatType, setCurrentChatUser
 * and setCurrentGroupChatName. The event listener uses these to mark a matching new message as
 * read and pass it to the single or group callback. Connection changes are sent out as a broadcast
 * carrying a status code and a tip.
 */
package com.example.callteacherapp.HX;

import Common.UserConfig;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMNotifier;
import com.easemob.util.NetUtils;
import com.example.callteacherapp.base.BaseApplication;
import com.example.callteacherapp.tool.DebugLog;

import java.util.Iterator;
import java.util.List;

public class HXChatManager
{
	public static final String TAG = HXChatManager.class.getSimpleName();
	/**
	 * Created on the first getInstance call that passes a non-null context, and kept for the life
	 * of the process.
	 */
	private static HXChatManager hxChatManager = null;
	/**
	 * The first context passed in is kept for good. It is used for SDK init, the process-name
	 * lookup, broadcasts and new-message notifications.
	 */
	private Context appContext = null;

	public void setOnSingleChatMessageCallBack(OnSingleChatMessageCallBack mOnSingleChatMessageCallBack)
	{
		this.mOnSingleChatMessageCallBack = mOnSingleChatMessageCallBack;
	}

	public void setOnGroupChatMessageCallBack(OnGroupChatMessageCallBack mOnGroupChatMessageCallBack)
	{
		this.mOnGroupChatMessageCallBack = mOnGroupChatMessageCallBack;
	}

	public void setOnConversationChangedCallBack(OnConversationChangedCallBack mOnConversationChangedCallBack)
	{
		this.mOnConversationChangedCallBack = mOnConversationChangedCallBack;
	}

	public void removeOnSingleChatMessageCallBack()
	{
		mOnSingleChatMessageCallBack = null;
	}

	public void removeOnGroupChatMessageCallBack()
	{
		mOnGroupChatMessageCallBack = null;
	}

	public void removeOnConversationChangedCallBack()
	{
		mOnConversationChangedCallBack = null;
	}

	protected EMConnectionListener connectionListener = null;

	/**
	 * Set only after a successful init in the main process. In any other process it stays false,
	 * so each later onInit call repeats the process lookup and returns false again.
	 */
	private boolean sdkInited = false;

	// 环信listener
	private EMEventListener emEventListener = null;

	// 主要用于监听聊天方面的操作，比如，收到消息
	public interface OnSingleChatMessageCallBack
	{
		public void onSingleChatMessage(EMMessage message);
	}

	private OnSingleChatMessageCallBack mOnSingleChatMessageCallBack = null;

	public interface OnGroupChatMessageCallBack
	{
		public void onGroupChatMessage(EMMessage message);
	}

	private OnGroupChatMessageCallBack mOnGroupChatMessageCallBack = null;

	public interface OnConversationChangedCallBack
	{
		public void onConversationChanged();
	}

	/**
	 * When set, this is called for every new message, and its presence suppresses the system
	 * notification. Each setter replaces the earlier callback, so only one of each kind is held at
	 * a time.
	 */
	private OnConversationChangedCallBack mOnConversationChangedCallBack = null;

	// 当前聊天界面 类型，如果用户不在当前聊天界面， 那么接收到信息， 需要通知
	private int currentChatType = HXConfig.CHAT_TYPE_OF_NONE;

	/**
	 * Compared on each new message, together with currentChatUser and, for groups,
	 * currentGroupChatName, to decide whether the open screen consumes the message.
	 */
	public void setCurrentChatType(int currentChatType)
	{
		this.currentChatType = currentChatType;
	}

	public int getCurrentChatType()
	{
		return currentChatType;
	}

	/**
	 * For a single chat this must equal the message sender; for a group chat it must equal the
	 * message's "to" field. It is also the key used to fetch the conversation whose message is
	 * marked read.
	 */
	private String currentChatUser = null;

	public void setCurrentChatUser(String currentChatUser)
	{
		this.currentChatUser = currentChatUser;
	}

	public String getCurrentChatUser()
	{
		return currentChatUser;
	}

	/**
	 * A group message matches only if its CHAT_ID attribute equals this value as well as the group
	 * matching currentChatUser.
	 */
	private String currentGroupChatName = null;

	public String getCurrentGroupChatName()
	{
		return currentGroupChatName;
	}

	public void setCurrentGroupChatName(String currentGroupChatName)
	{
		this.currentGroupChatName = currentGroupChatName;
	}

	/**
	 * Call this when a chat screen closes. New messages then stop being marked read, and they
	 * notify again unless a conversation callback is set.
	 */
	public void resetCurrentChat()
	{
		currentChatType = HXConfig.CHAT_TYPE_OF_NONE;
		currentChatUser = null;
		currentGroupChatName = null;
	}

	private HXChatManager(Context context)
	{
		this.appContext = context;
	}

	/**
	 * Returns null if no instance exists yet and context is null. Once the instance exists, later
	 * context arguments are ignored.
	 */
	public static HXChatManager getInstance(Context context)
	{
		if (context != null)
		{
			if (hxChatManager == null)
			{
				hxChatManager = new HXChatManager(context);
			}
		}
		return hxChatManager;
	}

	/**
	 * 该函数必须首先被调用
	 * 
	 * @return 如果返回成功，则程序可以继续执行，否则，则退出程序。
	 */
	public synchronized boolean onInit()
	{
		// Stays true when the SDK is already initialised, so repeated calls in the main process
		// succeed.
		boolean result = true;
		// 设置环信服务器登录的用户名前缀
		if (UserConfig.DEBUG)
		{
			// The prefix is chosen on every call, before the sdkInited check, so it always
			// reflects UserConfig.DEBUG.
			HXConfig.USERNAME_PRE = HXConfig.DEBUG_USERNAME_PRE;
		} else
		{
			HXConfig.USERNAME_PRE = HXConfig.REAL_USERNAME_PRE;
		}
		// The SDK is initialised once per process, and only in the process named
		// com.torritix.coacher. Any other process, or one whose name cannot be resolved, returns
		// false.
		if (!sdkInited)
		{
			// 获取到当前的进程的pid
			int pid = android.os.Process.myPid();
			// 获取当前进程名
			String processAppName = getAppName(pid);
			DebugLog.userLog(TAG, "process app name : " + processAppName);
			// init只在主进程中进行
			if (processAppName == null || !processAppName.equalsIgnoreCase("com.torritix.coacher"))
			{
				DebugLog.userLog(TAG, "enter the service process!");
				result = false;
			} else
			{
				EMChat.getInstance().init(appContext);

				EMChat.getInstance().setDebugMode(UserConfig.DEBUG);

				initHXOptions();
				initListener();

				sdkInited = true;
			}
		}
		return result;
	}

	public void login(final String userId, final String pwd)
	{
		// For example, userId "42" becomes "0_42" in debug builds and "1_42" otherwise.
		String userName = HXConfig.USERNAME_PRE + userId;
		EMChatManager.getInstance().login(userName, pwd, new EMCallBack()
		{

			@Override
			public void onSuccess()
			{
				DebugLog.userLog(TAG, "用户" + userId + "登录环信聊天服务器成功");
				// Groups and conversations are loaded only after a successful login. On error the
				// failure is only logged, and the caller gets no signal.
				EMGroupManager.getInstance().loadAllGroups();
				EMChatManager.getInstance().loadAllConversations();
			}

			@Override
			public void onProgress(int progress, String status)
			{

			}

			@Override
			public void onError(int code, String message)
			{
				DebugLog.userLog(TAG, "用户" + userId + "登录环信聊天服务器失败");
			}
		});
	}

	public void logout(EMCallBack callback)
	{
		EMChatManager.getInstance().logout(callback);
	}

	private String getAppName(int pID)
	{
		String processName = null;
		// Scans the running processes for pid. A name is returned only if the package manager can
		// resolve application info for it; otherwise the exception is logged and the scan
		// continues. Returns null if nothing matches.
		ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
		Iterator<ActivityManager.RunningAppProcessInfo> i = l.iterator();
		PackageManager pm = appContext.getPackageManager();
		while (i.hasNext())
		{
			ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
			try
			{
				if (info.pid == pID)
				{
					// 查询失败时跳过该进程，继续查找
					pm.getApplicationLabel(pm.getApplicationInfo(info.processName,
							PackageManager.GET_META_DATA));
					processName = info.processName;
					return processName;
				}
			} catch (Exception e)
			{
				DebugLog.userLog(TAG, "Error>> :" + e.toString());
			}
		}
		return processName;
	}

	private void initHXOptions()
	{
		DebugLog.userLog(TAG, "init HuanXin Options");
		EMChatOptions options = EMChatManager.getInstance().getChatOptions();
		// Always accepts invitations, uses the roster, requests read and delivery acks, and sets
		// the number of loaded messages to 20.
		options.setAcceptInvitationAlways(true);
		options.setUseRoster(true);
		options.setRequireAck(true);
		options.setRequireDeliveryAck(true);
		options.setNumberOfMessagesLoaded(20);
	}

	private void initListener()
	{
		DebugLog.userLog(TAG, "init listener");

		connectionListener = new EMConnectionListener()
		{
			@Override
			public void onDisconnected(int error)
			{
				String tip;
				int statusCode;
				// Two specific error codes get their own status codes. Every other code maps to
				// HX_LOGIN_CONNECTION_FAIL whether or not a network is present; only the tip text
				// differs.
				if (error == -1023)
				{
					// 显示帐号已经被移除
					DebugLog.userLog(TAG, "当前账号已经被环信移除");
					tip = "当前账号已经被环信移除";
					statusCode = HXConfig.HX_LOGIN_USER_REMOVED;
				} else if (error == -1014)
				{
					// 显示帐号在其他设备登陆
					DebugLog.userLog(TAG, "当前账号已在其他设备上登陆");
					tip = "当前账号已在其他设备上登陆";
					statusCode = HXConfig.HX_LOGIN_CONNECTION_CONFLICT;
				} else
				{
					if (NetUtils.hasNetwork(appContext))
					{
						// 连接不到聊天服务器
						DebugLog.userLog(TAG, "连接不到聊天服务器");
						tip = "连接不到聊天服务器";
						statusCode = HXConfig.HX_LOGIN_CONNECTION_FAIL;
					} else
					{
						// 当前网络不可用，请检查网络设置
						DebugLog.userLog(TAG, "当前网络不可用，请检查网络设置");
						tip = "当前网络不可用，请检查网络设置";
						statusCode = HXConfig.HX_LOGIN_CONNECTION_FAIL;
					}
				}
				// 发送广播
				sendHXConnectChangedBroadCast(statusCode, tip);
			}

			@Override
			public void onConnected()
			{
				// 连接到环信
				DebugLog.userLog(TAG, "已连接到环信的聊天服务器");
				// 发送广播
				sendHXConnectChangedBroadCast(HXConfig.HX_LOGIN_SUCCESS, "已连接到环信的聊天服务器");

				// 设置震动和声音
				setNoticedByVibrate(BaseApplication.getInstance().getSettingSP().getBoolean("isVibrate", false));
			}
		};
		EMChatManager.getInstance().addConnectionListener(connectionListener);

		// 聊天的回调
		emEventListener = new EMEventListener()
		{
			@Override
			public void onEvent(EMNotifierEvent event)
			{
				switch (event.getEvent())
				{
				case EventNewMessage:
					EMMessage message = (EMMessage) event.getData();
					String formUser = message.getFrom();
					String toUser = message.getTo();
					EMMessage.ChatType chatType = message.getChatType();
					String msgId = message.getMsgId();
					// Null when the message lacks the attribute, and then the group match below
					// fails.
					String groupChatName = message.getStringAttribute(HXConfig.CHAT_ID, null);
					// 发给单聊的
					if (currentChatType == HXConfig.CHAT_TYPE_OF_SINGLE && currentChatUser.equals(formUser)
							&& chatType == EMMessage.ChatType.Chat)
					{
						EMConversation conversation = EMChatManager.getInstance().getConversation(currentChatUser);
						conversation.markMessageAsRead(msgId);
						if (mOnSingleChatMessageCallBack != null)
						{
							mOnSingleChatMessageCallBack.onSingleChatMessage(message);
						}
					}
					// 发给当前群组的。
					if (currentChatType == HXConfig.CHAT_TYPE_OF_GROUP && currentChatUser.equals(toUser)
							&& chatType == EMMessage.ChatType.GroupChat && currentGroupChatName.equals(groupChatName))
					{
						EMConversation conversation = EMChatManager.getInstance().getConversation(currentChatUser);
						conversation.markMessageAsRead(msgId);
						if (mOnGroupChatMessageCallBack != null)
						{
							mOnGroupChatMessageCallBack.onGroupChatMessage(message);
						}
					}
					// Fires for every new message, whether or not it matched an open chat.
					if (mOnConversationChangedCallBack != null)
					{
						mOnConversationChangedCallBack.onConversationChanged();
					}
					// The system notification is shown only when no conversation callback is set
					// and no chat screen is open.
					if (mOnConversationChangedCallBack == null && currentChatType == HXConfig.CHAT_TYPE_OF_NONE)
					{
						EMNotifier.getInstance(appContext).notifyOnNewMsg();
					}
					break;
				default:
					break;
				}
			}
		};
		// Goes through the single-argument register, which first unregisters any listener already
		// stored.
		registerEmEventListener(emEventListener);
	}

	/**
	 * Receivers read the extras "code" (an HXConfig HX_LOGIN_* value) and "tip" (a display
	 * message).
	 */
	private void sendHXConnectChangedBroadCast(int code, String tip)
	{
		if (appContext != null)
		{
			Intent intent = new Intent(HXConfig.HX_CONNECTION_CHANGED_ACTION);
			intent.putExtra("code", code);
			intent.putExtra("tip", tip);
			appContext.sendBroadcast(intent);
		}
	}

	public boolean isLogined()
	{
		return EMChat.getInstance().isLoggedIn();
	}

	/**
	 * Passing null does nothing. Otherwise the stored listener is replaced and unregistered, so
	 * the routing built in initListener stops once another listener is registered here.
	 */
	public void registerEmEventListener(EMEventListener emEventListener, EMNotifierEvent.Event[] events)
	{
		if (emEventListener != null)
		{
			if (this.emEventListener != null)
			{
				unRegisterEmEventListener();
			}
			this.emEventListener = emEventListener;
			EMChatManager.getInstance().registerEventListener(this.emEventListener, events);
		}
	}

	public void registerEmEventListener(EMEventListener emEventListener)
	{
		if (emEventListener != null)
		{
			unRegisterEmEventListener();
			this.emEventListener = emEventListener;
			EMChatManager.getInstance().registerEventListener(this.emEventListener);
		}
	}

	/**
	 * Unregisters the stored listener from the SDK and clears the field. Nothing happens if no
	 * listener is stored.
	 */
	public void unRegisterEmEventListener()
	{
		if (emEventListener != null)
		{
			EMChatManager.getInstance().unregisterEventListener(emEventListener);
			emEventListener = null;
		}
	}

	/**
	 * Vibrate and sound are always set to opposite values; for example, true gives vibrate on and
	 * sound off.
	 */
	public void setNoticedByVibrate(boolean noticedByVibrate)
	{
		EMChatManager.getInstance().getChatOptions().setNoticedByVibrate(noticedByVibrate);
		setNoticedBySound(!noticedByVibrate);
	}

	public void setNoticedBySound(boolean noticedBySound)
	{
		EMChatManager.getInstance().getChatOptions().setNoticeBySound(noticedBySound);
	}
}
