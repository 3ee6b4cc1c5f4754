/*
 * Opens likes.db at version 1 with empty onCreate and onUpgrade, so the file starts with no
 * tables.
 */
package com.example.callteacherapp.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 关注列表的本地数据库; 每个用户的表由LikesTableUtil按uid创建
 */
public class LikesDBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "likes.db";

	public LikesDBHelper(Context context) {
		// A null CursorFactory means the default cursors are used.
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
