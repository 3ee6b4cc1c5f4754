/*
 * Reads and writes the lookup tables defined in DBConstant through a DBHelper. Each query opens
 * the database, selects all rows, and maps columns by fixed position into entity objects, skipping
 * column 0 (the autoincrement _id). It then closes the cursor and the database. City and area rows
 * are grouped into maps keyed by their father value. When the helper is null the methods do
 * nothing and the queries return null, so callers must tell null (no helper) apart from an empty
 * result (no rows). updateTopicTypes writes one local image path back into the topic type table.
 */
package com.example.callteacherapp.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.util.ArrayMap;

import com.example.callteacherapp.entity.Area;
import com.example.callteacherapp.entity.City;
import com.example.callteacherapp.entity.PostType;
import com.example.callteacherapp.entity.Province;
import com.example.callteacherapp.entity.SportType;
import com.example.callteacherapp.entity.TopicType;

import java.util.ArrayList;

public class DBUtil {
    /**
     * Runs any single statement, not only a create, then closes the database, so the next call
     * opens it again through the helper.
     */
    public static void createTab(String SQL,DBHelper dbHelper) {
        if(dbHelper!=null) {
            SQLiteDatabase db=dbHelper.getWritableDatabase();
            db.execSQL(SQL);
            db.close();
        }
    }

    /**
     * Columns 1 and 2 are type and name, in the order of CREATE_SPORT_TYPE_SQL.
     */
    public static ArrayList<SportType> querySportType(DBHelper dbHelper) {
        ArrayList<SportType> list = null;
        if(dbHelper!=null){
            SQLiteDatabase db=dbHelper.getReadableDatabase();
            String select_sql="select * from "+DBConstant.SPORT_TYPE_TB;
            Cursor cursor=db.rawQuery(select_sql,null);
            if(cursor!=null) {
                list = new ArrayList<SportType>();
                while (cursor.moveToNext()) {
                    SportType sportType=new SportType();
                    sportType.setType(cursor.getString(1));
                    sportType.setName(cursor.getString(2));
                    list.add(sportType);
                }
                cursor.close();
            }
            // Closed after every query, so each call reopens the database through the helper.
            db.close();
        }
        return list;
    }

    /**
     * Columns 1 and 2 are provinceid and province, per CREATE_PROVINCE_TB.
     */
    public static ArrayList<Province>queryProvince(DBHelper dbHelper) {
        ArrayList<Province> list = null;
        if(dbHelper!=null){
            SQLiteDatabase db=dbHelper.getReadableDatabase();
            String select_sql="select * from "+DBConstant.PROVINCE_TB;
            Cursor cursor=db.rawQuery(select_sql,null);
            if(cursor!=null) {
                list=new ArrayList<Province>();
                while (cursor.moveToNext()) {
                    Province province=new Province();
                    province.setProvinceid(cursor.getString(1));
                    province.setProvince(cursor.getString(2));
                    list.add(province);
                }
                cursor.close();
            }
            db.close();
        }
        return list;
    }

    /**
     * Groups cities by their father column. For example, rows (c1,A,p1), (c2,B,p1) and (c3,C,p2)
     * give {p1:[A,B], p2:[C]}. Within each key, list order follows cursor order; the order of keys
     * follows ArrayMap's own layout, not row order.
     */
    public static ArrayMap<String,ArrayList<City>>queryCity(DBHelper dbHelper) {
        ArrayMap<String,ArrayList<City>> list = null;
        ArrayList<City> citiesList;
        if(dbHelper!=null){
            SQLiteDatabase db=dbHelper.getReadableDatabase();
            String select_sql="select * from "+DBConstant.CITY_TB;
            Cursor cursor=db.rawQuery(select_sql,null);
            if(cursor!=null) {
                list=new ArrayMap<>();
                while (cursor.moveToNext()) {
                    City city=new City();
                    city.setCityid(cursor.getString(1));
                    city.setCity(cursor.getString(2));
                    city.setFather(cursor.getString(3));

                    // The first city seen for a father creates its empty list, so the get below
                    // never returns null.
                    if(!list.containsKey(cursor.getString(3))){
                        list.put(cursor.getString(3),new ArrayList<City>());
                    }

                    citiesList=list.get(cursor.getString(3));
                    citiesList.add(city);
                    // Puts back the same list reference the map already holds, so the map stays
                    // unchanged apart from the add above.
                    list.put(cursor.getString(3),citiesList);
                }
                cursor.close();
            }
            db.close();
        }
        return list;
    }

