/*
 * Gathers static SQLite helpers for three tables: messageList, which keeps one summary row per
 * conversation with its latest message id, time and unread count, plus personal_chat and
 * group_chat, which store message history. updateMessageList(Serializable…) is the entry point for
 * conversation rows. It finds the existing row with queryPersonalMessage or queryGroupMessage,
 * then either updates it or inserts a new one. Each method gets a database from the
 * DataBaseHelper, does a single operation, and closes it, so no connection is held between calls.
 * Reads take columns by position and never read index 0, so column order in the tables must not
 * change.
 */
package com.example.callteacherapp.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.callteacherapp.GroupchatRoom.ChatMsgModel;
import com.example.callteacherapp.entity.ChatMessage;
import com.example.callteacherapp.entity.MessageListInfo;
import com.example.callteacherapp.tool.DebugLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** 
 * 与聊天相关的数据库操作
 */
public class ChatDBUtils {
	
	public static final String TAG = ChatDBUtils.class.getSimpleName();
	
	/**
	 * 插入或更新消息列表
	 * @param db DataBaseHelper
	 * @param msg 消息实体
	 * @param msg_type 1:私聊，2:群聊
	 * @param msg_status 1表示已读
	 */
	public static void updateMessageList(DataBaseHelper db, 
			Serializable msg, int msg_type, int msg_status){
		// A null message or helper is logged and ignored, so nothing is written.
		if(msg == null || db == null){
			DebugLog.userLog(TAG, "消息列表更新失败");
			return;
		}
		
		int chat_type = msg_type;
		
		// A msg_type other than 1 or 2 matches no case and does nothing. Type 1 requires a
		// ChatMessage and type 2 a ChatMsgModel, or the cast throws.
		switch(msg_type){
		case 1:	//私聊
			ChatMessage chat_msg = (ChatMessage)msg;
			//判断是否是自己发出的消息
			int to_user_id;
			// The row is keyed by the other party, so both directions of a chat share one row: if
			// user 5 sends to 9, or 9 sends to 5, chat_id is 9 either way.
			if(chat_msg.isFromMe()){
				to_user_id = ((ChatMessage)msg).getToUserId();
			}else{
				to_user_id = ((ChatMessage)msg).getFromUserId();
			}
			
			// Argument order must match the query's "chat_type=? and chat_id=?". Personal lookups
			// do not filter on group_type.
			MessageListInfo p_msg = queryPersonalMessage(db,
					new String[]{msg_type+"", to_user_id+""});
			if(p_msg != null){
				// A read message clears the count. An unread one adds one, so a row showing 3
				// unread becomes 4. Time and message id advance in both cases.
				if(msg_status == 1){
					//消息已读
					p_msg.setMsg_time(((ChatMessage)msg).getCreatedatetimeLong());
					p_msg.setMsg_id(((ChatMessage)msg).get_id());
					p_msg.setUnread(0);
				}else{
					//消息未读
					p_msg.setMsg_time(((ChatMessage)msg).getCreatedatetimeLong());
					p_msg.setMsg_id(((ChatMessage)msg).get_id());
					p_msg.setUnread(p_msg.getUnread() + 1);
				}
				updateMessageList(db, p_msg);
				
			}else{
				p_msg = new MessageListInfo();
				p_msg.setChat_id(to_user_id);
				p_msg.setChat_type(chat_type);
				// Personal rows use group_type -1. The update and delete where-clauses match on
				// group_type, so this value must be used for personal rows every time.
				p_msg.setGroup_type(-1);
				p_msg.setMsg_id(((ChatMessage)msg).get_id());
				p_msg.setMsg_time(((ChatMessage)msg).getCreatedatetimeLong());
				if(msg_status == 1){
					p_msg.setUnread(0);
				}else{
					p_msg.setUnread(1);
				}
				insertMessageList(db, p_msg);
			}
			
			break;
		case 2:	//群聊
			ChatMsgModel group_msg = (ChatMsgModel)msg;
			//群聊ID
			int group_id = group_msg.getMsgBelongedGroupId();
			//群类型
			int g_type = group_msg.getMsgBelongedGroupType();
			
			// Arguments follow the query's placeholder order: chat type, then group type, then
			// group id.
			MessageListInfo g_msg = queryGroupMessage(db, 
					new String[]{msg_type+"", g_type+"", group_id+""});
			
			if(g_msg != null){
				
				g_msg.setMsg_time(((ChatMsgModel)msg).getMsgTime());
				g_msg.setMsg_id(((ChatMsgModel)msg).get_id());
				if (msg_status == 1) {
					// 消息已读
					g_msg.setUnread(0);
				} else {
					// 消息未读
					g_msg.setUnread(g_msg.getUnread() + 1);
				}
				updateMessageList(db, g_msg);
				
			}else{
				g_msg = new MessageListInfo();
				g_msg.setChat_id(group_id);
				g_msg.setChat_type(chat_type);
				g_msg.setGroup_type(g_type);
				g_msg.setMsg_id(((ChatMsgModel)msg).get_id());
				g_msg.setMsg_time(((ChatMsgModel)msg).getMsgTime());
				if(msg_status == 1){
					g_msg.setUnread(0);
				}else{
					g_msg.setUnread(1);
				}
				insertMessageList(db, g_msg);
			}
			break;
		}
	}
	
