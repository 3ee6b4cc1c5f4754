/*
 * Loads the list of topic types. It fetches the list from the server when no fetch is recorded or
 * the last one is more than a week old, and otherwise reads the copy kept in the local SQLite
 * database "topicType.db". A server fetch records its time in the "topicType_lastUpdate"
 * preferences, rewrites topic_type_table in one transaction and fills each type's selected-icon
 * URL. Both paths report through the caller's OnCompleteCallback, and the local path always
 * reports success.
 */
package com.example.callteacherapp.task;

import Common.UserManager;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.callteacherapp.base.BaseApplication;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.entity.TopicType;
import com.example.callteacherapp.exception.NetWorkErrorHelper;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.sqlite.DBHelper;
import com.example.callteacherapp.sqlite.DBUtil;
import com.example.callteacherapp.tool.DebugLog;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetTopicTask {
    public static final String TAG = GetTopicTask.class.getSimpleName();

    /**
     * Built once by initRequest and reused for every later server fetch made through this
     * instance.
     */
    private BaseStringRequest<RequestEntity> request = null;

    /**
     * Builds a GET request for "GameCoacher.bbs" with act=get_type_list, taking the session key
     * and uid from UserManager. If request already exists, the new entity and params are dropped
     * and the existing request is kept.
     */
    private void initRequest() {
        RequestEntity entity = new RequestEntity();
        entity.setMethod("GameCoacher.bbs");
        entity.setSession_key(UserManager.getIntance().getUserSessionKey());
        entity.setUid(UserManager.getIntance().getUserInfo().getUid() + "");
        entity.setParam(0);
        HashMap<String, String> expandParams = new HashMap<String, String>();
        expandParams.put("act", "get_type_list");
        if (request == null) {
            request = new BaseStringRequest<RequestEntity>(Request.Method.GET, entity, expandParams);
        }
    }

    public void getTopicType(final OnCompleteCallback callback) {
        SharedPreferences perPreferences = BaseApplication.getInstance().getSharedPreferences("topicType_lastUpdate", 0);
        // A week is 7*24*60*60*1000 = 604,800,000 ms, which still fits in an int. A missing key
        // reads as 0, which also forces a server fetch.
        long lastUpdateTime = perPreferences.getLong("lastUpdateTime", 0L);
        //更新时间大于一周时执行重新获取
        if (lastUpdateTime == 0 || (System.currentTimeMillis() - lastUpdateTime > 7*24*60*60*1000)){
            getTopicTypeFromServer(callback);
        } else {
            getTopicTypeFromLocalDB(callback);
        }
    }

    /**
     * 从网络获取话题类型
     * @param callback
     */
    private void getTopicTypeFromServer(final OnCompleteCallback callback) {
        initRequest();
        // Caching is turned off so each fetch reaches the server instead of being answered from
        // Volley's cache.
        request.setShouldCache(false);
        request.sendRequest(TAG, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Rejects null, the empty string and the literal text "null" in any letter case
                // before parsing.
                if (response != null && !TextUtils.isEmpty(response) && !"null".equals(response.toLowerCase())){
                    JsonParser parser = new JsonParser();
                    try{
                        // The cast throws if the body is not a JSON object, and a missing "ret"
                        // throws on getAsInt; both end in the catch below as a failure callback.
                        JsonObject element = (JsonObject)parser.parse(response);
                        int resultCode = element.get("ret").getAsInt();
                        // A ret of 0 is success; any other value reports failure with the raw
                        // response appended.
                        if (resultCode == 0){
                            //缓存最后一次更新数据的时刻
                            SharedPreferences perPreferences = BaseApplication.getInstance().getSharedPreferences("topicType_lastUpdate", 0);
                            SharedPreferences.Editor editor = perPreferences.edit();
                            // The time is recorded before the data is parsed, so an empty list or
                            // a parse error below still sends calls within the next week to the
                            // local database.
                            editor.putLong("lastUpdateTime", System.currentTimeMillis());
                            editor.commit();

                            //解析数据
                            JsonArray data = element.get("data").getAsJsonArray();
                            Type topicTypeArrayType = new TypeToken<List<TopicType>>(){}.getType();
                            List<TopicType> topicTypes = new Gson().fromJson(data, topicTypeArrayType);
                            if (topicTypes != null && !topicTypes.isEmpty()) {
                                //将话题类型转存到本地数据库
                                HashMap<String, String> createDBbTabs = new HashMap<>();
                                // Create and drop statements are keyed by table name and grouped
                                // under "createTabs" and "dropTabs" for DBHelper, which is opened
                                // at version 2 here, just as on the local read path.
                                createDBbTabs.put("topic_type_table", "create table topic_type_table(_id integer primary key autoincrement,pt_id integer,type_name varchar,type_intro varchar,type_icon_url varchar,type_icon_selected_url varchar,localImgUri varchar,localSelectedUri varchar)");

                                HashMap<String, String> dropDBTabs = new HashMap<>();
                                dropDBTabs.put("topic_type_table", "drop table if exists topic_type_table");

                                Map<String, HashMap<String, String>> db_sql = new HashMap<>();
                                db_sql.put("createTabs", createDBbTabs);
                                db_sql.put("dropTabs", dropDBTabs);


                                DBHelper dbHelper = new DBHelper(BaseApplication.getInstance().getApplicationContext(), "topicType.db", 2, db_sql);
                                SQLiteDatabase db = dbHelper.getWritableDatabase();
                                db.beginTransaction();
                                // Old rows are cleared first, so once the transaction commits the
                                // table holds exactly the list from this response.
                                db.execSQL("delete from topic_type_table");//删除表中所有数据
                                for (TopicType topicType : topicTypes) {
                                    ContentValues cv = new ContentValues();
                                    cv.put("pt_id", topicType.getPt_id());
                                    cv.put("type_name", topicType.getType_name());
                                    cv.put("type_intro", topicType.getType_intro());

                                    cv.put("type_icon_url", topicType.getType_icon_url());//默认话题类型图标的url
                                    // The same derived URL goes both into the row and onto the
                                    // TopicType object, so the list sent to the callback matches
                                    // what is stored.
                                    String selectImgUrl = getSelectedImgUrl(topicType.getType_icon_url());//当前话题类型图标的url
                                    cv.put("type_icon_selected_url", selectImgUrl);
                                    topicType.setType_icon_selected_url(selectImgUrl);//设置TopicType的当前话题类型的图片url

                                    // Each row stores pt_id, name, intro and both icon URLs;
                                    // localImgUri and localSelectedUri are left unset.
                                    db.insert("topic_type_table", "pt_id", cv);
                                }
                                // Marking the transaction successful before endTransaction makes
                                // the delete and all inserts commit together.
                                db.setTransactionSuccessful();
                                db.endTransaction();
                                db.close();

                                // The callback receives the parsed list itself, not a fresh read
                                // of the table.
                                if (callback != null)
                                    callback.onSuccessCallback(topicTypes);

                            } else {
                                if (callback != null)
                                    callback.onFailureCallback("获取到的话题类型为空");
                            }
                        } else {
                            //获取失败
                            if (callback != null)
                                callback.onFailureCallback("获取话题类型失败" + response);
                        }
                    } catch (Exception e){
                        // Logs an empty string when e is null.
                        DebugLog.userLog(TAG, e == null ? "" : e.getMessage());
                        if (callback != null) {
                            callback.onFailureCallback("解析话题类型数据失败"+e.getMessage());
                        }
                    }
                } else {
                    if (callback != null)
                        callback.onFailureCallback("获取到的话题类型为空");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Logs the error, lets NetWorkErrorHelper react to it, then reports its message,
                // or "" when error is null.
                DebugLog.userLog(TAG, error == null? "" : error.getMessage());

                // 匹配网络错误
                NetWorkErrorHelper.matchNetworkError(error, BaseApplication.getInstance(), TAG);

                if (callback != null)
                    callback.onFailureCallback(error == null? "" : error.getMessage());
            }
        });
    }

    /**
     * 从本地获取话题类型
     * @param callback
     */
    private void getTopicTypeFromLocalDB(final OnCompleteCallback callback) {
        // The database read runs in doInBackground on a worker thread, and the callback runs in
        // onPostExecute on the UI thread.
        new AsyncTask<String, String, List<TopicType>>(){

            @Override
            protected List<TopicType> doInBackground(String... params) {
                DBHelper dbHelper = new DBHelper(BaseApplication.getInstance(), "topicType.db", 2);
                List<TopicType> topicTypes = DBUtil.queryTopicTypes(dbHelper);
                return topicTypes;
            }

            @Override
            protected void onPostExecute(List<TopicType> result) {
                super.onPostExecute(result);
                // Whatever DBUtil.queryTopicTypes returns is passed on as success, with no check
                // for an empty list.
                if (callback != null)
                    callback.onSuccessCallback(result);
            }
        }.execute("");
    }

    /**
     * 获取当前话题图标
     * 图片名最后一位为"2"时，表示已选中
     * @param url
     * @return
     */
    private String getSelectedImgUrl(String url) {
        // Derives the selected-icon URL by changing the last character before the final dot of the
        // file name to "2". For example, "a/b1.png" splits at the last "/" into prefix "a" and
        // suffix "/b1.png". The dot sits at index 3, so the character at index 2 ("1") becomes
        // "2", giving "a/b2.png". A null url returns null.
        String result = null;
        if (url != null){
            int index = url.lastIndexOf("/");  //截取最后斜杆后面的子串
            String prefix = url.substring(0, index); //截取图片网址前面的字串
            String suffix = url.substring(index);   //截取图片网址后缀

            int pointIndex = suffix.lastIndexOf(".");//截取后缀和前缀分割点，并改变后缀最后一个字符为"2"
            StringBuilder builder = new StringBuilder();
            builder.append(suffix);
            builder.replace(pointIndex-1, pointIndex, "2");

            result = prefix + builder.toString();
        }
        return result;
    }

    /**
     * Completion interface for getTopicType: success carries the topic list and failure carries a
     * message.
     */
    public interface OnCompleteCallback {
        public void onSuccessCallback(List<TopicType> topicTypes);

        public void onFailureCallback(String msg);
    }
}
