/*
 * Holds the SQL text and map keys for a set of SQLite lookup tables. Each table gets a name
 * constant, a create statement whose column 0 is an autoincrement _id, and a drop statement that
 * does nothing when the table is absent. DBHelper runs the statements stored under the two key
 * constants. DBUtil reads rows by column position, so the column order in these create statements
 * must stay in step with those reads.
 */
package com.example.callteacherapp.sqlite;

public class DBConstant {

    /*********TopicTypeDB***********/

    public static final String TOPIC_TYPE_DB_NAME="topicType.db";
    public static final String TOPIC_TYPE_TB="topic_type_table";
    /**
     * DBUtil.queryTopicTypes reads columns by position, from pt_id at 1 through localSelectedUri
     * at 7, so reordering these columns breaks that mapping.
     */
    public static final String CREATE_TOPIC_TYPE_SQL="create table "+TOPIC_TYPE_TB+"(_id integer primary key autoincrement,pt_id integer,type_name varchar,type_intro varchar,type_icon_url varchar,type_icon_selected_url varchar,localImgUri varchar,localSelectedUri varchar)";
    public static final String DROP_TOPIC_TYPE_SQL="drop table if exists "+TOPIC_TYPE_TB;

    /**
     * Keys into the outer map given to DBHelper: onCreate runs the statements stored under
     * CREATE_TABS_KEY, and onUpgrade runs those under DROP_TABS_KEY.
     */
    public static final String CREATE_TABS_KEY="createTabs";
    public static final String DROP_TABS_KEY="dropTabs";
    /**
     * Empties the table but keeps its schema, unlike the drop statement.
     */
    public static final String DELETE_TOPIC_TYPE_DATA="delete from "+TOPIC_TYPE_TB;

    /*****************************/

    /************PostTypeDB*********/
    public static final String POST_TYPE_TB="post_type_db";

    public static final String CREATE_POST_TYPE_SQL="create table "+POST_TYPE_TB+"(_id integer primary key autoincrement,ptype integer,name varchar)";
    public static final String DROP_POST_TYPE_SQL="drop table if exists "+POST_TYPE_TB;

    /************************/

    /**********SportTypeDB*******/
    public static final String SPORT_TYPE_TB="sport_type_tb";

    public static final String CREATE_SPORT_TYPE_SQL="create table "+SPORT_TYPE_TB+"(_id integer primary key autoincrement,type varchar,name varchar)";
    public static final String DROP_SPORT_TYPE_SQL="drop table if exists "+SPORT_TYPE_TB;

    /****************************/
    /*******ProvinceDB***************/
    public static final String PROVINCE_TB="province_tb";

    public static final String CREATE_PROVINCE_TB="create table "+PROVINCE_TB+" (_id integer primary key autoincrement,provinceid varchar,province varchar)";
    public static final String DROP_PROVINCE_TB="drop table if exists "+PROVINCE_TB;

    /***************************/
    /************CityDB**********/
    public static final String CITY_TB="city_tb";

    /**
     * The father column holds the key that DBUtil.queryCity groups cities under; the area table's
     * father column works the same way for queryArea.
     */
    public static final String CREATE_CITY_TB="create table "+CITY_TB+" (_id integer primary key autoincrement,cityid varchar,city varchar , father varchar)";
    public static final String DROP_CITY_TB="drop table if exists "+CITY_TB;

    /****************************/
    /************AreaDB***************/
    public static final String AREA_TB="area_tb";

    public static final String CREATE_AREA_TB="create table "+AREA_TB+" (_id integer primary key autoincrement,areaid varchar,area varchar, father varchar)";
    public static final String DROP_AREA_TB="drop table if exists "+AREA_TB;

    /***************************/
}
