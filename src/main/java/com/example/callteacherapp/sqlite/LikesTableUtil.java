/*
 * Keeps a per-user table of liked entries in a local SQLite database reached through
 * LikesDBHelper. There is one table per uid, named "likes" followed by the uid, so uid 42 uses
 * table likes42. insertLikes and deleteLikes create the table first when tableIsExist reports it
 * missing. findLikes returns null and findLikesList an empty list when the table is missing. Rows
 * are keyed by the liked entry's own uid, so inserting an entry with the same uid again replaces
 * its row.
 */
package com.example.callteacherapp.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.callteacherapp.javabean.GetLikesJsonInfo;
import com.example.callteacherapp.tool.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class LikesTableUtil {

	private static final String Tag = "LikesTableUtil";

	/**
	 * Created once per instance; each method gets a database from it and closes that database
	 * before returning.
	 */
	private LikesDBHelper likesDBHelper;

	// 本地数据库的类

	public LikesTableUtil(Context context) {
		likesDBHelper = new LikesDBHelper(context);
	}

	// 创建表，以用户Uid来创建新表
	public void createLikesTable(int uid) {

		SQLiteDatabase db = likesDBHelper.getWritableDatabase();
		// The table name is built by appending the int uid. The inner uid column is the liked
		// entry's id, not the method's uid parameter. "if not exists" makes repeated calls
		// harmless.
		String CREATE_Likes_TB = "create table if not exists likes" + uid + "(uid integer primary key," +
				"unickname varchar,uurl varchar,utype integer)";
		db.execSQL(CREATE_Likes_TB);
		db.close();
	}

	// 删除表
	public void dropTableStr(int uid) {
		SQLiteDatabase db = likesDBHelper.getWritableDatabase();
		String DROP_Likes_TB = "drop table if exists likes" + uid;
		db.execSQL(DROP_Likes_TB);
		db.close();
	}

	// 添加Likes；
	public void insertLikes(GetLikesJsonInfo LikesJsonInfo, int uid) {
		if(!tableIsExist(uid))
			createLikesTable(uid);
		SQLiteDatabase db = likesDBHelper.getWritableDatabase();
		// 将数据插入
		String INSERT_Likes_db = "replace into likes" + uid + "(uid,unickname,uurl,utype) values(?,?,?,?)";
		// 执行sql
		db.execSQL(INSERT_Likes_db, new Object[] { LikesJsonInfo.getUid(), LikesJsonInfo.getUnickname(),
				LikesJsonInfo.getUurl(), LikesJsonInfo.getUtype()});
		db.close();
	}

	// 删除likes
	public void deleteLikes(Integer LikesID, int uid) {
		// Creates the table first so the delete does not fail on a missing table; deleting an id
		// that is not present changes nothing.
		if(!tableIsExist(uid))
			createLikesTable(uid);
		// 获取写的权限
		SQLiteDatabase db = likesDBHelper.getWritableDatabase();
		String Delete_Likes = "delete from likes" + uid + " where uid=?";
		// LikesID must not be null, since toString is called on it.
		db.execSQL(Delete_Likes, new Object[] { LikesID.toString() });
		db.close();
	}

	// 根据id找likes
	public GetLikesJsonInfo findLikes(Integer LikesID, int uid) {
		GetLikesJsonInfo LikesJsonInfo = null;
		// When the table is missing, null is returned without a query being run.
		if(tableIsExist(uid)) {
			SQLiteDatabase db = likesDBHelper.getWritableDatabase();
			Cursor cursor = db.query("likes" + uid, new String[] { "uid,unickname,uurl,utype" },
					"uid=?", new String[] { LikesID.toString() }, null, null, null);
			// Only the first row is read; since uid is the primary key, at most one row can match.
			if (cursor.moveToFirst()) {
				int likesid = cursor.getInt(cursor.getColumnIndex("uid"));
				String name = cursor.getString(cursor.getColumnIndex("unickname"));
				String uurl = cursor.getString(cursor.getColumnIndex("uurl"));
				int utype = cursor.getInt(cursor.getColumnIndex("utype"));
				// The values are already copied out of the cursor, so the database can close
				// before the result object is built.
				db.close();
				LikesJsonInfo = new GetLikesJsonInfo(likesid, name, uurl, utype);
			} else {
				db.close();
			}
		}
		return LikesJsonInfo;
	}

	// 查找likes ，给list
	public List<GetLikesJsonInfo> findLikesList(int uid) {
		GetLikesJsonInfo LikesJsonInfo = null;
		List<GetLikesJsonInfo> Likeslist = new ArrayList<GetLikesJsonInfo>();
		// A missing table gives an empty list, not null.
		if(!tableIsExist(uid))
			return Likeslist;
		SQLiteDatabase db = likesDBHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from likes" + uid, null);
		while (cursor.moveToNext()) {
			int likesid = cursor.getInt(cursor.getColumnIndex("uid"));
			String name = cursor.getString(cursor.getColumnIndex("unickname"));
			String uurl = cursor.getString(cursor.getColumnIndex("uurl"));
			int utype = cursor.getInt(cursor.getColumnIndex("utype"));
			LikesJsonInfo = new GetLikesJsonInfo(likesid, name, uurl, utype);
			// 将真实数据添加到集合中；
			Likeslist.add(LikesJsonInfo);
		}
		db.close();
		return Likeslist;
	}

	public long getlikesCount(int uid) {
		SQLiteDatabase db = likesDBHelper.getReadableDatabase();
		// Unlike the other reads, this does not check tableIsExist, so the table must exist before
		// it is called; count(0) counts every row.
		Cursor cursor = db.rawQuery("select count(0) from likes" + uid, null);
		cursor.moveToFirst();
		long mcount = cursor.getLong(0);
		db.close();
		return mcount;
	}

	// 判断表是否存在；
	public boolean tableIsExist(int uid) {

		boolean result = false;
		// Any exception is logged, and the method then reports false.
		try {
			SQLiteDatabase db = likesDBHelper.getReadableDatabase();
			// sqlite_master lists the schema's objects, so a count above 0 means a table named
			// likes<uid> exists.
			String sql = "select count(*) from sqlite_master where type ='table' and name ='likes" + uid + "' ";
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}
			db.close();
		} catch (Exception e) {
			DebugLog.userLog(Tag, e.getMessage());
		}
		return result;

	}
}
