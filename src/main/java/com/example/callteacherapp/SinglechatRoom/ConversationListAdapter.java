package com.example.callteacherapp.SinglechatRoom;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMConversation.EMConversationType;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.torritix.coacher.R;
import com.example.callteacherapp.base.BaseApplication;
import com.example.callteacherapp.cache.MyImageListener;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.entity.UserInfo;
import com.example.callteacherapp.exception.NetWorkErrorHelper;
import com.example.callteacherapp.javabean.TrainClassDetailCoacher;
import com.example.callteacherapp.javabean.TrainClassDetailJsonInfo;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.tool.ChangeDateTool;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.tool.EmojiHelper;
import com.example.callteacherapp.tool.NewImageLoadTool;
import com.example.callteacherapp.view.CircleImageView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConversationListAdapter extends BaseAdapter {
    public static final String TAG = ConversationListAdapter.class.getSimpleName();
    public static boolean isTouchable = true;
    private Activity mActivity = null;
    private List<EMConversation> mData = null;
    private Map<Integer, UserInfo> mUserInfo = null;
    private Map<Integer, Map<String, Serializable>> mTrainClassData = null;
    private LayoutInflater mInflater = null;
    private ImageLoader mImageLoader = null;
    private BounceCircle circle;
    
    public ConversationListAdapter(Activity activity,BounceCircle circle) {
        super();
        mActivity = activity;
        if(mData == null) {
            mData = new ArrayList<EMConversation>();
        }
        if(mUserInfo == null){
            mUserInfo = new HashMap<Integer, UserInfo>();
        }
        if(mInflater == null) {
            mInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        this.circle=circle;
        if(mImageLoader == null){
        	mImageLoader=BaseApplication.getInstance().getImageLoader();
        }
        if(mTrainClassData == null){
            mTrainClassData = new HashMap<Integer, Map<String, Serializable>>();
        }
    }
    
    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public EMConversation getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	ViewHolder holder;
    	if(convertView==null){
    		holder=new ViewHolder();
    		convertView=mInflater.inflate(R.layout.item_personal_chat_list, parent, false);
    		holder.userHeaderImg=(CircleImageView) convertView.findViewById(R.id.item_personal_chat_list_userHeader);
    		holder.msgNickName=(TextView) convertView.findViewById(R.id.item_personal_chat_list_username);
    		holder.chatMsgText=(TextView) convertView.findViewById(R.id.item_personal_chat_list_userchatMsg);
    		holder.rn_number = (RoundNumber) convertView.findViewById(R.id.rn_number);
    		holder.msgTime=(TextView) convertView.findViewById(R.id.item_personal_chat_list_time);
    		convertView.setTag(holder);
    	} else {
    		holder=(ViewHolder) convertView.getTag();
    	}
    	setDataToUi(position,holder);
    	return convertView;
    }
    
    private void setDataToUi(final int position, final ViewHolder holder) {
        EMConversation conversation = mData.get(position);
        EMMessage emMsg = conversation.getLastMessage();
        if(conversation.getType() == EMConversationType.Chat){
            setSingleConversationInfo(position, holder, emMsg);
        }
        
        if(conversation.getType() == EMConversationType.GroupChat){
            setGroupConversationInfo(position, holder, emMsg);
        }
        
        String time=ChangeDateTool.ChangeDate(emMsg.getMsgTime()/1000);
        holder.msgTime.setText(time);
        int unReadCount = conversation.getUnreadMsgCount();
        holder.rn_number.setMessage(conversation.getUnreadMsgCount());
        EMMessage.Type msgType = emMsg.getType();
        if(msgType == EMMessage.Type.TXT) {
            String content = ((TextMessageBody)emMsg.getBody()).getMessage();
            holder.chatMsgText.setText(EmojiHelper.
                            convertNormalStringToSpannableString(mActivity, content, true));
        } else if(msgType == EMMessage.Type.IMAGE) {
            holder.chatMsgText.setText(mActivity.getString(R.string.image));
        } else if(msgType == EMMessage.Type.VOICE){
            holder.chatMsgText.setText(mActivity.getString(R.string.voice));
        } else if(msgType == EMMessage.Type.VIDEO) {
            holder.chatMsgText.setText(mActivity.getString(R.string.video));
        } else if(msgType == EMMessage.Type.LOCATION) {
            
        }
        
        if(unReadCount > 0){
            holder.rn_number.setVisibility(View.VISIBLE);
        } else {
            holder.rn_number.setVisibility(View.INVISIBLE);
        }
        
        holder.rn_number.setClickListener(new RoundNumber.ClickListener() {

            @Override
            public void onDown(float x, float y) {
                int[] location=new int[2];
                holder.rn_number.getLocationOnScreen(location);
                circle.down(x,y,holder.rn_number,position);
                circle.setVisibility(View.VISIBLE);
                holder.rn_number.setVisibility(View.INVISIBLE);
                circle.setOrginView(holder.rn_number);
            }
            @Override
            public void onMove(float x, float y) {

                circle.move(x, y);
            }

            @Override
            public void onUp(float x, float y) {
                circle.up(x, y);
            }
        });
    }
    
    private void setSingleConversationInfo(final int position, final ViewHolder holder, EMMessage emMsg){
        UserInfo userInfo = mUserInfo.get(position);
        if(userInfo == null) {
            //未存储过用户信息
            int uid = 0;
            if(emMsg.direct == EMMessage.Direct.SEND){
                uid = Integer.valueOf(emMsg.getTo().substring(2));
                holder.msgNickName.setText(emMsg.getTo());
            }else{
                uid = Integer.valueOf(emMsg.getFrom().substring(2));
                holder.msgNickName.setText(emMsg.getFrom());
            }
            GetSingleChatUserInfoTask task = new GetSingleChatUserInfoTask(uid,position);
            holder.userHeaderImg.setImageResource(R.drawable.comment_user_default);
        }  else {
            NewImageLoadTool.headerImageload(mActivity,userInfo.getUurl(), holder.userHeaderImg, TAG);
            holder.msgNickName.setText(userInfo.getUnickname());
        }
    }
    
    private void setGroupConversationInfo(final int position, final ViewHolder holder, EMMessage emMsg){
        Map<String, Serializable> trainClassDataList = mTrainClassData.get(position);
        if(trainClassDataList == null) {
            //未存储过群信息
            int scid = 0;
            String chatId = emMsg.getStringAttribute("chat_id",null);
            if(chatId !=null && !chatId.equals("")){
                String[] names = chatId.split("_") ; 
                scid = Integer.valueOf(names[2]);
                holder.msgNickName.setText(emMsg.getTo());
                GetTrainClassInfoTask task = new GetTrainClassInfoTask(scid,position);
                holder.userHeaderImg.setImageResource(R.drawable.comment_user_default);
            }
        }  else {
            MyImageListener imageListener = new MyImageListener(holder.userHeaderImg, R.drawable.comment_user_default, R.drawable.comment_user_default);
            mImageLoader.get(((TrainClassDetailJsonInfo)trainClassDataList.get("school")).getCover(), imageListener);
            holder.msgNickName.setText(((TrainClassDetailJsonInfo)trainClassDataList.get("school")).getTitle());
        }
    }
    
    public void setData(List<EMConversation> data){
    	if(data!=null&&!data.isEmpty()){
    	    mData.clear();
    	    mUserInfo.clear();
    	    mTrainClassData.clear();
    		mData.addAll(data);
    		for(int i=0;i<mData.size();i++){
    		    EMConversation conversation = mData.get(i);
        		if(conversation.getType() == EMConversationType.Chat){
        		    mUserInfo.put(mData.size()-1, null);
        		}
        		
        		if(conversation.getType() == EMConversationType.GroupChat){
        		    mTrainClassData.put(mData.size()-1, null);
        		}
    		}
    	}
    	notifyDataSetChanged();
    }
    public void setData(EMConversation data){
    	if(data!=null){
    	    mData.clear();
    	    mUserInfo.clear();
    	    mTrainClassData.clear();
            mData.add(data);
            if(data.getType() == EMConversationType.Chat){
                mUserInfo.put(mData.size()-1, null);
            }
            
            if(data.getType() == EMConversationType.GroupChat){
                mTrainClassData.put(mData.size()-1, null);
            }
    	}
    	notifyDataSetChanged();
    }
    public void removeItem(int index){
    	if(index >= 0 && index < mData.size()){
    	    mData.remove(index);
        	if(mUserInfo.containsKey(index)){
        	    mUserInfo.remove(index);
        	}
        	
        	if(mTrainClassData.containsKey(index)){
        	    mTrainClassData.remove(index);
        	}
    		notifyDataSetChanged();
    	}
    }
    
    public List<EMConversation> getConversations() {
        return mData;
    }
    
    public void removeAllData(){
    	if(mData!=null&&!mData.isEmpty()){
    	    mData.clear();
    	    mUserInfo.clear();
    	    mTrainClassData.clear();
    		notifyDataSetChanged();
    	}
    }
    
    private class ViewHolder{
    	CircleImageView userHeaderImg;
    	TextView msgNickName;
    	TextView chatMsgText;
    	TextView msgTime;
    	RoundNumber rn_number;
    }
    
    public class GetSingleChatUserInfoTask {
        
        BaseStringRequest<RequestEntity> request = null;
        private int userId;
        private int position;
        
        public GetSingleChatUserInfoTask(int userId,final int position) {
            this.userId = userId;
            this.position = position;
            
            RequestEntity object = new RequestEntity();
            object.setUid("");
            object.setSession_key("");
            object.setMethod("GameMember.getUserInfo");
            object.setParam(userId);
            request = new BaseStringRequest<RequestEntity>(Method.GET,object);
            request.setShouldCache(true);
            request.sendRequest(TAG, new Response.Listener<String>() {
            
                @Override
                public void onResponse(String response) {
                    DebugLog.userLog(TAG, response);
                    UserInfo userInfo = parserUserInfo(response);
                    mUserInfo.put(position, userInfo);
                    notifyDataSetChanged();
                }
            }, new Response.ErrorListener() {
                
                @Override
                public void onErrorResponse(VolleyError error) {
                    DebugLog.userLog(TAG, error.getMessage());
                    NetWorkErrorHelper.matchNetworkError(error, mActivity, TAG);
                }
            });
        }
    }
    
    public class GetTrainClassInfoTask {
        
        BaseStringRequest<RequestEntity> request = null;
        private int scid;
        private int position;
        
        public GetTrainClassInfoTask(int scid,final int position) {
            this.scid = scid;
            this.position = position;
            
            RequestEntity object = new RequestEntity();
            object.setUid("");
            object.setSession_key("");
            object.setMethod("GameCoacher.getSchoolInfo");
            object.setParam(this.scid);
            request = new BaseStringRequest<RequestEntity>(Method.GET,object);
            request.setShouldCache(true);
            request.sendRequest(TAG, new Response.Listener<String>() {
            
                @Override
                public void onResponse(String response) {
                    DebugLog.userLog(TAG, response);
                    Map<String, Serializable> trainClassDataMap = parserTrainClassData(response);
                    mTrainClassData.put(position, trainClassDataMap);
                    notifyDataSetChanged();
                }
            }, new Response.ErrorListener() {
                
                @Override
                public void onErrorResponse(VolleyError error) {
                    DebugLog.userLog(TAG, error.getMessage());
                    NetWorkErrorHelper.matchNetworkError(error, mActivity, TAG);
                }
            });
        }
    }
    
    private UserInfo parserUserInfo(String response){
        UserInfo userInfo = null;
        if(response!=null&&!response.equals("")){
            JsonParser parser = new JsonParser();
            try {
                JsonObject jsonObject = (JsonObject)parser.parse(response);
                int ret=jsonObject.get("ret").getAsInt();
                
                if(ret==0){//获取数据正确
                    JsonObject json_data=jsonObject.get("user").getAsJsonObject();
                    Type type = new TypeToken<UserInfo>() {}.getType(); 
                    Gson gson=new Gson();
                    userInfo=gson.fromJson(json_data, type);
                }else{
                    DebugLog.userLog(TAG, "获取用户信息错误");
                }
            }catch (Exception e) {
                DebugLog.userLog(TAG, "数据解析异常");
            }
        }
        return userInfo;
    }
    
    public UserInfo getSingleChatUserInfo(int position) {
        return mUserInfo.get(position);
    }
    
    public TrainClassDetailJsonInfo getGroupInfoOfTrainClass(int position){
        return (TrainClassDetailJsonInfo) mTrainClassData.get(position).get("school");
    }
    
    private Map<String, Serializable> parserTrainClassData(String response){
        TrainClassDetailJsonInfo trainClassDetailJsonInfo=null;
        TrainClassDetailCoacher trainClassDetailCoacher=null;
        Map<String, Serializable> trainClassData=null;
    
        if(response!=null&&!response.equals("")){
            JsonParser parser = new JsonParser();
            try {
                JsonObject jsonObject = (JsonObject)parser.parse(response);
                int ret=jsonObject.get("ret").getAsInt();
                if(ret==0){//获取数据正确
                    Gson gson=new Gson();
                    JsonObject school_json=jsonObject.getAsJsonObject("school");
                    if(school_json!=null){
                        Type schooltype=new TypeToken<TrainClassDetailJsonInfo>(){}.getType();
                        trainClassDetailJsonInfo=gson.fromJson(school_json, schooltype);
                    }
                    JsonObject coacher_json=jsonObject.getAsJsonObject("coacher");
                    JsonObject coacherinfo_json=coacher_json.getAsJsonObject("coacherinfo");
                    if(coacherinfo_json!=null){
                        Type coachertype=new TypeToken<TrainClassDetailCoacher>(){}.getType();
                        trainClassDetailCoacher=gson.fromJson(coacherinfo_json, coachertype);
                    }
                    JsonArray users_json=jsonObject.getAsJsonArray("users");
                    if(users_json!=null){
                        Type userstype=new TypeToken<List<UserInfo>>(){}.getType();
                        List<UserInfo> users_list=gson.fromJson(users_json, userstype);
                        trainClassDetailJsonInfo.setUsers(users_list);
                    }
                    trainClassData = new HashMap<String, Serializable>();
                    trainClassData.put("school", trainClassDetailJsonInfo);
                    trainClassData.put("coacherinfo", trainClassDetailCoacher);
                }
            } catch (Exception e) {
                DebugLog.userLog("exception", e.getMessage());
            }
        }
        
        return trainClassData; 
    }
}
