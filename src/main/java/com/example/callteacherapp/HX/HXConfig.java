/*
 * Constants shared by the chat code: message attribute keys, current-chat type values, username
 * and group prefixes, connection status codes and the connection-change broadcast action.
 */
package com.example.callteacherapp.HX;

public class HXConfig
{

	public static final String FROM_USER_HEADER = "fromUserIcon";
	public static final String TO_USER_HEADER = "toUserIcon";

	/*
	 * 发送的消息的一些自定义类型字段，比如，headerUrl， Name之类的通用属性
	 */
	public static final String FROM_USER_NAME = "fromUserName";
	public static final String TO_USER_NAME = "toUserName";

	public static final String FROM_USER_NICKNAME = "fromUserNickName";
	public static final String TO_USER_NICKNAME = "toUserNickName";

	/*
	 * 群聊发送扩展属性的集合
	 */
	public static final String CHAT_CLASS = "chat_class";// 群聊的主要类型
	public static final String CHAT_TYPE = "chat_type";// 聊天室的类型
	public static final String CHAT_ID = "chat_id";// 群聊的群ID
	public static final String CHAT_EXPAND_INFO = "chat_expand_info";// 扩展信息
	/*
	 * 当前聊天类型
	 */
	public static final int CHAT_TYPE_OF_NONE = 0;
	public static final int CHAT_TYPE_OF_SINGLE = 1;
	public static final int CHAT_TYPE_OF_GROUP = 2;

	/*
	 * 扩展属性
	 */
	public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
	public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";

	/*
	 * 聊天服务器登录
	 */
	// 用户名是经过固定头部的字符串+用户ID组成
	// 利用该字符串，可以区分， 哪些是测试账号，哪些是正式账号
	public static final int LENGTH_OF_USERNAME_PRE = 2;
	public static final String DEBUG_USERNAME_PRE = "0_";
	public static final String REAL_USERNAME_PRE = "1_";
	/**
	 * Null until HXChatManager.onInit assigns DEBUG_USERNAME_PRE or REAL_USERNAME_PRE according to
	 * UserConfig.DEBUG.
	 */
	public static String USERNAME_PRE = null;

	// 聊天分组
	public static final String GROUP_CHAT_ID_DISPATCHED_HX = "group_chat_id_dispatched_hx";
	public static final String GROUP_CHAT_TYPE_OF_TRAINCLASS = "3_";
	public static final String GROUP_CHAT_TYPE_OF_CLUB = "4_";

	/**
	 * 环信连接变化的状态码 1000 -- 连接成功 1001 -- 用户被移除 1002 -- 用户在其他设备上登陆 1003 -- 连接不到环信服务器 1004 --
	 * 用户网络不可用
	 */
	public static final int HX_LOGIN_SUCCESS = 1000;
	public static final int HX_LOGIN_USER_REMOVED = 1001;
	public static final int HX_LOGIN_CONNECTION_CONFLICT = 1002;
	public static final int HX_LOGIN_CONNECTION_FAIL = 1003;
	public static final int HX_LOGIN_CONNECTION_NET_INVALID = 1004;

	public static final String HX_CONNECTION_CHANGED_ACTION = "hx_connection_changed";


}
