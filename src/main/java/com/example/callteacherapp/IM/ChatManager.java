/*
 * Holds one chat-state object per logged-in user and opens that user's message database.
 * getInstance rebuilds the singleton whenever the logged-in user's database name differs from the
 * one the current instance opened. Rebuilding also resets the chat mode, peer uid, group id and
 * group type to their defaults. The constructor opens a DBManager only when external storage is
 * mounted and a user is logged in, so mDBManager may be null and callers of getDBManager must
 * handle that. The remaining fields record which conversation is active and are changed only
 * through plain setters, with no checks on the values.
 */
package com.example.callteacherapp.IM;

import Common.UserManager;

import android.os.Environment;

import com.example.callteacherapp.base.BaseApplication;
import com.example.callteacherapp.sqlite.DBManager;
import com.example.callteacherapp.tool.DebugLog;

/**
 * 
 * @ClassName: ChatManager
 * @Description: 聊天管理类
 *
 */
public class ChatManager {
    public static final String TAG = ChatManager.class.getSimpleName();
    
	/**聊天方式*/
    public static final int CHAT_MODE_OF_NONE          = 0;				//未发起聊天的活动状态
	/**
	 * The mode values 1 and 2 match CHAT_TYPE_OF_PERSONAL and CHAT_TYPE_OF_GROUP, so either set of
	 * constants compares the same way.
	 */
	public static final int CHAT_MODE_OF_PERSONAL      = 1;		        //单对单聊天
	public static final int CHAT_MODE_OF_GROUP         = 2;                //群聊    
	
	/**表名*/
    public static final String PERSONAL_CHAT_MESSAGE_TABLE_NAME   = "personal_chat";		//单个用户聊天表
    public static final String GROUP_CHAT_MESSAGE_TABLE_NAME      = "group_chat";	    //群聊用户聊天表
    public static final String LAST_MESSAGE_LIST_TABLE_NAME       = "messageList";     //最后消息聊天表
    
    /**聊天类型*/
    public static final int   CHAT_TYPE_OF_PERSONAL    = 1;             //单对单聊天
    public static final int   CHAT_TYPE_OF_GROUP       = 2;             //群聊
    
    /**
     * Stays null when storage was not mounted or no user was logged in when this instance was
     * built.
     */
    public DBManager mDBManager = null;
    private static ChatManager manager = null;
    /**
     * Null in the same cases as mDBManager. getInstance compares against it to detect a change of
     * user.
     */
    private String mDataBaseName = null;                  //当前绑定的数据库名
    
    public int currentChatType     = CHAT_MODE_OF_NONE;        //当前聊天方式      
    /**
     * -1 means no personal chat has been selected.
     */
    public int currentPersonalChatUid = -1;               //当前单个聊天的uid
    /**
     * -1 means no group is selected. It is reset to -1 each time getInstance builds a new
     * instance.
     */
    public int currentGroupChatGroupId = -1;                   //当前群聊的id
    public int currentGroupChatGroupType = -1;            //当前群聊组类型
    
    /**
     * Example: an instance built for uid 3 holds "user3.db". After uid 7 logs in, the name is
     * "user7.db", which does not match, so a new instance replaces it. When nobody is logged in
     * the name is null and the existing instance is kept. An instance built while logged out has a
     * null name, so it is replaced at the first call after a login.
     */
    public static ChatManager getInstance() {
        String dataBaseName = currentDataBaseName();
        if (null == manager || (null != dataBaseName && !dataBaseName.equals(manager.mDataBaseName))) {
            manager = new ChatManager();
        }
        return manager;
    }

    /**
     * The name format must stay identical to the one the constructor builds, or getInstance would
     * rebuild the instance on every call.
     */
    private static String currentDataBaseName() {
        if (!UserManager.getIntance().checkIsLogin()) {
            return null;
        }
        return "user" + UserManager.getIntance().getUserInfo().getUid() + ".db";
    }

    private ChatManager() {
        
        // Storage is checked before login, so with storage unmounted no database is opened even
        // for a logged-in user.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
   
            if (UserManager.getIntance().checkIsLogin()) {
                String dataBaseName = "user" + UserManager.getIntance().getUserInfo().getUid() + ".db";
                mDBManager = DBManager.getInstance(BaseApplication.getInstance().getApplicationContext(), dataBaseName);
                // Recorded only after the DBManager is obtained, so a null name always means no
                // database was opened.
                mDataBaseName = dataBaseName;
            } else {
                DebugLog.userLog(TAG, "当前用户未登录");
            }
            
        } else {
            DebugLog.userLog(TAG, "外部存储未挂载");
        }
     }
    
    public DBManager getDBManager() {
        return mDBManager;
    }
    
    //======================当前聊天方式=========================
    
    /** 
     * @Title: setCurrentChatMode 
     * @Description: 设置当前聊天方式
     * @param @param mode
     */ 
	public void setCurrentChatMode(int mode) {
		// No range check is made. Any int is stored, not only the CHAT_MODE_OF_* values.
		currentChatType = mode;
	}
	
	/** 
	 * @Title: getCuurentChatMode 
	 * @Description: 获取当前聊天方式
	 * @param @return
	 */ 
	public int getCuurentChatMode() {
		return currentChatType;
	}
	
	/** 
	 * @Title: getCurrentPersonalChatUid 
	 * @Description: 获取当前单个聊天用户ID
	 * @param @return
	 */ 
	public int getCurrentPersonalChatUid() {
        return currentPersonalChatUid;
    }
	
	/**
	 * @Title: setCurrentPersonalChatUid 
	 * @Description: 设置当前聊天用户ID
	 * @param @param currentPersonalChatUid
	 */ 
	public void setCurrentPersonalChatUid(int currentPersonalChatUid) {
        this.currentPersonalChatUid = currentPersonalChatUid;
    }
	
	/**
     * @Title: getCurrentGroupChatGroupId 
     * @Description: 获取当前群聊ID
     * @param @return
     */
    public int getCurrentGroupChatGroupId() {
        return currentGroupChatGroupId;
    }
    
    /**
     * @Title: setCurrentGroupChatGroupId 
     * @Description: 设置当前群聊ID
     * @param @param currentGroupChatGroupId
     */
    public void setCurrentGroupChatGroupId(int currentGroupChatGroupId) {
        this.currentGroupChatGroupId = currentGroupChatGroupId;
    }
    
	/** 
	 * @Title: getCurrentGroupChatGroupType 
	 * @Description: 获取当前群聊组类型
	 * @param @return
	 */ 
	public int getCurrentGroupChatGroupType() {
        return currentGroupChatGroupType;
    }
	
	/**
     * @Title: setCurrentGroupChatGroupType 
     * @Description: 设置当前群聊组类型
     * @param @param currentGroupChatGroupType
     */
    public void setCurrentGroupChatGroupType(int currentGroupChatGroupType) {
        this.currentGroupChatGroupType = currentGroupChatGroupType;
    }
}
