/*
 * Keeps one process-wide DataBaseHelper for the current database name. Asking for a different name
 * closes the old helper and opens a new one, so only one user's database is held at a time.
 */
package com.example.callteacherapp.sqlite;

import android.content.Context;

/**
 * 聊天本地库的管理: 按库名(user&lt;uid&gt;.db)持有一个DataBaseHelper, 换了库名(换了用户)就换新的.
 */
public class DBManager {

	private static DBManager manager = null;

	private final String databaseName;
	private final DataBaseHelper databaseHelper;

	private DBManager(Context context, String databaseName) {
		this.databaseName = databaseName;
		this.databaseHelper = new DataBaseHelper(context, databaseName);
	}

	public static synchronized DBManager getInstance(Context context, String databaseName) {
		// A call with the same name returns the cached instance and ignores the new context.
		if (manager == null || !manager.databaseName.equals(databaseName)) {
			if (manager != null) {
				manager.databaseHelper.close();
			}
			manager = new DBManager(context, databaseName);
		}
		return manager;
	}

	public DataBaseHelper getDatabaseHelper() {
		return databaseHelper;
	}
}
