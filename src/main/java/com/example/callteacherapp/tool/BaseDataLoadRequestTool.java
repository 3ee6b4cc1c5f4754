/*
 * Makes sure the base configuration (provinces, cities, areas, sport types and post types) is
 * loaded into the BaseApplication singleton. On first use, marked by a missing "hasBaseData" flag
 * in the "BaseDataConfig" preferences, it fetches the config from the server. It then parses the
 * response off the UI thread, writes five tables of "BaseArea.db" in one transaction, fills the
 * singleton and sets the flag. Once the flag exists, it reads those tables back into the singleton
 * in the background instead. The listener given to setOnPostExecuteCallBackListener runs after
 * either background path ends, whether or not parsing succeeded.
 */
package com.example.callteacherapp.tool;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.support.v4.util.ArrayMap;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.coacher.R;
import com.example.callteacherapp.base.BaseApplication;
import com.example.callteacherapp.entity.Area;
import com.example.callteacherapp.entity.City;
import com.example.callteacherapp.entity.PostType;
import com.example.callteacherapp.entity.Province;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.entity.SportType;
import com.example.callteacherapp.exception.NetWorkErrorHelper;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.sqlite.DBHelper;
import com.example.callteacherapp.sqlite.DBUtil;
import com.example.callteacherapp.util.NetworkUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BaseDataLoadRequestTool {
	private static final String TAG = "BaseDataLoadRequestTool";
	/**
	 * Used for preferences, toasts and network error matching; the DB helpers take its application
	 * context.
	 */
	private Context context;
	private OnPostExecuteCallBackListener onPostExecuteCallBackListener;
	
	public BaseDataLoadRequestTool(Context context) {
		this.context = context;
	}
	
	/**
	 * 检查基本数据（包含网络设置）是否已存在本地，
	 * 不存在则发起请求，存在则直接从本地读取
	 * 
	 * 添加回调
	 */
	public void checkBaseDataConfig() {
		// The flag is written only at the end of a successful server load below, so a failed load
		// leaves it absent and the next call fetches again.
		final SharedPreferences preferences = context.getSharedPreferences("BaseDataConfig", 0);

		if (!preferences.contains("hasBaseData")) {//未存在本地
			DebugLog.userLog("BaseDataLoadRequestTool", "!preferences.contains(hasBaseData)");
			// With no connection the method only shows a message: no request is sent and the
			// listener is not called on this path.
			if(!NetworkUtil.isNetworkConnected()){//无网络连接
				DebugLog.userLog("BaseDataLoadRequestTool", "当前网络没有链接");
				//提示无网络链接
				UtilTool.getInstance().showToast(context, context.getResources().getString(R.string.network_error));

				UtilTool.getInstance().showToast(context, context.getResources().getString(R.string.network_error));
			}else{
				//讲获取基本数据设置
				RequestEntity obj = new RequestEntity();
				// The session key and uid are fixed at "0", so this request does not read
				// UserManager.
				obj.setMethod("GameCoacher.getconfig");
				obj.setSession_key("0");
				obj.setUid("0");
				obj.setParam(0);
				BaseStringRequest<RequestEntity> loginRequest = new BaseStringRequest<RequestEntity>(Request.Method.POST, obj);
				loginRequest.sendRequest(TAG, new Response.Listener<String>() {
					@Override
					public void onResponse(final String responseText) {
						DebugLog.userLog(TAG, "loginRequest.sendRequest 的onResponse++++");
						// Parsing and database writes run in doInBackground, away from the thread
						// that delivers the Volley response.
						new AsyncTask<String, String, String>(){

							/* (non-Javadoc)
							 * @see android.os.AsyncTask#doInBackground(Object[])
							 */
							@Override
							protected String doInBackground(String... params) {
								String result="";
								
								// Any exception here, such as a body that is not a JSON object or
								// a missing key, is only printed; result stays "" and the flag
								// stays unset.
								try {
									JsonParser parser=new JsonParser();
									JsonObject jsobj=(JsonObject) parser.parse(responseText);	
									
									//将数据读取出来，用于数据库创建
									JsonArray typename = jsobj.getAsJsonArray("typename");
									// "hatarea" is an object holding the province, city and area
									// arrays, while the sport and post type arrays sit at the top
									// level.
									JsonObject hatAreaObj = jsobj.getAsJsonObject("hatarea");
									JsonArray areaArray = hatAreaObj.getAsJsonArray("area");
									JsonArray cityArray = hatAreaObj.getAsJsonArray("city");
									JsonArray provinceArray = hatAreaObj.getAsJsonArray("province");
									JsonArray postTypeArray = jsobj.getAsJsonArray("posttype");
									
									//将读取出来的数据转换为数组对象
									Gson gson1 = new GsonBuilder().create();
									ArrayList<PostType> pTyArrayList = gson1.fromJson(postTypeArray, 
											new TypeToken<ArrayList<PostType>>() {
											}.getType());
									
									Gson gson2 = new Gson();
									ArrayList<SportType> sTyArrayList = gson2.fromJson(typename, 
											new TypeToken<ArrayList<SportType>>() {
											}.getType());
									
									Gson gson3 = new Gson();
									ArrayList<Area> arArrayList = gson3.fromJson(areaArray, 
											new TypeToken<ArrayList<Area>>() {
											}.getType());
									
									ArrayList<City> ciArrayList = gson3.fromJson(cityArray, 
											new TypeToken<ArrayList<City>>() {
											}.getType());
									
									ArrayList<Province> prArrayList = gson3.fromJson(provinceArray, 
											new TypeToken<ArrayList<Province>>() {
											}.getType());
									
									//将配置数据存入本地数据库
									HashMap<String, String> create_tab_sql = new HashMap<String, String>();
									// The same table names key both the create map and the drop
									// map; post types go into a table named post_type_db.
									create_tab_sql.put("province_tb", "create table province_tb (_id integer primary key autoincrement,provinceid varchar,province varchar)");
									create_tab_sql.put("city_tb", "create table city_tb (_id integer primary key autoincrement,cityid varchar,city varchar , father varchar)");
									create_tab_sql.put("area_tb", "create table area_tb (_id integer primary key autoincrement,areaid varchar,area varchar, father varchar)");
									create_tab_sql.put("sport_type_tb", "create table sport_type_tb(_id integer primary key autoincrement,type varchar,name varchar)");
									create_tab_sql.put("post_type_db", "create table post_type_db(_id integer primary key autoincrement,ptype integer,name varchar)");
									
									HashMap<String, String> drop_tab_sql = new HashMap<String, String>();
									drop_tab_sql.put("province_tb", "drop table if exists province_tb");
									drop_tab_sql.put("area_tb", "drop table if exists area_tb");
									drop_tab_sql.put("city_tb", "drop table if exists city_tb");
									drop_tab_sql.put("sport_type_tb", "drop table if exists sport_type_tb");
									drop_tab_sql.put("post_type_db", "drop table if exists post_type_db");
									
									
									Map<String, HashMap<String, String>> db_sql = new HashMap<String, HashMap<String,String>>();
									db_sql.put("createTabs", create_tab_sql);
									db_sql.put("dropTabs", drop_tab_sql);
									
									// Uses the same file name and version 2 as
									// initBaseDataFromLocal, which opens the database without the
									// SQL map.
									DBHelper dbHelper = new DBHelper(context.getApplicationContext(), "BaseArea.db", 2, db_sql);
									SQLiteDatabase db = dbHelper.getWritableDatabase();
									// Inserts for all five tables commit together at
									// setTransactionSuccessful below; no existing rows are deleted
									// first.
									db.beginTransaction();
									
									
									//省
									ContentValues cv = null;									
									// Provinces are inserted one row each, and the whole parsed
									// list is then published to the singleton as a flat list.
									Iterator<Province> iter = prArrayList.iterator();
									while(iter.hasNext()){
										Province p = iter.next();
										cv = new ContentValues();
										cv.put("provinceid", p.getProvinceid());
										cv.put("province", p.getProvince());
										db.insert("province_tb", "provinceid", cv);
									}	
									//将省的数据全局化
									BaseApplication.getInstance().setProvince(prArrayList);
								
									
									//市
									ArrayMap<String, ArrayList<City>> hashMap = new ArrayMap<String, ArrayList<City>>();
									// Cities are grouped by their father value for the singleton,
									// while each city is still inserted as its own row. For
									// example, cities A and B with father "p1" and C with "p2"
									// give {"p1": [A, B], "p2": [C]}, with each list kept in input
									// order.
									ArrayList<City> paArrayList = null;
									Iterator<City> iter_city = ciArrayList.iterator();
									while(iter_city.hasNext()){
										City city = iter_city.next();
										if(!hashMap.containsKey(city.getFather())){
											hashMap.put(city.getFather(), new ArrayList<City>());
										}
										paArrayList = hashMap.get(city.getFather());
										paArrayList.add(city);
										hashMap.put(city.getFather(), paArrayList);
										cv = new ContentValues();
										cv.put("cityid", city.getCityid());
										cv.put("city", city.getCity());
										cv.put("father", city.getFather());
										db.insert("city_tb", "cityid", cv);
									}
									BaseApplication.getInstance().setCity(hashMap);
									
									//区
									ArrayMap<String, ArrayList<Area>> hashMap_area = new ArrayMap<String, ArrayList<Area>>();
									// Areas are grouped by father in the same way as cities and
									// inserted one row each.
									ArrayList<Area> paArrayList_area = null;
									Iterator<Area> iter_area = arArrayList.iterator();
									while(iter_area.hasNext()){
										Area ar = iter_area.next();
										if(!hashMap_area.containsKey(ar.getFather())){
											hashMap_area.put(ar.getFather(), new ArrayList<Area>());
										}
										paArrayList_area = hashMap_area.get(ar.getFather());
										paArrayList_area.add(ar);
										hashMap_area.put(ar.getFather(), paArrayList_area);
										cv = new ContentValues();
										cv.put("areaid", ar.getAreaid());
										cv.put("area", ar.getArea());
										cv.put("father", ar.getFather());
										db.insert("area_tb", "areaid", cv);
									}	
									BaseApplication.getInstance().setArea(hashMap_area);
									
									//运动
									Iterator<SportType> iter_sty = sTyArrayList.iterator();
									// Sport types and, below, post types are inserted row by row
									// and published as flat lists.
									while(iter_sty.hasNext()){
										SportType sty = iter_sty.next();
										cv = new ContentValues();
										cv.put("type", sty.getType());
										cv.put("name", sty.getName());
										db.insert("sport_type_tb", "type", cv);
									}	
									BaseApplication.getInstance().setSportType(sTyArrayList);
									
									Iterator<PostType> iter_pty = pTyArrayList.iterator();
									while(iter_pty.hasNext()){
										PostType pty = iter_pty.next();
										cv = new ContentValues();
										cv.put("ptype", pty.getPtype());
										cv.put("name", pty.getName());
										db.insert("post_type_db", "ptype", cv);
									}	
									BaseApplication.getInstance().setPostType(pTyArrayList);
									
									// Called after all lists are set, in the reverse order from
									// initBaseDataFromLocal.
									BaseApplication.getInstance().setWorkTimes();
									BaseApplication.getInstance().setRangeOfPrice();
									
									db.setTransactionSuccessful();
									db.endTransaction();
									db.close();
									
									// The flag is written only after the transaction is committed
									// and the database closed, so it marks fully stored data.
									SharedPreferences.Editor editor = preferences.edit().putBoolean("hasBaseData", true);
									DebugLog.userLog(TAG, "base data request、parser and save success");
									result = "true";
									editor.commit();									
								} catch (Exception e) {
									e.printStackTrace();
								}											
								return result;
							}

							/* (non-Javadoc)
							 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
							 */
							@Override
							protected void onPostExecute(String result) {
								// Runs after success and after a caught exception alike; the
								// result string is not passed on.
								if(BaseDataLoadRequestTool.this.onPostExecuteCallBackListener != null){
									onPostExecuteCallBackListener.onPostExecuteCallBack();
								}
							}
						}.execute("");
						
						

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Request errors are logged and matched for a user message, but they do
						// not reach the listener.
						DebugLog.userLog(TAG, "发送了请求错误，错误原因：" + error.getMessage());
						
						//匹配错误类型，进行对应自定义提示
						NetWorkErrorHelper.matchNetworkError(error, context, TAG);
					}
				});
			}
		}else{
			//从本地数据库查询数据，赋值给单例类中global varible，后期可从单例类中直接获取
			new AsyncTask<String, String, String>(){

				// Rebuilds the singleton state from the database in the background and returns
				// "true" without checking what was read.
				@Override
				protected String doInBackground(String... params) {
					initBaseDataFromLocal();
					return "true";
				}

				@Override
				protected void onPostExecute(String result) {
					if(BaseDataLoadRequestTool.this.onPostExecuteCallBackListener != null){
						onPostExecuteCallBackListener.onPostExecuteCallBack();
					}
				}
				
			}.execute("");
			
		}		
		
	}
	
	/**
	 * The listener is read when a background task finishes, so setting it before calling
	 * checkBaseDataConfig guarantees it is seen.
	 */
	public void setOnPostExecuteCallBackListener(
			OnPostExecuteCallBackListener onPostExecuteCallBackListener) {
		this.onPostExecuteCallBackListener = onPostExecuteCallBackListener;
	}
	
	//从本地获取数据并且存储到BaseApplication单例中
	public void initBaseDataFromLocal(){
		// Opened without the create/drop map. When reached from checkBaseDataConfig, the flag
		// shows the server path already created and filled these tables.
		DBHelper dbHelper1 = new  DBHelper(context.getApplicationContext(),"BaseArea.db", 2);
		BaseApplication.getInstance().setSportType(DBUtil.querySportType(dbHelper1));
		BaseApplication.getInstance().setPostType(DBUtil.queryPostType(dbHelper1));										
		BaseApplication.getInstance().setProvince(DBUtil.queryProvince(dbHelper1));
		BaseApplication.getInstance().setCity(DBUtil.queryCity(dbHelper1));
		BaseApplication.getInstance().setArea(DBUtil.queryArea(dbHelper1));
		BaseApplication.getInstance().setRangeOfPrice();
		BaseApplication.getInstance().setWorkTimes();
	}
	
	/**
	 * Signals only that the background work ended, not whether it succeeded.
	 */
	public interface OnPostExecuteCallBackListener{
		public void onPostExecuteCallBack();
	}
}