	/**
	 * 插入消息列表
	 * @param db DataBaseHelper
	 * @param msg MessageListInfo
	 */
	public static void insertMessageList(DataBaseHelper db, MessageListInfo msg){
		// The insert runs in a transaction that commits because setTransactionSuccessful is called
		// before endTransaction. The database is closed afterwards.
		if(msg != null && db != null){
			SQLiteDatabase sqlDB = db.getWritableDatabase();
			sqlDB.beginTransaction();
			ContentValues values=new ContentValues();
			values.put("msg_time", msg.getMsg_time());
			values.put("chat_type", msg.getChat_type());
			values.put("group_type", msg.getGroup_type());
			values.put("unread", msg.getUnread());
			values.put("chat_id", msg.getChat_id());
			values.put("msg_id", msg.getMsg_id());
			// Inserts without checking for an existing row. The duplicate check is the caller's
			// job, as updateMessageList(Serializable…) does through the query methods.
			sqlDB.insert("messageList", null, values);
			sqlDB.setTransactionSuccessful();
			sqlDB.endTransaction();
			sqlDB.close();
		}else{
			DebugLog.userLog(TAG, "消息列表插入失败");
		}
	}
	
	/**
	 * 更新消息列表
	 * @param db DataBaseHelper
	 * @param msg MessageListInfo
	 */
	public static void updateMessageList(DataBaseHelper db, MessageListInfo msg){
		if(msg != null && db != null){
			SQLiteDatabase sqlDB = db.getWritableDatabase();
			sqlDB.beginTransaction();
			// Only the time, unread count and message id change. The three key columns identify
			// the row through the where-clause below.
			ContentValues values=new ContentValues();
			values.put("msg_time", msg.getMsg_time());
			values.put("unread", msg.getUnread());
			values.put("msg_id", msg.getMsg_id());
			
			// Every row matching the chat type, group type and chat id triple is updated, not just
			// one.
			String where = "chat_type=? and group_type=? and chat_id=?";
			sqlDB.update("messageList", values, where, 
					new String[]{msg.getChat_type()+"", msg.getGroup_type()+"", msg.getChat_id()+""});
			sqlDB.setTransactionSuccessful();
			sqlDB.endTransaction();
			sqlDB.close();
		}else{
			DebugLog.userLog(TAG, "消息列表更新失败");
		}
	}
	
