/*
 * Opens a SQLite database and builds its schema from SQL supplied by the caller. On first open,
 * onCreate runs the statements in the inner map stored under DBConstant.CREATE_TABS_KEY. When the
 * version rises, onUpgrade runs the statements under DROP_TABS_KEY and then calls onCreate again.
 * Each inner map is a HashMap, whose iteration order is not defined, so statements in one map
 * should not depend on each other.
 */
package com.example.callteacherapp.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.callteacherapp.tool.DebugLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DBHelper extends SQLiteOpenHelper {

    private static final String TAG=DBHelper.class.getSimpleName();

    /**
     * Raising the version a caller passes to the constructor makes SQLiteOpenHelper call onUpgrade
     * on the next open.
     */
    public static final int DATABASE_VERSION=2;

    /**
     * Stays null when a null map is passed or the three-argument constructor is used; onCreate and
     * onUpgrade need it set, with both keys present.
     */
    private Map<String, HashMap<String,String>> mSqlMap;

    public DBHelper(Context context, String databaseName, int databaseVersion, Map<String, HashMap<String, String>> sqlMap) {
        super(context, databaseName, null, databaseVersion);
        if(sqlMap!=null){
            mSqlMap=sqlMap;
        }
    }

    /**
     * No statement map is kept, so this form suits only a database that already exists at the
     * given version and needs neither onCreate nor onUpgrade.
     */
    public DBHelper(Context context, String databaseName, int databaseVersion){
        super(context,databaseName,null,databaseVersion);
    }

    /**
     * SQLiteOpenHelper calls this once, when the database file is first created.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        HashMap<String, String> sql_map = mSqlMap.get(DBConstant.CREATE_TABS_KEY);
        Iterator<String> sql_map_iterator = sql_map.keySet().iterator();
        while (sql_map_iterator.hasNext()){
            String key=sql_map_iterator.next();
            sqLiteDatabase.execSQL(sql_map.get(key));
        }

        DebugLog.userLog(TAG,"the tables have been create");
    }

    /**
     * Every upgrade, whatever oldVersion and newVersion are, drops the listed tables and then
     * recreates them empty, so their stored rows are lost.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

        HashMap<String, String> sql_map = mSqlMap.get(DBConstant.DROP_TABS_KEY);
        Iterator<String> sql_map_iterator = sql_map.keySet().iterator();
        while (sql_map_iterator.hasNext()){
            String key=sql_map_iterator.next();
            sqLiteDatabase.execSQL(sql_map.get(key));
        }

        DebugLog.userLog(TAG,"the tables have been dropped");

        onCreate(sqLiteDatabase);
    }
}
