/*
 * Constants for the chat socket connection. They include short command codes for login, a test,
 * and sending and receiving single and group chat. They also hold the port, connect timeout and
 * heartbeat interval, string keys named as receiver filters for login, send, receive and
 * connection-failure results, and group chat type codes with their extra keys.
 */
package com.example.callteacherapp.constant;

public class IM {
    // ==============socket接口 start==============

    public static final short CLIENT_COMMAND_LOGIN = 2000;//登录指令

    /**
     * 30001 still fits in a short, whose maximum is 32767; larger command codes would not compile
     * here.
     */
    public static final short CLIENT_TEST_SOCKET = 30001;//测试用的

    public static final short CHAT_ABOUT_REQ = 3001;//个人聊天

    public static final short CHAT_GROUP_REQ = 3002;//群组聊天

    public static final short CHAT_RECEIVE_SINGLE = 3011;//个人聊天接受接口

    public static final short CHAT_RECEIVE_GROUP = 3012;//群组聊天接受接口

    public static final int PORT = 9005;//socket端口

    /**
     * The timeout is in milliseconds (30000 ms = 30 s), while the heartbeat interval below is in
     * seconds, so mind the units when using them together.
     */
    public static final int CONNECT_TIMEOUT = 30000;//connect的超时时间ms

    public static final int HEART_BEAT_INTERNAL = 30;//心跳间隔s

    public static final String LOGIN_RECEIVER_FILTER = "loginResult";

    public static final String SEND_MSG_RESULT_FILTER = "send_msg_result";

    public static final String RECEIVE_MSG_RESULT_FILTER = "receive_msg_result";

    public static final String SEND_GROUP_MSG_RESULT_FILTER = "send_group_msg_result";

    public static final String RECEIVE_GROUP_MSG_RESULT_FILTER =
            "receive_group_msg_result";

    public static final String SOCKET_SERVER_CONNECT_FAILURE_FILTER =
            "socket_server_connect_failure";

    /**
     * Key under which one of the group chat type codes below (2 activity, 3 training course, 4
     * club) is carried.
     */
    public static final String GROUP_CHAT_TYPE = "group_chat_type";

    public static final short GROUP_CHAT_TYPE_OF_ACTION = 2;//活动类型

    public static final short GROUP_CHAT_TYPE_OF_TRAINCLASS = 3;//培训课程类型

    public static final short GROUP_CHAT_TYPE_OF_CLUB = 4;//俱乐部

    public static final String GROUP_INFO = "entity";

    // ==============socket接口 end==============

}