	/**
	 * 删除一条消息列表
	 * @param db DataBaseHelper
	 * @param msg MessageListInfo
	 */
	public static void deleteMessageList(DataBaseHelper db, MessageListInfo msg){
		if(msg != null && db != null){
			SQLiteDatabase sqlDB = db.getWritableDatabase();
			sqlDB.beginTransaction();
			String where = "chat_type=? and group_type=? and chat_id=?";
			// Removes every row matching the same triple the update uses, so group_type must match
			// what was inserted (-1 for personal chats).
			sqlDB.delete("messageList", 
					where, 
					new String[]{msg.getChat_type()+"", msg.getGroup_type()+"", msg.getChat_id()+""});
			sqlDB.setTransactionSuccessful();
			sqlDB.endTransaction();
			sqlDB.close();
		}else{
			DebugLog.userLog(TAG, "消息列表删除失败");
		}
	}
	
	
	/**
	 * Expects args as {chat_type, chat_id}. Returns the newest matching conversation row, or null
	 * when there is none or db is null.
	 */
	public static MessageListInfo queryPersonalMessage(DataBaseHelper db, String[] args){
		MessageListInfo msg = null;
		if(db != null){
			SQLiteDatabase sqlDB = db.getReadableDatabase();
			// Columns are read by position: 1 msg_time, 2 chat_type, 3 group_type, 4 unread, 5
			// chat_id, 6 msg_id. The table's column order must stay the same. Rows come newest first.
			Cursor cursor = sqlDB.rawQuery("select * from messageList where chat_type=? and chat_id=? order by msg_time DESC"
					, args);
			if(cursor != null){
				while(cursor.moveToNext()){
					msg = new MessageListInfo();
					msg.setMsg_time(cursor.getLong(1));
					msg.setChat_type(cursor.getInt(2));
					msg.setGroup_type(cursor.getInt(3));
					msg.setUnread(cursor.getInt(4));
					msg.setChat_id(cursor.getInt(5));
					msg.setMsg_id(cursor.getString(6));
					// Because of the break, only the first row, which is the newest given the DESC
					// order, is read.
					break;
				}
				cursor.close();
			}
			sqlDB.close();
		}
		return msg;
	}
	
	/**
	 * Expects args as {chat_type, group_type, chat_id} and, like the personal lookup, returns only
	 * the newest match or null.
	 */
	public static MessageListInfo queryGroupMessage(DataBaseHelper db, String[] args){
		MessageListInfo msg = null;
		if(db != null){
			SQLiteDatabase sqlDB = db.getReadableDatabase();
			Cursor cursor = sqlDB.rawQuery("select * from messageList where chat_type=? and group_type= ? and chat_id=? order by msg_time DESC"
					, args);
			if(cursor != null){
				while(cursor.moveToNext()){
					msg = new MessageListInfo();
					msg.setMsg_time(cursor.getLong(1));
					msg.setChat_type(cursor.getInt(2));
					msg.setGroup_type(cursor.getInt(3));
					msg.setUnread(cursor.getInt(4));
					msg.setChat_id(cursor.getInt(5));
					msg.setMsg_id(cursor.getString(6));
					break;
				}
				cursor.close();
			}
			sqlDB.close();
		}
		return msg;
	}
	
	public static void updatePersonalMessage(){
		
	}
	
	/**
	 * 查询消息列表
	 * @param db
	 * @param args
	 */
	@SuppressWarnings("null")
	public static List<MessageListInfo> queryAllMessage(DataBaseHelper db, String[] args){
		MessageListInfo msg = null;
		List<MessageListInfo> messageLists = null;
		if(db != null){
			SQLiteDatabase sqlDB = db.getReadableDatabase();
			Cursor cursor = sqlDB.rawQuery("select * from messageList order by msg_time DESC"
					, args);
			if(cursor != null) {
				messageLists = new ArrayList<MessageListInfo>();
				while(cursor.moveToNext()){
					msg = new MessageListInfo();
					msg = new MessageListInfo();
					msg.setMsg_time(cursor.getLong(1));
					msg.setChat_type(cursor.getInt(2));
					msg.setGroup_type(cursor.getInt(3));
					msg.setUnread(cursor.getInt(4));
					msg.setChat_id(cursor.getInt(5));
					msg.setMsg_id(cursor.getString(6));
					
					messageLists.add(msg);
				}
				cursor.close();
			}
			sqlDB.close();
		}
		return messageLists;
			
	}
	
