/*
 * Builds the create and drop statements for the three chat tables and hands them to DBHelper in
 * one map keyed by DBConstant.CREATE_TABS_KEY and DROP_TABS_KEY, with the version fixed at
 * CHAT_DATABASE_VERSION. Each helper gets a freshly built map.
 */
package com.example.callteacherapp.sqlite;

import android.content.Context;

import com.example.callteacherapp.IM.ChatManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 聊天本地库(每个用户一个库, 由DBManager打开): 私聊记录、群聊记录和最后消息列表.
 * ChatDBUtils按列序号读取, 各表的列顺序不能改变.
 */
public class DataBaseHelper extends DBHelper {

	/**
	 * Passed to the parent constructor as the schema version of every per-user chat database.
	 */
	public static final int CHAT_DATABASE_VERSION = 1;

	/** 0 id, 1 msg_time, 2 msg_id, 3 msg_from, 4 msg_to, 5 msg_type, 6 msg_content */
	private static final String CREATE_PERSONAL_CHAT_SQL = "create table "
			+ ChatManager.PERSONAL_CHAT_MESSAGE_TABLE_NAME
			+ "(_id integer primary key autoincrement,msg_time integer,msg_id varchar,msg_from integer,msg_to integer,msg_type integer,msg_content varchar)";

	/** 0 id, 1 msg_time, 2 msg_id, 3 msg_from, 4 msg_type, 5 group_id, 6 group_type, 7 message_content */
	private static final String CREATE_GROUP_CHAT_SQL = "create table "
			+ ChatManager.GROUP_CHAT_MESSAGE_TABLE_NAME
			+ "(_id integer primary key autoincrement,msg_time integer,msg_id varchar,msg_from integer,msg_type integer,group_id integer,group_type integer,message_content varchar)";

	/** 0 id, 1 msg_time, 2 chat_type, 3 group_type, 4 unread, 5 chat_id, 6 msg_id */
	private static final String CREATE_MESSAGE_LIST_SQL = "create table "
			+ ChatManager.LAST_MESSAGE_LIST_TABLE_NAME
			+ "(_id integer primary key autoincrement,msg_time integer,chat_type integer,group_type integer,unread integer,chat_id integer,msg_id varchar)";

	public DataBaseHelper(Context context, String databaseName) {
		// chatSqlMap is static because it has to run before the super call.
		super(context, databaseName, CHAT_DATABASE_VERSION, chatSqlMap());
	}

	/**
	 * Each inner map is keyed by table name, so a table's create statement and its drop statement
	 * share one key.
	 */
	private static Map<String, HashMap<String, String>> chatSqlMap() {
		HashMap<String, String> create = new HashMap<String, String>();
		create.put(ChatManager.PERSONAL_CHAT_MESSAGE_TABLE_NAME, CREATE_PERSONAL_CHAT_SQL);
		create.put(ChatManager.GROUP_CHAT_MESSAGE_TABLE_NAME, CREATE_GROUP_CHAT_SQL);
		create.put(ChatManager.LAST_MESSAGE_LIST_TABLE_NAME, CREATE_MESSAGE_LIST_SQL);
		HashMap<String, String> drop = new HashMap<String, String>();
		// The drop map is derived from the create map's keys, so adding a table to create is
		// enough to give it a matching drop statement.
		for (String table : create.keySet()) {
			drop.put(table, "drop table if exists " + table);
		}
		Map<String, HashMap<String, String>> sqlMap = new HashMap<String, HashMap<String, String>>();
		sqlMap.put(DBConstant.CREATE_TABS_KEY, create);
		sqlMap.put(DBConstant.DROP_TABS_KEY, drop);
		return sqlMap;
	}
}
