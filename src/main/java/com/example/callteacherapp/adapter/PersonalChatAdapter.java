/*
 * Feeds a chat list with one row per ChatMessage. Each inflated row holds sent and received
 * variants for text, image and audio, and setDataToUi shows only the variant that matches the
 * message's side and type. Messages are appended with addData or prepended with addFirstData, and
 * each call refreshes the list through notifyDataSetChanged. A row shows its time only when the
 * message is at least three minutes after the previous one. When a received text row in a non-1
 * chat type has no sender name, one GetUserInfoTask runs at a time; parserUserInfo reads its
 * reply, and the result is cached by uid in groupChatUserInfo and copied into every matching
 * message before another refresh.
 */
package com.example.callteacherapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.easemob.chat.EMConversation;
import com.torritix.coacher.R;
import com.example.callteacherapp.base.BaseApplication;
import com.example.callteacherapp.entity.ChatMessage;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.entity.UserInfo;
import com.example.callteacherapp.exception.NetWorkErrorHelper;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.tool.ChangeDateTool;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.tool.EmojiHelper;
import com.example.callteacherapp.tool.NewImageLoadTool;
import com.example.callteacherapp.view.CircleImageView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalChatAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<ChatMessage> mData;
    private Activity mActivity;
    private ImageLoader mImageLoader;
    /**
     * Cache of fetched sender profiles keyed by uid, filled by GetUserInfoTask and read by
     * getUserInfoUsedUID; the constructor creates it only for chat type 2, so for any other type
     * it stays null.
     */
    private Map<Integer ,UserInfo> groupChatUserInfo = null;
    /**
     * Chat type given at construction: 1 binds received text rows with header only and no name;
     * any other value shows the sender name and fetches it when missing; 2 additionally creates
     * the profile cache.
     */
    private int currentChatType = 0;
    /**
     * Lets only one profile request run at a time: setDataToUi sets it before creating a
     * GetUserInfoTask, and both the success and error callbacks clear it, so other unnamed senders
     * wait for a later bind after it clears.
     */
    private volatile boolean isLoadingUserInfo = false;
    private EMConversation mCurrentConversation = null;
    /**
     * Compared against ChatMessage.getType(); a type matching none of these leaves the chosen
     * side's three layers with whatever visibility the recycled row had, while the other side's
     * layers are still hidden.
     */
    public static final int CHAT_MESSAGE_TYPE_TEXT = 1;
    public static final int CHAT_MESSAGE_TYPE_IMAGE = 2;
    public static final int CHAT_MESSAGE_TYPE_AUDIO = 3;

    /**
     * Three minutes in milliseconds, 180000; the gap below which a message's time label is hidden,
     * e.g. messages at 1,000,000 and 1,150,000 ms differ by 150,000 so the second hides its time,
     * while 1,200,000 (gap 200,000) shows it.
     */
    private static final int MINTIME = 3 * 60 * 1000;

    public static final String TAG = PersonalChatAdapter.class.getSimpleName();

    /**
     * mData and mImageLoader have no initializers, so the null checks here create the list and
     * fetch the application-wide image loader on every construction.
     */
    public PersonalChatAdapter(Activity activity , int chatType) {
        this.mActivity = activity;
        this.currentChatType = chatType;
        this.mInflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (this.mData == null) {
            this.mData = new ArrayList<ChatMessage>();
        }
        if (this.mImageLoader == null) {
            this.mImageLoader = BaseApplication.getInstance().getImageLoader();
        }

        if(currentChatType == 2){
            groupChatUserInfo = new HashMap<Integer,UserInfo>();
        }
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public ChatMessage getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it shifts for every existing row when addFirstData
        // inserts at the front.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated once and reused: a new row has all its sub-views looked up and stored
        // in a ViewHolder set as the row's tag, and a recycled row reads that holder back instead
        // of searching again.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_personal_chat, parent, false);
            // 发出去的Text
            holder.rightTextLayer = convertView.findViewById(R.id.personal_chat_me_text_layout);
            holder.rightTextCreateTime = (TextView)convertView.findViewById(R.id.item_personal_chat_right_text_layout_createMsgTime);
            holder.rightTextHeaderIcon = (CircleImageView) convertView.findViewById(R.id.item_personal_chat_right_text_layout_userHeader);
            holder.rightTextcontent = (TextView) convertView.findViewById(R.id.item_personal_chat_right_text_layout_chatMsg);
            holder.rightTextUserName = (TextView)convertView.findViewById(R.id.item_personal_chat_right_text_layout_userName);

            // 发出去的Image
            holder.rightImageLayer = convertView.findViewById(R.id.personal_chat_me_image_layout);
            holder.rightImageCreateTime = (TextView)convertView.findViewById(R.id.item_personal_chat_right_image_layout_createMsgTime);
            holder.rightImageHeaderIcon = (CircleImageView) convertView.findViewById(R.id.item_personal_chat_right_image_layout_userHeader);
            holder.rightImageContent = (ImageView) convertView.findViewById(R.id.item_personal_chat_right_image_layout_chatMsg);
            holder.rightImageUserName = (TextView)convertView.findViewById(R.id.item_personal_chat_right_image_layout_userName);

            // 发出去的Audio
            holder.rightAudioLayer = convertView.findViewById(R.id.personal_chat_me_audio_layout);
            holder.rightAudioCreateTime = (TextView)convertView.findViewById(R.id.item_personal_chat_right_audio_layout_createMsgTime);
            holder.rightAudioHeaderIcon = (CircleImageView) convertView.findViewById(R.id.item_personal_chat_right_audio_layout_userHeader);
            holder.rightAudioMsgLayout = (RelativeLayout) convertView.findViewById(R.id.item_personal_chat_right_audio_layout_chatMsg);
            holder.rightAudioWaveImg = (ImageView)convertView.findViewById(R.id.item_personal_chat_right_audio_layout_audio_waveImg);
            holder.rightAudioProgressBar = (ProgressBar)convertView.findViewById(R.id.item_personal_chat_right_audio_layout_audio_progressbar);
            holder.rightAudioComment = (TextView)convertView.findViewById(R.id.item_personal_chat_right_audio_layout_audio_comment);
            holder.rightAudioLength = (TextView)convertView.findViewById(R.id.item_personal_chat_right_audio_layout_audio_count);
            holder.rightAudioErrorImg = (ImageView)convertView.findViewById(R.id.item_personal_chat_right_audio_layout_audio_errorImg);
            holder.rightAudioUserName = (TextView)convertView.findViewById(R.id.item_personal_chat_right_audio_layout_userName);


            // 收到的Text
            holder.leftTextLayer = convertView.findViewById(R.id.personal_chat_other_text_layout);
            holder.leftTextCreateTime = (TextView)convertView.findViewById(R.id.item_personal_chat_left_layout_createMsgTime);
            holder.leftTextHeaderIcon = (CircleImageView)convertView.findViewById(R.id.item_personal_chat_left_layout_userHeader);
            holder.leftTextContent = (TextView)convertView.findViewById(R.id.item_personal_chat_left_text_layout_chatMsg);
            holder.leftTextUserName = (TextView)convertView.findViewById(R.id.item_personal_chat_left_text_layout_userName);

            // 收到的Image
            holder.leftImageLayer = convertView.findViewById(R.id.personal_chat_other_image_layout);
            holder.leftImageCreateTime = (TextView)convertView.findViewById(R.id.item_personal_chat_left_image_layout_createMsgTime);
            holder.leftImageHeaderIcon = (CircleImageView)convertView.findViewById(R.id.item_personal_chat_left_image_layout_userHeader);
            holder.leftImageContent = (ImageView)convertView.findViewById(R.id.item_personal_chat_left_image_layout_chatMsg);
            holder.leftImageUserName = (TextView)convertView.findViewById(R.id.item_personal_chat_left_Image_layout_userName);

            // 收到的Audio
            holder.leftAudioLayer = convertView.findViewById(R.id.personal_chat_other_audio_layout);
            holder.leftAudioCreateTime = (TextView)convertView.findViewById(R.id.item_personal_chat_left_audio_layout_createMsgTime);
            holder.leftAudioHeaderIcon = (CircleImageView)convertView.findViewById(R.id.item_personal_chat_left_audio_layout_userHeader);
            holder.leftAudioMsgLayout = (RelativeLayout)convertView.findViewById(R.id.item_personal_chat_left_audio_layout_chatMsg);
            holder.leftAudioWaveImg = (ImageView)convertView.findViewById(R.id.item_personal_chat_left_audio_layout_audio_waveImg);
            holder.leftAudioProgressBar = (ProgressBar)convertView.findViewById(R.id.item_personal_chat_left_audio_layout_audio_progressbar);
            holder.leftAudioComment = (TextView)convertView.findViewById(R.id.item_personal_chat_left_audio_layout_audio_comment);
            holder.leftAudioLength = (TextView)convertView.findViewById(R.id.item_personal_chat_left_audio_layout_audio_count);
            holder.leftAudioErrorImg = (ImageView)convertView.findViewById(R.id.item_personal_chat_left_audiolayout_audio_errorImg);
            holder.leftAudioUserName = (TextView)convertView.findViewById(R.id.item_personal_chat_left_audio_layout_userName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Binding happens for both new and recycled rows, so every visibility the previous message
        // set must be overwritten here.
        setDataToUi(position , holder);
        return convertView;
    }

    /**
     * Chooses the sent or received side and the message type, shows that single layer, and binds
     * header, time, text and name. The previous item's time drives the time label; for position 0
     * lastMsgtime stays 0, so the gap equals the message's own timestamp and the label appears
     * unless that value is under 180000.
     */
    private void setDataToUi(int position, ViewHolder holder) {
        ChatMessage msg = mData.get(position);
        long lastMsgtime = 0;
        if(position > 0){
            lastMsgtime = getItem(position-1).getCreatedatetimeLong();
        }

        // Hides all received layers first because the reused row may last have shown a received
        // message.
        if(msg.isFromMe()){
            holder.leftTextLayer.setVisibility(View.GONE);
            holder.leftImageLayer.setVisibility(View.GONE);
            holder.leftAudioLayer.setVisibility(View.GONE);
            switch(msg.getType()){
                case CHAT_MESSAGE_TYPE_TEXT:
                    holder.rightTextLayer.setVisibility(View.VISIBLE);
                    holder.rightImageLayer.setVisibility(View.GONE);
                    holder.rightAudioLayer.setVisibility(View.GONE);

                    // A null or empty header URL falls back to the default drawable; otherwise the
                    // header is loaded asynchronously with this adapter's TAG.
                    if(msg.getFromUserHeader() == null || msg.getFromUserHeader().equals("")){
                        holder.rightTextHeaderIcon.setImageResource(R.drawable.comment_user_default);
                    }else {
                        NewImageLoadTool.headerImageload(mActivity, msg.getFromUserHeader(), holder.rightTextHeaderIcon, TAG);
                    }

                    long msgTime = msg.getCreatedatetimeLong();
                    if(msgTime - lastMsgtime < MINTIME){
                        holder.rightTextCreateTime.setVisibility(View.GONE);
                    }else{
                        holder.rightTextCreateTime.setVisibility(View.VISIBLE);
                        // ChangeDate is given seconds, e.g. 1,700,000,000,123 ms becomes
                        // 1,700,000,000 after integer division.
                        holder.rightTextCreateTime.setText(ChangeDateTool.ChangeDate(msgTime / 1000));
                    }
                    // The body goes through EmojiHelper so emoji codes in the text render as spans
                    // rather than raw characters.
                    holder.rightTextcontent.setText(EmojiHelper.convertNormalStringToSpannableString(mActivity, msg.getBody(), true));
                    holder.rightTextUserName.setVisibility(View.GONE);
                    break;
                case CHAT_MESSAGE_TYPE_IMAGE:
                    holder.rightTextLayer.setVisibility(View.GONE);
                    holder.rightImageLayer.setVisibility(View.VISIBLE);
                    holder.rightAudioLayer.setVisibility(View.GONE);
                    if(msg.getFromUserHeader() == null || msg.getFromUserHeader().equals("")){
                        holder.rightImageHeaderIcon.setImageResource(R.drawable.comment_user_default);
                    }else {
                        NewImageLoadTool.headerImageload(mActivity, msg.getFromUserHeader(), holder.rightImageHeaderIcon, TAG);
                    }
                    long msgTime2 = msg.getCreatedatetimeLong();
                    if(msgTime2 - lastMsgtime < MINTIME){
                        holder.rightImageCreateTime.setVisibility(View.GONE);
                    }else{
                        holder.rightImageCreateTime.setVisibility(View.VISIBLE);
                        holder.rightImageCreateTime.setText(ChangeDateTool.ChangeDate(msgTime2 / 1000));
                    }
                    break;
                case CHAT_MESSAGE_TYPE_AUDIO:
                    holder.rightTextLayer.setVisibility(View.GONE);
                    holder.rightImageLayer.setVisibility(View.GONE);
                    holder.rightAudioLayer.setVisibility(View.VISIBLE);

                    break;
            }
        }else{
            // Mirror of the sent branch: the sent layers are cleared first so a reused row never
            // shows both sides.
            holder.rightTextLayer.setVisibility(View.GONE);
            holder.rightImageLayer.setVisibility(View.GONE);
            holder.rightAudioLayer.setVisibility(View.GONE);
            switch(msg.getType()){
                case CHAT_MESSAGE_TYPE_TEXT:
                    holder.leftTextLayer.setVisibility(View.VISIBLE);
                    holder.leftImageLayer.setVisibility(View.GONE);
                    holder.leftAudioLayer.setVisibility(View.GONE);
                    long msgTime = msg.getCreatedatetimeLong();
                    if(msgTime - lastMsgtime < MINTIME){
                        holder.leftTextCreateTime.setVisibility(View.GONE);
                    }else{
                        holder.leftTextCreateTime.setVisibility(View.VISIBLE);
                        holder.leftTextCreateTime.setText(ChangeDateTool.ChangeDate(msgTime / 1000));
                    }
                    holder.leftTextContent.setText(EmojiHelper.convertNormalStringToSpannableString(mActivity, msg.getBody(), true));
                    // Chat type 1 shows no name on received text; the header comes straight from
                    // the message, with the default drawable when it is missing.
                    if(currentChatType == 1){
                        holder.leftTextUserName.setVisibility(View.GONE);
                        if(msg.getFromUserHeader() == null || msg.getFromUserHeader().equals("")){
                            holder.leftTextHeaderIcon.setImageResource(R.drawable.comment_user_default);
                        }else {
                            NewImageLoadTool.headerImageload(mActivity, msg.getFromUserHeader(), holder.leftTextHeaderIcon, TAG);
                        }
                    }else{
                        holder.leftTextUserName.setVisibility(View.VISIBLE);
                        // With no sender name yet, the row shows a blank name and default header
                        // and starts a profile fetch unless one is already running; once the reply
                        // fills in the name, the refresh rebinds this row through the else branch.
                        if(msg.getFromUser() == null || msg.getFromUser().equals("")){
                            holder.leftTextUserName.setText("");
                            holder.leftTextHeaderIcon.setImageResource(R.drawable.comment_user_default);
                            if(!isLoadingUserInfo){
                                isLoadingUserInfo = true;
                                // The task sends its request from its constructor, so no reference
                                // is kept; the reply is applied by uid to every message, not just
                                // the one at this position.
                                new GetUserInfoTask(position,msg.getFromUserId());
                            }
                        }else{
                            holder.leftTextUserName.setText(msg.getFromUser());
                            NewImageLoadTool.headerImageload(mActivity, msg.getFromUserHeader(), holder.leftTextHeaderIcon, TAG);
                        }
                    }
                    break;
                case CHAT_MESSAGE_TYPE_IMAGE:

                    holder.leftTextLayer.setVisibility(View.GONE);
                    holder.leftImageLayer.setVisibility(View.VISIBLE);
                    holder.leftAudioLayer.setVisibility(View.GONE);

                    break;
                case CHAT_MESSAGE_TYPE_AUDIO:
                    holder.leftTextLayer.setVisibility(View.GONE);
                    holder.leftImageLayer.setVisibility(View.GONE);
                    holder.leftAudioLayer.setVisibility(View.VISIBLE);

                    break;
            }
        }
    }

    /**
     * Synchronized so concurrent addData calls do not interleave on mData; getView and
     * addFirstData do not take this lock.
     */
    public synchronized void addData(ChatMessage chatMsg) {
        mData.add(chatMsg);
        notifyDataSetChanged();
    }

    /**
     * A null or empty list adds nothing but still triggers a refresh.
     */
    public synchronized void addData(List<ChatMessage> chatMsgList) {
        if (chatMsgList != null && !chatMsgList.isEmpty()) {
            mData.addAll(chatMsgList);
        }
        notifyDataSetChanged();
    }

    /**
     * Inserting at index 0 moves every row down by one, and the old first message now compares its
     * time with the new one, which can hide its time label.
     */
    public void addFirstData(ChatMessage chatMsg) {
        mData.add(0,chatMsg);
        notifyDataSetChanged();
    }

    /**
     * Holds one field per sub-view of the row layout; "right" fields belong to sent messages and
     * "left" fields to received ones, and getView assigns them all once per inflated row.
     */
    private static class ViewHolder {
        //发送--文本
        View rightTextLayer;
        TextView rightTextCreateTime;
        CircleImageView rightTextHeaderIcon;
        TextView rightTextcontent;
        TextView rightTextUserName;
        //发送--图片
        View rightImageLayer;
        TextView rightImageCreateTime;
        CircleImageView rightImageHeaderIcon;
        ImageView rightImageContent;
        TextView rightImageUserName;
        //发送--音频
        View rightAudioLayer;
        TextView rightAudioCreateTime;
        CircleImageView rightAudioHeaderIcon;
        RelativeLayout rightAudioMsgLayout;
        ImageView rightAudioWaveImg;
        ProgressBar rightAudioProgressBar;
        TextView rightAudioComment;
        TextView rightAudioLength;
        ImageView rightAudioErrorImg;
        TextView rightAudioUserName;
        //接收--文本
        View leftTextLayer;
        TextView leftTextCreateTime;
        CircleImageView leftTextHeaderIcon;
        TextView leftTextContent;
        TextView leftTextUserName;
        //接收--图片
        View leftImageLayer;
        TextView leftImageCreateTime;
        CircleImageView leftImageHeaderIcon;
        ImageView leftImageContent;
        TextView leftImageUserName;
        //接收--音频
        View leftAudioLayer;
        TextView leftAudioCreateTime;
        CircleImageView leftAudioHeaderIcon;
        RelativeLayout leftAudioMsgLayout;
        ImageView leftAudioWaveImg;
        ProgressBar leftAudioProgressBar;
        TextView leftAudioComment;
        TextView leftAudioLength;
        ImageView leftAudioErrorImg;
        TextView leftAudioUserName;
    }

    /**
     * Expects a JSON object whose integer "ret" is 0 on success, with the profile under "user",
     * which Gson maps onto UserInfo. For example {"ret":0,"user":{...}} yields a UserInfo, while
     * {"ret":1} logs an error and returns null. Null or empty input, a non-object root or a
     * missing field also return null, because any exception is caught and logged.
     */
    private UserInfo parserUserInfo(String response){
        if(response == null || response.equals("")){
            return null;
        }
        UserInfo user = null;
        JsonParser jsonParser = new JsonParser();
        try{
            JsonObject object = (JsonObject)jsonParser.parse(response);
            int result = object.get("ret").getAsInt();
            if(result != 0){
                DebugLog.userLog(TAG, "获取用户信息错误");
            } else {
                JsonObject obj = object.get("user").getAsJsonObject();
                // The TypeToken yields the same Type as UserInfo.class, since UserInfo is not
                // generic.
                Type type = new TypeToken<UserInfo>(){}.getType();
                Gson gson = new Gson();
                user = gson.fromJson(obj, type);
            }
        } catch (Exception e) {
            DebugLog.userLog(TAG, "数据解析异常");
        } finally {
            jsonParser = null;
        }

        return user;
    }

    /**
     * Sends one profile request per instance and has no other methods: the constructor builds and
     * dispatches it, and the callbacks update the cache, the messages and the loading flag.
     */
    public class GetUserInfoTask{
        private  BaseStringRequest<RequestEntity> request = null;
        private int position;
        private  int uid;
        public GetUserInfoTask(final int position,int uid){
            this.position = position;
            this.uid = uid;
            // The request names the remote method and passes the uid as its only parameter;
            // caching is disabled so each lookup reaches the server.
            RequestEntity entity = new RequestEntity();
            entity.setUid("");
            entity.setSession_key("");
            entity.setMethod("GameMember.getUserInfo");
            entity.setParam(this.uid);
            request = new BaseStringRequest<RequestEntity>(Request.Method.POST,entity);
            request.setShouldCache(false);
            request.sendRequest(TAG, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    DebugLog.userLog(TAG, response);
                    UserInfo user = parserUserInfo(response);
                    if(user != null){
                        // The profile is cached, then every message from this uid that still has a
                        // null or empty name gets the nickname and header URL; messages that
                        // already carry a name keep it.
                        groupChatUserInfo.put(uid, user);
                        for(int i = 0; i< getCount();i++){
                            ChatMessage msg = getItem(i);
                            if(msg.getFromUserId() == uid){
                                if(msg.getFromUser() == null || msg.getFromUser().equals("")){
                                    msg.setFromUser(user.getUnickname());
                                    msg.setFromUserHeader(user.getUurl());
                                }
                            }
                        }
                        // The refresh happens only when parsing succeeded, so the rows stay blank
                        // after a failed parse.
                        notifyDataSetChanged();
                    }
                    // The flag clears even when parsing failed, so the next bind of an unnamed
                    // message can start a new request.
                    isLoadingUserInfo = false;
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    DebugLog.userLog(TAG, volleyError.getMessage());
                    // Network failures are passed to NetWorkErrorHelper for the activity to
                    // report, and the flag is cleared so a later bind can retry.
                    NetWorkErrorHelper.matchNetworkError(volleyError, mActivity, TAG);
                    isLoadingUserInfo = false;
                }
            });
        }
    }

    /**
     * Returns the cached profile for uid, or null if no request for that uid has succeeded yet.
     */
    public UserInfo getUserInfoUsedUID(int uid){
        return groupChatUserInfo.get(uid);
    }

}