	/**
	 * 插入私聊记录
	 * @param db DataBaseHelper
	 * @param chat_msg ChatMessage
	 */
	public static void insertPersonalChatHistory(DataBaseHelper db, ChatMessage chat_msg){
		// Stores one private message. queryAllPersonalChatHistory reads its columns back by
		// position 1 to 6, in this order: time, id, sender, recipient, type, content.
		if(db != null && chat_msg != null){
			SQLiteDatabase sqlDB = db.getWritableDatabase();
			sqlDB.beginTransaction();
			ContentValues values=new ContentValues();
			values.put("msg_time", chat_msg.getCreatedatetimeLong());
			values.put("msg_id", chat_msg.get_id());
			
			values.put("msg_from", chat_msg.getFromUserId());
			values.put("msg_to", chat_msg.getToUserId());
			values.put("msg_type", chat_msg.getType());
			values.put("msg_content", chat_msg.getBody());
			
			sqlDB.insert("personal_chat", null, values);
			sqlDB.setTransactionSuccessful();
			sqlDB.endTransaction();
			sqlDB.close();
		}else{
			DebugLog.userLog("ChatDBUtils", "插入私聊记录失败");
		}
	}
	
	/**
	 * 查询所有私聊记录
	 * @param db
	 * @param args 与某人私聊记录
	 */
	public static List<ChatMessage> queryAllPersonalChatHistory(DataBaseHelper db, String[] args){
		// Matches rows where either the sender or the recipient equals the bound value. Passing a
		// peer id twice, e.g. {"9","9"}, returns all messages to and from 9, oldest first.
		List<ChatMessage> list = null;
		if(db != null){
			SQLiteDatabase sqlDB = db.getReadableDatabase();
			Cursor cursor = sqlDB.rawQuery("select * from personal_chat where msg_from=? or msg_to=? order by msg_time ASC"
					, args);
			if(cursor != null){
				list = new ArrayList<ChatMessage>();
				while(cursor.moveToNext()){
					ChatMessage chat_msg = new ChatMessage();
					chat_msg.setCreatedatetimeLong(cursor.getLong(1));	//set msg_time
					chat_msg.set_id(cursor.getString(2));				//set msg_id
					chat_msg.setFromUserId(cursor.getInt(3));			//set msg_from
					chat_msg.setToUserId(cursor.getInt(4));				//set msg_to
					chat_msg.setType(cursor.getInt(5));					//set msg_type
					chat_msg.setBody(cursor.getString(6));				//set msg_content
					list.add(chat_msg);
				}
				cursor.close();
			}
			sqlDB.close();
		}
		return list;
	}
	
	/**
	 * Looks up a private message by msg_id and returns the first match, or null if none is found.
	 */
	public static ChatMessage queryPersonalChatHistory(DataBaseHelper db, String[] args){
		ChatMessage chat_msg = null;
		if(db != null){
			SQLiteDatabase sqlDB = db.getReadableDatabase();
			Cursor cursor = sqlDB.rawQuery("select * from personal_chat where msg_id=? order by msg_time ASC"
					, args);
			if(cursor != null){
				while(cursor.moveToNext()){
					chat_msg = new ChatMessage();
					chat_msg.setCreatedatetimeLong(cursor.getLong(1));	//set msg_time
					chat_msg.set_id(cursor.getString(2));				//set msg_id
					chat_msg.setFromUserId(cursor.getInt(3));			//set msg_from
					chat_msg.setToUserId(cursor.getInt(4));				//set msg_to
					chat_msg.setType(cursor.getInt(5));					//set msg_type
					chat_msg.setBody(cursor.getString(6));				//set msg_content
					break;
				}
				cursor.close();
			}
			sqlDB.close();
		}
		return chat_msg;
	}
	
