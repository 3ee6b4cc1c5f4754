package com.example.callteacherapp.base;

import Common.UserManager;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.entity.SystemMsg;
import com.example.callteacherapp.exception.NetWorkErrorHelper;
import com.example.callteacherapp.request.BaseStringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 管理系统消息
 */
public class SystemMsgManager {
	public static final String TAG = SystemMsgManager.class.getSimpleName();
	private static SystemMsgManager manager = null;  
	private int unReadMsgNum = 0;
	public static final int GET_RECENTLY_MSG = 1;//获取最近的系统消息
	public static final int GET_HISTORY_MSG = 2;//获取所有的系统消息
	private List<SystemMsg> systemMsgs = null;
	
	public interface OnRequestSystemMsgCallback{
		public void onRequestSystemMsgSuccess();
		public void onRequestSystemMsgFailure(Exception e);
	}
	
    private SystemMsgManager() 
    {
        if (systemMsgs == null) 
        {
        	systemMsgs = new ArrayList<SystemMsg>();
        }
        	
    }
    
    public static SystemMsgManager getInstance() 
    {
        if (manager == null) 
        {
        	manager = new SystemMsgManager();
        }
        return manager;
    }
    /**
     * 获取最近的系统消息
     * @return
     */
    public SystemMsg getRecentSystemMsg() {
		return systemMsgs == null || systemMsgs.isEmpty() ? null : systemMsgs.get(0); 
	}
    /**
     * 获取所有的系统消息，包括历史的
     * @return
     */
    public List<SystemMsg> getAllSystemMsgs(){
    	return systemMsgs;
    }
    
    public int getUnReadMsgNum() {
    	return unReadMsgNum;
    }
    
    
    
    public void requestSystemMsg(OnRequestSystemMsgCallback callback,int type){
    	if(type == GET_RECENTLY_MSG)
    		updateSystemMsg(callback);
    }
    
    private void updateSystemMsg(final OnRequestSystemMsgCallback callback){
    	RequestEntity entity = new RequestEntity();
		entity.setUid(UserManager.getIntance().getUserInfo().getUid()+"");
		entity.setSession_key(UserManager.getIntance().getUserSessionKey());
		entity.setMethod("GameCoacher.notification");
		entity.setParam(0);
		HashMap<String,String> expandParams = new HashMap<String,String>();
		expandParams.put("act", "list");
		BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity> (Request.Method.POST,entity,expandParams);
		request.setShouldCache(false);
		request.sendRequest(TAG, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (response != null && !TextUtils.isEmpty(response) && !"null".equals(response.toLowerCase())) {
					JsonParser parser = new JsonParser();
					try {
						JsonObject jsonObject = (JsonObject) parser.parse(response);
						int resultCode = jsonObject.get("ret").getAsInt();
						if (0 == resultCode) {
							JsonArray jsonArray = jsonObject.get("data").getAsJsonArray();
							Type type = new TypeToken<List<SystemMsg>>() {}.getType();
							List<SystemMsg> listResult = new Gson().fromJson(jsonArray, type);
							unReadMsgNum = jsonObject.get("no_read").getAsInt();
							if (listResult != null) {
								if(!systemMsgs.isEmpty())
									systemMsgs.clear();
								systemMsgs.addAll(listResult);
								if(callback != null)
									callback.onRequestSystemMsgSuccess();
							}
						} else if (1 == resultCode) {
							if(callback != null)
								callback.onRequestSystemMsgSuccess();
						}
					} catch (Exception e) {
						e.printStackTrace();
						if(callback != null)
							callback.onRequestSystemMsgFailure(e);
					}
				}
			}
        }, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				NetWorkErrorHelper.matchNetworkError(error, BaseApplication.getInstance(), TAG);
				if(callback != null)
					callback.onRequestSystemMsgFailure(error);
			}
        });
    }
}