    /**
     * Groups areas by column 3 (father) in the same way queryCity groups cities, one list per
     * distinct father value.
     */
    public static ArrayMap<String,ArrayList<Area>>queryArea(DBHelper dbHelper) {
        ArrayMap<String,ArrayList<Area>> list = null;
        ArrayList<Area> areasList;
        if(dbHelper!=null){
            SQLiteDatabase db=dbHelper.getReadableDatabase();
            String select_sql="select * from "+DBConstant.AREA_TB;
            Cursor cursor=db.rawQuery(select_sql,null);
            if(cursor!=null) {
                list=new ArrayMap<>();
                while (cursor.moveToNext()) {
                    Area area=new Area();
                    area.setAreaid(cursor.getString(1));
                    area.setArea(cursor.getString(2));
                    area.setFather(cursor.getString(3));
                    if(!list.containsKey(cursor.getString(3))){
                        list.put(cursor.getString(3),new ArrayList<Area>());
                    }
                    areasList=list.get(cursor.getString(3));
                    areasList.add(area);
                    list.put(cursor.getString(3),areasList);
                }
                cursor.close();
            }
            db.close();
        }
        return list;
    }

    public static ArrayList<PostType> queryPostType(DBHelper dbHelper) {
        ArrayList<PostType> list = null;
        if(dbHelper!=null){
            SQLiteDatabase db=dbHelper.getReadableDatabase();
            String select_sql="select * from "+DBConstant.POST_TYPE_TB;
            Cursor cursor=db.rawQuery(select_sql,null);
            if(cursor!=null) {
                list=new ArrayList<PostType>();
                while (cursor.moveToNext()) {
                    PostType postType=new PostType();
                    // Column 1 is read as an int because ptype is declared integer in
                    // CREATE_POST_TYPE_SQL.
                    postType.setPtype(cursor.getInt(1));
                    postType.setName(cursor.getString(2));
                    list.add(postType);
                }
                cursor.close();
            }
            db.close();
        }
        return list;
    }

    /**
     * Columns 1 to 7 map in order onto the setters below, following CREATE_TOPIC_TYPE_SQL.
     */
    public static ArrayList<TopicType> queryTopicTypes(DBHelper dbHelper){

        ArrayList<TopicType> list=null;
        if(dbHelper!=null){
            SQLiteDatabase database=dbHelper.getReadableDatabase();
            String query_all_sql="select * from "+DBConstant.TOPIC_TYPE_TB;
            Cursor cursor=database.rawQuery(query_all_sql,null);
            if(cursor!=null){
                list=new ArrayList<TopicType>();
                while (cursor.moveToNext()){
                    TopicType type=new TopicType();
                    type.setPt_id(cursor.getInt(1));
                    type.setType_name(cursor.getString(2));
                    type.setType_intro(cursor.getString(3));
                    type.setType_icon_url(cursor.getString(4));
                    type.setType_icon_selected_url(cursor.getString(5));
                    type.setLocalImgUri(cursor.getString(6));
                    type.setLocalSelectedUri(cursor.getString(7));
                    list.add(type);
                }
                cursor.close();
            }
            database.close();
        }
        return list;

    }

    /**
     * isSelected picks the column written: true sets localSelectedUri and false sets localImgUri.
     * Every row whose pt_id matches is updated; no match leaves the table unchanged.
     */
    public static void updateTopicTypes(DBHelper dbHelper,boolean isSelected,String absolutePath,int pt_id){
        if(dbHelper!=null){
            SQLiteDatabase database=dbHelper.getReadableDatabase();
            database.beginTransaction();
            ContentValues values=new ContentValues();
            if(isSelected){
                values.put("localSelectedUri",absolutePath);
            }else {
                values.put("localImgUri",absolutePath);
            }
            String where="pt_id=?";
            // Selection arguments are strings, so the int pt_id is passed as its decimal text.
            String[] args={pt_id+""};
            database.update(DBConstant.TOPIC_TYPE_TB,values,where,args);
            // Marks the transaction successful before endTransaction so the update commits;
            // without this mark, endTransaction rolls the update back.
            database.setTransactionSuccessful();
            database.endTransaction();
            database.close();
        }
    }
}