	/**
	 * 插入群聊记录
	 * @param db
	 * @param message
	 */
	public static void insertGroupChatHistory(DataBaseHelper db, ChatMsgModel message){
		// Stores one group message. The read methods below expect its columns at positions 1 to 7
		// in the listed order.
		if(db != null && message != null){
			SQLiteDatabase sqlDB = db.getWritableDatabase();
			sqlDB.beginTransaction();
			ContentValues values=new ContentValues();
			values.put("msg_time", message.getMsgTime());
			values.put("msg_id", message.get_id());
			
			values.put("msg_from", message.getUid());
			values.put("msg_type", message.getMsgType());
			values.put("group_id", message.getMsgBelongedGroupId());
			values.put("group_type", message.getMsgBelongedGroupType());
			values.put("message_content", message.getMsg());
			
			sqlDB.insert("group_chat", null, values);
			sqlDB.setTransactionSuccessful();
			sqlDB.endTransaction();
			sqlDB.close();
		}else{
			DebugLog.userLog("ChatDBUtils", "插入群聊记录失败");
		}
	}
	
	/**
	 * 查询所有群聊记录
	 * @param db
	 * @param args
	 */
	public static List<ChatMsgModel> queryAllGroupChatHistory(DataBaseHelper db, String[] args){
		List<ChatMsgModel> list = null;
		if(db != null){
			SQLiteDatabase sqlDB = db.getReadableDatabase();
			// Expects args as {group_id, group_type} and returns that group's messages oldest
			// first.
			Cursor cursor = sqlDB.rawQuery("select * from group_chat where group_id=? and group_type=? order by msg_time ASC"
					, args);
			if(cursor != null){
				list = new ArrayList<ChatMsgModel>();
				while(cursor.moveToNext()){
					ChatMsgModel msg_model = new ChatMsgModel();
					msg_model.setMsgTime(cursor.getLong(1));				//set msg_time
					msg_model.set_id(cursor.getString(2));					//set msg_id
					msg_model.setUid(cursor.getInt(3));						//set msg_from
					msg_model.setMsgType(cursor.getInt(4));					//set msg_type
					msg_model.setMsgBelongedGroupId(cursor.getInt(5));		//set group_id
					// group_type is read as an int and narrowed to short, so any stored value
					// outside the short range wraps.
					msg_model.setMsgBelongedGroupType((short)cursor.getInt(6));	//set group_type
					msg_model.setMsg(cursor.getString(7));					//set message_content
					list.add(msg_model);
				}
				cursor.close();
			}
			sqlDB.close();
		}
		return list;
	}
	
	/**
	 * Looks up a group message by msg_id and returns the first match, or null if none is found.
	 */
	public static ChatMsgModel queryGroupChatHistory(DataBaseHelper db, String[] args){
		ChatMsgModel msg_model = null;
		if(db != null){
			SQLiteDatabase sqlDB = db.getReadableDatabase();
			Cursor cursor = sqlDB.rawQuery("select * from group_chat where msg_id=? order by msg_time ASC"
					, args);
			if(cursor != null){
				while(cursor.moveToNext()){
					msg_model = new ChatMsgModel();
					msg_model.setMsgTime(cursor.getLong(1));				//set msg_time
					msg_model.set_id(cursor.getString(2));					//set msg_id
					msg_model.setUid(cursor.getInt(3));						//set msg_from
					msg_model.setMsgType(cursor.getInt(4));					//set msg_type
					msg_model.setMsgBelongedGroupId(cursor.getInt(5));		//set group_id
					msg_model.setMsgBelongedGroupType((short)cursor.getInt(6));	//set group_type
					msg_model.setMsg(cursor.getString(7));					//set message_content
					break;
				}
				cursor.close();
			}
			sqlDB.close();
		}
		return msg_model;
	}
	
	
	
	/** 
	  * 判断表是否存在
	  */
	public static boolean isTableExist(SQLiteDatabase db, String type, String TableName){
		boolean flag = false;
		if(TableName == null || db == null)
			return false;
		try{
			String sql = "select count(*) as c from "+type+" where type ='table' and name =? ";
	        Cursor cursor = db.rawQuery(sql, new String[]{TableName.trim()});
	        if(cursor.moveToNext()){
	            int count = cursor.getInt(0);
	            if(count > 0){
	                flag = true;
	            }
	        }
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return flag;
	}

}
